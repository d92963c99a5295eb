/*
 * Shows a grid of categories from RvCategorieSelection in a page that starts hidden and is closed
 * with its OK button. A category tap is passed to the listener set with setOnEvent, and that
 * listener has to be set before any tap because it is called without a null check. The number of
 * grid columns comes from a string resource and is read again on a configuration change.
 */
package com.milanix.allemagne.page;

import android.content.res.Configuration;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milanix.adapter.RvCategorieSelection;
import com.milanix.allemagne.MainActivity;
import com.milanix.allemagne.R;
import com.jalretor.radiolib.objet.Categorie;
import com.ravencorp.ravenesslibrary.divers.MyPage;

public class PageCategorie extends MyPage
{
    RecyclerView rv_categorie;
    TextView tv_ok;

    MainActivity mMainActivity;

    protected onEvent onEvent = null;
    public RvCategorieSelection rvCategorieSelection;
    GridLayoutManager layoutManager;

    public PageCategorie(View view, final MainActivity mainActivity)
    {
        super(view);
        mMainActivity = mainActivity;
        rv_categorie = root.findViewById(R.id.rv_categorie);
        tv_ok = root.findViewById(R.id.tv_ok);

        // The adapter is given the page's progress bar, pb_cat.
        rvCategorieSelection = new RvCategorieSelection(mainActivity, root.findViewById(R.id.pb_cat));
        rvCategorieSelection.setOnEventListener(new RvCategorieSelection.OnEventRecycleView()
        {
            @Override
            public void onCategorieSelected(Categorie categorie)
            {
                onEvent.onCategorieSelected(categorie);
            }
        });

        tv_ok.setTypeface(mainActivity.mf.getDefautBold());

        rv_categorie.setAdapter(rvCategorieSelection);
        // The column count is stored as a string resource, so it must parse as an integer or
        // parseInt throws NumberFormatException.
        layoutManager = new GridLayoutManager (mainActivity, Integer.parseInt(mainActivity.getString(R.string.gridview_nb_case_categorie_selection)));
        rv_categorie.setLayoutManager(layoutManager);

        setDisplayed(false);

        tv_ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setDisplayed(false);
            }
        });
    }

    public void load()
    {
        rvCategorieSelection.load();
    }

    public void onConfigurationChanged(Configuration newConfig)
    {
        // The resource is read again so that a value that differs by configuration, such as
        // orientation, is applied to the existing manager.
        layoutManager.setSpanCount(Integer.parseInt(mMainActivity.getString(R.string.gridview_nb_case_categorie_selection)));
    }

    @Override
    public void setDisplayed(boolean display)
    {
        // Refreshes the grid on show, so data loaded while the page was hidden appears.
        if (display)
            rvCategorieSelection.notifyDataSetChanged();
        super.setDisplayed(display);
    }

    //******************************************************************************
    //
    // The events
    //
    //******************************************************************************
    public interface onEvent
    {
        void onCategorieSelected(Categorie categorie);
    }

    public void setOnEvent(onEvent onEv)
    {
        onEvent = onEv;
    }
}
