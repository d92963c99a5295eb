package com.jalretor.radiolib.utils;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.jalretor.radiolib.objet.EmissionOuRadio;
import com.jalretor.radiolib.objet.UneRadio;
import com.jalretor.radiolib.popup.PopupInterruptSonore;
import com.jalretor.radiolib.widget.StackWidgetProviderAbstract;
import com.ravencorp.ravenesslibrary.divers.MyInApp;
import com.ravencorp.ravenesslibrary.gestionapp.GestionApp;
import com.ravencorp.ravenesslibrary.gestionapp.MyRecyclerView;

/**
 * Base of the radio apps' main activity: the player, billing, the sound-interruption popup and
 * the radio tapped in the widget.
 */
public abstract class MyMainActivity extends AppCompatActivity {

    public MyPlayerAbstract player;
    public MyInApp myInApp;
    public PopupInterruptSonore popupInterruptSonore;

    public Dialog dialogRating;
    public Dialog dialogPopupPodcast;
    public Dialog dialogRemoveAds;

    public abstract MyRecyclerView getListView();

    public abstract int getPopupInterruptMipmapCroixFermer();

    public abstract void checkDisplayBanner();

    public abstract String getPopupInteruptSonoreTextEnjoy();

    public abstract String getPopupInteruptSonoreTextAvoid();

    public abstract String getPopupInteruptSonoreTextDontDisplay();

    public abstract Typeface popupInteruptSonoreTypeFaceBold();

    public abstract Typeface popupInteruptSonoreTypeFaceRegular();

    public abstract void setDontDisplayPopupInteruptSonore();

    public abstract void playRadio(EmissionOuRadio emissionOuRadio);

    public abstract GestionApp getGestionApp();

    /**
     * Shows the sound-interruption popup in the container, built once (each build adds its view
     * to the container); nothing when it is already showing.
     */
    public void displayPopupInteruptSonore(int containerId) {
        if (popupInterruptSonore == null) {
            RelativeLayout container = findViewById(containerId);
            if (container == null) {
                return;
            }
            popupInterruptSonore = new PopupInterruptSonore(this, container,
                    popupInteruptSonoreTypeFaceRegular(), popupInteruptSonoreTypeFaceBold(),
                    getPopupInteruptSonoreTextEnjoy(), getPopupInteruptSonoreTextAvoid(),
                    getPopupInteruptSonoreTextDontDisplay());
        } else if (popupInterruptSonore.isVisible()) {
            return;
        }
        popupInterruptSonore.setDisplay(true);
    }

    /**
     * Plays the radio the widget put in the intent (JSON), once: the extra is then removed.
     */
    public void checkIfRadioWidgetToPlay() {
        Intent intent = getIntent();
        String extra = StackWidgetProviderAbstract.getExtraItemRadioJson(this);
        if (intent == null || !intent.hasExtra(extra)) {
            return;
        }
        String json = intent.getStringExtra(extra);
        intent.removeExtra(extra);
        try {
            UneRadio uneRadio = new Gson().fromJson(json, UneRadio.class);
            if (uneRadio != null) {
                playRadio(uneRadio);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Tapped in the widget while the activity already runs.
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        checkIfRadioWidgetToPlay();
    }
}
