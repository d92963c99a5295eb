/*
 * Radio API calls that each start from the map given by getInfosBase, which is the parent's base
 * parameters plus type_radio. Each call then adds its own parameters and passes the map with a
 * path under URL_BASE to _gh.get. The raw response goes to testError before Gson parses it into
 * the result type. Any exception from the request, the check or parsing reaches the caller, since
 * every call declares throws Exception. getPage is the exception: it sends no parameters and skips
 * the check.
 */
package com.jalretor.radiolib.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.jalretor.radiolib.objet.Categories;
import com.jalretor.radiolib.objet.TabVille;
import com.jalretor.radiolib.objet.Ville;

import java.util.HashMap;

/**
 * Radio API calls shared by the apps built on the library: every call also sends the app's radio
 * type.
 */
public class WsApiBase extends com.ravencorp.ravenesslibrary.divers.WsApiBase {

    /**
     * Set once by the constructor and sent as type_radio with every call built on getInfosBase.
     */
    protected String typeRadio;

    public WsApiBase(Context ctx, String urlBase, String typeRadio, String clefWs) {
        super(ctx, urlBase, clefWs);
        this.typeRadio = typeRadio;
    }

    public String getTypeRadio() {
        return typeRadio;
    }

    @Override
    public HashMap<String, String> getInfosBase() {
        HashMap<String, String> infosBase = super.getInfosBase();
        // Written after the parent's entries, so this value wins if the parent map already has a
        // type_radio key.
        infosBase.put("type_radio", typeRadio);
        return infosBase;
    }

    public Categories getCategories(String codePays) throws Exception {
        HashMap<String, String> infosBase = getInfosBase();
        infosBase.put("code_pays", codePays);
        // The relative path is appended directly to URL_BASE, so that base has to end where a path
        // can follow.
        String resultat = _gh.get(URL_BASE + "categorie/list", infosBase);
        testError(resultat);
        return new Gson().fromJson(resultat, Categories.class);
    }

    public TabVille searchVille(String search, int page, String codePays) throws Exception {
        HashMap<String, String> infosBase = getInfosBase();
        infosBase.put("search", search);
        // The page number is sent as its decimal text, e.g. 3 becomes "3".
        infosBase.put("page", String.valueOf(page));
        infosBase.put("code_pays", codePays);
        String resultat = _gh.get(URL_BASE + "ville/search", infosBase);
        testError(resultat);
        return new Gson().fromJson(resultat, TabVille.class);
    }

    /**
     * The city closest to a position, or null when the server knows none.
     */
    public Ville getVilleNearest(double lat, double lng) throws Exception {
        HashMap<String, String> infosBase = getInfosBase();
        infosBase.put("lat", String.valueOf(lat));
        infosBase.put("lng", String.valueOf(lng));
        String resultat = _gh.get(URL_BASE + "ville/nearest", infosBase);
        testError(resultat);
        TabVille tab = new Gson().fromJson(resultat, TabVille.class);
        // A null parse, a missing array or an empty array all give null; otherwise only the first
        // city is returned and any others are dropped.
        return (tab == null || tab.VILLES == null || tab.VILLES.length == 0) ? null : tab.VILLES[0];
    }

    /**
     * Fetches a page as it is (no parameters added), e.g. the privacy policy.
     */
    public String getPage(String url) throws Exception {
        // The map is empty, so neither the base parameters nor type_radio are sent, and the body
        // comes back unparsed without going through testError.
        return _gh.get(url, new HashMap<>());
    }
}
