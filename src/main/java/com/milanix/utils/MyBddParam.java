/*
 * Reads and writes named settings through the key/value methods inherited from MyBddParamRadio,
 * each getter giving a fixed default when its key is unset. Objects such as the radio list, the
 * city and the app-management parameters are stored as Gson JSON text and read back with
 * getParamJson. The ad-free reward is kept as an absolute end time in milliseconds, so it is
 * persisted with the other settings and compared with the clock on each read.
 */
package com.milanix.utils;

import android.database.sqlite.SQLiteDatabase;

import com.jalretor.radiolib.objet.Ville;
import com.jalretor.radiolib.utils.MyBddParamRadio;
import com.jalretor.radiolib.wrapper.WrapperSetNotifOnNotifSender;
import com.milanix.objet.JsonData;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import java.util.Arrays;

/**
 * The app's own parameters, on top of the radio library's ones.
 */
public class MyBddParam extends MyBddParamRadio
{
    public MyBddParam(SQLiteDatabase db)
    {
        super(db);
    }

    public int getNbLaunch()
    {
        // Stored as a long and narrowed to int; AddNbLaunch reads this value and writes it back
        // plus one.
        return (int) getParamLong("nb_launch", 0);
    }

    public void AddNbLaunch()
    {
        setParamLong("nb_launch", getNbLaunch() + 1);
    }

    /**
     * The last first page of the list, or null when none was stored yet.
     */
    public JsonData getJsonData()
    {
        return getParamJson("liste_radio", JsonData.class);
    }

    /**
     * Keeps the list for the next start and its radios for the widget.
     */
    public void setListeRadio(JsonData jsonData)
    {
        // The JSON is written even for a null list; only a non-null list with radios is also
        // passed on for the widget.
        setParam("liste_radio", gson.toJson(jsonData));
        if (jsonData != null && jsonData.RADIOS != null)
            setRadiosForWidget(Arrays.asList(jsonData.RADIOS));
    }

    public String getSortBy()
    {
        return getParam("sort_by", "SORT_BY_DATE");
    }

    public void setSortBy(String sortBy)
    {
        setParam("sort_by", sortBy);
    }

    public String getOrderBy()
    {
        return getParam("order_by", "desc");
    }

    public void setOrderBy(String orderBy)
    {
        setParam("order_by", orderBy);
    }

    public String getOngletOrderSelected()
    {
        return getParam("onglet_order", "POPULAR");
    }

    public void setOngletOrderSelected(String onglet)
    {
        setParam("onglet_order", onglet);
    }

    public String getSearchText()
    {
        return getParam("search_text", "");
    }

    public void setSearchText(String search)
    {
        setParam("search_text", search);
    }

    /**
     * The city chosen for the LOCAL tab, or null.
     */
    public Ville getVille()
    {
        return getParamJson("ville", Ville.class);
    }

    public void setVille(Ville ville)
    {
        setParam("ville", gson.toJson(ville));
    }

    public boolean isAdsRemoved()
    {
        return getParamBoolean("ads_removed", false);
    }

    public void setAdsRemoved(boolean adsRemoved)
    {
        setParamBoolean("ads_removed", adsRemoved);
    }

    public boolean isRatingDone()
    {
        return getParamBoolean("rating_done", false);
    }

    public void setRatingDone()
    {
        // One-way: this class has no setter that clears the flag.
        setParamBoolean("rating_done", true);
    }

    public boolean isPopupPodcastDontDisplayAnymore()
    {
        return getParamBoolean("popup_podcast_dont_display", false);
    }

    public void setPopupPodcastDontDisplayAnymore(boolean dontDisplay)
    {
        setParamBoolean("popup_podcast_dont_display", dontDisplay);
    }

    public boolean isPopupRemoveAdsDontDisplayAnymore()
    {
        return getParamBoolean("popup_remove_ads_dont_display", false);
    }

    public void setPopupRemoveAdsDontDisplayAnymore(boolean dontDisplay)
    {
        setParamBoolean("popup_remove_ads_dont_display", dontDisplay);
    }

    public boolean dontDisplayPopupInteruptSonore()
    {
        return getParamBoolean("popup_interupt_sonore_dont_display", false);
    }

    public void setDontDisplayPopupInteruptSonore()
    {
        setParamBoolean("popup_interupt_sonore_dont_display", true);
    }

    public int getNbAdsRewardCompleted()
    {
        // Same long-to-int narrowing as the launch count; resetNbAdsRewardCompleted puts it back
        // to 0.
        return (int) getParamLong("nb_ads_reward_completed", 0);
    }

    public void resetNbAdsRewardCompleted()
    {
        setParamLong("nb_ads_reward_completed", 0);
    }

    /**
     * Ads stay removed until now + secondes, never shortening a later end already won.
     */
    public void setSecondToRemoveAdsRewardTimestampMax(long secondes)
    {
        // Example: with now at 1,000,000 ms and secondes 60, fin is 1,060,000; if 2,000,000 is
        // already stored, max keeps 2,000,000.
        long fin = System.currentTimeMillis() + secondes * 1000L;
        setParamLong("remove_ads_reward_timestamp_max", Math.max(fin, getParamLong("remove_ads_reward_timestamp_max", 0)));
    }

    /**
     * Milliseconds left of the ad-free time won with rewards, 0 when over.
     */
    public long getTimeLeftRemoveAdsReward()
    {
        // An unset key reads as 0, so 0 minus now is negative and max returns 0; a stored
        // 1,060,000 read at 1,030,000 gives 30,000.
        return Math.max(0, getParamLong("remove_ads_reward_timestamp_max", 0) - System.currentTimeMillis());
    }

    /**
     * The last parameters received from the app-management server, or defaults.
     */
    public ParamGestionApp getParamGestionApp()
    {
        ParamGestionApp p = getParamJson("param_gestion_app", ParamGestionApp.class);
        // Callers always get an object: a missing entry yields a fresh ParamGestionApp with its
        // own defaults.
        return p == null ? new ParamGestionApp() : p;
    }

    public void setParamGestionApp(ParamGestionApp p)
    {
        setParam("param_gestion_app", gson.toJson(p));
    }

    public boolean hasNotifTeam()
    {
        // Unlike the other flags, this one defaults to true when never set.
        return getParamBoolean("notif_team", true);
    }

    /**
     * Stores the choice, then tells the notification sender.
     */
    public void setNotifTeam(boolean notif, WrapperSetNotifOnNotifSender wrapper)
    {
        // The choice is saved first, so it is kept even when no wrapper is given.
        setParamBoolean("notif_team", notif);
        if (wrapper != null)
            wrapper.execute(notif);
    }
}
