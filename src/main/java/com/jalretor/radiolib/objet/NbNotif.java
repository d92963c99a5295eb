/*
 * Holds one integer count, nb, which starts at zero.
 */
package com.jalretor.radiolib.objet;

public class NbNotif {
    public int nb = 0;
}
