// Stand-in for Google Play services' task listener (push service stand-in, see FirebaseMessaging).
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
