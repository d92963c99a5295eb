// Stand-in for the maker's library (not served): base of the rows of a MyRecyclerView list.
package com.ravencorp.ravenesslibrary.gestionapp.objet;

public abstract class ObjRecyclerViewAbstract {

    public static final int TYPE_CONTENT = 0;
    public static final int TYPE_LOADING = 1;
    public static final int TYPE_ADS_ADMOB = 2;
    public static final int TYPE_ADS_AUTOPROMO = 3;
    public static final int TYPE_ADS_UPDATE_APP = 4;

    // Not part of the JSON of the subclasses: a row read from JSON is content.
    protected transient int typeObjRecyclerView = TYPE_CONTENT;

    public int getTypeObjRecyclerView() {
        return typeObjRecyclerView;
    }

    /**
     * True for every row that is not content (ads and the loading row).
     */
    public boolean isAd() {
        return typeObjRecyclerView != TYPE_CONTENT;
    }

    public boolean isLoading() {
        return typeObjRecyclerView == TYPE_LOADING;
    }
}
