/*
 * Builds a horizontal, snapping strip of sort tabs and a sort bar with two toggles, and routes
 * their clicks into state held on MainActivity. Picking a tab puts its order key in the adapter's
 * selectedOnglet, saves it (except for LOCAL), reloads the radio list and redraws through
 * updateAff. The PODCAST tab instead opens a popup and leaves the selection as it was. The two
 * toggles flip mainActivity.sortBy and orderBy between two values, then reload, redraw and save
 * the new value. The PODCAST tab exists only after setAutoPromoPartenaire gets a non-null
 * campaign, and closePodcast puts the highlight back on POPULAR.
 */
package com.milanix.allemagne.onglet_order;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.milanix.adapter.RvOnglet;
import com.milanix.allemagne.MainActivity;
import com.milanix.allemagne.R;
import com.ravencorp.ravenesslibrary.divers.MyFlurry;
import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.takusemba.multisnaprecyclerview.MultiSnapRecyclerView;
import com.takusemba.multisnaprecyclerview.OnSnapListener;

import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil;

public class OngletOrder
{
    MainActivity mainActivity;

    MultiSnapRecyclerView msrv;
    LinearLayout ll_sort_by;
    ImageView iv_sort_by;
    TextView tv_order_by;
    public RvOnglet rvOnglet ;
    TextView tv_sort_by;

    Campagne myAutoPromoPartenaire;

    public OngletOrder(MainActivity mainActivity, MultiSnapRecyclerView msrv, LinearLayout ll_sort_by)
    {
        this.mainActivity = mainActivity;
        this.msrv = msrv;
        this.ll_sort_by = ll_sort_by;

        iv_sort_by = ll_sort_by.findViewById(R.id.iv_sort_by);

        tv_order_by = ll_sort_by.findViewById(R.id.tv_order_by);
        tv_sort_by = ll_sort_by.findViewById(R.id.tv_sort_by);

        tv_order_by.setTypeface(mainActivity.mf.getDefautBold());
        tv_sort_by.setTypeface(mainActivity.mf.getDefautBold());

        tv_order_by.setPaintFlags(tv_order_by.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tv_sort_by.setPaintFlags(tv_order_by.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);


        rvOnglet = new RvOnglet(mainActivity, new RvOnglet.OnEvent()
        {
            @Override
            public void onOngletSelected(EltOngletOrder elt)
            {
                // The event name is the order key with a prefix, so the RECENT tab logs
                // "onglet_RECENT".
                MyFlurry.logEvent("onglet_" + elt.getOrder());
                // PODCAST does not change selectedOnglet or reload the list, so the tab picked
                // before stays highlighted behind the popup.
                if (elt.getOrder().equals("PODCAST"))
                    mainActivity.openPopupPodcast(myAutoPromoPartenaire);
                else
                {
                    rvOnglet.selectedOnglet = elt.getOrder();
                    reloadListview();
                }
                mainActivity.checkDisplayBanner();
                updateAff();
            }
        });

        // The order of these adds sets the tabs' order on screen; a PODCAST tab, when added later,
        // goes after LOCAL.
        rvOnglet.mList.add(new EltOngletOrder(mainActivity, "Top", "POPULAR", R.mipmap.all_on, R.mipmap.all_off));
        rvOnglet.mList.add(new EltOngletOrder(mainActivity, mainActivity.getString(R.string.favoris), "FAVORIS", R.mipmap.fav_on, R.mipmap.fav_off));
        rvOnglet.mList.add(new EltOngletOrder(mainActivity, mainActivity.getString(R.string.recent), "RECENT", R.mipmap.recent_on, R.mipmap.recent_off));
        rvOnglet.mList.add(new EltOngletOrder(mainActivity, mainActivity.getString(R.string.nouveaute), "NOUVEAUTE", R.mipmap.new_on, R.mipmap.new_off));
        rvOnglet.mList.add(new EltOngletOrder(mainActivity, mainActivity.getString(R.string.discover), "DISCOVER", R.mipmap.discover_on, R.mipmap.discover_off));
        rvOnglet.mList.add(new EltOngletOrder(mainActivity, mainActivity.getString(R.string.local), "LOCAL", R.mipmap.loc_on, R.mipmap.loca_off));

        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(mainActivity, LinearLayoutManager.HORIZONTAL, false);
        msrv.setLayoutManager(horizontalLayoutManager);
        rvOnglet.setLayoutManager(horizontalLayoutManager);
        msrv.setAdapter(rvOnglet);
        msrv.setOnSnapListener(new OnSnapListener()
        {
            @Override
            public void snapped(int position)
            {

            }
        });

        tv_sort_by.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Any value other than "SORT_BY_DATE" switches to date, so a missing or unknown
                // value becomes date on the first tap.
                if (mainActivity.sortBy.equals("SORT_BY_DATE"))
                    mainActivity.sortBy = "SORT_BY_NAME";
                else
                    mainActivity.sortBy = "SORT_BY_DATE";

                // The list is reloaded and redrawn before the new choice is saved through
                // myBddParam.
                reloadListview();
                updateAff();
                mainActivity.myBddParam.setSortBy(mainActivity.sortBy);
            }
        });

        tv_order_by.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Same toggle rule as above: only "asc" becomes "desc", and every other value
                // becomes "asc".
                if (mainActivity.orderBy.equals("asc"))
                    mainActivity.orderBy = "desc";
                else
                    mainActivity.orderBy = "asc";

                reloadListview();
                updateAff();
                mainActivity.myBddParam.setOrderBy(mainActivity.orderBy);
            }
        });

        updateAff();
    }

    private void reloadListview()
    {
        // LOCAL is not saved, so the stored selection keeps the last tab picked before it.
        if (!rvOnglet.selectedOnglet.equals("LOCAL"))
            mainActivity.myBddParam.setOngletOrderSelected(rvOnglet.selectedOnglet);
        mainActivity.myListViewRadio.setOrder(rvOnglet.selectedOnglet);
        mainActivity.myListViewRadio.reload();
        mainActivity.barVille.closePopup();
    }

    private void setDisplayed(boolean display)
    {
        msrv.setVisibility(display ? View.VISIBLE : View.GONE);
    }

    private void updateAff()
    {
        // Hides the soft keyboard on every redraw, for example after a tab or toggle tap.
        UIUtil.hideKeyboard(mainActivity);
        rvOnglet.notifyDataSetChanged();
        // The city bar can be null here, so it is only shown or hidden when it exists; it is
        // visible just while LOCAL is selected.
        if (mainActivity.barVille != null)
            mainActivity.barVille.setDisplayed(rvOnglet.selectedOnglet.equals("LOCAL"));

        // The sort bar only makes sense for favourites, so it is hidden for every other tab.
        ll_sort_by.setVisibility(rvOnglet.selectedOnglet.equals("FAVORIS") ? View.VISIBLE : View.GONE);

        // The labels and the arrow icon are always rebuilt from mainActivity's current sortBy and
        // orderBy, so they match the toggles after each flip.
        tv_sort_by.setText(mainActivity.sortBy.equals("SORT_BY_DATE") ? R.string.sort_by_date : R.string.sort_by_name);
        tv_order_by.setText(mainActivity.orderBy.equals("asc") ? R.string.ascending : R.string.descending);
        iv_sort_by.setImageResource(mainActivity.orderBy.equals("asc") ? R.mipmap.ascending : R.mipmap.descending);
    }

    public void closePodcast()
    {
        // Only the highlight is reset; the list is not reloaded, because opening the podcast popup
        // never changed it.
        rvOnglet.selectedOnglet = "POPULAR";
        rvOnglet.notifyDataSetChanged();
        updateAff();
    }

    public void setAutoPromoPartenaire(Campagne myAutoPromoPartenaire)
    {
        // A null campaign is ignored, so no PODCAST tab is added and myAutoPromoPartenaire keeps
        // its previous value.
        if (myAutoPromoPartenaire != null)
        {
            this.myAutoPromoPartenaire = myAutoPromoPartenaire;
            rvOnglet.mList.add(new EltOngletOrder(mainActivity, mainActivity.getString(R.string.podcast), "PODCAST", R.mipmap.pod_on, R.mipmap.pod_off));
            rvOnglet.notifyDataSetChanged();
        }
    }

    public void updateDisplayed()
    {
        // The tab strip is hidden while the category bar is shown, and is shown when that bar is
        // null or hidden.
        setDisplayed(mainActivity.barCategorie == null || !mainActivity.barCategorie.isDisplayed());
    }

    public boolean canDisplayBanner()
    {
        return true;
    }
}
