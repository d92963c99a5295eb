// Stand-in for the maker's library (not served): a promotion campaign (link and popup texts).
package com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet;

public class Campagne {

    public static class PromoInter {
        public String titre = "";
        public String message = "";
        public String cta_text = "";
        public String sous_titre = "";
    }

    public String link = "";
    public PromoInter promo_inter = new PromoInter();
}
