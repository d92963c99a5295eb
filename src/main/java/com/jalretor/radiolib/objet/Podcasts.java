/*
 * Wraps a list of podcasts, which starts as an empty list.
 */
package com.jalretor.radiolib.objet;

import java.util.ArrayList;
import java.util.List;

public class Podcasts {
    public List<Podcast> podcasts = new ArrayList<>();
}
