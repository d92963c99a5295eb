package com.milanix.objet;

import com.jalretor.radiolib.objet.UneRadio;

/**
 * One page of the radio list as the API sends it, with the user's number of liked radios.
 */
public class JsonData {
    public UneRadio[] RADIOS = new UneRadio[0];
    public int NB_RADIOS_LIKED = 0;
}
