package com.jalretor.radiolib.objet;

/**
 * A song heard on a radio, as kept in the history. TITRE is the title the history is keyed by;
 * titreCourant and radioCourante are what the player reported.
 */
public class ChansonITunes {

    public String TITRE = "";
    public String IMAGE = "";
    public String titreCourant = "";
    public String radioCourante = "";
    // moment où le titre a été entendu (ms)
    public long date = 0;

    public ChansonITunes() {
    }
}
