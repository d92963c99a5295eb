/*
 * Holds one radio category's id and label; createDefautAll builds the id-0 entry with whatever
 * label the caller passes.
 */
package com.jalretor.radiolib.objet;

/**
 * A radio category; ID 0 is "all".
 */
public class Categorie {
    public int ID = 0;
    public String LIBELLE = "";

    public static Categorie createDefautAll(String libelle) {
        Categorie categorie = new Categorie();
        categorie.ID = 0;
        categorie.LIBELLE = libelle;
        return categorie;
    }
}
