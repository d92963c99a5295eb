// Stand-in for the maker's library (not served): view holder of a house-ad row (plain stand-in, no ad).
package com.ravencorp.ravenesslibrary.gestionapp;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ravencorp.ravenesslibrary.divers.WsApiBase;

public abstract class ViewHolderModelAdsDefautAbstract extends ViewHolderModelAdsAbstract {

    public ViewHolderModelAdsDefautAbstract(Activity activity, View itemView, WsApiBase api, ImageView icon,
                                            View image, TextView titre, TextView description, TextView sponsored,
                                            View callToAction, RelativeLayout rlView, RelativeLayout rlImage) {
        super(itemView);
    }

    public abstract String getTitreApp();

    public abstract int getIconAppImageRessource();
}
