// Stand-in for the maker's library (not served): the paged task queue behind the list wrappers.
package com.ravencorp.ravenesslibrary.divers;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the queued tasks one at a time with doInBackGround() on a worker thread and hands each
 * result to MyOnEvent on the main looper. The boolean given to OnGetData is true for page 1 (the
 * listener replaces its rows). A new task that isDifferentAction() from a queued or running one
 * drops it: a running task's result is then ignored.
 */
public abstract class MyWrapper {

    protected MyOnEventLoading onEventLoading;
    protected MyOnEvent onEvent;

    private final List<MyObjTask> fileAttente = new ArrayList<>();
    private MyObjTask enCours = null;

    public MyWrapper(MyOnEventLoading onEventLoading, MyOnEvent onEvent) {
        this.onEventLoading = onEventLoading;
        this.onEvent = onEvent;
    }

    public abstract Object doInBackGround(MyObjTask task) throws Exception;

    public void addTask(MyObjTask task) {
        for (int i = fileAttente.size() - 1; i >= 0; i--) {
            if (task.isDifferentAction(fileAttente.get(i))) fileAttente.remove(i);
        }
        if (enCours != null && task.isDifferentAction(enCours)) enCours.annule = true;
        fileAttente.add(task);
        if (enCours == null) {
            if (onEventLoading != null) onEventLoading.startLoading();
            suivante();
        }
    }

    private void suivante() {
        if (fileAttente.isEmpty()) {
            enCours = null;
            if (onEventLoading != null) onEventLoading.endLoading();
            return;
        }
        final MyObjTask task = fileAttente.remove(0);
        enCours = task;
        new MyAsync() {
            Object data;
            Exception erreur;

            @Override
            protected void inBackground() {
                try {
                    data = doInBackGround(task);
                } catch (Exception e) {
                    e.printStackTrace();
                    erreur = e;
                }
            }

            @Override
            public void onResult() {
                try {
                    if (!task.annule && onEvent != null) {
                        if (erreur != null)
                            onEvent.OnError(erreur.getMessage() == null ? erreur.toString() : erreur.getMessage(), task.page);
                        else
                            onEvent.OnGetData(task.page, data, task.page == 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                suivante();
            }
        };
    }

    public static class MyObjTask {
        public int page = 1;
        boolean annule = false;

        /**
         * By default every new task replaces the ones before it.
         */
        public boolean isDifferentAction(MyObjTask task) {
            return true;
        }
    }

    public interface MyOnEvent {
        void OnGetData(int page, Object data, boolean isFirstPage);

        void OnError(String error, int idError);
    }

    public interface MyOnEventLoading {
        void startLoading();

        void endLoading();
    }
}
