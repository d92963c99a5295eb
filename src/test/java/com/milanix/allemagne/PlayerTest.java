/*
 * Drives playback in MainActivity against StandInServer's radios and Robolectric's
 * ShadowMediaPlayer. It covers taps on list cells and on the player bar, media-session callbacks,
 * stream errors, buffering updates, the sleep timer and the volume bar. setUp starts the app, then
 * records each MediaPlayer created afterwards, so tests can reach that player's listeners. The
 * titles expected from a stream are read from the server's radios.json, so the checks follow that
 * file's data.
 */
package com.milanix.allemagne;

import static com.milanix.allemagne.AppTestSupport.click;
import static com.milanix.allemagne.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milanix.allemagne.page.PageTimer;
import com.jalretor.radiolib.objet.UneRadio;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * The activity every helper reads its views and player from.
     */
    MainActivity a;
    /**
     * The last MediaPlayer created. The listener is set after startApp, so only players created
     * during the test are recorded.
     */
    MediaPlayer dernier;

    @Before
    public void setUp() {
        StandInServer.reset();
        a = AppTestSupport.startApp();
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> dernier = mp);
    }

    @After
    public void tearDown() {
        AppTestSupport.endTest();
    }

    View cell(int position) {
        RecyclerView rv = a.findViewById(R.id.listView_radio);
        // Only rows laid out on screen have a view holder, so the tests use the first few
        // positions.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    View bar(int id) {
        // Looks inside the player bar, so ids it shares with the list cells resolve to the bar's
        // views.
        return a.findViewById(R.id.include_bar_lecture).findViewById(id);
    }

    String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    int icon(View v) {
        // The resource id the icon's drawable was created from, compared with the mipmap ids of
        // the play and pause icons.
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    int etat() {
        return a.mGestionRadio.getEtatCourant();
    }

    void waitPlaying() {
        // Idles 200 ms of main-looper time to get past the 100 ms preparation, then waits until
        // the player plays and the state reads 4.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitFor(() -> a.player.isPlaying() && etat() == 4);
    }

    void waitTitle() {
        // Waits until the bar's title is one of the titles the current radio's stream announces.
        waitFor(() -> titres(a.myListViewRadio.getRadioEnCours()).contains(text(bar(R.id.tv_titre), R.id.tv_titre)));
    }

    /** The titles the stand-in stream of this radio announces. */
    static List<String> titres(UneRadio r) {
        try {
            // Reads radios.json relative to the working directory, finds the entry with the
            // radio's ID and returns its TITRES list. A radio with no entry gives an empty list.
            for (JsonElement e : JsonParser.parseString(Files.readString(Path.of("stubs/server/data/radios.json"))).getAsJsonArray()) {
                if (e.getAsJsonObject().get("ID").getAsInt() == r.getId())
                    return new Gson().fromJson(e.getAsJsonObject().get("TITRES"), new TypeToken<List<String>>() {}.getType());
            }
        } catch (Exception e) {
            // A missing or unreadable file fails the test instead of giving an empty list.
            throw new RuntimeException(e);
        }
        return List.of();
    }

    @Test
    public void tapPlaysWithNameAndTitleThenCellAndBarToggleAndCloseHides() {
        String nom = text(cell(1), R.id.tv_nom_radio);
        click(cell(1));
        // A tap sets state 1 at once, before the player is ready.
        assertEquals(1, etat());
        waitPlaying();
        assertEquals(View.VISIBLE, a.findViewById(R.id.include_bar_lecture).getVisibility());
        assertEquals(nom, text(bar(R.id.tv_nom_radio), R.id.tv_nom_radio));
        waitTitle();
        assertEquals(R.mipmap.list_pause, icon(cell(1).findViewById(R.id.iv_play)));

        // Tapping the playing cell again pauses: state 2, player stopped, and play icons in both
        // the cell and the bar.
        click(cell(1));
        assertEquals(2, etat());
        assertFalse(a.player.isPlaying());
        assertEquals(R.mipmap.list_play_on, icon(cell(1).findViewById(R.id.iv_play)));
        assertEquals(R.mipmap.play_on, icon(bar(R.id.iv_bt_play_pause)));
        click(cell(1));
        waitPlaying();

        // The bar's button toggles the same way and resumes the same radio.
        click(bar(R.id.ll_bt_play_pause));
        assertEquals(2, etat());
        assertFalse(a.player.isPlaying());
        click(bar(R.id.ll_bt_play_pause));
        waitPlaying();
        assertEquals(nom, a.myListViewRadio.getRadioEnCours().getNom());

        // Close stops playback and hides the bar.
        click(bar(R.id.ll_bt_close));
        assertEquals(2, etat());
        assertFalse(a.player.isPlaying());
        assertEquals(View.GONE, a.findViewById(R.id.include_bar_lecture).getVisibility());
    }

    @Test
    public void streamErrorSetsErrorStateAndATapPlaysAgain() {
        // A one-element array, so the media-info lambda reads a flag that the test changes later.
        boolean[] panne = {true};
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(-1, 100);
            // While the flag is set, each new source fails 50 ms after it starts.
            if (panne[0]) info.scheduleErrorAtOffset(50, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            return info;
        });
        click(cell(2));
        // Idles 300 ms, past both the 100 ms preparation and the error, then waits for state 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitFor(() -> etat() == 3);
        assertFalse(a.player.isPlaying());
        assertEquals(R.mipmap.list_play_on, icon(cell(2).findViewById(R.id.iv_play)));

        // With the flag cleared, the next tap builds a new source that plays normally.
        panne[0] = false;
        click(cell(2));
        waitPlaying();
        assertEquals(R.mipmap.list_pause, icon(cell(2).findViewById(R.id.iv_play)));
    }

    @Test
    public void mediaSessionPlaysTheNextThePreviousOrTheNamedRadio() {
        String[] noms = new String[5];
        for (int i = 0; i < 5; i++) noms[i] = text(cell(i), R.id.tv_nom_radio);
        click(cell(1));
        waitPlaying();

        // From cell 1, next plays cell 2; two previous steps reach cell 0; a search by name plays
        // cell 4.
        a.player.mediaSessionCallback.onSkipToNext();
        waitPlaying();
        assertEquals(noms[2], text(bar(R.id.tv_nom_radio), R.id.tv_nom_radio));
        a.player.mediaSessionCallback.onSkipToPrevious();
        a.player.mediaSessionCallback.onSkipToPrevious();
        waitPlaying();
        assertEquals(noms[0], text(bar(R.id.tv_nom_radio), R.id.tv_nom_radio));
        a.player.mediaSessionCallback.onPlayFromSearch(noms[4], null);
        waitPlaying();
        assertEquals(noms[4], text(bar(R.id.tv_nom_radio), R.id.tv_nom_radio));
        waitTitle();
    }

    @Test
    public void nextAndPreviousWrapAtTheListEnds() {
        String premier = text(cell(0), R.id.tv_nom_radio);
        click(cell(0));
        waitPlaying();
        // The last position whose view type is 0 is where previous from the first radio must land.
        int dernier = 0;
        for (int i = 0; i < a.myListViewRadio.getItemCount(); i++)
            if (a.myListViewRadio.getItemViewType(i) == 0) dernier = i;
        // Previous from the first radio wraps to that last position, with a real radio id.
        a.player.mediaSessionCallback.onSkipToPrevious();
        UneRadio fin = a.myListViewRadio.getRadioEnCours();
        assertEquals(dernier, a.myListViewRadio.getPositionRadio(fin));
        assertNotEquals(-1, fin.getId());
        waitPlaying();
        // Next from the last radio wraps back to the first.
        a.player.mediaSessionCallback.onSkipToNext();
        assertEquals(premier, a.myListViewRadio.getRadioEnCours().getNom());
        waitPlaying();
    }

    @Test
    public void titlesHeardFillTheHistoryAndDeleteRemovesOne() {
        click(cell(0));
        waitPlaying();
        List<String> titres = titres(a.myListViewRadio.getRadioEnCours());
        waitTitle();
        // the badge counts the song just added
        assertEquals(String.valueOf(a.barLecture.myGestionChansonsITunes.getList().size()), text(bar(R.id.tv_nb_history), R.id.tv_nb_history));
        // Once every title of the stream has been heard, the badge counts all of them, and the
        // side menu's download count matches it.
        String nb = String.valueOf(titres.size());
        waitFor(() -> text(bar(R.id.tv_nb_history), R.id.tv_nb_history).equals(nb));
        View menu = a.findViewById(R.id.include_menu_side);
        assertEquals(nb, text(menu, R.id.tv_my_download_value));
        click(bar(R.id.ll_bt_close));

        // The download page lists one row per heard title, each showing the radio's name.
        click(menu.findViewById(R.id.tv_my_download));
        assertTrue(a.pageDownload.isDisplayed());
        RecyclerView rv = a.findViewById(R.id.rv_histo);
        waitFor(() -> rv.getChildCount() == titres.size());
        View ligne = rv.getChildAt(0);
        String supprime = text(ligne, R.id.tv_titre);
        assertTrue(titres.contains(supprime));
        assertEquals(a.myListViewRadio.getRadioEnCours().getNom(), text(ligne, R.id.tv_radio));

        // Deleting a row removes that title from the list and lowers the bar's count by one.
        click(ligne.findViewById(R.id.tv_supprimer));
        waitFor(() -> rv.getChildCount() == titres.size() - 1);
        assertEquals(String.valueOf(titres.size() - 1), text(bar(R.id.tv_nb_history), R.id.tv_nb_history));
        for (int i = 0; i < rv.getChildCount(); i++)
            assertNotEquals(supprime, text(rv.getChildAt(i), R.id.tv_titre));
    }

    void openTimer() {
        // When a timer runs, the bar shows its text in place of the button, so whichever is
        // visible opens the alarm page, and then its timer tab.
        click(bar(R.id.ll_bt_timer).getVisibility() == View.VISIBLE ? bar(R.id.ll_bt_timer) : bar(R.id.ll_txt_timer));
        click(a.findViewById(R.id.include_page_alarm).findViewById(R.id.tv_tab_timer));
        assertEquals(View.VISIBLE, a.findViewById(R.id.include_timer).getVisibility());
    }

    @Test
    public void sleepTimerCountsDownInTheBarStopsAtZeroAndCancelStopsTheCount() {
        click(cell(0));
        waitPlaying();
        View timer = a.findViewById(R.id.include_timer);
        openTimer();
        ((NumberPicker) timer.findViewById(R.id.np_duree)).setValue(0);
        click(timer.findViewById(R.id.rl_validate));
        // Picker value 0 starts a 300-second count: after 10 seconds the bar reads 04:50.
        assertEquals("05:00", text(bar(R.id.tv_timer), R.id.tv_timer));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("04:50", text(bar(R.id.tv_timer), R.id.tv_timer));
        assertEquals(View.VISIBLE, bar(R.id.ll_txt_timer).getVisibility());

        openTimer();
        click(timer.findViewById(R.id.rl_cancel));
        assertEquals(View.GONE, bar(R.id.ll_txt_timer).getVisibility());
        // After cancel, the bar hides the count, and playback goes on past the 300 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(400));
        assertTrue(a.player.isPlaying());

        openTimer();
        ((NumberPicker) timer.findViewById(R.id.np_duree)).setValue(0);
        click(timer.findViewById(R.id.rl_validate));
        // After 299 of the 300 seconds the bar reads 00:01. The last second stops the radio, sets
        // state 2, restores the timer button and puts the play icon back on the cell.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(299));
        assertEquals("00:01", text(bar(R.id.tv_timer), R.id.tv_timer));
        assertTrue(a.player.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(a.player.isPlaying());
        assertEquals(2, etat());
        assertEquals(View.VISIBLE, bar(R.id.ll_bt_timer).getVisibility());
        assertEquals(R.mipmap.list_play_on, icon(cell(0).findViewById(R.id.iv_play)));
    }

    @Test
    public void volumeBarStartsFromTheMusicVolumeAndSetsItClampingTheEnds() {
        SeekBar sb = (SeekBar) bar(R.id.seekBar_volume);
        int max = a.mAudio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Progress is volume × 100 / max. For instance, with a maximum of 15, progress 60 sets
        // volume 60 × 15 / 100 = 9.
        assertEquals(a.mAudio.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / max, sb.getProgress());
        sb.setProgress(60);
        assertEquals(60 * max / 100, a.mAudio.getStreamVolume(AudioManager.STREAM_MUSIC));
        sb.setProgress(99);
        // Progress 99 is set back to 97 and gives the maximum volume; progress 1 is set to 3 and
        // gives volume 0.
        assertEquals(97, sb.getProgress());
        assertEquals(max, a.mAudio.getStreamVolume(AudioManager.STREAM_MUSIC));
        sb.setProgress(1);
        assertEquals(3, sb.getProgress());
        assertEquals(0, a.mAudio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void bufferingAboveSeventyPlaysAndAtSeventyBuffers() {
        click(cell(0));
        waitPlaying();
        MediaPlayer.OnBufferingUpdateListener l = ReflectionHelpers.getField(dernier, "mOnBufferingUpdateListener");
        // A buffering update of 70 keeps state 1 and shows "0%" in the title. One of 71 switches
        // to state 4 and ends the buffering display.
        l.onBufferingUpdate(dernier, 70);
        assertEquals(1, etat());
        assertEquals("0%", text(bar(R.id.tv_titre), R.id.tv_titre));
        l.onBufferingUpdate(dernier, 71);
        assertEquals(4, etat());
        assertFalse(a.barLecture.myBuffering.isBuffering());
    }

    @Test
    public void timerTextShowsHoursOnlyFromOneHour() {
        // Under an hour the text is mm:ss; from 3600 seconds it is h:mm:ss. For example, 3725 = 1
        // h 2 min 5 s gives "1:02:05".
        assertEquals("00:59", PageTimer.getValueAff(59));
        assertEquals("59:59", PageTimer.getValueAff(3599));
        assertEquals("1:00:00", PageTimer.getValueAff(3600));
        assertEquals("1:02:05", PageTimer.getValueAff(3725));
    }
}
