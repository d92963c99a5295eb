/*
 * Wraps a category array that Gson reads under either the uppercase or lowercase key.
 */
package com.jalretor.radiolib.objet;

import com.google.gson.annotations.SerializedName;

public class Categories {
    @SerializedName(value = "CATEGORIES", alternate = {"categories"})
    public Categorie[] CATEGORIES = new Categorie[0];
}
