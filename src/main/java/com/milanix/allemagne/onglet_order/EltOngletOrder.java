/*
 * Holds one sort tab's label, the image resource ids for its selected and unselected looks, and
 * the order key that callers compare against, such as "POPULAR" or "FAVORIS".
 */
package com.milanix.allemagne.onglet_order;

import com.milanix.allemagne.MainActivity;

public class EltOngletOrder
{
    public String libelle;
    public int image_on;
    public int image_off;
    String order;

    MainActivity mainActivity;

    public EltOngletOrder(MainActivity mainActivity, String libelle, String order, int image_on, int image_off)
    {
        this.mainActivity = mainActivity;
        this.libelle = libelle;
        this.order = order;
        this.image_on = image_on;
        this.image_off = image_off;
    }

    public String getOrder()
    {
        return order;
    }


}
