/*
 * Shows a history list from RvHistorique in a page that starts hidden, reloads the list each time
 * it is shown, and hides itself when the close icon is tapped.
 */
package com.milanix.allemagne.page;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milanix.adapter.RvHistorique;
import com.milanix.allemagne.MainActivity;
import com.milanix.allemagne.R;
import com.ravencorp.ravenesslibrary.divers.MyPage;

public  class PageDownload extends MyPage
{
    ImageView iv_close;
    MainActivity mainActivity;
    RvHistorique rvHistorique;
    RecyclerView rv_histo;


    public PageDownload(View view, final MainActivity mainActivity)
    {
        super(view);
        this.mainActivity = mainActivity;
        // The close icon is looked up on the passed view, while the list is looked up on root.
        iv_close = view.findViewById(R.id.iv_close);
        rv_histo = root.findViewById(R.id.rv_histo);

        rvHistorique = new RvHistorique(mainActivity);
        rv_histo.setAdapter(rvHistorique);
        rv_histo.setLayoutManager(new LinearLayoutManager(mainActivity));


        iv_close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setDisplayed(false);
            }
        });

        // The page starts hidden, so the first reload happens only when it is first shown.
        setDisplayed(false);
    }

    @Override
    public void setDisplayed(boolean display)
    {
        // The list is reloaded before super shows the page, so the page does not first appear with
        // stale entries.
        if (display)
            rvHistorique.reload();
        super.setDisplayed(display);
    }

}
