// Stand-in for the maker's library (not served): ad network (plain stand-in, no ad).
package com.ravencorp.ravenesslibrary.gestionapp.mediation;

public class MyAdMob {

    public interface OnEventConfig {
        void callRestoreConfig();
    }
}
