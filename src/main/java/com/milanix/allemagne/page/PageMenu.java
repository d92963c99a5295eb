/*
 * Builds the app's slide-in menu: the constructor looks up each row under the given root view,
 * applies fonts, and wires each tappable row to an activity action such as switching page,
 * launching a system intent or logging an analytics event, usually closing the menu afterwards.
 * Row visibility is settled at different times: some rows are hidden in the constructor and only
 * revealed by allowLinkAllOurApps or setLienPodcasts, the download rows follow
 * refreshTextMyDownlaod, and the price, consent, battery and notification rows are recomputed on
 * every setDisplayed(true). The constructor itself reads activity.mf and activity.myBddParam, so
 * those must exist before it runs; the other activity members are read only when a row is tapped
 * or the menu is shown.
 */
package com.milanix.allemagne.page;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.milanix.allemagne.MainActivity;
import com.milanix.allemagne.R;
import com.jalretor.radiolib.utils.WsApiNotifSender;
import com.jalretor.radiolib.wrapper.WrapperSetNotifOnNotifSender;
import com.ravencorp.ravenesslibrary.divers.MyFlurry;
import com.ravencorp.ravenesslibrary.divers.MyFonts;
import com.ravencorp.ravenesslibrary.divers.MyPage;
import com.ravencorp.ravenesslibrary.gestionapp.GestionApp;
import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;

import java.util.Locale;

import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil;

public class PageMenu extends MyPage {

    MainActivity mainActivity;
    RelativeLayout rl_notifications;
    TextView tv_enabled;
    TextView tv_my_download;
    TextView tv_my_download_value;
    public LinearLayout ll_remove_ads;
    TextView tv_allow_notifications;
    TextView tv_optimization;
    TextView tv_timer;
    TextView tv_alarm;
    TextView tv_share;
    TextView tv_privacy_policy;
    LinearLayout ll_bt_pay;
    TextView tv_price;
    TextView tv_all_ours_apps;
    TextView tv_reward;
    LinearLayout ll_podcasts;
    TextView tv_rate_this_app;
    ImageView iv_close;
    /**
     * Built once from the device identifier in myBddParam and the sender URL resource, then passed
     * to setNotifTeam on every toggle of the notification row.
     */
    WrapperSetNotifOnNotifSender wrapperSetNotifOnNotifSender;
    LinearLayout ll_consent;
    LinearLayout ll_bug;
    /**
     * Campaign handed to the podcast popup; it stays null until setLienPodcasts receives a
     * campaign, and while it is null the podcast row is hidden.
     */
    Campagne myAutoPromoPartenaire;


    public PageMenu(MainActivity activity, View root) {
        super(root);

        mainActivity = activity;

        // Bold is applied to every text view under root first, and tv_price and tv_enjoy are
        // switched back to regular further down, so this call must stay ahead of those two.
        MyFonts.setFontForAll(root,activity.mf.getDefautBold());

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Interdit pour pas fermer le menu
            }
        });

        wrapperSetNotifOnNotifSender = new WrapperSetNotifOnNotifSender(new WsApiNotifSender(activity,activity.myBddParam.getIdentifiantUuid(activity),activity.getString(R.string.url_sender_notif)));

        // Only false can be passed here, because the true branch of setDisplayed reads tv_price,
        // ll_consent and other views that stay null until the lookups below.
        setDisplayed(false);
        rl_notifications = root.findViewById(R.id.rl_notifications);
        tv_enabled = root.findViewById(R.id.tv_enabled);
        // The label reflects the stored flag, not the system permission, so it can read ON while
        // Android is blocking notifications.
        tv_enabled.setText(activity.myBddParam.hasNotifTeam() ? "ON" : "OFF");
        rl_notifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On Android 13 and later without POST_NOTIFICATIONS, the tap opens this app's
                // notification settings instead of toggling, and the stored flag and the label
                // stay as they were.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                        ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED){
                    Intent intent=new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra(Settings.EXTRA_APP_PACKAGE,activity.getPackageName());
                    activity.startActivity(intent);

                }else {
                    // Flips the stored flag through the wrapper, then re-reads the label from
                    // storage rather than from the negated value, so it shows whatever
                    // setNotifTeam actually kept.
                    activity.myBddParam.setNotifTeam(!activity.myBddParam.hasNotifTeam(),wrapperSetNotifOnNotifSender);

                    tv_enabled.setText(activity.myBddParam.hasNotifTeam() ? "ON" : "OFF");
                }

            }
        });

        tv_my_download_value = root.findViewById(R.id.tv_my_download_value);
        tv_my_download = root.findViewById(R.id.tv_my_download);
        tv_my_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the download page through its own setDisplayed, not through pageSelector
                // as the timer and alarm rows do, then hides the menu.
                activity.pageDownload.setDisplayed(true);
                PageMenu.this.setDisplayed(false);
            }
        });
        ll_remove_ads = root.findViewById(R.id.ll_remove_ads);
        // Starts hidden, and nothing in this class shows it again.
        ll_remove_ads.setVisibility(View.GONE);

        tv_allow_notifications = root.findViewById(R.id.tv_allow_notifications);
        tv_allow_notifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MyFlurry.logEvent("menu_click_allow_notification");

                // Below Android 13 no settings screen is launched, so the tap only logs and closes
                // the menu; whether this row appears at all is decided in setDisplayed(true).
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                    Intent intent=new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra(Settings.EXTRA_APP_PACKAGE,activity.getPackageName());
                    activity.startActivity(intent);

                }
                PageMenu.this.setDisplayed(false);


            }
        });

        tv_optimization = root.findViewById(R.id.tv_optimization);
        tv_optimization.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MyFlurry.logEvent("menu_click_battery_optimisation");
                // This row is hidden on each show once the app already ignores battery
                // optimisations, so a tap is only possible while it does not.
                GestionApp.openBatteryOptimizations(activity);
                PageMenu.this.setDisplayed(false);


            }
        });

        tv_timer = root.findViewById(R.id.tv_timer);
        tv_timer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is closed before the switch, then the selector shows the timer page
                // by its enum ordinal and the menu hides.
                activity.barSearch.closeKeyboard();
                activity.pageSelector.updateDisplayed(PageSelector.Page.TIMER);
                PageMenu.this.setDisplayed(false);
            }
        });
        tv_alarm = root.findViewById(R.id.tv_alarm);
        tv_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.barSearch.closeKeyboard();
                // Same sequence as the timer row, targeting ALARM.
                activity.pageSelector.updateDisplayed(PageSelector.Page.ALARM);
                PageMenu.this.setDisplayed(false);
            }
        });
        tv_share = root.findViewById(R.id.tv_share);
        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyFlurry.logEvent("menu_share_app");
                // Shares the app URL string as plain text through a chooser, so the user picks the
                // receiving app.
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.url_app));
                activity.startActivity(Intent.createChooser(sendIntent, activity.getString(R.string.partager_l_application)));
                PageMenu.this.setDisplayed(false);
            }
        });
        tv_privacy_policy = root.findViewById(R.id.tv_privacy_policy);
        tv_privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyFlurry.logEvent("menu_open_privacy");
                // The privacy page fetches its text on every show, so each tap here starts a new
                // fetch.
                activity.pagePrivacyPolicy.setDisplayed(true);
                activity.barSearch.closeKeyboard();
                PageMenu.this.setDisplayed(false);

            }
        });
        ll_bt_pay = root.findViewById(R.id.ll_bt_pay);
        tv_price = root.findViewById(R.id.tv_price);
        ll_bt_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyFlurry.logEvent("menu_pay");
                activity.openRemoveAds(false);
                PageMenu.this.setDisplayed(false);
            }
        });

        tv_price.setTypeface(activity.mf.getDefautRegular());

        ((TextView)root.findViewById(R.id.tv_enjoy)).setTypeface(activity.mf.getDefautRegular());
        tv_all_ours_apps = root.findViewById(R.id.tv_all_ours_apps);
        // Hidden until allowLinkAllOurApps is called; on tap the menu closes before the store page
        // is launched.
        tv_all_ours_apps.setVisibility(View.GONE);
        tv_all_ours_apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyFlurry.logEvent("menu_apps");
                PageMenu.this.setDisplayed(false);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID_PLACEHOLDER"));
                activity.startActivity(intent);
            }
        });
        tv_reward = root.findViewById(R.id.tv_reward);
        tv_reward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyFlurry.logEvent("menu_open_reward");
                PageMenu.this.setDisplayed(false);
                activity.pageReward.setDisplayed(true);
            }
        });
        ll_podcasts = root.findViewById(R.id.ll_podcasts);
        ll_podcasts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The try covers logging, hiding and the popup call; an exception is only printed,
                // and the menu may already be closed by then.
                try {
                    MyFlurry.logEvent("menu_click_podcast");
                    PageMenu.this.setDisplayed(false);
                    activity.openPopupPodcast(myAutoPromoPartenaire);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Hidden until setLienPodcasts gets a non-null campaign, so a tap normally passes a
        // non-null myAutoPromoPartenaire.
        ll_podcasts.setVisibility(View.GONE);
        tv_rate_this_app = root.findViewById(R.id.tv_rate_this_app);
        tv_rate_this_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyFlurry.logEvent("menu_click_rating");
                PageMenu.this.setDisplayed(false);
                activity.openRating(true);
            }
        });
        iv_close = root.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PageMenu.this.setDisplayed(false);
            }
        });
        ll_consent = root.findViewById(R.id.ll_consent);
        ll_consent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyFlurry.logEvent("menu_open_consent");
                // The consent form opens over the menu, which stays displayed; this row is visible
                // only if hasToDisplayGrpd returned true at the last show.
                activity.gestionApp.gestionPub.displayConsent();
            }
        });
        ll_bug = root.findViewById(R.id.ll_bug);
        ll_bug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyFlurry.logEvent("menu_open_report_bug");
                String locale = Locale.getDefault().toString();
                String nomApp = activity.getPackageName();
                String versionSDK = String.valueOf(Build.VERSION.SDK_INT);
                String versionApp = null;
                try {
                    versionApp = String.valueOf(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode);
                } catch (PackageManager.NameNotFoundException e) {
                    throw new RuntimeException(e);
                }
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setDataAndType(Uri.parse("mailto"),"message/rfc822");
                sendIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "support@mail.example" });
                sendIntent.putExtra(Intent.EXTRA_TEXT, "");
                // Example subject: package com.milanix.allemagne, versionCode 12, locale de_DE and
                // SDK 34 give "Bug report - com.milanix.allemagne - 12 - de_DE - 34".
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Bug report - "+nomApp+" - "+versionApp+" - "+locale+" - "+versionSDK);
                // Unlike most rows, the menu stays open behind the mail chooser.
                activity.startActivity(Intent.createChooser(sendIntent, "Choose an Email client :"));

            }
        });

    }

    /**
     * Reveals the store link hidden in the constructor; nothing in this class hides it again.
     */
    public void allowLinkAllOurApps(){
        tv_all_ours_apps.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the reward-page entry, hidden until the parameters activate rewards. One-way too.
     */
    public void allowReward(){
        tv_reward.setVisibility(View.VISIBLE);
    }

    /**
     * Logs the open event before showing; calling setDisplayed(true) directly refreshes the rows
     * the same way but logs nothing.
     */
    public void open(){
        MyFlurry.logEvent("menu_open");
        setDisplayed(true);
    }

    /**
     * Both download rows show only for a positive count: 3 shows them with "3", while 0 or a
     * negative value hides them. The text is updated even when the rows are hidden.
     */
    public void refreshTextMyDownlaod(int nb){

        tv_my_download.setVisibility(nb > 0 ? View.VISIBLE : View.GONE);
        tv_my_download_value.setVisibility(nb > 0 ? View.VISIBLE : View.GONE);
        tv_my_download_value.setText(String.valueOf(nb));

    }

    /**
     * Showing first refreshes the rows whose state can change while the menu is closed, then hands
     * over to MyPage; hiding skips that and only calls the parent.
     */
    public void setDisplayed(boolean b) {

        if (b) {

            // The price is left unchanged when there is no in-app object; otherwise it is
            // formatted with " / " plus the month string as suffix.
            if (mainActivity.myInApp != null) tv_price.setText(mainActivity.myInApp.getFormattedPrice(" / "+mainActivity.getString(R.string.mois),true));
            // Any link of this chain may still be null, and in that case the consent row is
            // hidden.
            ll_consent.setVisibility(mainActivity.gestionApp != null && mainActivity.gestionApp.gestionPub != null && mainActivity.gestionApp.gestionPub.hasToDisplayGrpd() ? View.VISIBLE : View.GONE);

            UIUtil.hideKeyboard(mainActivity);
            // Shown only while the app is still subject to battery optimisation.
            tv_optimization.setVisibility( GestionApp.isIgnoringBatteryOptimizations(mainActivity) ? View.GONE : View.VISIBLE);

            // Shown whenever the notification permission check does not return granted.
            tv_allow_notifications.setVisibility(ContextCompat.checkSelfPermission(mainActivity,Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED ? View.VISIBLE : View.GONE);

        }
        super.setDisplayed(b);
    }

    public void setLienPodcasts(Campagne myAutoPromoPartenaire) {
        this.myAutoPromoPartenaire = myAutoPromoPartenaire;
        // A null campaign hides the row again, so unlike the allow methods this call can both show
        // and hide it.
        ll_podcasts.setVisibility(myAutoPromoPartenaire == null ? View.GONE : View.VISIBLE);

    }
}
