/*
 * Sends this install's push token to the notification sender through a wrapper. The sender's key
 * is the stored install UUID and its base URL is a string resource. initVar must run first, or
 * context is null when sendRegistrationToServer reads it.
 */
package com.milanix.gcm;

import android.content.Context;

import com.jalretor.radiolib.utils.WsApiNotifSender;
import com.jalretor.radiolib.wrapper.WrapperSetGcmRegisterIdOnNotifSender;
import com.milanix.allemagne.R;
import com.milanix.utils.MyBdd;
import com.milanix.utils.MyBddParam;

/**
 * Hands this install's push token to the notification sender.
 */
public class GcmInstanceIDListenerService {

    Context context;

    public void initVar(Context context) {
        this.context = context;
    }

    public void sendRegistrationToServer(String token) {
        // The UUID goes into the clefWs slot, which WsApiNotifSender takes before the URL.
        String identifiant = new MyBddParam(new MyBdd(context).getLink()).getIdentifiantUuid(context);
        new WrapperSetGcmRegisterIdOnNotifSender(
                new WsApiNotifSender(context, identifiant, context.getString(R.string.url_sender_notif))
        ).execute(token);
    }
}
