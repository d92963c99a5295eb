package com.jalretor.radiolib.objet;

import android.content.Context;

import com.google.gson.Gson;
import com.jalretor.radiolib.R;

import java.util.Calendar;

/**
 * The alarm: a time (-1 while unset), the days it repeats on (Monday first) and the radio it plays.
 */
public class ObjAlarm
{
    public int heure = -1;
    public int minute = -1;
    public boolean hasAlarm = false;
    public UneRadio radio = new UneRadio();
    public boolean[] jours = new boolean[7];

    public ObjAlarm copie()
    {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(this), ObjAlarm.class);
    }

    public String[] getForPickerString(Context context)
    {
        return context.getResources().getStringArray(R.array.alarm_jours);
    }

    public boolean[] getForPickerBoolean()
    {
        return jours.clone();
    }

    public void setSelected(int jour, boolean selected)
    {
        jours[jour] = selected;
    }

    public int countNbJourSelected()
    {
        int nb = 0;
        for (boolean jour : jours)
            if (jour)
                nb++;
        return nb;
    }

    /**
     * "-" when the alarm does not repeat, otherwise the number of days out of 7, e.g. "5/7".
     */
    public String countNbJourSelectedString()
    {
        int nb = countNbJourSelected();
        return nb == 0 ? "-" : nb + "/7";
    }

    public String getHeure()
    {
        return String.format("%02d", heure);
    }

    public String getMinute()
    {
        return String.format("%02d", minute);
    }

    /**
     * The next time the alarm rings: the first set time after now (after the current minute when
     * apresSonnerie, the alarm having just rung) on a selected day, or on any day when none is selected.
     */
    public Calendar getCalendar(boolean apresSonnerie)
    {
        Calendar maintenant = Calendar.getInstance();
        if (apresSonnerie)
            maintenant.add(Calendar.MINUTE, 1);

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, Math.max(heure, 0));
        cal.set(Calendar.MINUTE, Math.max(minute, 0));
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        boolean repete = countNbJourSelected() > 0;
        for (int i = 0; i < 8; i++)
        {
            // Calendar counts from Sunday = 1; jours[0] is Monday.
            int jour = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7;
            if (cal.after(maintenant) && (!repete || jours[jour]))
                break;
            cal.add(Calendar.DAY_OF_YEAR, 1);
        }
        return cal;
    }
}
