/*
 * Shows a dismissible popup inside a container supplied by the caller, with three texts set from
 * the constructor's strings. Whether the popup shows is decided by the container's visibility, not
 * by the inflated view, so isVisible and setDisplay both act on the container. Each dismiss path
 * goes through setDisplay(false), which also asks the activity to re-check its banner. The two
 * action areas either open the battery optimization settings or record a do-not-display preference
 * through the activity, and then hide the popup.
 */
package com.jalretor.radiolib.popup;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalretor.radiolib.R;
import com.jalretor.radiolib.utils.MyMainActivity;
import com.ravencorp.ravenesslibrary.divers.MyFonts;
import com.ravencorp.ravenesslibrary.gestionapp.GestionApp;

public class PopupInterruptSonore {
    View root;
    RelativeLayout container;
    ImageView iv_close;
    RelativeLayout rl_avoid;
    TextView tv_do_not_display;
    TextView tv_avoid;
    TextView tv_enjoy;
    MyMainActivity mainActivity;

    OnEvent onEvent;

    public interface OnEvent {
    }

    public PopupInterruptSonore(MyMainActivity mainActivity, RelativeLayout container, Typeface typefaceForAll, Typeface typefaceForEnjoy, String enjoyString, String avoidString, String dontDisplayAgainString) {
        root = View.inflate(mainActivity, R.layout.popup_interupt_sonore, null);
        // The font is applied to the whole tree first, so the separate typeface set later on
        // tv_enjoy is not overwritten.
        MyFonts.setFontForAll(root, typefaceForAll);

        this.container = container;
        this.container.addView(root);

        iv_close = root.findViewById(R.id.iv_close);
        rl_avoid = root.findViewById(R.id.rl_avoid);
        tv_do_not_display = root.findViewById(R.id.tv_do_not_display);
        tv_do_not_display.setText(dontDisplayAgainString);
        tv_avoid = root.findViewById(R.id.tv_avoid);
        tv_avoid.setText(avoidString);
        tv_enjoy = root.findViewById(R.id.tv_enjoy);
        tv_enjoy.setTypeface(typefaceForEnjoy);
        tv_enjoy.setText(enjoyString);

        // A tap on the popup that no child view handles dismisses it.
        root.setOnClickListener(v -> setDisplay(false));
        iv_close.setImageResource(mainActivity.getPopupInterruptMipmapCroixFermer());
        iv_close.setOnClickListener(v -> setDisplay(false));

        rl_avoid.setOnClickListener((v) -> {
            GestionApp.openBatteryOptimizations(mainActivity);
            setDisplay(false);
        });
        tv_do_not_display.setOnClickListener((v) -> {
            mainActivity.setDontDisplayPopupInteruptSonore();
            setDisplay(false);
        });

        // The listeners above call setDisplay, which reads this field. The field is set here,
        // before any click can run them.
        this.mainActivity = mainActivity;
    }

    public boolean isVisible() {
        return container.getVisibility() == View.VISIBLE;
    }

    /**
     * The banner check runs on every call, including calls that do not change the visibility.
     */
    public void setDisplay(boolean display) {
        container.setVisibility(display ? View.VISIBLE : View.GONE);
        mainActivity.checkDisplayBanner();
    }

    public void setOnEvent(OnEvent onEvent) {
        this.onEvent = onEvent;
    }
}
