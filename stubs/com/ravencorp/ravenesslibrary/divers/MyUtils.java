// Stand-in for the maker's library (not served): small helpers (the store page of the app).
package com.ravencorp.ravenesslibrary.divers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class MyUtils {

    /**
     * Opens the app's store page: the market app, else the web page. The in-app review flow
     * (nativeRating) is not available here, so the store page is opened either way.
     */
    public static void openAppRating(Activity activity, boolean nativeRating) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
