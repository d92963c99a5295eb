// Stand-in for the maker's library (not served): a background task started from its constructor.
package com.ravencorp.ravenesslibrary.divers;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Creating the task starts it: inBackground() runs on a worker thread, then onResult() on the main
 * looper. The start is posted to the main looper, so a subclass's own constructor and field
 * initialisers have run before inBackground() reads them.
 */
public abstract class MyAsync {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "MyAsync");
        t.setDaemon(true);
        return t;
    });

    public MyAsync() {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> EXECUTOR.execute(() -> {
            try {
                inBackground();
            } catch (Exception e) {
                e.printStackTrace();
            }
            main.post(this::onResult);
        }));
    }

    protected abstract void inBackground();

    public abstract void onResult();
}
