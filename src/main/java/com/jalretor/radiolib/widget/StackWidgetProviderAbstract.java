package com.jalretor.radiolib.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import com.jalretor.radiolib.R;

/**
 * Home-screen widget: a stack of the stored radios, filled by the app's RemoteViewsService.
 * Tapping one opens the main activity with the radio as JSON under getExtraItemRadioJson.
 */
public abstract class StackWidgetProviderAbstract extends AppWidgetProvider
{
    public abstract Class<?> getMainActivityClass();

    public abstract Class<?> getStackWidgetProvider();

    public abstract Class<?> getStackWidgetService();

    public static String getExtraItemRadioJson(Context context)
    {
        return context.getPackageName() + ".EXTRA_ITEM_RADIO_JSON";
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        for (int appWidgetId : appWidgetIds)
        {
            Intent intentService = new Intent(context, getStackWidgetService());
            intentService.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // The data makes each widget's intent distinct, so each gets its own factory.
            intentService.setData(Uri.parse(intentService.toUri(Intent.URI_INTENT_SCHEME)));

            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
            rv.setRemoteAdapter(R.id.stack_view, intentService);
            rv.setEmptyView(R.id.stack_view, R.id.empty_view);

            Intent intentClick = new Intent(context, getMainActivityClass());
            intentClick.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Mutable: each item's fill-in intent adds its radio to this template.
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                flags |= PendingIntent.FLAG_MUTABLE;
            rv.setPendingIntentTemplate(R.id.stack_view, PendingIntent.getActivity(context, appWidgetId, intentClick, flags));

            appWidgetManager.updateAppWidget(appWidgetId, rv);
        }
        // Reloads the stored radios into every widget of this provider.
        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, getStackWidgetProvider()));
        appWidgetManager.notifyAppWidgetViewDataChanged(ids, R.id.stack_view);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
