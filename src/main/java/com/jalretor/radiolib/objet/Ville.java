/*
 * Holds a city's id, label and coordinates; getComplet returns the label alone.
 */
package com.jalretor.radiolib.objet;

public class Ville {
    public int ID = 0;
    public String LIBELLE = "";
    public double LAT = 0;
    public double LNG = 0;

    public String getComplet() {
        return LIBELLE;
    }
}
