// Stand-in for the maker's library (not served): a row that is not content (loading row, ad).
package com.ravencorp.ravenesslibrary.gestionapp.objet;

public class ObjRecyclerView extends ObjRecyclerViewAbstract {

    public ObjRecyclerView(int type) {
        typeObjRecyclerView = type;
    }
}
