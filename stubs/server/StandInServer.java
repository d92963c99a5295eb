// Stand-in for the app's servers (radio API, app management, notification sender, podcast API,
// radio streams and the privacy page), which cannot be reached here. Plain JDK HTTP(S) server on
// loopback with real behaviour over the small JSON files in stubs/server/data/.
package server;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

    public static final int PORT = 8765, PORT_HTTPS = 443;
    public static final String KEYSTORE_PASSWORD = "standin";
    /** Folder of the server's files (keystore, hosts, data/), relative to the project root. */
    static final Path DIR = Path.of(System.getProperty("standin.dir", "stubs/server"));
    static final int PAGE_RADIOS = 10, PAGE_VILLES = 5, META_INT = 8192, STREAM_MAX = 2 << 20;
    static final Object LOCK = new Object();
    /** Header of a silent MP3 frame (MPEG-1 layer III, 128 kbit/s, 44.1 kHz, mono; 417 bytes with its zero body). */
    static final byte[] FRAME = {(byte) 0xFF, (byte) 0xFB, (byte) 0x90, (byte) 0xC4};

    static HttpServer http;
    static HttpsServer https;
    static ExecutorService pool;
    static JsonArray radios, categories, villes;
    static long seq;

    // What the server remembers per clef (the install's identifier).
    static final Map<String, LinkedHashMap<Integer, Long>> likes = new HashMap<>(), plays = new HashMap<>();
    static final Map<String, Boolean> notifs = new HashMap<>();
    static final Map<String, String> tokens = new HashMap<>();
    /** Fields of data/param_gestion_app.json sent with another value until reset(), set by tests. */
    static final Map<String, Boolean> paramChanges = new HashMap<>();

    private StandInServer() {
    }

    public static synchronized void start() {
        if (http != null) return;
        try {
            radios = array("radios.json");
            categories = array("categories.json");
            villes = array("villes.json");
            PodcastApi.load();
            pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in-server");
                t.setDaemon(true);
                return t;
            });
            InetAddress lo = InetAddress.getLoopbackAddress();
            http = HttpServer.create(new InetSocketAddress(lo, PORT), 0);
            http.createContext("/", StandInServer::handle);
            http.setExecutor(pool);
            http.start();
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server: " + e, e);
        }
        try {
            KeyStore ks = KeyStore.getInstance("JKS");
            try (InputStream in = new FileInputStream(DIR.resolve("keystore.jks").toFile())) {
                ks.load(in, KEYSTORE_PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, KEYSTORE_PASSWORD.toCharArray());
            // the first TLS provider (Conscrypt under Robolectric): the JDK's own TLS can't start once it is installed
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT_HTTPS), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", StandInServer::handle);
            https.setExecutor(pool);
            https.start();
        } catch (Exception e) {
            System.err.println("stand-in server: no HTTPS on port " + PORT_HTTPS + ": " + e);
        }
    }

    public static synchronized void stop() {
        if (http == null) return;
        http.stop(0);
        if (https != null) https.stop(0);
        pool.shutdownNow();
        http = null;
        https = null;
    }

    /** Forgets everything remembered per clef (likes, plays, notifications, tokens, podcast state, views). */
    public static void reset() {
        synchronized (LOCK) {
            try {
                PodcastApi.load();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            likes.clear();
            plays.clear();
            notifs.clear();
            tokens.clear();
            paramChanges.clear();
            PodcastApi.reset();
        }
    }

    /** Sends the app-management parameter name with this value instead of the file's, until reset(). */
    public static void setParam(String name, boolean value) {
        synchronized (LOCK) {
            paramChanges.put(name, value);
        }
    }

    // ---- what the server stored, for tests ----

    /** Notifications on/off as last sent to url_sender_notif by this clef, null if never. */
    public static Boolean notifOf(String clef) {
        synchronized (LOCK) {
            return notifs.get(clef);
        }
    }

    /** Push token last sent to url_sender_notif by this clef, null if never. */
    public static String tokenOf(String clef) {
        synchronized (LOCK) {
            return tokens.get(clef);
        }
    }

    /** Radio ids liked by this clef, in the order they were liked. */
    public static List<Integer> likesOf(String clef) {
        synchronized (LOCK) {
            return new ArrayList<>(map(likes, clef).keySet());
        }
    }

    /** Radio ids played by this clef, most recent first. */
    public static List<Integer> playsOf(String clef) {
        synchronized (LOCK) {
            List<Integer> l = new ArrayList<>(map(plays, clef).keySet());
            Collections.reverse(l);
            return l;
        }
    }

    /** Podcast ids this clef made favourite (favoris/add), in order. */
    public static List<Integer> podcastFavorisOf(String clef) {
        synchronized (LOCK) {
            return new ArrayList<>(PodcastApi.set(PodcastApi.favoris, clef));
        }
    }

    /** Podcast ids whose notifications are on for this clef. */
    public static List<Integer> podcastNotifsOf(String clef) {
        synchronized (LOCK) {
            return new ArrayList<>(PodcastApi.set(PodcastApi.notifs, clef));
        }
    }

    /** Emission ids this clef viewed (emission/add_vue). */
    public static List<Integer> podcastVuesOf(String clef) {
        synchronized (LOCK) {
            return new ArrayList<>(PodcastApi.set(PodcastApi.vues, clef));
        }
    }

    /** Podcast ids this clef added by their link (podcast/add). */
    public static List<Integer> podcastsAjoutesOf(String clef) {
        synchronized (LOCK) {
            return new ArrayList<>(PodcastApi.set(PodcastApi.ajoutes, clef));
        }
    }

    /** Push token last sent to the podcast API (user/set_gcm_register_id) by this clef, null if never. */
    public static String podcastTokenOf(String clef) {
        synchronized (LOCK) {
            return PodcastApi.tokens.get(clef);
        }
    }

    // ---- dispatch ----

    static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/stream/")) {
                stream(ex, path.substring(8));
                return;
            }
            if (path.startsWith("/media/")) { // an emission's file: a few seconds of silence
                boolean known;
                synchronized (LOCK) {
                    known = PodcastApi.emission(num(path.substring(7))) != null;
                }
                byte[] b = new byte[417 * 100];
                for (int i = 0; i < b.length; i += 417) System.arraycopy(FRAME, 0, b, i, 4);
                send(ex, known ? 200 : 404, "audio/mpeg", known ? b : new byte[0]);
                return;
            }
            if (path.startsWith("/logo/")) {
                logo(ex, path.substring(6).replace(".png", ""));
                return;
            }
            if (path.equals("/privacy_policy.html")) {
                send(ex, 200, "text/html; charset=utf-8", Files.readAllBytes(DIR.resolve("data/privacy_policy.html")));
                return;
            }
            Map<String, String> q = params(ex);
            String clef = q.getOrDefault("clef", "");
            JsonElement reply;
            synchronized (LOCK) {
                if (path.startsWith("/api/")) reply = radioApi(path.substring(5), q, clef);
                else if (path.startsWith("/podcast/")) reply = PodcastApi.handle(path.substring(9), q, clef);
                else if (path.equals("/gestion/param")) {
                    reply = JsonParser.parseString(Files.readString(DIR.resolve("data/param_gestion_app.json")));
                    paramChanges.forEach(reply.getAsJsonObject()::addProperty);
                }
                else if (path.equals("/notif/set_notif")) {
                    notifs.put(clef, "1".equals(q.get("notif")));
                    reply = ok();
                } else if (path.equals("/notif/set_gcm_register_id")) {
                    tokens.put(clef, q.get("gcm_register_id"));
                    reply = ok();
                } else reply = null;
            }
            if (reply == null) send(ex, 404, "application/json", bytes(error("unknown path " + path)));
            else send(ex, 200, "application/json; charset=utf-8", bytes(reply));
        } catch (Exception e) {
            try {
                send(ex, 500, "application/json", bytes(error(String.valueOf(e))));
            } catch (IOException ignored) {
            }
        } finally {
            ex.close();
        }
    }

    // ---- radio API ----

    static JsonElement radioApi(String path, Map<String, String> q, String clef) {
        String[] p = path.split("/");
        String act = p.length > 1 ? p[0] + "/" + p[1] : path;
        int id = p.length > 2 ? num(p[2]) : 0;
        LinkedHashMap<Integer, Long> liked = map(likes, clef);
        switch (act) {
            case "radio/list":
                return radioList(q, clef);
            case "categorie/list":
                return obj("CATEGORIES", categories);
            case "ville/search":
                return obj("VILLES", ville(q));
            case "ville/nearest":
                return obj("VILLES", nearest(num(q.get("lat"), 0), num(q.get("lng"), 0)));
            case "radio/like":
            case "radio/unlike":
            case "radio/play":
                if (radio(id) == null) return error("unknown radio " + id);
                if (act.equals("radio/play")) {
                    LinkedHashMap<Integer, Long> played = map(plays, clef);
                    played.remove(id);
                    played.put(id, ++seq);
                    return ok();
                }
                if (act.equals("radio/like")) liked.putIfAbsent(id, ++seq);
                else liked.remove(id);
                JsonObject o = new JsonObject();
                o.addProperty("NB_RADIOS_LIKED", liked.size());
                return o;
            default:
                return null;
        }
    }

    static JsonObject radioList(Map<String, String> q, String clef) {
        String onglet = q.getOrDefault("onglet", "POPULAR"), search = norm(q.getOrDefault("search", ""));
        int cat = num(q.get("categorie")), ville = num(q.get("ville"));
        LinkedHashMap<Integer, Long> liked = map(likes, clef), played = map(plays, clef);
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : radios) {
            JsonObject r = e.getAsJsonObject();
            if (norm(str(r, "NOM")).contains(search) && (cat <= 0 || num(r, "CATEGORIE_ID") == cat)) l.add(r);
        }
        Comparator<JsonObject> popular = Comparator.comparingInt(r -> -popularity(r));
        switch (onglet) {
            case "FAVORIS": {
                l.removeIf(r -> !liked.containsKey(id(r)));
                Comparator<JsonObject> c = q.getOrDefault("sortBy", "").toUpperCase(Locale.ROOT).contains("NAME")
                        ? Comparator.comparing(r -> norm(str(r, "NOM")))
                        : Comparator.comparingLong(r -> liked.get(id(r)));
                l.sort("asc".equalsIgnoreCase(q.get("orderBy")) ? c : c.reversed());
                break;
            }
            case "RECENT":
                l.removeIf(r -> !played.containsKey(id(r)));
                l.sort(Comparator.comparingLong(r -> -played.get(id(r))));
                break;
            case "NOUVEAUTE":
                l.sort(Comparator.comparing((JsonObject r) -> str(r, "DATE_AJOUT")).thenComparingInt(StandInServer::id).reversed());
                break;
            case "DISCOVER":
                Collections.shuffle(l, new Random(clef.hashCode()));
                break;
            case "LOCAL":
                l.removeIf(r -> num(r, "VILLE_ID") != ville);
                l.sort(popular);
                break;
            default:
                l.sort(popular);
        }
        JsonArray out = new JsonArray();
        for (JsonObject r : page(l, num(q.getOrDefault("page", "1")), PAGE_RADIOS)) {
            JsonObject c = r.deepCopy();
            c.remove("POPULARITE");
            c.remove("TITRES");
            c.addProperty("FAV", liked.containsKey(id(r)));
            out.add(c);
        }
        JsonObject o = obj("RADIOS", out);
        o.addProperty("NB_RADIOS_LIKED", liked.size());
        return o;
    }

    /** The data's popularity plus the likes of all users. */
    static int popularity(JsonObject r) {
        int n = num(r, "POPULARITE");
        for (LinkedHashMap<Integer, Long> m : likes.values()) if (m.containsKey(id(r))) n++;
        return n;
    }

    static JsonArray ville(Map<String, String> q) {
        String s = norm(q.getOrDefault("search", ""));
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : villes) if (norm(str(e.getAsJsonObject(), "LIBELLE", "NOM", "nom")).contains(s)) l.add(e.getAsJsonObject());
        JsonArray out = new JsonArray();
        page(l, num(q.getOrDefault("page", "1")), PAGE_VILLES).forEach(out::add);
        return out;
    }

    static JsonArray nearest(double lat, double lng) {
        JsonObject best = null;
        double bestD = Double.MAX_VALUE;
        for (JsonElement e : villes) {
            JsonObject v = e.getAsJsonObject();
            double dLat = num(str(v, "LAT", "lat"), 0) - lat, dLng = (num(str(v, "LNG", "lng"), 0) - lng) * Math.cos(Math.toRadians(lat));
            if (dLat * dLat + dLng * dLng < bestD) {
                bestD = dLat * dLat + dLng * dLng;
                best = v;
            }
        }
        JsonArray out = new JsonArray();
        out.add(best);
        return out;
    }

    static JsonObject radio(int id) {
        for (JsonElement e : radios) if (id(e.getAsJsonObject()) == id) return e.getAsJsonObject();
        return null;
    }

    // ---- streams and logos ----

    /** Silent MP3 frames with ICY titles when asked; a 64 KB burst, then paced at 128 kbit/s; at most 2 MB. */
    static void stream(HttpExchange ex, String id) throws IOException, InterruptedException {
        JsonObject r;
        synchronized (LOCK) {
            r = radio(num(id));
        }
        if (r == null) {
            send(ex, 404, "text/plain", "unknown stream".getBytes(StandardCharsets.UTF_8));
            return;
        }
        boolean icy = "1".equals(ex.getRequestHeaders().getFirst("Icy-MetaData"));
        ex.getResponseHeaders().set("Content-Type", "audio/mpeg");
        ex.getResponseHeaders().set("icy-name", str(r, "NOM"));
        ex.getResponseHeaders().set("icy-br", "128");
        if (icy) ex.getResponseHeaders().set("icy-metaint", String.valueOf(META_INT));
        ex.sendResponseHeaders(200, 0);
        byte[] frame = new byte[417], block = new byte[META_INT];
        System.arraycopy(FRAME, 0, frame, 0, 4);
        JsonArray titres = r.getAsJsonArray("TITRES");
        long t0 = System.currentTimeMillis();
        try (OutputStream os = ex.getResponseBody()) {
            // Unlike a live radio stream, which keeps sending until the listener disconnects, this
            // stream ends once STREAM_MAX (2 << 20 = 2,097,152) bytes of audio are written, which
            // is 256 blocks of META_INT bytes. After the 65,536-byte burst, the pacing of 16 bytes
            // per millisecond makes that about (2,097,152 − 65,536) / 16 ≈ 127 seconds of play.
            for (long pos = 0, n = 0; pos < STREAM_MAX; n++) {
                for (int i = 0; i < META_INT; i++, pos++) block[i] = frame[(int) (pos % frame.length)];
                os.write(block);
                if (icy) {
                    // The title changes every 4 blocks.
                    byte[] t = ("StreamTitle='" + titres.get((int) (n / 4 % titres.size())).getAsString() + "';").getBytes(StandardCharsets.UTF_8);
                    byte[] m = new byte[1 + (t.length + 15) / 16 * 16];
                    m[0] = (byte) ((t.length + 15) / 16);
                    System.arraycopy(t, 0, m, 1, t.length);
                    os.write(m);
                }
                os.flush();
                long wait = t0 + Math.max(0, pos - 65536) / 16 - System.currentTimeMillis();
                if (wait > 0) Thread.sleep(wait);
            }
        } catch (IOException closed) {
            // the player went away
        }
    }

    /** A plain square logo, one colour per id (radios and podcasts). */
    static void logo(HttpExchange ex, String id) throws IOException {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(num(id) * 0.13f, 0.6f, 0.85f);
        for (int x = 0; x < 48; x++) for (int y = 0; y < 48; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(img, "png", b);
        send(ex, 200, "image/png", b.toByteArray());
    }

    // ---- helpers ----

    static JsonArray array(String file) throws IOException {
        return JsonParser.parseString(Files.readString(DIR.resolve("data").resolve(file))).getAsJsonArray();
    }

    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> m = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String part : (ex.getRequestURI().getRawQuery() + "&" + body).split("&")) {
            int i = part.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(part.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(part.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    static byte[] bytes(JsonElement o) {
        return new GsonBuilder().disableHtmlEscaping().create().toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    static <T> List<T> page(List<T> l, int page, int size) {
        if (page < 0) return l;
        int from = Math.max(0, page - 1) * size;
        return from >= l.size() ? List.of() : l.subList(from, Math.min(l.size(), from + size));
    }

    static LinkedHashMap<Integer, Long> map(Map<String, LinkedHashMap<Integer, Long>> m, String clef) {
        return m.computeIfAbsent(clef, k -> new LinkedHashMap<>());
    }

    static JsonObject obj(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("ok", 1);
        return o;
    }

    static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o;
    }

    /** The first of the keys present, as a string ("" if none). */
    static String str(JsonObject o, String... keys) {
        for (String k : keys) if (o.has(k) && !o.get(k).isJsonNull()) return o.get(k).getAsString();
        return "";
    }

    static int id(JsonObject o) {
        return num(str(o, "ID", "id"));
    }

    static int num(JsonObject o, String key) {
        return num(str(o, key));
    }

    static int num(String s) {
        return (int) num(s, 0);
    }

    static double num(String s, double def) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    /** Lower case without accents, for searches. */
    static String norm(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }
}
