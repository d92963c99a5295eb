package com.jalretor.radiolib.objet;

import java.util.ArrayList;
import java.util.List;

/**
 * The language codes podcasts exist in.
 */
public class Langues {
    public List<String> langues = new ArrayList<>();
}
