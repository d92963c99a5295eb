/*
 * Stores parameters as text rows in a two-column table keyed by cle. Typed helpers sit on getParam
 * and setParam: longs as decimal text, booleans as 1 or 0, and objects as Gson JSON. The install
 * identifier, the alarm, the widget's radios and the song history each take one row. createTable
 * must have run on the database before any read or write. The SQLiteDatabase comes from the
 * caller, who opens and closes it.
 */
package com.jalretor.radiolib.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalretor.radiolib.objet.ChansonITunes;
import com.jalretor.radiolib.objet.ObjAlarm;
import com.jalretor.radiolib.objet.UneRadio;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Key/value parameters of the radio library, kept in one table of the app's database.
 * Values always go to SQL as parameters.
 */
public class MyBddParamRadio
{
    public static final String TABLE_PARAM = "param";

    protected static final Gson gson = new Gson();

    protected SQLiteDatabase db;

    public MyBddParamRadio(SQLiteDatabase db)
    {
        this.db = db;
    }

    public static void createTable(SQLiteDatabase db)
    {
        // IF NOT EXISTS makes the call harmless on a database that already has the table.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_PARAM + " (cle TEXT PRIMARY KEY, valeur TEXT)");
    }

    protected String getParam(String cle, String defaut)
    {
        // try-with-resources closes the cursor on every path, including the early return.
        try (Cursor c = db.rawQuery("SELECT valeur FROM " + TABLE_PARAM + " WHERE cle = ?", new String[]{cle}))
        {
            // A missing key and a NULL value both fall through to the default.
            if (c.moveToFirst() && !c.isNull(0))
                return c.getString(0);
        }
        return defaut;
    }

    protected void setParam(String cle, String valeur)
    {
        ContentValues cv = new ContentValues();
        cv.put("cle", cle);
        cv.put("valeur", valeur);
        // CONFLICT_REPLACE turns an insert on an existing key into an overwrite, so one call
        // serves both to create and to update a value.
        db.insertWithOnConflict(TABLE_PARAM, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    protected long getParamLong(String cle, long defaut)
    {
        try
        {
            // The default goes through the same parse as stored text, so a missing key yields it,
            // and non-numeric stored text yields it through the catch.
            return Long.parseLong(getParam(cle, String.valueOf(defaut)));
        }
        catch (NumberFormatException e)
        {
            return defaut;
        }
    }

    protected void setParamLong(String cle, long valeur)
    {
        setParam(cle, String.valueOf(valeur));
    }

    protected boolean getParamBoolean(String cle, boolean defaut)
    {
        // Any stored number other than 1 reads as false, e.g. 0 or 2.
        return getParamLong(cle, defaut ? 1 : 0) == 1;
    }

    protected void setParamBoolean(String cle, boolean valeur)
    {
        setParamLong(cle, valeur ? 1 : 0);
    }

    /**
     * The install's identifier: a UUID made on the first call and kept afterwards.
     */
    /**
     * A value stored as JSON, or null when absent or unreadable.
     */
    protected <T> T getParamJson(String cle, java.lang.reflect.Type type)
    {
        try
        {
            // With no row, Gson receives a null string and returns null; malformed JSON throws and
            // ends up as null too, and each caller then substitutes an empty object.
            return gson.fromJson(getParam(cle, null), type);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    public String getIdentifiantUuid(Context context)
    {
        // An empty stored id counts as absent, so the first call stores a random UUID and later
        // calls return that same value.
        String id = getParam("identifiant", null);
        if (id == null || id.isEmpty())
        {
            id = UUID.randomUUID().toString();
            setParam("identifiant", id);
        }
        return id;
    }

    public String getIdentifiant(Context context)
    {
        return getIdentifiantUuid(context);
    }

    public ObjAlarm getAlarm()
    {
        ObjAlarm objAlarm = getParamJson("alarm", ObjAlarm.class);
        // An absent or unreadable alarm gives a fresh ObjAlarm: time unset, hasAlarm false and no
        // day selected.
        return objAlarm == null ? new ObjAlarm() : objAlarm;
    }

    public void setAlarm(ObjAlarm objAlarm)
    {
        setParam("alarm", gson.toJson(objAlarm));
    }

    /**
     * Wrapper so the list is stored as a JSON object with a radios key rather than as a bare
     * array.
     */
    public static class RadiosWidget
    {
        public List<UneRadio> radios = new ArrayList<>();
    }

    public RadiosWidget getRadiosForWidget()
    {
        RadiosWidget radiosWidget = getParamJson("radios_widget", RadiosWidget.class);
        if (radiosWidget == null)
            radiosWidget = new RadiosWidget();
        // Stored JSON with "radios": null would leave the field null; this spares callers a null
        // check.
        if (radiosWidget.radios == null)
            radiosWidget.radios = new ArrayList<>();
        return radiosWidget;
    }

    public void setRadiosForWidget(List<UneRadio> radios)
    {
        RadiosWidget radiosWidget = new RadiosWidget();
        // The given list's items are copied into a new wrapper; a null list throws here.
        radiosWidget.radios.addAll(radios);
        setParam("radios_widget", gson.toJson(radiosWidget));
    }

    public List<ChansonITunes> getHistoricChanonsITunes()
    {
        // The TypeToken keeps the element type, so Gson builds ChansonITunes objects instead of
        // generic maps.
        List<ChansonITunes> list = getParamJson("historic_chansons", new TypeToken<ArrayList<ChansonITunes>>(){}.getType());
        return list == null ? new ArrayList<>() : list;
    }

    public void setHistoricChanonsITunes(List<ChansonITunes> list)
    {
        // The whole history is rewritten as one JSON value on each save.
        setParam("historic_chansons", gson.toJson(list));
    }
}
