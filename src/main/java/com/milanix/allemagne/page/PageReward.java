/*
 * Drives the rewarded-video page: update() shows the remaining reward time as days and the count
 * of completed reward ads. It also chooses between the choice list and the no-video panel from the
 * RECORD_AUDIO permission and the rewardVideoReady flag. The choice rows come from the reward
 * parameters and are built once, on the first show; setRewardVideoAvailiable raises the flag, and
 * a row tap consumes it by asking the ad manager to play the reward video. reCheckPermission and
 * every setDisplayed call re-run update(), which is how a permission granted to the activity
 * reaches this page.
 */
package com.milanix.allemagne.page;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.milanix.allemagne.MainActivity;
import com.milanix.allemagne.R;
import com.milanix.allemagne.include.EltParamReward;
import com.ravencorp.ravenesslibrary.divers.MyCountDown;
import com.ravencorp.ravenesslibrary.divers.MyPage;
import com.ravencorp.ravenesslibrary.gestionapp.objet.RewardParameters;
import com.toastfix.toastcompatwrapper.ToastHandler;

import java.util.Objects;

import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil;

public class PageReward extends MyPage {

    MainActivity mainActivity;
    TextView tv_premium_days;
    ScrollView sv_bt_action;
    RelativeLayout rl_bot;
    LinearLayout ll_no_video;
    LinearLayout ll_bt_action;
    TextView tv_activer;
    TextView tv_video_watched;
    LinearLayout ll_centre_choices;

    /**
     * Stays true until the first show builds the choice rows, which keeps them from being added
     * twice.
     */
    boolean firstDisplay = true;
    /**
     * Raised by setRewardVideoAvailiable and cleared by the tap that plays the video, so one ready
     * video is played at most once.
     */
    boolean rewardVideoReady = false;

    public PageReward(View root, MainActivity activity)  {
        super (root);

        mainActivity = activity;

        // With no reward time left, the completed-ads counter starts again from zero.
        if (activity.myBddParam.getTimeLeftRemoveAdsReward() == 0) {
            // Reset la liste
            activity.myBddParam.resetNbAdsRewardCompleted();
        }

        activity.mf.setRegularToAll(root);

        tv_premium_days = root.findViewById(R.id.tv_premium_days);
        sv_bt_action = root.findViewById(R.id.sv_bt_action);
        rl_bot = root.findViewById(R.id.rl_bot);
        ll_no_video = root.findViewById(R.id.ll_no_video);
        ll_bt_action = root.findViewById(R.id.ll_bt_action);
        tv_activer = root.findViewById(R.id.tv_activer);
        tv_video_watched = root.findViewById(R.id.tv_video_watched);
        ll_centre_choices = root.findViewById(R.id.ll_centre_choices);

        ((TextView)root.findViewById(R.id.tv_titre)).setTypeface(activity.mf.getDefautBold());

        root.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDisplayed(false);
            }
        });

        activity.mf.setBoldToAll(rl_bot);


        // Asks for microphone access; update() keeps both the choice list and the no-video panel
        // hidden until it is granted.
        tv_activer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    String[] listPermissions = new String[] { Manifest.permission.RECORD_AUDIO };
                    // The grant goes to the activity, so this page changes only on its next
                    // update().
                    ActivityCompat.requestPermissions(activity, listPermissions, MainActivity.PERMISSION_REQUEST_CODE_RECORD_AUDIO_REWARD); // Open Popup Android

                } catch (Exception e) {
                    try {
                        // The error text is shown as a toast; requireNonNull throws on a null
                        // message, which the inner catch then prints.
                        ToastHandler.getToastInstance(activity, Objects.requireNonNull(e.getLocalizedMessage()), Toast.LENGTH_SHORT).show();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        });


        // update() fills the counters; setDisplayed(false) then runs it a second time and hides
        // the page.
        update();
        setDisplayed(false);
    }

    private void createLigneParamVideoJour() {
        RewardParameters rp = mainActivity.gestionApp.getParamGestionApp().getRewardParameters();
        rp.debug();

        // One row per parameter entry, each built from its video count and day count.
        for (RewardParameters.OneParam param : rp.params) {
            EltParamReward tp = new EltParamReward(mainActivity,param.nbVideo,param.nbJours);
            tp.setOnEvent(new EltParamReward.OnEvent() {
                @Override
                public void onClickValue(int nbVideo, int nbJours) {
                    // Without a ready video, the tap only refreshes the page.
                    if (rewardVideoReady) {
                        rewardVideoReady = false;
                        // Affiche la video
                        mainActivity.gestionApp.gestionPub.showReward();
                    }
                    update();
                }
            });
            ll_bt_action.addView(tp.getView());
        }
    }


    private void initFirstDisplay() {
        firstDisplay = false;
        createLigneParamVideoJour();
    }
    private boolean somethingReady() {
        return rewardVideoReady;
    }

    /**
     * Called from outside after a permission result; it only re-runs update().
     */
    public void reCheckPermission(){
        update();
    }

    public void setDisplayed(boolean b) {
        if (b) {

            if (firstDisplay) initFirstDisplay();

            UIUtil.hideKeyboard(mainActivity);


        }

        // Runs on hide too, so the counters are already current at the next show.
        update();

        super.setDisplayed(b);
    }

    public void setRewardVideoAvailiable() {
        rewardVideoReady = true;
        update();
    }

    public void update() {

        try {
            // The remaining reward time goes through MyCountDown, and its day string is shown as
            // is.
            long tick = mainActivity.myBddParam.getTimeLeftRemoveAdsReward();

            MyCountDown mcd = new MyCountDown(tick);
            tv_premium_days.setText(mcd.getDaysLeft());

            // Videos watched
            tv_video_watched.setText(String.valueOf(mainActivity.myBddParam.getNbAdsRewardCompleted()));

            // Videos Ready

            if (ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                // With the permission, exactly one of the list and the no-video panel is visible;
                // for example, a false flag shows only the no-video panel.
                sv_bt_action.setVisibility(somethingReady() ? View.VISIBLE : View.GONE);

                ll_no_video.setVisibility(!somethingReady() ? View.VISIBLE : View.GONE);
            } else {
                sv_bt_action.setVisibility(View.GONE);
                ll_no_video.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            // Any failure is printed, and the views keep their previous state.
            ex.printStackTrace();
        }

    }

}
