/*
 * Points the shared widget provider at this app's main activity, its own class and its widget
 * service class.
 */
package com.milanix.widget;

import com.milanix.allemagne.MainActivity;
import com.jalretor.radiolib.widget.StackWidgetProviderAbstract;

public class StackWidgetProvider extends StackWidgetProviderAbstract
{
    @Override
    public Class<?> getMainActivityClass()
    {
        return MainActivity.class;
    }

    @Override
    public Class<?> getStackWidgetProvider()
    {
        return StackWidgetProvider.class;
    }

    @Override
    public Class<?> getStackWidgetService()
    {
        return StackWidgetService.class;
    }
}
