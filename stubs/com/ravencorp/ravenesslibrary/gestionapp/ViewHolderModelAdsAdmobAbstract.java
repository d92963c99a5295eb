// Stand-in for the maker's library (not served): view holder of a native ad row (plain stand-in, no ad).
package com.ravencorp.ravenesslibrary.gestionapp;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAdView;

public abstract class ViewHolderModelAdsAdmobAbstract extends ViewHolderModelAdsAbstract {

    public ViewHolderModelAdsAdmobAbstract(Activity activity, View itemView, ImageView icon, TextView titre,
                                           TextView description, TextView sponsored, View callToAction,
                                           View media, NativeAdView nativeAdView) {
        super(itemView);
    }
}
