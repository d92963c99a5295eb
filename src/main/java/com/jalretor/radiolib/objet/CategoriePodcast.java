/*
 * Holds one podcast category: its id, label and podcast count.
 */
package com.jalretor.radiolib.objet;

public class CategoriePodcast {
    public int id = 0;
    public String libelle = "";
    public int nb_podcast = 0;
}
