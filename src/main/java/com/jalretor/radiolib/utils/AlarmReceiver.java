/*
 * Schedules and handles the one alarm broadcast. enableAlarm and cancel build the same
 * PendingIntent, so a new schedule replaces the pending one and cancel removes it. The subclass
 * names the receiver's activity and its parameter store. onReceive reads the stored ObjAlarm from
 * that store each time it fires, so changes saved in the meantime take effect. It then reschedules
 * through ObjAlarm.getCalendar(true), or saves the alarm disabled.
 */
package com.jalretor.radiolib.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.gson.Gson;
import com.jalretor.radiolib.objet.ObjAlarm;
import com.jalretor.radiolib.widget.StackWidgetProviderAbstract;

import java.util.Calendar;

/**
 * Rings the stored alarm: starts the main activity with the alarm's radio (the same extra as the
 * widget, so the activity plays it), then schedules the next repeat or turns a one-time alarm off.
 */
public abstract class AlarmReceiver extends BroadcastReceiver
{
    public abstract Class<?> getMainActivityClass();

    public abstract MyBddParamRadio getMyBddParam(Context context);

    /**
     * The context, request code 0 and explicit intent are the same on every call, so every call
     * matches one PendingIntent; FLAG_IMMUTABLE gives the mutability flag Android 12 and later
     * require.
     */
    private static PendingIntent getPendingIntent(Context context, Class<?> receiverClass)
    {
        return PendingIntent.getBroadcast(context, 0, new Intent(context, receiverClass),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void enableAlarm(Context context, Class<?> receiverClass, Calendar calendar)
    {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = getPendingIntent(context, receiverClass);
        // On Android 12 and later, without permission for exact alarms, it falls back to an
        // inexact alarm, which the system may deliver late; otherwise the alarm rings at the exact
        // time, even while the device idles.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms())
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        else
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }

    public static void cancel(Context context, Class<?> receiverClass)
    {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(getPendingIntent(context, receiverClass));
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        MyBddParamRadio myBddParam = getMyBddParam(context);
        ObjAlarm objAlarm = myBddParam.getAlarm();
        // An alarm turned off after it was scheduled does nothing when its broadcast still
        // arrives.
        if (!objAlarm.hasAlarm)
            return;

        // With no radio chosen (id -1), the app is not opened, but the reschedule or disable below
        // still runs.
        if (objAlarm.radio != null && objAlarm.radio.getId() != -1)
        {
            Intent i = new Intent(context, getMainActivityClass());
            i.putExtra(StackWidgetProviderAbstract.getExtraItemRadioJson(context), new Gson().toJson(objAlarm.radio));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(i);
        }

        // With no day selected the alarm is one-time, so it is saved disabled and does not ring
        // again.
        if (objAlarm.countNbJourSelected() == 0)
        {
            objAlarm.hasAlarm = false;
            myBddParam.setAlarm(objAlarm);
        }
        else
        {
            // getCalendar(true) skips the minute that just rang, so the alarm is not set again for
            // now; getClass() is the concrete subclass that receives the broadcast.
            enableAlarm(context, getClass(), objAlarm.getCalendar(true));
        }
    }
}
