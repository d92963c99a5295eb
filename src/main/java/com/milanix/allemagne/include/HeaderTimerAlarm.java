/*
 * Styles the two tabs of the timer or alarm page header from the page given. The selected tab gets
 * the blue stroke with white text and the other the black stroke. It wires the other tab and the
 * close cross to pageSelector.updateDisplayed.
 */
package com.milanix.allemagne.include;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.milanix.allemagne.MainActivity;
import com.milanix.allemagne.R;
import com.milanix.allemagne.page.PageSelector;

/**
 * Header of the timer and alarm pages: two tabs, the page's own highlighted, the other one
 * switching to its page; the cross closes the page.
 */
public class HeaderTimerAlarm
{
    public enum forWhat {ALARM, TIMER}

    public HeaderTimerAlarm(View root, final MainActivity mainActivity, forWhat pourQuoi)
    {
        TextView tv_tab_timer = root.findViewById(R.id.tv_tab_timer);
        TextView tv_tab_alarm = root.findViewById(R.id.tv_tab_alarm);
        tv_tab_timer.setTypeface(mainActivity.mf.getDefautBold());
        tv_tab_alarm.setTypeface(mainActivity.mf.getDefautBold());

        // TIMER selects the timer tab; ALARM selects the alarm tab.
        TextView selected = pourQuoi == forWhat.TIMER ? tv_tab_timer : tv_tab_alarm;
        TextView other = pourQuoi == forWhat.TIMER ? tv_tab_alarm : tv_tab_timer;
        selected.setBackgroundResource(R.drawable.bt_stroke_bleu);
        selected.setTextColor(ContextCompat.getColor(mainActivity, R.color.blanc));
        other.setBackgroundResource(R.drawable.bt_stroke_noir);
        other.setTextColor(ContextCompat.getColor(mainActivity, R.color.black));

        // Only the other tab gets a click listener, e.g. on the timer page it opens ALARM; the
        // selected tab does nothing.
        other.setOnClickListener(v -> mainActivity.pageSelector.updateDisplayed(
                pourQuoi == forWhat.TIMER ? PageSelector.Page.ALARM : PageSelector.Page.TIMER));

        // null asks pageSelector to close the page instead of showing another.
        root.findViewById(R.id.iv_close).setOnClickListener(v -> mainActivity.pageSelector.updateDisplayed(null));
    }
}
