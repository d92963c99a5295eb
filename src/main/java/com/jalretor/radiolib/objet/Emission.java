package com.jalretor.radiolib.objet;

/**
 * One episode of a podcast; type is AUDIO or VIDEO.
 */
public class Emission {
    public int id = 0;
    public int id_podcast = 0;
    public String titre = "";
    public String description = "";
    public String url = "";
    public String url_image = "";
    public String type = "AUDIO";
    public int duree = 0;
    public String date_publication = "";
    public int nb_vues = 0;
}
