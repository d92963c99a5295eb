/*
 * Plugs the app's stored settings into the library's GestionApp: every override forwards to the
 * MyBddParam passed in, so the launch count, ad removal, rating and popup answers, and the saved
 * server parameters all come from and go to that one store.
 */
package com.milanix.utils;

import android.app.Activity;
import android.app.Application;

import com.ravencorp.ravenesslibrary.divers.MyFonts;
import com.ravencorp.ravenesslibrary.gestionapp.GestionApp;
import com.ravencorp.ravenesslibrary.gestionapp.mediation.GestionPub;
import com.ravencorp.ravenesslibrary.gestionapp.mediation.MyAdMob;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

/**
 * The app's GestionApp: what the user already answered and the launch count come from MyBddParam,
 * which also keeps the received parameters for the next start.
 */
public class MyGestionApp extends GestionApp {

    /**
     * Each override calls into this store on every use instead of keeping its own copy of the
     * values.
     */
    private final MyBddParam myBddParam;

    public MyGestionApp(Application application, Activity activity, String identifiant, boolean debug,
                        String linkApiGestionApp, MyBddParam myBddParam, MyFonts mf, onEventGestionApp onEvent,
                        GestionPub.OnEventReward onEventReward, MyAdMob.OnEventConfig onEventConfig) {
        // The base constructor gets every argument except myBddParam, which is assigned only after
        // super returns.
        super(application, activity, identifiant, debug, linkApiGestionApp, mf, onEvent, onEventReward, onEventConfig);
        this.myBddParam = myBddParam;
    }

    @Override
    protected int getNbLaunch() {
        return myBddParam.getNbLaunch();
    }

    @Override
    protected boolean isAdsRemoved() {
        return myBddParam.isAdsRemoved();
    }

    @Override
    protected boolean isRatingDone() {
        return myBddParam.isRatingDone();
    }

    @Override
    protected boolean isPopupPodcastDontDisplayAnymore() {
        return myBddParam.isPopupPodcastDontDisplayAnymore();
    }

    @Override
    protected boolean isPopupRemoveAdsDontDisplayAnymore() {
        return myBddParam.isPopupRemoveAdsDontDisplayAnymore();
    }

    @Override
    protected ParamGestionApp getParamGestionAppSaved() {
        // Never null, since MyBddParam.getParamGestionApp falls back to a default object.
        return myBddParam.getParamGestionApp();
    }

    @Override
    protected void saveParamGestionApp(ParamGestionApp p) {
        myBddParam.setParamGestionApp(p);
    }
}
