package com.milanix.allemagne;

import android.content.Intent;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ravencorp.ravenesslibrary.divers.MyAsync;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/**
 * Starts the stand-in server and the app as the host would, waits for the app's background work,
 * and ends a test only once that work is over, so that no answer reaches the test after it.
 */
public final class AppTestSupport {
    private AppTestSupport() {}

    /** The activities the current test started. */
    private static final List<MainActivity> STARTED = new ArrayList<>();

    static MainActivity startApp() {
        StandInServer.start();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(-1, 100));
        MainActivity activity = nextStart(null);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe);
        waitFor(() -> !swipe.isRefreshing() && activity.myListViewRadio.getCount() > 1);
        return activity;
    }

    /** Starts MainActivity (with the intent, when one is given) and waits until its loads are over. */
    static MainActivity nextStart(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().visible().get();
        STARTED.add(activity);
        waitForLoads();
        return activity;
    }

    /**
     * Waits until no background task of the app (they all run through MyAsync) is queued or running
     * and the main looper has no message due. A task's answer is posted before its worker is free, and
     * only the main looper starts tasks, so the check follows a pause after the looper last ran.
     */
    public static void waitForLoads() {
        ThreadPoolExecutor executor = ReflectionHelpers.getStaticField(MyAsync.class, "EXECUTOR");
        for (int i = 0; i < 400; i++) {
            if (executor.getActiveCount() == 0 && ShadowLooper.shadowMainLooper().isIdle()) return;
            ShadowLooper.idleMainLooper();
            pause();
        }
        throw new AssertionError("the app's loads did not end in time");
    }

    /**
     * A test's end: the radios its activities play stop (their title readers report nothing more) and
     * their loads are waited for.
     */
    public static void endTest() {
        for (MainActivity activity : STARTED) activity.player.stop();
        STARTED.clear();
        waitForLoads();
    }

    /** Runs the main looper (and lets the background threads and the server answer) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            pause();
        }
        throw new AssertionError("condition not reached in time");
    }

    private static void pause() {
        try {
            Thread.sleep(25);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    static void click(View v) {
        v.performClick();
        ShadowLooper.idleMainLooper();
    }
}
