package com.milanix.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Buffering spinner of the player bar: while buffering it reports a percent that climbs up to
 * 99 and stays there (onUpdate(value >= 0)); stopping reports -1 once.
 */
public class MyBuffering {

    public interface OnEvent {
        void onUpdate(int value);
    }

    private static final long DELAI_MS = 100;

    private final OnEvent onEvent;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean buffering = false;
    private int value = 0;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            value++;
            onEvent.onUpdate(value);
            // reste à 99 jusqu'à stop()
            if (value < 99) {
                handler.postDelayed(this, DELAI_MS);
            }
        }
    };

    public MyBuffering(OnEvent onEvent) {
        this.onEvent = onEvent;
    }

    public void start() {
        if (buffering) {
            return;
        }
        buffering = true;
        value = 0;
        onEvent.onUpdate(value);
        handler.postDelayed(tick, DELAI_MS);
    }

    public void stop() {
        if (!buffering) {
            return;
        }
        buffering = false;
        handler.removeCallbacks(tick);
        onEvent.onUpdate(-1);
    }

    public boolean isBuffering() {
        return buffering;
    }
}
