package com.milanix.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Hands the widget its factory of radio items.
 */
public class StackWidgetService extends RemoteViewsService
{
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent)
    {
        return new StackRemoteViewsFactory(getApplicationContext(), intent);
    }
}
