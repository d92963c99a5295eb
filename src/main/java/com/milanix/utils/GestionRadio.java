package com.milanix.utils;

import android.os.Bundle;

import com.jalretor.radiolib.objet.UneRadio;
import com.milanix.allemagne.MainActivity;
import com.milanix.objet.JsonData;
import com.ravencorp.ravenesslibrary.divers.MyAsync;

/**
 * State of the current radio for the screen: 0 before anything played, 1 buffering, 2 stopped,
 * 3 error, 4 playing. Likes and plays are sent to the server from here.
 */
public class GestionRadio {

    public static final int ETAT_INIT = 0;
    public static final int ETAT_BUFFERING = 1;
    public static final int ETAT_STOP = 2;
    public static final int ETAT_ERROR = 3;
    public static final int ETAT_PLAY = 4;

    public interface OnGestionRadioListener {
    }

    OnGestionRadioListener listener;
    MainActivity mainActivity;
    JsonData jsonData;

    int etatCourant = ETAT_INIT;
    UneRadio radioCourante = new UneRadio();
    /**
     * Set when playing starts, until the play has been sent for a known radio.
     */
    boolean playARecord = false;

    public GestionRadio(OnGestionRadioListener listener, MainActivity mainActivity, Bundle savedInstanceState, JsonData jsonData) {
        this.listener = listener;
        this.mainActivity = mainActivity;
        this.jsonData = jsonData;
    }

    public int getEtatCourant() {
        return etatCourant;
    }

    public UneRadio getRadioCourante() {
        return radioCourante;
    }

    /**
     * A null radio keeps the current one (the stream went back to buffering).
     */
    public void setBuffering(UneRadio uneRadio) {
        if (uneRadio != null) radioCourante = uneRadio;
        etatCourant = ETAT_BUFFERING;
    }

    /**
     * Ignored once the user has stopped, or before anything played.
     */
    public void setPlay() {
        if (etatCourant != ETAT_STOP && etatCourant != ETAT_INIT) setPlayForce();
    }

    public void setPlayForce() {
        if (etatCourant != ETAT_PLAY) playARecord = true;
        etatCourant = ETAT_PLAY;
        envoiePlay();
    }

    public void setStop() {
        etatCourant = ETAT_STOP;
    }

    public void setError() {
        etatCourant = ETAT_ERROR;
    }

    public void addAction() {
        if (mainActivity.gestionApp != null) mainActivity.gestionApp.addAction();
    }

    public void setRadioCouranteIfNotSet(UneRadio uneRadio) {
        if (radioCourante.getId() == -1 && uneRadio != null) radioCourante = uneRadio;
        envoiePlay();
    }

    /**
     * Keeps the list's latest first page and refreshes the current radio's like from it.
     */
    public void majRadioCouranteFromApi(JsonData jData) {
        if (jData == null) return;
        jsonData = jData;
        for (UneRadio uneRadio : jData.RADIOS) {
            if (uneRadio.getId() == radioCourante.getId() && uneRadio != radioCourante) {
                radioCourante.FAV = uneRadio.FAV;
            }
        }
    }

    /**
     * Flips the like at once (radio, copies of it, Favoris count) and sends it to the server,
     * whose count then replaces the local one.
     */
    public void setLikeRevert(final UneRadio uneRadio) {
        if (uneRadio == null || uneRadio.getId() == -1) return;
        final boolean like = !uneRadio.FAV;
        uneRadio.FAV = like;
        if (radioCourante.getId() == uneRadio.getId()) radioCourante.FAV = like;
        if (jsonData != null) {
            for (UneRadio r : jsonData.RADIOS)
                if (r.getId() == uneRadio.getId()) r.FAV = like;
            jsonData.NB_RADIOS_LIKED += like ? 1 : -1;
        }
        try {
            if (like) mainActivity.ongletOrder.rvOnglet.plusUn();
            else mainActivity.ongletOrder.rvOnglet.moinsUn();
        } catch (Exception e) {
            e.printStackTrace();
        }

        new MyAsync() {
            int nbLiked = -1;

            @Override
            protected void inBackground() {
                try {
                    nbLiked = mainActivity.api.setLike(uneRadio.getId(), like);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResult() {
                if (nbLiked < 0) return;
                try {
                    if (jsonData != null) {
                        jsonData.NB_RADIOS_LIKED = nbLiked;
                        mainActivity.myBddParam.setListeRadio(jsonData);
                    }
                    mainActivity.ongletOrder.rvOnglet.setNbFav(nbLiked);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private void envoiePlay() {
        if (!playARecord || etatCourant != ETAT_PLAY || radioCourante.getId() == -1) return;
        playARecord = false;
        final int idRadio = radioCourante.getId();
        new MyAsync() {
            @Override
            protected void inBackground() {
                try {
                    mainActivity.api.addPlay(idRadio);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResult() {
            }
        };
    }
}
