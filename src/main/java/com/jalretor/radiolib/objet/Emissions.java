/*
 * Wraps a list of podcast episodes, which starts as an empty list.
 */
package com.jalretor.radiolib.objet;

import java.util.ArrayList;
import java.util.List;

public class Emissions {
    public List<Emission> emissions = new ArrayList<>();
}
