/*
 * Drives one stream at a time. play releases the previous MediaPlayer and title reader and builds
 * a new MediaPlayer. Its callbacks compare themselves with the mediaPlayer field and do nothing
 * once replaced. liberer is the shared teardown for play, stop, pause and errors; it clears the
 * fields that stale callbacks and reader posts check. fire copies the listener list before each
 * notification. The Minuterie ends playback through stop.
 */
package com.jalretor.radiolib.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaMetadata;
import android.media.MediaPlayer;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.mediarouter.app.MediaRouteButton;

import com.jalretor.radiolib.objet.UneRadio;
import com.ravencorp.ravenesslibrarycast.core.MyCast;

import java.io.DataInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Radio player: the stream plays through android.media.MediaPlayer, the song titles are read from
 * the stream's ICY metadata on a background thread, the media session brings Android's media
 * controls (next, previous, play from search) and mService is the sleep timer. Every listener call
 * is made on the main thread.
 */
public abstract class MyPlayerAbstract {

    /**
     * Screens following the player implement this; addListener sends one of the two Init callbacks
     * at once, and titles from the stream reader always carry fromDelay false.
     */
    public interface OnPlayerListener {
        void OnPlayerTitleChangeListener(String title, boolean fromDelay);
        void OnPlayerTimerListener(int secondesRestantes);
        void OnPlayerStopListener();
        void OnPlayerPlayListener();
        void OnPlayerPauseListener();
        void OnPlayerNextAsked();
        void OnPlayerPreviousAsked();
        void OnPlayerInitPlayingListener(UneRadio uneRadio);
        void OnPlayerInitNotPlayingListener();
        void OnPlayerFindAsked(String query);
        void OnPlayerErrorListenerAdmin(String message);
        void OnPlayerErrorListener(String message, boolean fatal);
        void OnPlayerBufferingListener(int buffering);
        void OnPlayerServiceDuration(long position, long duration);
        void OnPlayerServiceStreamChange(String stream);
        void onPlayerStreamFormat(String format);
    }

    /**
     * One listener call, so that fire can apply the same call to every listener.
     */
    private interface Appel {
        void sur(OnPlayerListener l);
    }

    protected final Context context;
    /**
     * The media session callbacks, timer ticks and stream titles all run through this main-looper
     * handler.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Notified in the order of registration; there is no duplicate check, so a listener added
     * twice is called twice.
     */
    private final List<OnPlayerListener> listeners = new ArrayList<>();

    public Minuterie mService = new Minuterie();
    public MyCast myCast;
    public final MediaSession mediaSession;

    private MediaPlayer mediaPlayer;
    /**
     * True only from the prepared callback until the next liberer; isPlaying needs both this and a
     * live mediaPlayer.
     */
    private boolean enLecture = false;
    /**
     * Kept after a pause, stop or failure, so onPlay can start the same radio again.
     */
    private UneRadio radioEnCours;
    /**
     * The current title reader; liberer clears it, which makes the reader's pending posts drop.
     */
    private LecteurTitres lecteurTitres;

    /**
     * What the media session hands on from Android's media controls (notification, headset,
     * assistant "play <name>").
     */
    public final MediaSession.Callback mediaSessionCallback = new MediaSession.Callback() {
        @Override
        public void onPlay() {
            // While buffering, isPlaying is false, so a play press then restarts preparation from
            // scratch.
            if (radioEnCours != null && !isPlaying()) {
                play(radioEnCours);
            }
        }

        @Override
        public void onPause() {
            // A pause is a full release; onPlay later calls play, which opens the stream afresh.
            // With nothing loaded, no pause event is sent.
            if (mediaPlayer != null) {
                liberer();
                setEtatSession(PlaybackState.STATE_PAUSED);
                fire(OnPlayerListener::OnPlayerPauseListener);
            }
        }

        @Override
        public void onStop() {
            stop();
        }

        @Override
        public void onSkipToNext() {
            fire(OnPlayerListener::OnPlayerNextAsked);
        }

        @Override
        public void onSkipToPrevious() {
            fire(OnPlayerListener::OnPlayerPreviousAsked);
        }

        @Override
        public void onPlayFromSearch(String query, Bundle extras) {
            // A null search query is passed on as an empty string.
            fire(l -> l.OnPlayerFindAsked(query == null ? "" : query));
        }
    };

    protected MyPlayerAbstract(Context context) {
        this.context = context;
        // Uses the package name as the session tag; the callbacks are delivered through handler.
        mediaSession = new MediaSession(context, context.getPackageName());
        mediaSession.setCallback(mediaSessionCallback, handler);
        // Publishes the supported actions before anything plays.
        setEtatSession(PlaybackState.STATE_NONE);
    }

    /**
     * A listener joining a player already playing is told which radio plays.
     */
    public void addListener(OnPlayerListener listener) {
        // Registered before the Init call, so the listener is already in place for anything that
        // call triggers.
        listeners.add(listener);
        if (isPlaying()) {
            // A listener added while the stream is still buffering gets
            // OnPlayerInitNotPlayingListener now and OnPlayerInitPlayingListener once the stream
            // is prepared.
            listener.OnPlayerInitPlayingListener(radioEnCours);
        } else {
            listener.OnPlayerInitNotPlayingListener();
        }
    }

    public void initMyCast(MediaRouteButton mediaRouteButton, MyCast.onEvent onEvent) {
        myCast = new MyCast(context, mediaRouteButton, onEvent);
    }

    /**
     * Starts preparing the radio's stream; OnPlayerPlayListener and OnPlayerInitPlayingListener
     * follow once it plays. False when it could not be started (no stream, or the source is
     * refused, reported through OnPlayerErrorListener).
     */
    public boolean play(UneRadio radio) {
        // Releasing first means even a refused radio leaves nothing playing; no stop event is sent
        // for the previous stream.
        liberer();
        // getUrl turns a null URL into an empty one, so both cases return false without an error
        // event.
        if (radio == null || radio.getUrl().isEmpty()) {
            return false;
        }
        // Set before preparing, so onPlay during buffering or after a failure retries this radio.
        radioEnCours = radio;

        MediaPlayer mp = new MediaPlayer();
        mp.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build());
        mp.setOnPreparedListener(p -> {
            // A prepare that finishes after another play or a stop belongs to a released player
            // and is ignored.
            if (p != mediaPlayer) return;
            p.start();
            enLecture = true;
            mediaSession.setActive(true);
            setEtatSession(PlaybackState.STATE_PLAYING);
            // Clears any title left from the previous radio; the new radio's name becomes the
            // artist.
            setTitreSession("");
            fire(OnPlayerListener::OnPlayerPlayListener);
            fire(l -> l.OnPlayerInitPlayingListener(radio));
            // The reader starts only once audio plays, and it opens its own connection to the same
            // URL.
            lecteurTitres = new LecteurTitres(radio.getUrl());
            lecteurTitres.start();
        });
        mp.setOnErrorListener((p, what, extra) -> {
            // Errors from a released player are not reported; returning true marks the error
            // handled, so MediaPlayer does not go on to its completion callback.
            if (p == mediaPlayer) {
                liberer();
                setEtatSession(PlaybackState.STATE_ERROR);
                fire(l -> l.OnPlayerErrorListener("MediaPlayer error " + what + " / " + extra, true));
            }
            return true;
        });
        // Buffering percentages are forwarded without the stale-player check the other callbacks
        // make.
        mp.setOnBufferingUpdateListener((p, percent) -> fire(l -> l.OnPlayerBufferingListener(percent)));
        mp.setOnInfoListener((p, what, extra) -> {
            // Buffering start and end reach listeners as 0 and 100 through the same call as the
            // progress percentages.
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                fire(l -> l.OnPlayerBufferingListener(0));
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                fire(l -> l.OnPlayerBufferingListener(100));
            }
            return false;
        });

        try {
            mp.setDataSource(radio.getUrl());
            // Assigned only after setDataSource succeeds, so only a player with a source is ever
            // the one its callbacks recognise.
            mediaPlayer = mp;
            setEtatSession(PlaybackState.STATE_BUFFERING);
            // Returns at once; true only means preparation started, and later failures arrive
            // through the error listener.
            mp.prepareAsync();
            return true;
        } catch (Exception e) {
            // A refused source leaves the radio recorded as current, so onPlay would retry it.
            mp.release();
            mediaPlayer = null;
            fire(l -> l.OnPlayerErrorListener(String.valueOf(e.getMessage()), true));
            return false;
        }
    }

    public void stop() {
        // The stop event goes out only if something was loading or playing, but the session shows
        // STOPPED in every case.
        boolean actif = mediaPlayer != null;
        liberer();
        setEtatSession(PlaybackState.STATE_STOPPED);
        if (actif) {
            fire(OnPlayerListener::OnPlayerStopListener);
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && enLecture;
    }

    /**
     * Stops the stream and the title reader without telling the listeners.
     */
    protected void liberer() {
        // The flag ends the reader's loop after its current read; clearing the field drops its
        // queued posts at once.
        if (lecteurTitres != null) {
            lecteurTitres.arrete = true;
            lecteurTitres = null;
        }
        if (mediaPlayer != null) {
            // The field is cleared before stop and release, so callbacks arriving during teardown
            // see a stale player.
            MediaPlayer mp = mediaPlayer;
            mediaPlayer = null;
            try {
                // stop refuses a player whose preparation has not finished; release still runs
                // after the catch.
                mp.stop();
            } catch (Exception ignored) {
                // pas encore préparé
            }
            mp.release();
        }
        enLecture = false;
    }

    private void fire(Appel appel) {
        // Iterates over a copy, so a listener may add or remove listeners while being notified.
        for (OnPlayerListener l : new ArrayList<>(listeners)) {
            appel.sur(l);
        }
    }

    private void setEtatSession(int etat) {
        // Every state carries the same action set, so the controls stay offered when paused,
        // stopped or in error; a live stream has no known position.
        mediaSession.setPlaybackState(new PlaybackState.Builder()
                .setActions(PlaybackState.ACTION_PLAY | PlaybackState.ACTION_PAUSE | PlaybackState.ACTION_PLAY_PAUSE
                        | PlaybackState.ACTION_STOP | PlaybackState.ACTION_SKIP_TO_NEXT
                        | PlaybackState.ACTION_SKIP_TO_PREVIOUS | PlaybackState.ACTION_PLAY_FROM_SEARCH)
                .setState(etat, PlaybackState.PLAYBACK_POSITION_UNKNOWN, 1f)
                .build());
    }

    private void setTitreSession(String titre) {
        // The radio's name goes in the artist field and the stream title in the title field.
        mediaSession.setMetadata(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_ARTIST, radioEnCours == null ? "" : radioEnCours.getNom())
                .putString(MediaMetadata.METADATA_KEY_TITLE, titre)
                .build());
    }

    /**
     * Sleep timer: counts down each second, reporting OnPlayerTimerListener(remaining), and stops
     * playback at zero.
     */
    public class Minuterie {
        /**
         * The count last reported to listeners, rounded up to whole seconds.
         */
        private int secondesRestantes = 0;
        /**
         * End time in elapsed realtime, which changes to the wall clock do not move.
         */
        private long fin = 0;
        private boolean active = false;

        // compté sur l'heure de fin, pour ne pas dériver d'un tour à l'autre
        private final Runnable tick = new Runnable() {
            @Override
            public void run() {
                long reste = fin - SystemClock.elapsedRealtime();
                // Adding 999 rounds up: 2500 ms left gives 3, and 0 ms or less gives 0, which ends
                // the countdown.
                secondesRestantes = (int) ((reste + 999) / 1000);
                if (secondesRestantes <= 0) {
                    // Deactivating first reports 0 and clears active; stop then ends playback with
                    // its own stop event.
                    DeactivateTimer();
                    stop();
                } else {
                    fire(l -> l.OnPlayerTimerListener(secondesRestantes));
                    // The next tick lands when the count drops by one: with 2500 ms left and 3
                    // shown, the delay is 2500 - 2000 = 500 ms.
                    handler.postDelayed(this, reste - (secondesRestantes - 1) * 1000L);
                }
            }
        };

        public void ActivateTimer(int secondes) {
            // Cancelling a pending tick first means a restart never runs two countdowns at once.
            handler.removeCallbacks(tick);
            secondesRestantes = secondes;
            fin = SystemClock.elapsedRealtime() + secondes * 1000L;
            active = true;
            fire(l -> l.OnPlayerTimerListener(secondesRestantes));
            // The first tick comes one second later; ActivateTimer(0) reports 0, then stops
            // playback at that tick.
            handler.postDelayed(tick, 1000);
        }

        public void DeactivateTimer() {
            // Reports 0 even when no timer was running.
            handler.removeCallbacks(tick);
            secondesRestantes = 0;
            active = false;
            fire(l -> l.OnPlayerTimerListener(0));
        }

        public boolean isTimerActivated() {
            return active;
        }
    }

    /**
     * Reads the stream with "Icy-MetaData: 1": after every icy-metaint bytes of audio comes one
     * length byte (x16) and a block such as StreamTitle='Artist - Song';. Each new title is
     * reported on the main thread while this reader is the current one.
     */
    private class LecteurTitres extends Thread {
        final String url;
        /**
         * volatile, so this thread sees the value liberer sets on the main thread.
         */
        volatile boolean arrete = false;

        LecteurTitres(String url) {
            super("LecteurTitres");
            this.url = url;
            // A daemon thread does not keep the process alive.
            setDaemon(true);
        }

        @Override
        public void run() {
            HttpURLConnection c = null;
            try {
                c = (HttpURLConnection) new URL(url).openConnection();
                // Asks the server to interleave metadata; a server that does so announces the
                // interval in icy-metaint.
                c.setRequestProperty("Icy-MetaData", "1");
                c.setConnectTimeout(10000);
                // A stalled stream ends the thread after 20 seconds through the catch.
                c.setReadTimeout(20000);
                // An absent or unreadable header gives 0.
                int metaint = c.getHeaderFieldInt("icy-metaint", 0);
                String format = c.getContentType();
                if (format != null) {
                    // The content type is reported even when the stream carries no titles.
                    publie(() -> fire(l -> l.onPlayerStreamFormat(format)));
                }
                // Without an interval there is no metadata to parse, and the thread ends here.
                if (metaint <= 0) {
                    return;
                }
                DataInputStream in = new DataInputStream(c.getInputStream());
                // Example: with metaint 16000, each pass reads 16000 audio bytes and then the
                // length byte; a length byte of 2 announces a 32-byte block.
                byte[] audio = new byte[metaint];
                String dernier = null;
                // The flag is checked only between blocks, so after liberer the thread may still
                // block in one read, up to the read timeout.
                while (!arrete) {
                    in.readFully(audio);
                    int taille = in.readUnsignedByte() * 16;
                    // A zero length means there is no metadata block in this interval.
                    if (taille == 0) continue;
                    byte[] meta = new byte[taille];
                    in.readFully(meta);
                    String titre = getStreamTitle(new String(meta, StandardCharsets.UTF_8));
                    // The same title repeats in later blocks, so only a change is published.
                    if (titre != null && !titre.equals(dernier)) {
                        dernier = titre;
                        // titre is a fresh variable on each pass, so the lambda keeps this block's
                        // title.
                        publie(() -> {
                            setTitreSession(titre);
                            fire(l -> l.OnPlayerTitleChangeListener(titre, false));
                        });
                    }
                }
            } catch (Exception e) {
                // fin du flux ou arrêt : plus de titres
            } finally {
                // Disconnecting ends this second download of the stream.
                if (c != null) c.disconnect();
            }
        }

        private void publie(Runnable r) {
            handler.post(() -> {
                // Checked on the main thread when the post runs, so titles queued before a stop or
                // another play are dropped.
                if (!arrete && lecteurTitres == this) r.run();
            });
        }
    }

    /**
     * "StreamTitle='Artist - Song';StreamUrl='';" gives "Artist - Song"; null without a title.
     */
    static String getStreamTitle(String meta) {
        // Example: "StreamTitle='Artist - Song';" starts the title at index 13, just after the
        // opening quote.
        int debut = meta.indexOf("StreamTitle='");
        if (debut < 0) return null;
        debut += "StreamTitle='".length();
        // Looking for a quote followed by ';' keeps an apostrophe inside a title, as in "Don't
        // Stop", from ending it.
        int fin = meta.indexOf("';", debut);
        // Without the closing ';' the last quote is used: "StreamTitle='Abc'" gives "Abc", while
        // "StreamTitle='" finds only the opening quote, at 12 < 13, and gives null.
        if (fin < 0) fin = meta.lastIndexOf('\'');
        if (fin < debut) return null;
        // An empty title, as in "StreamTitle='';", gives an empty string, not null.
        return meta.substring(debut, fin).trim();
    }
}
