/*
 * Exercises the radio library's podcast wrappers under Robolectric against a local HTTP server
 * that is reset before each test. One Ecoute listener is attached to every wrapper that reports
 * back. It appends each answer, or an "erreur ..." string for an error, to recu in arrival order.
 * suivant then takes these entries one by one, so assertions must follow the order in which calls
 * answer. Wrappers with no listener are checked by polling the server's recorded state for CLEF
 * with waitFor.
 */
package com.jalretor.radiolib.wrapper;

import static com.milanix.allemagne.AppTestSupport.waitFor;
import static com.milanix.allemagne.AppTestSupport.waitForLoads;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jalretor.radiolib.R;
import com.jalretor.radiolib.objet.CategoriePodcast;
import com.jalretor.radiolib.objet.CategoriesPodcast;
import com.jalretor.radiolib.objet.Emission;
import com.jalretor.radiolib.objet.Emissions;
import com.jalretor.radiolib.objet.NbNotif;
import com.jalretor.radiolib.objet.Podcast;
import com.jalretor.radiolib.objet.PodcastEmission;
import com.jalretor.radiolib.objet.Podcasts;
import com.jalretor.radiolib.objet.Total;
import com.jalretor.radiolib.utils.WsApiBasePodcast;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import server.StandInServer;

/** The podcast wrappers called as a caller of the library would, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PodcastWrappersTest {
    /**
     * The install key the wrappers send; the server's favourites, notifications, views and token
     * are read back under it.
     */
    static final String CLEF = "test-podcast";
    WsApiBasePodcast api;
    final List<Object> recu = new ArrayList<>();
    /**
     * How many entries of recu suivant has consumed so far.
     */
    int lus = 0;
    final Ecoute ecoute = new Ecoute();

    @Before
    public void setUp() {
        StandInServer.start();
        StandInServer.reset();
        Context ctx = RuntimeEnvironment.getApplication();
        api = new WsApiBasePodcast(ctx, ctx.getString(R.string.url_api_podcast), CLEF, "DE");
    }

    @After
    public void tearDown() {
        waitForLoads();
    }

    @Test
    public void listeParPagesRechercheTypeEtPodcastInconnu() {
        WrapperPodcast w = liste("");
        // Two executes on the same wrapper fetch successive pages: the first holds podcasts 1 to
        // 5, the second is empty.
        w.execute();
        w.execute();
        assertEquals(List.of(1, 2, 3, 4, 5), ids(suivant(Podcasts.class)));
        assertEquals(List.of(), ids(suivant(Podcasts.class)));
        w.setSearch("kalle");
        // resetPage starts the new search from the first page again, which returns only podcast 3.
        w.resetPage();
        w.execute();
        assertEquals(List.of(3), ids(suivant(Podcasts.class)));
        w.setSearch("");
        w.setAudioVideo("VIDEO");
        w.resetPage();
        w.execute();
        assertEquals(List.of(5), ids(suivant(Podcasts.class)));
        // A podcast id given to the wrapper narrows the list to that podcast; an unknown id
        // reaches onError.
        liste("3").execute();
        assertEquals(List.of(3), ids(suivant(Podcasts.class)));
        liste("99").execute();
        assertEquals("erreur unknown podcast 99", suivant(String.class));
    }

    @Test
    public void categoriesComptentLeursPodcastsEtFiltrentLaListe() {
        WrapperCategoriePodcast wc = new WrapperCategoriePodcast(api);
        wc.setOnEvent(ecoute);
        wc.execute();
        List<CategoriePodcast> cats = suivant(CategoriesPodcast.class).categories;
        assertEquals(5, cats.size());
        CategoriePodcast wissen = cats.get(1);
        assertEquals("Wissen", wissen.libelle);
        // Wissen's count of 2 matches the list filtered by it below, podcasts 2 and 5.
        assertEquals(2, wissen.nb_podcast);
        WrapperPodcast w = liste("");
        w.setCategorie(wissen);
        w.execute();
        assertEquals(List.of(2, 5), ids(suivant(Podcasts.class)));
    }

    @Test
    public void emissionsParTypeEtPopulariteEtEmissionDUnPodcast() {
        WrapperEmission we = new WrapperEmission(api, "VIDEO", 5, "");
        we.setOnEvent(ecoute);
        // The VIDEO type yields emissions 14 and 13; clearing the type and sorting by popularity
        // brings 15 in first, and page 2 of that is empty.
        we.execute(1);
        assertEquals(List.of(14, 13), idsEmissions(suivant(Emissions.class)));
        we.setTypeAV("");
        we.sortByPopularity = true;
        we.execute(1);
        assertEquals(List.of(15, 14, 13), idsEmissions(suivant(Emissions.class)));
        we.execute(2);
        assertEquals(List.of(), idsEmissions(suivant(Emissions.class)));

        WrapperPodcastEmission wpe = new WrapperPodcastEmission(api, "5", "13");
        wpe.setOnEvent(ecoute);
        wpe.execute();
        PodcastEmission pe = suivant(PodcastEmission.class);
        assertEquals("Klangreise", pe.podcast.titre);
        assertEquals(13, pe.emission.id);
        // Emission 13 paired with podcast 1 is rejected with an error instead of data.
        wpe = new WrapperPodcastEmission(api, "1", "13");
        wpe.setOnEvent(ecoute);
        wpe.execute();
        assertEquals("erreur unknown podcast or emission", suivant(String.class));
    }

    @Test
    public void ajoutDUnPodcastParSonLienPuisDUneCategorie() {
        WrapperAddPodcast wa = new WrapperAddPodcast(api);
        wa.setOnEvent(ecoute);
        // A feed link the server does not know arrives as an error; feed 6 is added and returned.
        wa.execute("http://localhost:8765/feed/99.xml");
        assertEquals("erreur unknown podcast link", suivant(String.class));
        wa.execute("http://localhost:8765/feed/6.xml");
        Podcast p = suivant(Podcast.class);
        assertEquals("Hinterhof Sessions", p.titre);

        WrapperAddCategoriePodcast wc = new WrapperAddCategoriePodcast(api);
        wc.setOnEvent(ecoute);
        CategoriePodcast wissen = new CategoriePodcast();
        wissen.id = 2;
        CategoriePodcast autre = new CategoriePodcast();
        autre.id = 3;
        // Both category calls run in the background and may answer in either order, so the two
        // podcasts are sorted by id before checking.
        wc.execute(p, wissen);
        wc.execute(podcast(1), autre);
        // Copied into an ArrayList because the list from List.of cannot be sorted in place.
        List<Podcast> deux = new ArrayList<>(List.of(suivant(Podcast.class), suivant(Podcast.class)));
        deux.sort((x, y) -> x.id - y.id);
        assertEquals(List.of(1, 6), deux.stream().map(x -> x.id).collect(Collectors.toList()));
        assertEquals(List.of(1, 3), deux.get(0).categories.stream().map(c -> c.id).collect(Collectors.toList()));
        assertEquals(List.of(2, 5), deux.get(1).categories.stream().map(c -> c.id).collect(Collectors.toList()));
    }

    @Test
    public void favorisAjoutesEtRetiresDansLeTotalEtLaListe() {
        WrapperSetFavorisPodcast wf = new WrapperSetFavorisPodcast(api);
        // This wrapper has no listener, so each change is awaited on the server's favourites list
        // for CLEF.
        wf.execute(true, podcast(1));
        waitFor(() -> StandInServer.podcastFavorisOf(CLEF).equals(List.of(1)));
        wf.execute(true, podcast(4));
        waitFor(() -> StandInServer.podcastFavorisOf(CLEF).equals(List.of(1, 4)));
        WrapperGetTtFavorisPodcast wt = new WrapperGetTtFavorisPodcast(api, ecoute);
        wt.execute();
        assertEquals(2, suivant(Total.class).total);
        wf.execute(false, podcast(1));
        waitFor(() -> StandInServer.podcastFavorisOf(CLEF).equals(List.of(4)));
        wt.execute();
        assertEquals(1, suivant(Total.class).total);
        // Favourites only: podcast 4 remains after podcast 1 was removed, and it carries favoris
        // set to true.
        WrapperPodcast w = liste("");
        w.setFavoris(true);
        w.execute();
        Podcasts favoris = suivant(Podcasts.class);
        assertEquals(List.of(4), ids(favoris));
        assertTrue(favoris.podcasts.get(0).favoris);
    }

    @Test
    public void notifsComptentLesEmissionsNonVues() {
        WrapperSetNotif wn = new WrapperSetNotif(api);
        wn.execute(true, podcast(1));
        waitFor(() -> StandInServer.podcastNotifsOf(CLEF).equals(List.of(1)));
        // Subscribing to notifications does not add the podcast to favourites.
        assertEquals(List.of(), StandInServer.podcastFavorisOf(CLEF));
        WrapperGetNbNotif wc = new WrapperGetNbNotif(api);
        wc.setOnEvent(ecoute);
        wc.execute();
        // Three emissions are unseen; recording emission 2 as viewed lowers the count to two, and
        // unsubscribing brings it to zero.
        assertEquals(3, suivant(NbNotif.class).nb);
        Emission vue = new Emission();
        vue.id = 2;
        new WrapperAddVisionnagePodcast(api).execute(vue);
        waitFor(() -> StandInServer.podcastVuesOf(CLEF).equals(List.of(2)));
        wc.execute();
        assertEquals(2, suivant(NbNotif.class).nb);
        wn.execute(false, podcast(1));
        waitFor(() -> StandInServer.podcastNotifsOf(CLEF).isEmpty());
        wc.execute();
        assertEquals(0, suivant(NbNotif.class).nb);
    }

    @Test
    public void jetonPushEnregistreEtLangues() throws Exception {
        // The token is only checked on the server; getLangues is called directly on the test
        // thread and returns the list itself.
        new WrapperSetGcmRegisterId(api).execute("jeton-podcast");
        waitFor(() -> "jeton-podcast".equals(StandInServer.podcastTokenOf(CLEF)));
        assertEquals(List.of("de", "en"), api.getLangues().langues);
    }

    /**
     * Every list wrapper reports to ecoute, so its answers join recu in arrival order.
     */
    WrapperPodcast liste(String idPodcast) {
        return new WrapperPodcast(api, "", idPodcast, null, ecoute);
    }

    static Podcast podcast(int id) {
        Podcast p = new Podcast();
        p.id = id;
        return p;
    }

    static List<Integer> ids(Podcasts p) {
        return p.podcasts.stream().map(x -> x.id).collect(Collectors.toList());
    }

    static List<Integer> idsEmissions(Emissions e) {
        return e.emissions.stream().map(x -> x.id).collect(Collectors.toList());
    }

    /** The next answer a listener received, of the expected type (an error arrives as "erreur ..."). */
    <T> T suivant(Class<T> type) {
        // lus is incremented before use, so n is 1-based: after two answers were read lus is 2,
        // and this call waits until recu holds three and returns recu.get(2). The type check
        // prints the received object, so an unexpected error shows its text in the failure.
        int n = ++lus;
        waitFor(() -> recu.size() >= n);
        Object o = recu.get(n - 1);
        assertTrue(String.valueOf(o), type.isInstance(o));
        return type.cast(o);
    }

    /**
     * Both onError and OnError are defined because the listener interfaces spell the method
     * differently; both add the same "erreur " prefix, and the first-page flag of onGetData is not
     * kept.
     */
    class Ecoute implements WrapperPodcast.OnEventDataReceived, WrapperCategoriePodcast.OnEventDataReceived,
            WrapperEmission.OnEventDataReceived, WrapperPodcastEmission.OnEventDataReceived,
            WrapperAddPodcast.OnEventDataReceived, WrapperAddCategoriePodcast.OnEventDataReceived,
            WrapperGetTtFavorisPodcast.OnEventDataReceived, WrapperGetNbNotif.OnEventDataReceived {
        public void onGetData(Podcasts p, boolean premierePage) { recu.add(p); }
        public void onError(String err) { recu.add("erreur " + err); }
        public void OnError(String err) { recu.add("erreur " + err); }
        public void OnGetData(CategoriesPodcast c) { recu.add(c); }
        public void OnGetData(Emissions e) { recu.add(e); }
        public void OnGetData(PodcastEmission pe) { recu.add(pe); }
        public void OnGetData(Podcast p) { recu.add(p); }
        public void OnGetData(Total t) { recu.add(t); }
        public void OnGetData(NbNotif n) { recu.add(n); }
    }
}
