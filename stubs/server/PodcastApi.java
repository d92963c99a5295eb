// Stand-in for the app's podcast web service (part of the stand-in server, see StandInServer): the
// URLs WsApiBasePodcast builds, answered from data/podcasts.json, emissions.json and
// categories_podcast.json, with favourites, notifications, views and added podcasts kept per clef.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.StandInServer.error;
import static server.StandInServer.id;
import static server.StandInServer.norm;
import static server.StandInServer.num;
import static server.StandInServer.obj;
import static server.StandInServer.ok;
import static server.StandInServer.page;
import static server.StandInServer.str;

/**
 * Answers podcast-service paths from the JSON arrays that load() reads. The answers use per-clef
 * favourites, notifications, views, added podcasts, user categories and tokens, kept in static
 * maps that reset() empties. handle() joins the first two path segments into the action, takes the
 * next two as arguments a and b, and returns null for any action it does not know. A podcast whose
 * "public" is "false" is found only by clefs that added it by its link. Each podcast reply is a
 * copy of the podcast, without "public" and "langue", with that clef's favoris and notif flags and
 * its categories from the file and from the user.
 */
final class PodcastApi {

    static final int PAGE_PODCASTS = 5, PAGE_EMISSIONS = 10;
    static JsonArray podcasts, emissions, categories;

    static final Map<String, Set<Integer>> favoris = new HashMap<>(), notifs = new HashMap<>(), vues = new HashMap<>(), ajoutes = new HashMap<>();
    /** Categories a user gave to podcasts: clef -> "podcast/categorie". */
    static final Map<String, Set<String>> categoriesUser = new HashMap<>();
    static final Map<String, String> tokens = new HashMap<>();

    private PodcastApi() {
    }

    static void load() throws IOException {
        podcasts = StandInServer.array("podcasts.json");
        emissions = StandInServer.array("emissions.json");
        categories = StandInServer.array("categories_podcast.json");
    }

    static void reset() {
        favoris.clear();
        notifs.clear();
        vues.clear();
        ajoutes.clear();
        categoriesUser.clear();
        tokens.clear();
    }

    static Set<Integer> set(Map<String, Set<Integer>> m, String clef) {
        return m.computeIfAbsent(clef, k -> new LinkedHashSet<>());
    }

    static JsonElement handle(String path, Map<String, String> q, String clef) {
        String[] p = path.split("/");
        String act = p.length > 1 ? p[0] + "/" + p[1] : path;
        String a = p.length > 2 ? p[2] : "", b = p.length > 3 ? p[3] : "";
        switch (act) {
            case "podcast/search": // podcast/search/all/{page}
                return search(q, clef, num(b));
            case "podcast/add": {
                for (JsonElement e : podcasts)
                    if (str(e.getAsJsonObject(), "link").equalsIgnoreCase(q.getOrDefault("link", "").trim())) {
                        set(ajoutes, clef).add(id(e.getAsJsonObject()));
                        return podcastsReply(e.getAsJsonObject(), clef);
                    }
                return error("unknown podcast link");
            }
            case "categorie/get_all_with_nb_podcast": {
                JsonArray out = new JsonArray();
                for (JsonElement e : categories) {
                    JsonObject c = e.getAsJsonObject().deepCopy();
                    int n = 0;
                    for (JsonElement pe : podcasts) if (visible(pe.getAsJsonObject(), clef) && hasCategorie(pe.getAsJsonObject(), clef, id(c))) n++;
                    c.addProperty("nb_podcast", n);
                    out.add(c);
                }
                return obj("categories", out);
            }
            case "categorie/add_to_podcast_user": { // {podcast}/{categorie}
                JsonObject pod = podcast(num(a), clef);
                if (pod == null || find(categories, num(b)) == null) return error("unknown podcast or category");
                categoriesUser.computeIfAbsent(clef, k -> new LinkedHashSet<>()).add(num(a) + "/" + num(b));
                return podcastsReply(pod, clef);
            }
            case "emission/list": { // {podcast}/{page}
                if (podcast(num(a), clef) == null) return error("unknown podcast " + a);
                List<JsonObject> l = new ArrayList<>();
                for (JsonElement e : emissions) {
                    JsonObject em = e.getAsJsonObject();
                    if (num(em, "id_podcast") == num(a) && typeOk(em, q)) l.add(em);
                }
                l.sort("1".equals(q.get("orderByPopularity"))
                        ? Comparator.comparingInt(em -> -num(em, "nb_vues"))
                        : Comparator.comparing((JsonObject em) -> str(em, "date_publication")).reversed());
                JsonArray out = new JsonArray();
                page(l, num(b), PAGE_EMISSIONS).forEach(out::add);
                return obj("emissions", out);
            }
            case "emission/add_vue": {
                JsonObject em = find(emissions, num(a));
                if (em == null) return error("unknown emission " + a);
                em.addProperty("nb_vues", num(em, "nb_vues") + 1);
                set(vues, clef).add(num(a));
                return ok();
            }
            case "langue/get_all": {
                Set<String> l = new LinkedHashSet<>();
                for (JsonElement e : podcasts) l.add(str(e.getAsJsonObject(), "langue"));
                JsonArray out = new JsonArray();
                l.forEach(out::add);
                return obj("langues", out);
            }
            case "notif/count": { // emissions not yet seen of the podcasts with notifications on
                int n = 0;
                for (JsonElement e : emissions) {
                    JsonObject em = e.getAsJsonObject();
                    if (set(notifs, clef).contains(num(em, "id_podcast")) && !set(vues, clef).contains(id(em))) n++;
                }
                JsonObject o = new JsonObject();
                o.addProperty("nb", n);
                return o;
            }
            case "notif/get_podcast_emission": { // {podcast}/{emission}
                JsonObject pod = podcast(num(a), clef), em = find(emissions, num(b));
                if (pod == null || em == null || num(em, "id_podcast") != num(a)) return error("unknown podcast or emission");
                JsonObject o = obj("podcast", podcastsReply(pod, clef).getAsJsonArray("podcasts").get(0));
                o.add("emission", em);
                return o;
            }
            case "favoris/tt": {
                JsonObject o = new JsonObject();
                o.addProperty("total", set(favoris, clef).size());
                return o;
            }
            case "favoris/add":
            case "favoris/remove":
            case "notif/add":
            case "notif/remove": {
                if (podcast(num(a), clef) == null) return error("unknown podcast " + a);
                Set<Integer> s = set(p[0].equals("favoris") ? favoris : notifs, clef);
                if (p[1].equals("add")) s.add(num(a));
                else s.remove(num(a));
                return ok();
            }
            case "user/set_gcm_register_id":
                tokens.put(clef, q.get("gcm_register_id"));
                return ok();
            default:
                return null;
        }
    }

    static JsonElement search(Map<String, String> q, String clef, int page) {
        List<JsonObject> l = new ArrayList<>();
        String idPodcast = q.getOrDefault("id_podcast", "");
        if (!idPodcast.isEmpty()) {
            JsonObject pod = podcast(num(idPodcast), clef);
            if (pod == null) return error("unknown podcast " + idPodcast);
            l.add(pod);
        } else {
            String s = norm(q.getOrDefault("search", ""));
            int cat = num(q.get("categorie"));
            for (JsonElement e : podcasts) {
                JsonObject pod = e.getAsJsonObject();
                if (visible(pod, clef)
                        && norm(str(pod, "titre") + " " + str(pod, "auteur") + " " + str(pod, "description")).contains(s)
                        && (!"1".equals(q.get("favoris")) || set(favoris, clef).contains(id(pod)))
                        && (cat <= 0 || hasCategorie(pod, clef, cat))
                        && hasType(pod, q)) l.add(pod);
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject pod : page(l, page, PAGE_PODCASTS)) out.add(podcastsReply(pod, clef).getAsJsonArray("podcasts").get(0));
        return obj("podcasts", out);
    }

    /** {"podcasts":[the podcast as this clef sees it]}. */
    static JsonObject podcastsReply(JsonObject pod, String clef) {
        JsonObject o = pod.deepCopy();
        o.remove("public");
        o.remove("langue");
        o.addProperty("favoris", set(favoris, clef).contains(id(pod)));
        o.addProperty("notif", set(notifs, clef).contains(id(pod)));
        JsonArray cats = new JsonArray();
        for (JsonElement c : categories) if (hasCategorie(pod, clef, id(c.getAsJsonObject()))) cats.add(c);
        o.add("categories", cats);
        JsonArray arr = new JsonArray();
        arr.add(o);
        return obj("podcasts", arr);
    }

    /** Public podcasts, and those this clef added by their link. */
    static boolean visible(JsonObject pod, String clef) {
        return !"false".equals(str(pod, "public")) || set(ajoutes, clef).contains(id(pod));
    }

    static JsonObject podcast(int id, String clef) {
        JsonObject pod = find(podcasts, id);
        return pod != null && visible(pod, clef) ? pod : null;
    }

    static boolean hasCategorie(JsonObject pod, String clef, int cat) {
        for (JsonElement c : pod.getAsJsonArray("categories")) if (c.getAsInt() == cat) return true;
        return categoriesUser.getOrDefault(clef, Set.of()).contains(id(pod) + "/" + cat);
    }

    static boolean typeOk(JsonObject em, Map<String, String> q) {
        String type = str(em, "type");
        return !("1".equals(q.get("onlyAudio")) && !type.equals("AUDIO")) && !("1".equals(q.get("onlyVideo")) && !type.equals("VIDEO"));
    }

    /** Without an audio/video filter every podcast; with one, those having an emission of that type. */
    static boolean hasType(JsonObject pod, Map<String, String> q) {
        if (!"1".equals(q.get("onlyAudio")) && !"1".equals(q.get("onlyVideo"))) return true;
        for (JsonElement e : emissions)
            if (num(e.getAsJsonObject(), "id_podcast") == id(pod) && typeOk(e.getAsJsonObject(), q)) return true;
        return false;
    }

    static JsonObject find(JsonArray a, int id) {
        for (JsonElement e : a) if (id(e.getAsJsonObject()) == id) return e.getAsJsonObject();
        return null;
    }

    static JsonObject emission(int id) {
        return find(emissions, id);
    }
}
