package com.milanix.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.milanix.allemagne.R;
import com.milanix.objet.JsonData;
import com.jalretor.radiolib.utils.WsApiBase;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The app's radio API (base URL: the url_api setting); the install's identifier is the user.
 */
public class WsApi extends WsApiBase {

    public WsApi(Context ctx, String typeRadio, String identifiant) {
        super(ctx, ctx.getString(R.string.url_api), typeRadio, identifiant);
    }

    /**
     * One page (1-based, -1 for all) of the radios of a tab, filtered by search text, category
     * (0 = all) and city (LOCAL tab).
     */
    public JsonData getRadios(int page, String search, int idCategorie, String onglet, String villeId, String sortBy, String orderBy, String codePays) throws Exception {
        HashMap<String, String> infosBase = getInfosBase();
        infosBase.put("onglet", onglet);
        infosBase.put("search", search);
        infosBase.put("categorie", String.valueOf(idCategorie));
        infosBase.put("ville", villeId);
        infosBase.put("sortBy", sortBy);
        infosBase.put("orderBy", orderBy);
        infosBase.put("page", String.valueOf(page));
        infosBase.put("code_pays", codePays);
        String resultat = _gh.get(URL_BASE + "radio/list", infosBase);
        testError(resultat);
        JsonData jsonData = new Gson().fromJson(resultat, JsonData.class);
        if (jsonData.RADIOS == null) jsonData.RADIOS = new JsonData().RADIOS;
        return jsonData;
    }

    /**
     * Likes or unlikes a radio for this user; returns the user's new number of liked radios.
     */
    public int setLike(int idRadio, boolean like) throws Exception {
        String url = URL_BASE + (like ? "radio/like/" : "radio/unlike/") + idRadio;
        String resultat = _gh.get(url, getInfosBase());
        testError(resultat);
        return new JSONObject(resultat).getInt("NB_RADIOS_LIKED");
    }

    /**
     * Records that this user played the radio (the RECENT tab).
     */
    public void addPlay(int idRadio) throws Exception {
        String resultat = _gh.get(URL_BASE + "radio/play/" + idRadio, getInfosBase());
        testError(resultat);
    }
}
