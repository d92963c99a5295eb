/*
 * Keeps the LOCAL tab's city bar in step with the stored city held by myBddParam. The city is set
 * from the search popup or from the device position. Both paths end in selectVille, which stores
 * the city, closes the popup and hands it to appliquerVille, which reloads myListViewRadio when
 * the city id changed. setDisplayed is the entry point from tab changes. It may start
 * requestLocation, whose failures open the popup. The popup's views are moved into two containers
 * of MainActivity and toggled by openPopup and closePopup.
 */
package com.milanix.allemagne.bar;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalretor.radiolib.objet.Ville;
import com.milanix.adapter.RvVille;
import com.milanix.allemagne.MainActivity;
import com.milanix.allemagne.R;
import com.ravencorp.ravenesslibrary.divers.MyAsync;

import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil;

/**
 * City bar of the LOCAL tab. It shows the chosen city; its popup searches the cities page by page,
 * and the location button picks the city nearest to the device. The chosen city is stored and
 * filters the list.
 */
public class BarVille
{
    View root;
    MainActivity mainActivity;
    RelativeLayout containerPopup;
    TextView tv_ville;
    EditText et_search_ville;
    View popupTop;
    RecyclerView rv_ville;
    ProgressBar pb_ville;
    RvVille rvVille;

    /**
     * True while the LOCAL tab is shown; set only by setDisplayed and also required by
     * appliquerVille before reloading.
     */
    boolean displayed = false;
    boolean popupOpened = false;
    /**
     * Makes the automatic location request happen at most once per BarVille; the location button
     * is not limited by it.
     */
    boolean localisationDemandee = false;

    public BarVille(View root, MainActivity mainActivity, RelativeLayout containerPopup, RelativeLayout containerPopupTop)
    {
        this.root = root;
        this.mainActivity = mainActivity;
        this.containerPopup = containerPopup;

        tv_ville = root.findViewById(R.id.tv_ville);
        tv_ville.setTypeface(mainActivity.mf.getDefautRegular());
        // The stored city is shown at once, before any list reload.
        Ville ville = mainActivity.myBddParam.getVille();
        if (ville != null)
            tv_ville.setText(ville.getComplet());

        // Shared by the city text and the search icon, so both open and close the same popup.
        View.OnClickListener togglePopup = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (popupOpened)
                    closePopup();
                else
                    openPopup();
            }
        };
        tv_ville.setOnClickListener(togglePopup);
        root.findViewById(R.id.iv_search_ville).setOnClickListener(togglePopup);
        root.findViewById(R.id.iv_localisation).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                requestLocation();
            }
        });

        // The search field goes under the bar, the results over the radio list.
        ViewGroup popup = (ViewGroup) LayoutInflater.from(mainActivity).inflate(R.layout.popup_ville, containerPopup, false);
        popupTop = popup.findViewById(R.id.ll_popup_ville_top);
        View popupListe = popup.findViewById(R.id.rl_popup_ville_liste);
        // The two parts are detached first because a view with a parent can't be added to another
        // container.
        popup.removeView(popupTop);
        popup.removeView(popupListe);
        containerPopupTop.addView(popupTop, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        containerPopup.addView(popupListe, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        et_search_ville = popupTop.findViewById(R.id.et_search_ville);
        et_search_ville.setTypeface(mainActivity.mf.getDefautRegular());
        et_search_ville.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s)
            {
                // rvVille only exists after the first openPopup, so text typed before that is not
                // searched.
                if (rvVille != null)
                    rvVille.search(s.toString());
            }
        });
        popupTop.findViewById(R.id.iv_close_ville).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                closePopup();
            }
        });

        rv_ville = popupListe.findViewById(R.id.rv_ville);
        rv_ville.setLayoutManager(new LinearLayoutManager(mainActivity));
        pb_ville = popupListe.findViewById(R.id.pb_ville);

        // Both parts start hidden, and checkCanDisplayed with displayed still false hides the bar
        // itself.
        popupTop.setVisibility(View.GONE);
        containerPopup.setVisibility(View.GONE);
        checkCanDisplayed();
    }

    /**
     * Shown on the LOCAL tab, unless the category bar is open.
     */
    public void checkCanDisplayed()
    {
        // The bar needs the LOCAL tab and a category bar that is absent or closed.
        boolean visible = displayed && (mainActivity.barCategorie == null || !mainActivity.barCategorie.isDisplayed());
        root.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * On the LOCAL tab the stored city filters the list; with none yet, the device's location is
     * asked once.
     */
    public void setDisplayed(boolean display)
    {
        displayed = display;
        // Leaving the tab closes the popup, so it never stays open over another tab.
        if (!display)
            closePopup();
        checkCanDisplayed();
        // Without myListViewRadio nothing is loaded and no location is asked.
        if (display && mainActivity.myListViewRadio != null)
        {
            Ville ville = mainActivity.myBddParam.getVille();
            if (ville != null)
                appliquerVille(ville);
            else if (!localisationDemandee)
            {
                localisationDemandee = true;
                requestLocation();
            }
        }
    }

    public void openPopup()
    {
        popupOpened = true;
        popupTop.setVisibility(View.VISIBLE);
        containerPopup.setVisibility(View.VISIBLE);
        // The first opening loads the first page of cities.
        if (rvVille == null)
        {
            rvVille = new RvVille(mainActivity, pb_ville, new RvVille.OnEvent()
            {
                @Override
                public void onVilleSelected(Ville ville)
                {
                    selectVille(ville);
                }
            });
            rv_ville.setAdapter(rvVille);
        }
    }

    public void closePopup()
    {
        // The keyboard is hidden only when the popup was open, so a redundant close leaves the
        // keyboard as it is.
        if (popupOpened)
            UIUtil.hideKeyboard(mainActivity);
        popupOpened = false;
        popupTop.setVisibility(View.GONE);
        containerPopup.setVisibility(View.GONE);
    }

    private void selectVille(Ville ville)
    {
        // The city is stored before the list reloads, so the next setDisplayed finds it.
        mainActivity.myBddParam.setVille(ville);
        closePopup();
        appliquerVille(ville);
    }

    /**
     * Shows the city and, on the LOCAL tab, reloads the list for it when it changed.
     */
    private void appliquerVille(Ville ville)
    {
        tv_ville.setText(ville.getComplet());
        // The ids are compared as text, e.g. ID 42 becomes "42"; if ville_id is already "42"
        // nothing reloads.
        String villeId = String.valueOf(ville.ID);
        if (displayed && mainActivity.myListViewRadio != null && !villeId.equals(mainActivity.myListViewRadio.ville_id))
        {
            mainActivity.myListViewRadio.ville_id = villeId;
            mainActivity.myListViewRadio.reload();
        }
    }

    /**
     * With the location permission, takes the device's last known (else current) position and
     * picks the nearest city; without it, asks for it (MainActivity calls back here once granted).
     * No position opens the city search.
     */
    public void requestLocation()
    {
        // Only the fine permission is checked, while both fine and coarse are requested.
        if (ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(mainActivity,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    MainActivity.PERMISSION_REQUEST_CODE_LOCATION);
            return;
        }

        try
        {
            LocationManager lm = (LocationManager) mainActivity.getSystemService(Context.LOCATION_SERVICE);
            Location derniere = null;
            // Keeps the newest fix over the enabled providers, e.g. a fix at time 1000 from one
            // and at 2000 from another keeps the second.
            for (String provider : lm.getProviders(true))
            {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (derniere == null || l.getTime() > derniere.getTime()))
                    derniere = l;
            }
            if (derniere != null)
            {
                chercherVilleProche(derniere);
                return;
            }
            // getCurrentLocation needs API 30 and uses the first enabled provider, with no
            // cancellation signal and the callback on the main thread.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !lm.getProviders(true).isEmpty())
            {
                lm.getCurrentLocation(lm.getProviders(true).get(0), null, mainActivity.getMainExecutor(), location ->
                {
                    if (location != null)
                        chercherVilleProche(location);
                    else
                        openPopup();
                });
                return;
            }
        }
        catch (SecurityException e)
        {
            e.printStackTrace();
        }
        // Reached below API 30 with no last known position, with no enabled provider, or after a
        // SecurityException.
        openPopup();
    }

    private void chercherVilleProche(final Location location)
    {
        new MyAsync()
        {
            Ville ville;

            @Override
            protected void inBackground()
            {
                try
                {
                    // A failed call leaves ville null, which onResult turns into opening the
                    // search.
                    ville = mainActivity.api.getVilleNearest(location.getLatitude(), location.getLongitude());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResult()
            {
                // A found city goes through the same path as a city picked from the list.
                if (ville != null)
                    selectVille(ville);
                else
                    openPopup();
            }
        };
    }
}
