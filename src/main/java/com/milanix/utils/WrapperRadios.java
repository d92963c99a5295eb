/*
 * Queues radio-list requests on the MyWrapper base. execute builds an ObjTask with null filters
 * turned into empty strings and hands it to addTask. doInBackGround fetches that page through
 * WsApi.getRadios with the stored country code. The base's callbacks are relayed to
 * OnEventDataReceived, with the data cast to JsonData.
 */
package com.milanix.utils;

import com.milanix.objet.JsonData;
import com.ravencorp.ravenesslibrary.divers.MyWrapper;

/**
 * Pages through the radio list. The boolean given to onGetData is true for page 1, whose radios
 * replace the ones shown.
 */
public class WrapperRadios extends MyWrapper {

    WsApi wsApi;
    String codePays;

    public WrapperRadios(WsApi wsApi, String typeRadio, String codePays, MyOnEventLoading onEventLoading, final OnEventDataReceived onEventData) {
        super(onEventLoading, new MyOnEvent() {
            @Override
            public void OnGetData(int page, Object data, boolean isFirstPage) {
                onEventData.onGetData((JsonData) data, isFirstPage);
            }

            @Override
            public void OnError(String error, int idError) {
                onEventData.onError(error);
            }
        });
        this.wsApi = wsApi;
        this.codePays = codePays;
    }

    @Override
    public Object doInBackGround(MyObjTask task) throws Exception {
        ObjTask t = (ObjTask) task;
        // The cast holds because execute queues only ObjTask instances.
        return wsApi.getRadios(t.page, t.search, t.idCategorie, t.onglet, t.villeId, t.sortBy, t.orderBy, codePays);
    }

    public class ObjTask extends MyObjTask {
        String search = "";
        int idCategorie = 0;
        String onglet = "";
        String villeId = "";
        String sortBy = "";
        String orderBy = "";

        /**
         * Another page with the same filters continues the list; anything else replaces it.
         */
        @Override
        public boolean isDifferentAction(MyObjTask task) {
            ObjTask t = (ObjTask) task;
            // A task for the same page number counts as a new action.
            if (page == t.page) return true;
            // Otherwise page 1 then page 2 with the same search and tab returns false, so the list
            // continues, while page 2 with another search returns true.
            return !(search.equals(t.search) && idCategorie == t.idCategorie && onglet.equals(t.onglet)
                    && villeId.equals(t.villeId) && sortBy.equals(t.sortBy) && orderBy.equals(t.orderBy));
        }
    }

    public void execute(int page, String search, int idCategorie, String onglet, String villeId, String sortBy, String orderBy) {
        ObjTask objTask = new ObjTask();
        objTask.page = page;
        // The filters are never null after this, which isDifferentAction relies on when it calls
        // equals on them.
        objTask.search = search == null ? "" : search;
        objTask.idCategorie = idCategorie;
        objTask.onglet = onglet == null ? "" : onglet;
        objTask.villeId = villeId == null ? "" : villeId;
        objTask.sortBy = sortBy == null ? "" : sortBy;
        objTask.orderBy = orderBy == null ? "" : orderBy;
        addTask(objTask);
    }

    public interface OnEventDataReceived {
        void onGetData(JsonData jsonData, boolean isFirstPage);

        void onError(String message);
    }
}
