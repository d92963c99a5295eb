/*
 * Holds one podcast's details, its favoris and notif flags and its categories; every field starts
 * empty, zero or false.
 */
package com.jalretor.radiolib.objet;

import java.util.ArrayList;
import java.util.List;

public class Podcast {
    public int id = 0;
    public String titre = "";
    public String auteur = "";
    public String description = "";
    public String url_image = "";
    public String link = "";
    public boolean favoris = false;
    public boolean notif = false;
    public List<CategoriePodcast> categories = new ArrayList<>();
}
