/*
 * Wraps a city array that Gson accepts under either the uppercase or lowercase key.
 */
package com.jalretor.radiolib.objet;

import com.google.gson.annotations.SerializedName;

/**
 * One page of cities.
 */
public class TabVille {
    @SerializedName(value = "VILLES", alternate = {"villes"})
    public Ville[] VILLES = new Ville[0];
}
