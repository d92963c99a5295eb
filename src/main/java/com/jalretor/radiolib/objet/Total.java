/*
 * Holds one integer total, which starts at zero.
 */
package com.jalretor.radiolib.objet;

public class Total {
    public int total = 0;
}
