// Stand-in for the toastfix library (not served): hands out a plain android.widget.Toast.
package com.toastfix.toastcompatwrapper;

import android.content.Context;
import android.widget.Toast;

public class ToastHandler {

    public static Toast getToastInstance(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
