// Stand-in for the maker's library (not served): RecyclerView adapter base with its loading row
// (ad rows: plain stand-in, none are placed).
package com.ravencorp.ravenesslibrary.gestionapp;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ravencorp.ravenesslibrary.divers.MyFonts;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerView;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class MyRecyclerView extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<ObjRecyclerViewAbstract> mList = new ArrayList<>();
    protected ParamGestionApp paramGestionApp;
    protected RecyclerView recyclerView;
    protected boolean adsAllowToBeDisplayed = true;

    private final ObjRecyclerView loading = new ObjRecyclerView(ObjRecyclerViewAbstract.TYPE_LOADING);

    public MyRecyclerView(ParamGestionApp paramGestionApp, RecyclerView recyclerView) {
        this.paramGestionApp = paramGestionApp;
        this.recyclerView = recyclerView;
    }

    public abstract int getIdLayoutLoading();

    public abstract MyFonts getMyFonts();

    public abstract View getViewAdsAdmob(ViewGroup parent);

    public abstract View getViewAdsAutopromo(ViewGroup parent);

    public abstract View getViewAdsUpdateApp(ViewGroup parent);

    public abstract ViewHolderModelAdsAbstract getViewHolderAdsAdmob(View v, int id);

    public abstract ViewHolderModelAdsAbstract getViewHolderAdsAutopromo(View v, int id);

    public abstract ViewHolderModelAdsAbstract getViewHolderAdsUpdateApp(View v, int id);

    public abstract void callRestoreConfig();

    public abstract void reload();

    /**
     * 0 for content rows; the loading row and ad rows have their own positive types.
     */
    @Override
    public int getItemViewType(int position) {
        return mList.get(position).getTypeObjRecyclerView();
    }

    /**
     * Builds the loading and ad rows; returns null for content types, which the subclass builds.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case ObjRecyclerViewAbstract.TYPE_LOADING:
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(getIdLayoutLoading(), parent, false)) {
                };
            case ObjRecyclerViewAbstract.TYPE_ADS_ADMOB:
                return getViewHolderAdsAdmob(getViewAdsAdmob(parent), viewType);
            case ObjRecyclerViewAbstract.TYPE_ADS_AUTOPROMO:
                return getViewHolderAdsAutopromo(getViewAdsAutopromo(parent), viewType);
            case ObjRecyclerViewAbstract.TYPE_ADS_UPDATE_APP:
                return getViewHolderAdsUpdateApp(getViewAdsUpdateApp(parent), viewType);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    /**
     * Puts the loading row at the end of the list (once).
     */
    public void addLoading() {
        mList.remove(loading);
        mList.add(loading);
        notifyDataSetChanged();
    }

    public void removeLoading() {
        if (mList.remove(loading)) notifyDataSetChanged();
    }

    /**
     * Places the ads among the rows: no ad can be had here, so there is none to place.
     */
    public void setAllAds(boolean reload) {
    }

    public void deleteAllAds() {
        boolean removed = false;
        for (Iterator<ObjRecyclerViewAbstract> it = mList.iterator(); it.hasNext(); ) {
            ObjRecyclerViewAbstract obj = it.next();
            if (obj.isAd() && !obj.isLoading()) {
                it.remove();
                removed = true;
            }
        }
        if (removed) notifyDataSetChanged();
    }

    public void setAdsAllowToBeDisplayed(boolean allow) {
        adsAllowToBeDisplayed = allow;
        if (!allow) deleteAllAds();
    }

    public void setParamGestionAppAndReloadNative(ParamGestionApp paramGestionApp, GestionApp gestionApp) {
        this.paramGestionApp = paramGestionApp;
        setAllAds(true);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        notifyDataSetChanged();
    }
}
