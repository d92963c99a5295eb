/*
 * An SQLiteOpenHelper over the file radio.db whose creation and upgrade both run
 * MyBddParamRadio.createTable; getLink opens it writable for the parameter classes.
 */
package com.milanix.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalretor.radiolib.utils.MyBddParamRadio;

/**
 * The app's database: one key/value parameter table (see MyBddParamRadio).
 */
public class MyBdd extends SQLiteOpenHelper
{
    private static final String NOM_BDD = "radio.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs, which repeats the
     * same table setup.
     */
    private static final int VERSION_BDD = 1;

    public MyBdd(Context context)
    {
        super(context, NOM_BDD, null, VERSION_BDD);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        MyBddParamRadio.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        MyBddParamRadio.createTable(db);
    }

    public SQLiteDatabase getLink()
    {
        return getWritableDatabase();
    }
}
