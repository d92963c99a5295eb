/*
 * Inflates one reward offer showing its video count and its day count through two format strings.
 * A tap sends both numbers back to the listener set with setOnEvent. The caller must add getView
 * to a container.
 */
package com.milanix.allemagne.include;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.milanix.allemagne.MainActivity;
import com.milanix.allemagne.R;

/**
 * One reward offer of the reward page: so many videos for so many days without ads.
 */
public class EltParamReward
{
    View view;
    OnEvent onEvent;

    public EltParamReward(MainActivity mainActivity, final int nbVideo, final int nbJours)
    {
        // Inflated with no parent, so it isn't attached anywhere and the root's XML layout_
        // attributes are not applied.
        view = LayoutInflater.from(mainActivity).inflate(R.layout.elt_param_reward, null, false);
        TextView tv_nb_video = view.findViewById(R.id.tv_nb_video);
        TextView tv_nb_jours = view.findViewById(R.id.tv_nb_jours);
        tv_nb_video.setText(mainActivity.getString(R.string.reward_nb_videos, nbVideo));
        tv_nb_jours.setText(mainActivity.getString(R.string.reward_nb_jours, nbJours));
        tv_nb_video.setTypeface(mainActivity.mf.getDefautBold());
        tv_nb_jours.setTypeface(mainActivity.mf.getDefautRegular());

        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Sends back the numbers the row was built with, e.g. 3 videos and 7 days, not
                // anything read from the texts.
                if (onEvent != null)
                    onEvent.onClickValue(nbVideo, nbJours);
            }
        });
    }

    public View getView()
    {
        return view;
    }

    public void setOnEvent(OnEvent onEvent)
    {
        this.onEvent = onEvent;
    }

    public interface OnEvent
    {
        void onClickValue(int nbVideo, int nbJours);
    }
}
