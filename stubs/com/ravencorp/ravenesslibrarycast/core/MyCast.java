// Stand-in for the maker's cast library (not served): cast finds no device here, so its button stays
// hidden and playback stays local.
package com.ravencorp.ravenesslibrarycast.core;

import android.content.Context;

import androidx.mediarouter.app.MediaRouteButton;

public class MyCast {

    public interface onEvent {
        void onConnectedToCast(boolean connected);

        void showBtCast(boolean show);

        void onConnectedVolume(double volume);

        void castAvaliable(boolean castAvaliable);
    }

    public MyCast(Context context, MediaRouteButton mediaRouteButton, onEvent onEvent) {
        // No cast device is found: the button is not offered.
        onEvent.showBtCast(false);
    }

    public boolean isConnectedToCast() {
        return false;
    }

    public void setVolume(int volume) {
    }
}
