package com.milanix.allemagne;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.function.BooleanSupplier;

import server.StandInServer;

/** Starts the stand-in server and the app as the host would, and waits for the app's background work. */
public final class AppTestSupport {
    private AppTestSupport() {}

    static MainActivity startApp() {
        StandInServer.start();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(-1, 100));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        MainActivity activity = controller.get();
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe);
        waitFor(() -> !swipe.isRefreshing() && activity.myListViewRadio.getCount() > 1);
        return activity;
    }

    /** Runs the main looper (and lets the background threads and the server answer) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("condition not reached in time");
    }

    static void click(View v) {
        v.performClick();
        ShadowLooper.idleMainLooper();
    }
}
