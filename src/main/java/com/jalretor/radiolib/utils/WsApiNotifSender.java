/*
 * Tells the notification sender whether this install wants notifications and what its push token
 * is. Each call is a GET with the parent's base parameters plus one value, and its response goes
 * through testError.
 */
package com.jalretor.radiolib.utils;

import android.content.Context;

import java.util.HashMap;

/**
 * Client of the notification sender: notifications on/off and the push token of this install.
 */
public class WsApiNotifSender extends com.ravencorp.ravenesslibrary.divers.WsApiBase {

    /**
     * Takes clefWs before urlBase, the reverse of the parent constructor's order, and swaps them
     * when calling super.
     */
    public WsApiNotifSender(Context ctx, String clefWs, String urlBase) {
        super(ctx, urlBase, clefWs);
    }

    public void setNotif(boolean withNotif) throws Exception {
        HashMap<String, String> infosBase = getInfosBase();
        // true is sent as "1" and false as "0".
        infosBase.put("notif", withNotif ? "1" : "0");
        String resultat = _gh.get(URL_BASE + "set_notif", infosBase);
        testError(resultat);
    }

    public void setGcmRegisterId(String gcmRegisterId) throws Exception {
        HashMap<String, String> infosBase = getInfosBase();
        infosBase.put("gcm_register_id", gcmRegisterId);
        String resultat = _gh.get(URL_BASE + "set_gcm_register_id", infosBase);
        testError(resultat);
    }
}
