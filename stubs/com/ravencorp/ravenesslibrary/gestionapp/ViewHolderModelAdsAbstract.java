// Stand-in for the maker's library (not served): view holder of an ad row (plain stand-in, no ad).
package com.ravencorp.ravenesslibrary.gestionapp;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ravencorp.ravenesslibrary.divers.MyFonts;

public abstract class ViewHolderModelAdsAbstract extends RecyclerView.ViewHolder {

    protected int idAds;

    public ViewHolderModelAdsAbstract(View itemView) {
        super(itemView);
    }

    /**
     * No ad is loaded: the row keeps its layout's texts in the app's fonts.
     */
    public void init(int id, MyFonts mf) {
        idAds = id;
        MyFonts.setFontForAll(itemView, mf.getDefautRegular());
    }
}
