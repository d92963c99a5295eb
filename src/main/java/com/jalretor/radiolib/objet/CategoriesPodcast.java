/*
 * Wraps a list of podcast categories, which starts as an empty list.
 */
package com.jalretor.radiolib.objet;

import java.util.ArrayList;
import java.util.List;

public class CategoriesPodcast {
    public List<CategoriePodcast> categories = new ArrayList<>();
}
