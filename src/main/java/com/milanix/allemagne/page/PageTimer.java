/*
 * Sleep timer page whose NumberPicker indexes DUREES. Validate sends the chosen duration in
 * seconds to the listener, and Cancel calls onCancel. Both then close the page through
 * pageSelector. setSecondesRestantes stores the time left and calls refresh, which shows it with
 * getValueAff and highlights one of the two buttons.
 */
package com.milanix.allemagne.page;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.milanix.allemagne.MainActivity;
import com.milanix.allemagne.R;
import com.milanix.allemagne.include.HeaderTimerAlarm;
import com.ravencorp.ravenesslibrary.divers.MyPage;

import java.util.Locale;

/**
 * Sleep timer page: a duration is chosen and validated, or the running timer cancelled; both
 * close the page. The remaining time is pushed in by setSecondesRestantes.
 */
public class PageTimer extends MyPage
{
    // durées proposées, en minutes
    static final int[] DUREES = {5, 10, 15, 20, 30, 45, 60, 90, 120};

    public interface OnEvent
    {
        void onCancel();
        void onValidate(int secondes);
    }

    MainActivity mainActivity;
    OnEvent onEvent;
    /**
     * Zero or less means no timer is running, and refresh then shows "-".
     */
    int secondesRestantes = 0;

    NumberPicker np_duree;
    TextView tv_restant, tv_validate, tv_cancel;
    RelativeLayout rl_validate, rl_cancel;

    public PageTimer(View view, final MainActivity mainActivity)
    {
        super(view);
        this.mainActivity = mainActivity;

        new HeaderTimerAlarm(view.findViewById(R.id.include_entete_timer_alarm), mainActivity, HeaderTimerAlarm.forWhat.TIMER);

        tv_restant = root.findViewById(R.id.tv_restant);
        tv_validate = root.findViewById(R.id.tv_validate);
        tv_cancel = root.findViewById(R.id.tv_cancel);
        rl_validate = root.findViewById(R.id.rl_validate);
        rl_cancel = root.findViewById(R.id.rl_cancel);
        tv_validate.setTypeface(mainActivity.mf.getDefautBold());
        tv_cancel.setTypeface(mainActivity.mf.getDefautBold());

        String[] libelles = new String[DUREES.length];
        for (int i = 0; i < DUREES.length; i++)
            libelles[i] = mainActivity.getString(R.string.timer_minutes, DUREES[i]);
        np_duree = root.findViewById(R.id.np_duree);
        // The picker's values are indexes 0 to 8 into DUREES, shown through the libelles labels.
        np_duree.setMinValue(0);
        np_duree.setMaxValue(DUREES.length - 1);
        np_duree.setDisplayedValues(libelles);
        np_duree.setWrapSelectorWheel(false);
        // Index 4 is the default, i.e. 30 minutes.
        np_duree.setValue(4);

        rl_validate.setOnClickListener(v -> {
            if (onEvent != null)
                onEvent.onValidate(DUREES[np_duree.getValue()] * 60);
            // The page closes even when no listener is set.
            mainActivity.pageSelector.updateDisplayed(null);
        });
        rl_cancel.setOnClickListener(v -> {
            if (onEvent != null)
                onEvent.onCancel();
            mainActivity.pageSelector.updateDisplayed(null);
        });

        // Drawn once as inactive, then hidden until pageSelector shows it.
        refresh();
        setDisplayed(false);
    }

    public void setOnEventListener(OnEvent onEvent)
    {
        this.onEvent = onEvent;
    }

    public void setSecondesRestantes(int secondes)
    {
        secondesRestantes = secondes;
        refresh();
    }

    /**
     * Time left as the bar shows it: 125 gives "02:05", 3725 gives "1:02:05".
     */
    public static String getValueAff(int secondes)
    {
        // 59 gives h 0, m 0, s 59, so "00:59"; 3600 gives h 1, so "1:00:00".
        int h = secondes / 3600;
        int m = (secondes % 3600) / 60;
        int s = secondes % 60;
        if (h > 0)
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    // Le bouton de l'état courant (minuterie active ou non) est mis en avant, comme sur PageAlarm.
    private void refresh()
    {
        // A running timer highlights validate (blue, white text); otherwise cancel gets the
        // highlight.
        boolean active = secondesRestantes > 0;
        tv_restant.setText(active ? getValueAff(secondesRestantes) : "-");

        tv_validate.setTextColor(ContextCompat.getColor(mainActivity, active ? R.color.blanc : R.color.black));
        rl_validate.setBackgroundResource(active ? R.drawable.bt_stroke_bleu : R.drawable.bt_stroke_noir);
        tv_cancel.setTextColor(ContextCompat.getColor(mainActivity, active ? R.color.black : R.color.blanc));
        rl_cancel.setBackgroundResource(active ? R.drawable.bt_stroke_noir : R.drawable.bt_stroke_bleu);
    }
}
