/*
 * One label and value row of the alarm page, built on an existing row view. Tapping anywhere on
 * the row calls the listener set with setOnEvent; setInError recolours the row.
 */
package com.milanix.allemagne.include;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.milanix.allemagne.MainActivity;
import com.milanix.allemagne.R;

/**
 * One row of the alarm page: a label and a value; tapping the row asks to change the value.
 */
public class EltAlarm
{
    public TextView tv_libelle;
    public TextView tv_value;
    MainActivity mainActivity;
    OnEvent onEvent;

    public EltAlarm(View root, MainActivity mainActivity)
    {
        this.mainActivity = mainActivity;
        tv_libelle = root.findViewById(R.id.tv_libelle);
        tv_value = root.findViewById(R.id.tv_value);
        tv_libelle.setTypeface(mainActivity.mf.getDefautRegular());
        tv_value.setTypeface(mainActivity.mf.getDefautBold());

        root.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Taps before setOnEvent are ignored.
                if (onEvent != null)
                    onEvent.onClickValue();
            }
        });
    }

    public void setOnEvent(OnEvent onEvent)
    {
        this.onEvent = onEvent;
    }

    /**
     * A missing value shows in red.
     */
    public void setInError(boolean inError)
    {
        // In error both texts are red; otherwise the value takes bleu and the label texte.
        tv_value.setTextColor(ContextCompat.getColor(mainActivity, inError ? android.R.color.holo_red_dark : R.color.bleu));
        tv_libelle.setTextColor(ContextCompat.getColor(mainActivity, inError ? android.R.color.holo_red_dark : R.color.texte));
    }

    public interface OnEvent
    {
        void onClickValue();
    }
}
