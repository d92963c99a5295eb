package com.jalretor.radiolib.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jalretor.radiolib.R;
import com.jalretor.radiolib.objet.UneRadio;
import com.jalretor.radiolib.utils.MyBddParamRadio;

import java.util.ArrayList;
import java.util.List;

/**
 * RemoteViewsFactory (aka the Adapter)
 *
 * The factory is responsible for providing the RemoteViews for each item in the collection.
 *
 * Because the RemoteViewsService is designed to provide RemoteViewsFactory objects to the AdapterViews
 * through which it services Adapter callbacks, the RemoteViewsFactory interface closely resembles
 * the Adapter interface.
 *
 * onCreate():
 *
 * This is called when your factory is first constructed. The system calls this method to create your
 * RemoteViewsFactory, at which point your factory might need to set up any connections and/or
 * cursors for accessing your data source. The onCreate() and onDataSetChanged() methods are also
 * good places for you to load your data source into your widget implementation
 *
 * getViewAt():
 *
 * This method should return a view that corresponds to the data at the specified position in the data set
 */

public abstract class StackRemoteViewsFactoryAbstract implements RemoteViewsService.RemoteViewsFactory {
    private List<WidgetItem> mWidgetItems = new ArrayList<>();
    protected Context mContext;
    MyBddParamRadio myBddParam;
    private int mAppWidgetId;

    /**
     * mContext is assigned before getMyBddParam, because subclasses build their parameter store
     * from it.
     */
    public StackRemoteViewsFactoryAbstract(Context context, Intent intent) {
        mContext = context;
        myBddParam = getMyBddParam();
        // Falls back to INVALID_APPWIDGET_ID when the launching intent carries no widget id.
        mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    public abstract MyBddParamRadio getMyBddParam();

    public abstract int getDefaultLogoRadioMipmap();

    @Override
    public int getCount() {
        return mWidgetItems.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RemoteViews getLoadingView() {
         // Null lets the launcher show its default loading view.
         return null;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        UneRadio uneRadio = mWidgetItems.get(position).uneRadio;
        RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.widget_item);
        remoteViews.setTextViewText(R.id.tv_nom_radio, uneRadio.getNom());
        // An empty image URL skips the download and shows the default logo.
        if (!uneRadio.getUrlImageMini().isEmpty()) {
            try {
                // Blocks until Glide delivers the bitmap. RemoteViewsFactory allows synchronous
                // work here. Any failure, including a bad URL or an interrupted wait, shows the
                // default logo instead.
                Bitmap b = Glide.with(mContext).asBitmap().load(uneRadio.getUrlImageMini()).submit().get();
                remoteViews.setImageViewBitmap(R.id.iv_logo, b);
            } catch (Exception e) {
                remoteViews.setImageViewResource(R.id.iv_logo, getDefaultLogoRadioMipmap());
            }

        } else {
            remoteViews.setImageViewResource(R.id.iv_logo, getDefaultLogoRadioMipmap());
        }

        Bundle extras = new Bundle();
        // The whole radio is sent as JSON under the provider's extra key. It is merged into the
        // provider's click template, so both sides must agree on that key.
        extras.putString(StackWidgetProviderAbstract.getExtraItemRadioJson(mContext), new Gson().toJson(uneRadio));
        Intent fillInIntent = new Intent();
        fillInIntent.putExtras(extras);
        remoteViews.setOnClickFillInIntent(R.id.widget_item, fillInIntent);
        return remoteViews;
    }

    @Override
    public int getViewTypeCount() {
        // Every row uses the single widget_item layout.
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void onCreate() {
        // Fills the list once when the factory is created. Later refreshes go through
        // onDataSetChanged.
        for (UneRadio uneRadio : myBddParam.getRadiosForWidget().radios) {
            mWidgetItems.add(new WidgetItem(uneRadio));
        }
    }

    @Override
    public void onDataSetChanged() {
        // Loads the fresh list before clearing the old one, then rebuilds it. Repeated refreshes
        // therefore never stack duplicates.
        List<UneRadio> radios = myBddParam.getRadiosForWidget().radios;
        mWidgetItems.clear();
        for (UneRadio uneRadio : radios) {
            mWidgetItems.add(new WidgetItem(uneRadio));
        }
    }

    @Override
    public void onDestroy() {
        mWidgetItems.clear();
    }

}
