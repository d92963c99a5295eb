// Stand-in for the maker's library (not served): analytics, events are only written to the log.
package com.ravencorp.ravenesslibrary.divers;

import android.content.Context;
import android.util.Log;

public class MyFlurry {

    private static final String TAG = "MyFlurry";

    public static void initFlurry(Context context, String apiKey, String version) {
        Log.d(TAG, "initFlurry");
    }

    public static void logEvent(String event) {
        Log.d(TAG, "logEvent " + event);
    }
}
