/*
 * Drives the category bar under search: it shows the chosen category's label, passes taps to the
 * owner so it can open the category page, and decides whether the bar is visible. Each visibility
 * change, including the hidden state set at the end of construction, is reported through the
 * onEvent callback, so that callback must be passed in non-null.
 */
package com.milanix.allemagne.bar;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milanix.allemagne.MainActivity;
import com.milanix.allemagne.R;
import com.jalretor.radiolib.objet.Categorie;
import com.ravencorp.ravenesslibrary.divers.MyPage;

import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil;

public class BarCategorie  extends MyPage
{
    public interface onEvent
    {
        void isDisplayed(boolean isDisplayed);
        void askDisplayPageCategorie();
    }

    TextView tv_cat;
    TextView tv_cat_selected;
    ImageView iv_filter;

    protected onEvent onEvent = null;

    MainActivity mMainActivity;
    public boolean hasTextInSearch = false;

    public Categorie categorie;

    /**
     * pOnEvent is stored before setDisplayed(false) runs at the end, because the overridden
     * setDisplayed calls onEvent straight away.
     */
    public BarCategorie(View pRoot, final MainActivity mainActivity, onEvent pOnEvent)
    {
        super(pRoot);

        mMainActivity = mainActivity;

        root = pRoot;
        onEvent = pOnEvent;

        tv_cat = root.findViewById(R.id.tv_cat);
        tv_cat_selected  = root.findViewById(R.id.tv_cat_selected);
        iv_filter = root.findViewById(R.id.iv_filter);

        tv_cat.setTypeface(mainActivity.mf.getDefautBold());
        tv_cat_selected.setTypeface(mainActivity.mf.getDefautBold());

        categorie = Categorie.createDefautAll(mainActivity.getString(R.string.all));

        root.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick (View v)
            {
                onEvent.askDisplayPageCategorie();
                closeKeyboard();
            }
        });

        setDisplayed(false);
    }

    @Override
    public void setDisplayed(boolean pIsDisplayed)
    {
        super.setDisplayed(pIsDisplayed);

        onEvent.isDisplayed(pIsDisplayed);


    }

    /**
     * Any one condition keeps the bar shown; offline, no search text, no saved mode and a category
     * ID of 0 hide it.
     */
    public void checkDisplay(boolean isOnline, boolean savedMode)
    {
        if ((isOnline) || (hasTextInSearch) || (categorie.ID > 0) || (savedMode))
        {
            setDisplayed(true);
        }
        else
        {
            setDisplayed(false);
        }
    }

    /**
     * Only a positive ID forces the bar visible; any other ID updates the label but leaves
     * visibility as it was.
     */
    public void setCatSelected(Categorie pCat)
    {
        categorie = pCat;

        tv_cat_selected.setText(pCat.LIBELLE);

        if (pCat.ID > 0)
        {
            setDisplayed(true);
        }
    }

    /**
     * Only the label is reset; the categorie field keeps its last value, and checkDisplay still
     * reads it.
     */
    public void clear()
    {
        tv_cat_selected.setText(R.string.all);
    }
    public void closeKeyboard()
    {
        UIUtil.hideKeyboard(mMainActivity);
    }

}
