/*
 * Runs MainActivity under Robolectric against StandInServer, which is started and reset before
 * each test and started again after it, so a test that stops it does not leave the next test
 * without a server. The list helpers force layout by hand: cell scrolls and relayouts until a
 * ViewHolder exists, shown reads the names of the laid-out cells, and the wait helpers poll with
 * waitFor until the swipe spinner stops and the list matches. Tests act through clicks, long
 * presses and typed text. They then check the screen, and check what the server recorded under the
 * install's key from clef. The activity returned by nextStart is used to check what was kept from
 * one start to the next.
 */
package com.milanix.allemagne;

import static com.milanix.allemagne.AppTestSupport.click;
import static com.milanix.allemagne.AppTestSupport.nextStart;
import static com.milanix.allemagne.AppTestSupport.startApp;
import static com.milanix.allemagne.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.StandInServer;

/** The radio list and what a new user does around it, through MainActivity and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RadioListTest {

    @Before
    public void setUp() {
        StandInServer.start();
        StandInServer.reset();
    }

    @After
    public void tearDown() {
        // Restarts the server that the offline tests stop, before AppTestSupport.endTest runs.
        StandInServer.start();
        AppTestSupport.endTest();
    }

    // ---- helpers ----

    static RecyclerView list(MainActivity a) {
        return a.findViewById(R.id.listView_radio);
    }

    /** The cell at an adapter position, laid out. */
    static View cell(RecyclerView rv, int pos) {
        // Scrolling only asks for the position, and the ViewHolder exists only after a layout
        // pass, so up to 20 relayouts are tried; if none yields it, h stays null and itemView
        // throws NullPointerException.
        rv.scrollToPosition(pos);
        RecyclerView.ViewHolder h = null;
        for (int i = 0; i < 20 && h == null; i++) {
            relayout(rv);
            h = rv.findViewHolderForAdapterPosition(pos);
        }
        return h.itemView;
    }

    static void relayout(View v) {
        // Lets 20 ms of posted main-looper work run, such as adapter updates and the scroll. It
        // then measures again at the view's current size with EXACTLY specs, so the RecyclerView
        // lays out its children without a real frame.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(v.getHeight(), View.MeasureSpec.EXACTLY));
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Names in the radio cells now laid out, in list order. */
    static List<String> shown(MainActivity a) {
        RecyclerView rv = list(a);
        // Only cells laid out from position 0 are read, so this is the top of the list, not every
        // item. Children with no tv_nom_radio are skipped.
        rv.scrollToPosition(0);
        relayout(rv);
        List<String> l = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View c = rv.getChildAt(i);
            if (c.findViewById(R.id.tv_nom_radio) != null) l.add(text(c, R.id.tv_nom_radio));
        }
        return l;
    }

    /** Waits until the list's loads are over and the first cell is the given radio. */
    static void waitFirst(MainActivity a, String nom) {
        SwipeRefreshLayout swipe = a.findViewById(R.id.swipe);
        // Each call to shown scrolls to the top and relayouts, and the condition calls it twice.
        waitFor(() -> !swipe.isRefreshing() && !shown(a).isEmpty() && shown(a).get(0).equals(nom));
    }

    static void waitEmpty(MainActivity a) {
        SwipeRefreshLayout swipe = a.findViewById(R.id.swipe);
        waitFor(() -> !swipe.isRefreshing() && shown(a).isEmpty());
    }

    static View onglet(MainActivity a, int pos) {
        // Tabs are cells of the msrv RecyclerView. The tests use 0 popular, 1 favoris, 2 recent, 3
        // newest, 4 discover (kept as DISCOVER) and 5 local.
        return cell(a.findViewById(R.id.msrv), pos);
    }

    static boolean liked(View cell) {
        // Robolectric's drawable shadow records the resource id a drawable came from, so a cell
        // counts as liked when its icon came from like_play_ok.
        return shadowOf(((ImageView) cell.findViewById(R.id.iv_like)).getDrawable()).getCreatedFromResId() == R.mipmap.like_play_ok;
    }

    /** What a pull-down ends in: the listener the app set on its SwipeRefreshLayout (the spinner's end animation does not run on this host). */
    static void swipeDown(SwipeRefreshLayout v) throws Exception {
        // Reads the private mListener by reflection and calls onRefresh itself; if the app set no
        // listener, the field is null and the call throws.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(v)).onRefresh();
    }

    static void scrollToEnd(MainActivity a) {
        SwipeRefreshLayout swipe = a.findViewById(R.id.swipe);
        for (int i = 0; i < 8; i++) {
            // Each pass scrolls to the last loaded item so the app asks for the next page, then
            // waits for that load. Eight passes cover 24 radios at 10 a page plus the empty page
            // that ends paging, with passes to spare.
            list(a).scrollToPosition(a.myListViewRadio.getCount() - 1);
            relayout(list(a));
            waitFor(() -> !swipe.isRefreshing());
        }
    }

    static void longPress(MainActivity a, int pos, int nbLikes) {
        cell(list(a), pos).performLongClick();
        // nbLikes is the total the server must hold for this install after the press, not the
        // number added; favorisSortAndOrderAreKept passes 1, 2 and 3 for three presses in a row.
        waitFor(() -> StandInServer.likesOf(clef(a)).size() == nbLikes);
    }

    static void play(View cell) {
        click(cell);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    static final List<String> HAMBURG = List.of("Hafen Jazz", "Alster Pop", "Elbe Klassik");

    /** The device is in Hamburg, location allowed; the Local tab is chosen. */
    static void localAtHamburg(MainActivity a) {
        // The permissions and an enabled GPS provider are set before the location is pushed. Then
        // the Local tab is chosen, and the wait ends once its list equals HAMBURG.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location hambourg = new Location(LocationManager.GPS_PROVIDER);
        hambourg.setLatitude(53.55);
        hambourg.setLongitude(10.0);
        // A Location's time is 0 until set; the fix is given the current time.
        hambourg.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(hambourg);
        click(onglet(a, 5));
        waitFor(() -> shown(a).equals(HAMBURG));
    }

    static String clef(MainActivity a) {
        // The install key that the app sends; StandInServer keeps likes and plays under it.
        return a.myBddParam.getIdentifiant(a);
    }

    @Test
    public void firstStartCachesPagesRefreshesAndRetries() throws Exception {
        MainActivity a = startApp();
        RecyclerView rv = list(a);
        waitFirst(a, "Altstadt Radio"); // POPULAR: most popular first
        // scrolling to the end asks the next pages until an empty one (24 radios, 10 a page)
        scrollToEnd(a);
        assertEquals(24, a.myListViewRadio.getCount());
        assertEquals("Berlin Info", text(cell(rv, 23), R.id.tv_nom_radio));

        // swipe: the list is asked again and shows the server's state (a like made elsewhere)
        new URL("http://localhost:8765/api/radio/like/19?clef=" + clef(a)).openStream().close();
        assertFalse(liked(cell(rv, 0)));
        swipeDown(a.findViewById(R.id.swipe));
        waitFor(() -> liked(cell(rv, 0)));
        // After the reload the count is 11 rather than 24, so the pages loaded earlier are
        // dropped.
        assertEquals(11, a.myListViewRadio.getCount()); // back to the first page

        // next start without the server: the cached first page at once, the error icon and a toast
        StandInServer.stop();
        MainActivity b = nextStart(null);
        assertEquals("Altstadt Radio", shown(b).get(0));
        View refresh = b.findViewById(R.id.iv_refresh);
        waitFor(() -> refresh.getVisibility() == View.VISIBLE);
        assertTrue(ShadowToast.shownToastCount() > 0);
        // the server is back: tapping the icon loads again
        StandInServer.start();
        // The tap retries the load, and the spinner stopping marks its end.
        click(refresh);
        waitFor(() -> !((SwipeRefreshLayout) b.findViewById(R.id.swipe)).isRefreshing());
        assertEquals(View.GONE, refresh.getVisibility());
        assertTrue(b.myListViewRadio.getCount() > 10);
    }

    @Test
    public void tabsShowTheirListsAndTheChoiceIsKept() {
        MainActivity a = startApp();
        View root = a.getWindow().getDecorView();
        // Favoris and recent start empty for a new install, so the empty message shows, and the
        // favoris tab label ends with a count of 0.
        click(onglet(a, 1));
        waitEmpty(a);
        assertEquals(a.getString(R.string.no_radios_favoris), text(root, R.id.tv_no_radios));
        assertEquals(a.getString(R.string.favoris) + " 0", text(onglet(a, 1), R.id.tv_libelle));
        click(onglet(a, 2));
        waitEmpty(a);
        assertEquals(a.getString(R.string.no_radios_recentes), text(root, R.id.tv_no_radios));
        click(onglet(a, 0));
        waitFirst(a, "Altstadt Radio");
        // Playing position 1 of the popular list records a play of radio 24 on the server, and
        // that radio is then the only entry of the recent tab.
        play(cell(list(a), 1));
        waitFor(() -> StandInServer.playsOf(clef(a)).equals(List.of(24)));
        click(onglet(a, 2));
        waitFirst(a, "Sachsen Schlager");
        assertEquals(1, shown(a).size());
        assertEquals(View.GONE, root.findViewById(R.id.tv_no_radios).getVisibility());
        click(onglet(a, 3));
        waitFirst(a, "Köln Nachrichten"); // newest first
        click(onglet(a, 4));
        // The discover tab is waited on by its count of 11, since no name order is asserted for
        // it.
        waitFor(() -> a.myListViewRadio.getCount() == 11 && !((SwipeRefreshLayout) a.findViewById(R.id.swipe)).isRefreshing());
        click(onglet(a, 5)); // LOCAL is not kept
        // Local was chosen last but is not kept, so the next start comes back on DISCOVER, both as
        // the selected tab and as the list's order.
        MainActivity b = nextStart(null);
        assertEquals("DISCOVER", b.ongletOrder.rvOnglet.selectedOnglet);
        assertEquals("DISCOVER", b.myListViewRadio.getOrder());
    }

    @Test
    public void searchFiltersClearsAndIsKept() {
        MainActivity a = startApp();
        ((EditText) a.findViewById(R.id.et_search)).setText("rock");
        List<String> rock = List.of("Rheinufer Rock", "Hauptstadt Rock", "Schwaben Rock", "Münchner Rockwelle");
        waitFor(() -> shown(a).equals(rock));
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_effacer).getVisibility());
        // The search text is kept, so the next start fills et_search and shows the same filtered
        // list.
        MainActivity b = nextStart(null);
        EditText et = b.findViewById(R.id.et_search);
        assertEquals("rock", et.getText().toString());
        waitFor(() -> shown(b).equals(rock) && !((SwipeRefreshLayout) b.findViewById(R.id.swipe)).isRefreshing());
        // iv_effacer clears the text and the filter together, bringing back the full popular list
        // and the all category.
        click(b.findViewById(R.id.iv_effacer));
        waitFirst(b, "Altstadt Radio");
        assertEquals("", et.getText().toString());
        assertTrue(b.myListViewRadio.getCount() > 10);
        assertEquals(b.getString(R.string.all), text(b.findViewById(R.id.include_bar_categorie), R.id.tv_cat_selected));
        assertEquals(View.VISIBLE, b.findViewById(R.id.iv_loupe).getVisibility());
    }

    @Test
    public void categoryPageFiltersTheList() {
        MainActivity a = startApp();
        // A touch-down on the search field, not a click, makes the category bar visible.
        a.findViewById(R.id.et_search).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        View bar = a.findViewById(R.id.include_bar_categorie);
        assertEquals(View.VISIBLE, bar.getVisibility());
        click(bar);
        View page = a.findViewById(R.id.include_page_categorie);
        assertEquals(View.VISIBLE, page.getVisibility());
        RecyclerView rvc = page.findViewById(R.id.rv_categorie);
        // Seven entries: all at position 0, then six categories with Jazz last at 6.
        waitFor(() -> rvc.getAdapter().getItemCount() == 7);
        assertEquals(a.getString(R.string.all), text(cell(rvc, 0), R.id.tv_libelle));
        View jazz = cell(rvc, 6);
        assertEquals("Jazz", text(jazz, R.id.tv_libelle));
        // The tap goes to ll_cat inside the cell; it filters the list and closes the page.
        click(jazz.findViewById(R.id.ll_cat));
        waitFor(() -> shown(a).equals(List.of("Hafen Jazz", "Kö Jazz", "Frankfurt Jazzkeller")));
        assertEquals(View.GONE, page.getVisibility());
        assertEquals("Jazz", text(bar, R.id.tv_cat_selected));
    }

    @Test
    public void localTabFindsTheCityAndItsRadios() {
        MainActivity a = startApp();
        localAtHamburg(a);
        View barVille = a.findViewById(R.id.include_bar_ville);
        assertEquals(View.VISIBLE, barVille.getVisibility());
        assertEquals("Hamburg", text(barVille, R.id.tv_ville));
        // the popup lists the cities page by page (5 a page), then searches
        click(barVille.findViewById(R.id.tv_ville));
        RecyclerView rvv = a.findViewById(R.id.rv_ville);
        waitFor(() -> {
            // Relayout runs inside the condition, so the popup's RecyclerView gets its adapter and
            // cells between polls.
            relayout(rvv);
            return rvv.getAdapter() != null && rvv.getAdapter().getItemCount() == 8;
        });
        ((EditText) a.findViewById(R.id.et_search_ville)).setText("mün");
        waitFor(() -> rvv.getAdapter().getItemCount() == 1);
        click(cell(rvv, 0));
        waitFor(() -> shown(a).equals(List.of("Bergfunk Schlager", "Isar Hits", "Münchner Rockwelle")));
        assertEquals("München", text(barVille, R.id.tv_ville));
        assertEquals("3", a.myListViewRadio.ville_id);
    }

    @Test
    public void likesFlipStoreAndCount() {
        MainActivity a = startApp();
        String clef = clef(a);
        RecyclerView rv = list(a);
        // A long press on the first cell likes radio 19, and the favoris tab label then reads just
        // the count.
        longPress(a, 0, 1);
        assertEquals(List.of(19), StandInServer.likesOf(clef));
        assertTrue(liked(cell(rv, 0)));
        waitFor(() -> text(onglet(a, 1), R.id.tv_libelle).equals("1"));
        // The like icon of a liked cell removes the like on the server, and the label goes back to
        // 0.
        click(cell(rv, 0).findViewById(R.id.iv_like));
        waitFor(() -> StandInServer.likesOf(clef).isEmpty());
        assertFalse(liked(cell(rv, 0)));
        waitFor(() -> text(onglet(a, 1), R.id.tv_libelle).equals("0"));
        play(cell(rv, 1));
        // The playback bar's like button likes the radio playing, radio 24, and the list cell
        // follows.
        click(a.barLecture.ll_bt_like);
        waitFor(() -> StandInServer.likesOf(clef).equals(List.of(24)));
        assertTrue(liked(cell(rv, 1)));
        waitFor(() -> text(onglet(a, 1), R.id.tv_libelle).equals("1"));
    }

    @Test
    public void favorisSortAndOrderAreKept() {
        MainActivity a = startApp();
        // Likes positions 0, 1 and 2 one after another. Each press waits for the server to hold i
        // + 1 likes, so the like order is fixed.
        for (int i = 0; i < 3; i++) longPress(a, i, i + 1);
        click(onglet(a, 1));
        waitFor(() -> shown(a).equals(List.of("Neckar Klassik", "Sachsen Schlager", "Altstadt Radio"))); // last liked first
        TextView order = a.findViewById(R.id.tv_order_by), sort = a.findViewById(R.id.tv_sort_by);
        // tv_order_by flips the order to ascending, then tv_sort_by switches the sort to name;
        // both are checked by their labels after the next start.
        click(order);
        waitFor(() -> shown(a).equals(List.of("Altstadt Radio", "Sachsen Schlager", "Neckar Klassik")));
        click(sort);
        List<String> parNom = List.of("Altstadt Radio", "Neckar Klassik", "Sachsen Schlager");
        waitFor(() -> shown(a).equals(parNom));
        // The tab, the sort and the order all come back in the next start.
        MainActivity b = nextStart(null);
        assertEquals("FAVORIS", b.ongletOrder.rvOnglet.selectedOnglet);
        waitFor(() -> shown(b).equals(parNom) && !((SwipeRefreshLayout) b.findViewById(R.id.swipe)).isRefreshing());
        assertEquals(b.getString(R.string.sort_by_name), text(b.findViewById(R.id.ll_sort_by), R.id.tv_sort_by));
        assertEquals(b.getString(R.string.ascending), text(b.findViewById(R.id.ll_sort_by), R.id.tv_order_by));
    }

    @Test
    public void privacyPageShowsTheFetchedPolicy() {
        MainActivity a = startApp();
        // The policy page is reached from the privacy icon. Its text is fetched, so the wait looks
        // for a word of it.
        click(a.findViewById(R.id.iv_privacy));
        click(a.findViewById(R.id.tv_privacy_policy));
        View page = a.findViewById(R.id.include_privacy);
        assertEquals(View.VISIBLE, page.getVisibility());
        TextView message = page.findViewById(R.id.tv_text_message);
        waitFor(() -> message.getText().toString().contains("Datenschutzerklärung"));
    }

    // ---- rules the list relies on ----

    /** The city filters the Local tab only: other tabs drop it, Local brings the stored city back. */
    @Test
    public void cityAppliesToTheLocalTabOnly() {
        MainActivity a = startApp();
        localAtHamburg(a);
        click(onglet(a, 0));
        waitFirst(a, "Altstadt Radio");
        // Leaving Local empties ville_id and hides the city bar; coming back restores the stored
        // id, 2 for Hamburg.
        assertEquals("", a.myListViewRadio.ville_id);
        assertEquals(View.GONE, a.findViewById(R.id.include_bar_ville).getVisibility());
        click(onglet(a, 5));
        waitFor(() -> shown(a).equals(HAMBURG) && !((SwipeRefreshLayout) a.findViewById(R.id.swipe)).isRefreshing());
        assertEquals("2", a.myListViewRadio.ville_id);
    }

    /** A like is kept in the cached list: an offline next start shows it and the Favoris count. */
    @Test
    public void likeIsKeptForAnOfflineStart() {
        MainActivity a = startApp();
        longPress(a, 2, 1);
        waitFor(() -> text(onglet(a, 1), R.id.tv_libelle).equals("1"));
        // the cache is written once the server has answered
        waitFor(() -> a.myBddParam.getJsonData().NB_RADIOS_LIKED == 1);
        StandInServer.stop();
        MainActivity b = nextStart(null);
        // Only position 2, the liked one, shows the like icon in the offline start.
        assertTrue(liked(cell(list(b), 2)));
        assertFalse(liked(cell(list(b), 0)));
        assertEquals("1", text(onglet(b, 1), R.id.tv_libelle));
    }
}
