// Stand-in for the maker's library (not served): app management. It fetches the app parameters
// from the app-management server and fires its callbacks; its ads and loading screen are plain
// stand-ins.
package com.ravencorp.ravenesslibrary.gestionapp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

import com.google.gson.Gson;
import com.ravencorp.ravenesslibrary.divers.MyAsync;
import com.ravencorp.ravenesslibrary.divers.MyFonts;
import com.ravencorp.ravenesslibrary.divers.WsApiBase;
import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.ravencorp.ravenesslibrary.gestionapp.mediation.GestionPub;
import com.ravencorp.ravenesslibrary.gestionapp.mediation.MyAdMob;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

/**
 * The app's subclass tells what its storage holds (launch count, what the user already answered)
 * and keeps the received parameters for the next start.
 */
public abstract class GestionApp {

    public interface onEventGestionApp {
        void askRemoveAds();

        void displayBtSettingGrpd(boolean display);

        void loadingAndInterClosed();

        void onNativeReceived(ObjRecyclerViewAbstract objRecyclerViewAbstract);

        void onParamReceived(ParamGestionApp p);

        void showPopupPodcast(Campagne campagne);

        void showRating();

        void showRemoveAdsPopup();

        void onClickNative();

        void onInterClosed();

        void onNativeInterToDisplay(ObjRecyclerViewAbstract objRecyclerViewAbstract);
    }

    private static final String TAG = "GestionApp";

    public GestionPub gestionPub;
    public MyLoadingAbstract myLoadingAbstract;
    public int placementAdChoiceAdmob = 0;

    protected final Activity activity;
    protected final onEventGestionApp onEvent;
    private final WsApiGestionApp api;
    private final boolean debug;
    private ParamGestionApp paramGestionApp;
    private boolean adsRemoved = false;

    public GestionApp(Application application, Activity activity, String identifiant, boolean debug,
                      String linkApiGestionApp, MyFonts mf, onEventGestionApp onEvent,
                      GestionPub.OnEventReward onEventReward, MyAdMob.OnEventConfig onEventConfig) {
        this.activity = activity;
        this.onEvent = onEvent;
        this.debug = debug;
        this.api = new WsApiGestionApp(activity, linkApiGestionApp, identifiant);
        this.gestionPub = new GestionPub(onEventReward);
    }

    protected abstract int getNbLaunch();

    protected abstract boolean isAdsRemoved();

    protected abstract boolean isRatingDone();

    protected abstract boolean isPopupPodcastDontDisplayAnymore();

    protected abstract boolean isPopupRemoveAdsDontDisplayAnymore();

    /** The parameters kept from an earlier start, or null. */
    protected abstract ParamGestionApp getParamGestionAppSaved();

    protected abstract void saveParamGestionApp(ParamGestionApp p);

    /**
     * Opens the loading screen and fetches the parameters in the background. Once they are in
     * (or failed), on the main thread: onParamReceived, at most one popup, then the loading screen
     * closes (loadingAndInterClosed).
     */
    public void run() {
        myLoadingAbstract = new MyLoadingAbstract(onEvent::loadingAndInterClosed);
        onEvent.displayBtSettingGrpd(gestionPub.hasToDisplayGrpd());
        new MyAsync() {
            ParamGestionApp received;

            @Override
            protected void inBackground() {
                try {
                    received = api.getParam();
                } catch (Exception e) {
                    Log.w(TAG, "param not received: " + e);
                }
            }

            @Override
            public void onResult() {
                if (received != null) {
                    paramGestionApp = received;
                    saveParamGestionApp(received);
                    onEvent.onParamReceived(received);
                    checkPopups(received);
                }
                myLoadingAbstract.close();
            }
        };
    }

    /**
     * Rating first, then the podcast campaign, then the remove-ads offer: the first one due this
     * launch and not already answered is asked.
     */
    private void checkPopups(ParamGestionApp p) {
        int nbLaunch = getNbLaunch();
        if (debug) Log.d(TAG, "checkPopups nbLaunch=" + nbLaunch);
        if (isDue(nbLaunch, p.NB_LAUNCH_RATING) && !isRatingDone()) {
            onEvent.showRating();
        } else if (p.autopromo_popup_podcast != null && isDue(nbLaunch, p.NB_LAUNCH_POPUP_PODCAST)
                && !isPopupPodcastDontDisplayAnymore()) {
            onEvent.showPopupPodcast(p.autopromo_popup_podcast);
        } else if (p.REMOVE_ADS && !adsRemoved && !isAdsRemoved() && isDue(nbLaunch, p.NB_LAUNCH_POPUP_REMOVE_ADS)
                && !isPopupRemoveAdsDontDisplayAnymore()) {
            onEvent.showRemoveAdsPopup();
        }
    }

    // Every `every` launches: 3 -> launches 3, 6, 9...; 0 or less: never.
    private static boolean isDue(int nbLaunch, int every) {
        return every > 0 && nbLaunch > 0 && nbLaunch % every == 0;
    }

    /**
     * The received parameters, else those kept from an earlier start, else the defaults.
     */
    public ParamGestionApp getParamGestionApp() {
        if (paramGestionApp == null) {
            paramGestionApp = getParamGestionAppSaved();
            if (paramGestionApp == null) return new ParamGestionApp();
        }
        return paramGestionApp;
    }

    /** A user action; the interstitial it could lead to is not shown here (no ads). */
    public void addAction() {
    }

    public void setAdsRemoved() {
        adsRemoved = true;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    // The app-management server's client.
    private static class WsApiGestionApp extends WsApiBase {

        WsApiGestionApp(Context context, String urlBase, String clefWs) {
            super(context, urlBase, clefWs);
        }

        ParamGestionApp getParam() throws Exception {
            String reply = _gh.get(URL_BASE + "param", getInfosBase());
            testError(reply);
            return new Gson().fromJson(reply, ParamGestionApp.class);
        }
    }

    public static boolean isIgnoringBatteryOptimizations(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    public static void openBatteryOptimizations(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
