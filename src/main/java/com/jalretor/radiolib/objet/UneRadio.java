package com.jalretor.radiolib.objet;

import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;

/**
 * One radio as the API sends it (Gson field names). FAV is the like of the current user. An empty
 * radio has the id -1.
 */
public class UneRadio extends ObjRecyclerViewAbstract implements EmissionOuRadio {

    public int ID = -1;
    public String NOM = "";
    public String URL = "";
    public String URL_IMAGE_MINI = "";
    public String CATEGORIE = "";
    public int CATEGORIE_ID = 0;
    public int VILLE_ID = 0;
    public int BITRATE = 0;
    public boolean FAV = false;
    public String DATE_AJOUT = "";

    public int getId() {
        return ID;
    }

    public int getIdInterne() {
        return ID;
    }

    public String getNom() {
        return NOM == null ? "" : NOM;
    }

    public String getUrl() {
        return URL == null ? "" : URL;
    }

    public String getUrlImageMini() {
        return URL_IMAGE_MINI == null ? "" : URL_IMAGE_MINI;
    }

    public String getCATEGORIE() {
        return CATEGORIE == null ? "" : CATEGORIE;
    }

    /**
     * The bitrate shown before the category, e.g. "128 kbps - " ; empty when unknown.
     */
    public String getBitrateForDisplay(String categorie) {
        if (BITRATE <= 0) return "";
        return BITRATE + " kbps" + ((categorie == null || categorie.isEmpty()) ? "" : " - ");
    }

    @Override
    public UneRadio getRadio() {
        return this;
    }
}
