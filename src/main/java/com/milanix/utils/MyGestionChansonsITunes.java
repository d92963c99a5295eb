package com.milanix.utils;

import com.jalretor.radiolib.objet.ChansonITunes;

import java.util.Iterator;
import java.util.List;

/**
 * History of the songs heard, newest first, kept by MyBddParam.
 */
public class MyGestionChansonsITunes {

    MyBddParam myBddParam;

    public MyGestionChansonsITunes(MyBddParam myBddParam) {
        this.myBddParam = myBddParam;
    }

    public List<ChansonITunes> getList() {
        return myBddParam.getHistoricChanonsITunes();
    }

    /**
     * The song goes on top of the history, keyed by its title: a title already there is moved up
     * rather than added twice.
     */
    public void addSong(ChansonITunes chanson) {
        if (chanson.TITRE.isEmpty()) {
            chanson.TITRE = chanson.titreCourant;
        }
        chanson.date = System.currentTimeMillis();

        List<ChansonITunes> list = getList();
        removeFrom(list, chanson.TITRE);
        list.add(0, chanson);
        myBddParam.setHistoricChanonsITunes(list);
    }

    public void removeWithTitle(String titre) {
        List<ChansonITunes> list = getList();
        removeFrom(list, titre);
        myBddParam.setHistoricChanonsITunes(list);
    }

    private static void removeFrom(List<ChansonITunes> list, String titre) {
        Iterator<ChansonITunes> it = list.iterator();
        while (it.hasNext()) {
            if (it.next().TITRE.equals(titre)) {
                it.remove();
            }
        }
    }
}
