// Stand-in for the maker's library (not served): the loading/interstitial screen shown while the
// app parameters load (plain stand-in: no screen, no interstitial); it reports its closing once.
package com.ravencorp.ravenesslibrary.gestionapp;

public class MyLoadingAbstract {

    public interface OnClosed {
        void onClosed();
    }

    private final OnClosed onClosed;
    private boolean closed = false;

    public MyLoadingAbstract(OnClosed onClosed) {
        this.onClosed = onClosed;
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        if (closed) return;
        closed = true;
        onClosed.onClosed();
    }

    public void forceClose() {
        close();
    }
}
