package com.milanix.utils;

import android.content.Context;

import com.jalretor.radiolib.utils.MyPlayerAbstract;

/**
 * The app's one player, kept for the application's lifetime.
 */
public class MyPlayer extends MyPlayerAbstract {

    private static MyPlayer instance;

    private MyPlayer(Context context) {
        super(context);
    }

    public static synchronized MyPlayer getInstance(Context context) {
        Context app = context.getApplicationContext();
        // une nouvelle application (nouveau processus) a son propre lecteur
        if (instance == null || instance.context != app) {
            if (instance != null) {
                instance.liberer();
                instance.handler.removeCallbacksAndMessages(null);
                instance.mediaSession.release();
            }
            instance = new MyPlayer(app);
        }
        return instance;
    }
}
