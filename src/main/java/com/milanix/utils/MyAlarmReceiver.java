package com.milanix.utils;

import android.content.Context;

import com.jalretor.radiolib.utils.AlarmReceiver;
import com.jalretor.radiolib.utils.MyBddParamRadio;
import com.milanix.allemagne.MainActivity;

/**
 * The alarm receiver of this app: its main activity and its parameter store.
 */
public class MyAlarmReceiver extends AlarmReceiver
{
    @Override
    public Class<?> getMainActivityClass()
    {
        return MainActivity.class;
    }

    @Override
    public MyBddParamRadio getMyBddParam(Context context)
    {
        return new MyBddParam(new MyBdd(context).getLink());
    }
}
