/*
 * Exercises MainActivity's side menu, its popups and dialogs, its back button and its push-token
 * upload against StandInServer's parameters. Each test raises the launch counter stored in
 * MyBddParam, so that the app's own start lands on a chosen launch number. It then starts the app,
 * waits until GestionApp's loading closes, drives the views, and checks the intent started, the
 * dialogs shown and the flags stored. The activity's dialog fields are null when the app never
 * built that dialog, and several tests assert exactly that.
 */
package com.milanix.allemagne;

import static com.milanix.allemagne.AppTestSupport.click;
import static com.milanix.allemagne.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.milanix.utils.MyBdd;
import com.milanix.utils.MyBddParam;
import com.ravencorp.ravenesslibrary.gestionapp.GestionApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicReference;

import server.StandInServer;

/** Menu, dialogs, app-management parameters (server: launch 2, 4.. podcast; 3, 6.. rating; 5, 10.. remove ads), push. */
@RunWith(RobolectricTestRunner.class)
public class MenuDialogsTest {

    /**
     * Taken again before each test, because each test gets its own application.
     */
    private Application app;
    /**
     * Read directly to check what the app stored, and written to seed the launch counter before a
     * start.
     */
    private MyBddParam bdd;

    @Before
    public void setUp() {
        // Clears the server's state, including the notification and token records that the tests
        // read back.
        StandInServer.reset();
        app = RuntimeEnvironment.getApplication();
        bdd = new MyBddParam(new MyBdd(app).getLink());
    }

    @After
    public void tearDown() {
        AppTestSupport.endTest();
    }

    /** Starts the app as launch number n (the app counts this start itself) and waits for its parameters. */
    private MainActivity start(int n) {
        while (bdd.getNbLaunch() < n - 1) bdd.AddNbLaunch();
        // Forgets the dialogs of earlier starts, so dialog() only sees those shown by this one.
        ShadowDialog.reset();
        // Example: with the counter at 0, start(5) adds four launches and the app's own start
        // makes it five. A counter already at n-1 or above gets nothing added.
        MainActivity a = AppTestSupport.startApp();
        // The loading closes once the app-management parameters have been handled, so the popups
        // due at this launch are decided by then.
        waitFor(() -> a.gestionApp.myLoadingAbstract.isClosed());
        return a;
    }

    private static boolean shown(View v) {
        // INVISIBLE and GONE both count as not shown.
        return v.getVisibility() == View.VISIBLE;
    }

    private static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dialog already dismissed reads as null, so a dialog from an earlier step cannot pass
        // for a new one.
        return d != null && d.isShowing() ? d : null;
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** The activity the app started (what a chooser offers, for a chooser). */
    private static Intent started(MainActivity a) {
        // Each call takes the next started activity off the record, so successive calls see
        // successive launches.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull(i);
        // For a chooser, returns the intent it wraps, so callers check the action or data the user
        // is offered.
        return Intent.ACTION_CHOOSER.equals(i.getAction()) ? i.getParcelableExtra(Intent.EXTRA_INTENT) : i;
    }

    /** Opens the menu with its button in the search bar and taps one of its entries. */
    private static void menu(MainActivity a, int id) {
        // Clicks the menu button only when the menu is closed, so a menu left open is not clicked
        // again.
        if (!a.pageMenu.isDisplayed()) click(a.findViewById(R.id.iv_privacy));
        assertTrue(a.pageMenu.isDisplayed());
        // Looks up the entry inside the side menu's layout.
        click(a.findViewById(R.id.include_menu_side).findViewById(id));
    }

    @Test
    public void parametersFromServerAtStart() {
        MainActivity a = start(1);
        assertTrue(shown(a.pageMenu.ll_remove_ads));
        assertTrue(shown(a.barSearch.ll_remove_ads));
        assertTrue(shown(a.findViewById(R.id.ll_podcasts)));
        assertTrue(shown(a.findViewById(R.id.tv_all_ours_apps)));
        // Seven tabs: six, plus PODCAST turned on by the parameters.
        assertEquals(7, a.ongletOrder.rvOnglet.getItemCount()); // six tabs + PODCAST
        assertNull(dialog()); // launch 1: no popup due
        View grpd = a.findViewById(R.id.ll_grpd);
        assertFalse(shown(grpd)); // the ad stand-in asks for no consent
        // Reads GestionApp's private listener by reflection, so the test can call it as the ad
        // manager would.
        GestionApp.onEventGestionApp pub = ReflectionHelpers.getField(a.gestionApp, "onEvent");
        pub.displayBtSettingGrpd(true); // as the ad manager does where consent applies
        assertTrue(shown(grpd));
        click(grpd);
        assertTrue(a.pagePrivacyPolicy.isDisplayed());
        RecyclerView tabs = a.findViewById(R.id.msrv);
        // Scrolls first and waits for the holder, since RecyclerView only binds rows that are laid
        // out.
        tabs.scrollToPosition(6);
        waitFor(() -> tabs.findViewHolderForAdapterPosition(6) != null);
        click(tabs.findViewHolderForAdapterPosition(6).itemView); // the PODCAST tab: its popup, the tab stays
        assertTrue(a.dialogPopupPodcast.isShowing());
        // Tapping PODCAST opens its popup and leaves POPULAR as the selected tab.
        assertEquals("POPULAR", a.ongletOrder.rvOnglet.selectedOnglet);
    }

    @Test
    public void menuEntries() {
        MainActivity a = start(1);
        // The device identifier under which the server records the notification choice and the
        // push token.
        String clef = a.myBddParam.getIdentifiantUuid(a);

        // Without the notification permission, the entry opens the system settings and leaves the
        // stored flag on.
        menu(a, R.id.rl_notifications); // no notification permission: the system settings
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, started(a).getAction());
        assertTrue(bdd.hasNotifTeam());
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // With the permission granted, each tap flips the label and the stored flag and sends the
        // new value to the server, which notifOf reads back. The menu stays open throughout.
        menu(a, R.id.rl_notifications);
        assertEquals("OFF", ((TextView) a.findViewById(R.id.tv_enabled)).getText().toString());
        assertFalse(bdd.hasNotifTeam());
        waitFor(() -> Boolean.FALSE.equals(StandInServer.notifOf(clef)));
        menu(a, R.id.rl_notifications);
        assertEquals("ON", ((TextView) a.findViewById(R.id.tv_enabled)).getText().toString());
        assertTrue(bdd.hasNotifTeam());
        waitFor(() -> Boolean.TRUE.equals(StandInServer.notifOf(clef)));
        assertTrue(a.pageMenu.isDisplayed());

        // The entries below each close the menu when they open a page, a screen or a dialog.
        menu(a, R.id.tv_optimization);
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, started(a).getAction());
        assertFalse(a.pageMenu.isDisplayed());
        menu(a, R.id.tv_timer);
        assertTrue(a.pageTimer.isDisplayed());
        assertFalse(a.pageMenu.isDisplayed());
        menu(a, R.id.tv_alarm);
        assertTrue(a.pageAlarm.isDisplayed());
        // Opening the alarm page hides the timer page, so only one page shows at a time.
        assertFalse(a.pageTimer.isDisplayed());
        menu(a, R.id.tv_share);
        Intent share = started(a);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text is the app's own link.
        assertEquals(a.getString(R.string.url_app), share.getStringExtra(Intent.EXTRA_TEXT));
        menu(a, R.id.tv_privacy_policy);
        assertTrue(a.pagePrivacyPolicy.isDisplayed());
        assertFalse(a.pageMenu.isDisplayed());
        menu(a, R.id.ll_bt_pay);
        assertTrue(a.dialogRemoveAds.isShowing());
        a.dialogRemoveAds.dismiss();
        menu(a, R.id.tv_all_ours_apps);
        // Opens the store's developer page, listing the publisher's apps.
        assertTrue(started(a).getDataString().startsWith("https://play.google.com/store/apps/dev"));
        menu(a, R.id.ll_podcasts);
        assertTrue(a.dialogPopupPodcast.isShowing());
        a.dialogPopupPodcast.dismiss();
        menu(a, R.id.tv_rate_this_app);
        assertTrue(a.dialogRating.isShowing());
        a.dialogRating.dismiss();
        // Dismissing a dialog opened from the menu does not bring the menu back.
        assertFalse(a.pageMenu.isDisplayed());
        // Bug report: a mail to the support address with a subject built from the package name;
        // unlike the other entries, it leaves the menu open.
        menu(a, R.id.ll_bug); // stays open
        Intent mail = started(a);
        assertArrayEquals(new String[]{"support@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Bug report - " + a.getPackageName() + " - "));
        assertTrue(a.pageMenu.isDisplayed());
    }

    @Test
    public void ratingDialog() {
        MainActivity a = start(1);
        menu(a, R.id.tv_rate_this_app);
        // "No" closes the dialog, opens nothing and leaves rating not done, so the rating popup
        // can be offered again.
        click(a.dialogRating.findViewById(R.id.rating_button_no));
        assertFalse(a.dialogRating.isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(bdd.isRatingDone());
        menu(a, R.id.tv_rate_this_app);
        // "Yes" records the rating as done and opens the store's market link for this package.
        click(a.dialogRating.findViewById(R.id.rating_button_yes));
        assertFalse(a.dialogRating.isShowing());
        assertTrue(bdd.isRatingDone());
        assertEquals("market://details?id=" + a.getPackageName(), started(a).getDataString());
    }

    @Test
    public void removeAdsDialog() {
        MainActivity a = start(5); // asked by the parameters: with "do not show again"
        Dialog d = a.dialogRemoveAds;
        assertTrue(d.isShowing());
        // The new price is the store's formatted price for the purchase.
        assertEquals(a.myInApp.getFormattedPrice("", false), text(d, R.id.tv_new_price));
        assertTrue(text(d, R.id.tv_new_price).startsWith("2,99"));
        assertTrue(text(d, R.id.tv_old_price).startsWith("11,99"));
        // "Do not show again" closes the dialog and stores the refusal.
        click(d.findViewById(R.id.tv_do_not_display));
        assertFalse(d.isShowing());
        assertTrue(bdd.isPopupRemoveAdsDontDisplayAnymore());

        // Opened from the search bar, the dialog hides "do not show again".
        click(a.barSearch.ll_remove_ads); // asked by the user: no "do not show again"
        d = a.dialogRemoveAds;
        assertFalse(shown(d.findViewById(R.id.tv_do_not_display)));
        // "Yes" only starts a purchase. Nothing reports it as paid here, so ads stay on and the
        // button stays shown.
        click(d.findViewById(R.id.ll_yes));
        assertFalse(d.isShowing());
        assertFalse(a.myInApp.isPaid());
        assertFalse(bdd.isAdsRemoved());
        assertTrue(shown(a.barSearch.ll_remove_ads));
    }

    // The menu entry the parameters turn on opens the reward page.
    @Test
    public void rewardPage() {
        // Seeds the reward maximum at 172800 seconds before the start; the page then shows it as 2
        // premium days.
        bdd.setSecondToRemoveAdsRewardTimestampMax(2 * 86400);
        MainActivity a = start(1);
        assertTrue(shown(a.findViewById(R.id.tv_reward)));
        menu(a, R.id.tv_reward);
        assertFalse(a.pageMenu.isDisplayed());
        View page = a.findViewById(R.id.include_page_reward);
        assertTrue(shown(page));
        assertEquals("2", ((TextView) page.findViewById(R.id.tv_premium_days)).getText().toString());
        assertEquals("0", ((TextView) page.findViewById(R.id.tv_video_watched)).getText().toString());
        View noVideo = page.findViewById(R.id.ll_no_video), choices = page.findViewById(R.id.sv_bt_action);
        // Until record-audio is granted, neither the no-video notice nor the action buttons show.
        assertFalse(shown(noVideo) || shown(choices)); // no record-audio permission yet

        // "Activate" requests RECORD_AUDIO with the reward request code. The test grants it and
        // delivers the result by hand, since Robolectric answers no permission request on its own.
        click(page.findViewById(R.id.tv_activer));
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(MainActivity.PERMISSION_REQUEST_CODE_RECORD_AUDIO_REWARD, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, asked.requestedPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(shown(noVideo)); // the ads stand-in never has a rewarded video
        assertFalse(shown(choices));
        // The action row holds three buttons, though it is hidden while no video is offered.
        assertEquals(3, ((android.view.ViewGroup) page.findViewById(R.id.ll_bt_action)).getChildCount());

        // With the server's REWARD_ACTIVATE set to false, the next start hides the menu entry.
        StandInServer.setParam("REWARD_ACTIVATE", false);
        assertFalse(shown(start(2).findViewById(R.id.tv_reward)));
    }

    @Test
    public void podcastPopup() {
        // Launch 2 is a podcast launch in the server's schedule, so the podcast popup shows at
        // start.
        MainActivity a = start(2);
        Dialog d = a.dialogPopupPodcast;
        assertTrue(d.isShowing());
        assertEquals("Podcasts", text(d, R.id.title));
        assertEquals("Listen to your favourite podcasts with our podcast app.", text(d, R.id.tv_text1));
        assertEquals("Install", text(d, R.id.tv_rating_button_yes));
        assertEquals("Later", text(d, R.id.tv_rating_button_no));
        click(d.findViewById(R.id.rating_button_yes));
        assertFalse(d.isShowing());
        // "Install" closes the popup and opens the store page of the podcast app named by the
        // parameters.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.podcasts", started(a).getDataString());
        assertNull(start(4).dialogPopupPodcast); // due again, not shown again
    }

    @Test
    public void soundInterruptionPopup() {
        MainActivity a = start(1);
        View popup = a.findViewById(R.id.container_interupt_sonore);
        // Shown at launch 1, since the app does not yet ignore battery optimisation.
        assertTrue(shown(popup));
        // "Avoid" opens the battery-optimisation settings and hides the popup.
        click(popup.findViewById(R.id.rl_avoid));
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, started(a).getAction());
        assertFalse(shown(popup));
    }

    @Test
    public void pushTokenSentAtStart() {
        MainActivity a = start(1);
        // The server files the token under this identifier.
        String clef = a.myBddParam.getIdentifiantUuid(a);
        AtomicReference<String> token = new AtomicReference<>();
        // Asks Firebase for the token, then waits until the server holds that same token for this
        // device.
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(token::set);
        waitFor(() -> token.get() != null && token.get().equals(StandInServer.tokenOf(clef)));
    }

    @Test
    public void backButton() {
        MainActivity a = start(1);
        // Opens the menu, then types a search.
        click(a.findViewById(R.id.iv_privacy));
        ((EditText) a.findViewById(R.id.et_search)).setText("rock");
        a.onBackPressed(); // the search first, the menu stays
        assertEquals("", a.barSearch.getText());
        assertTrue(a.pageMenu.isDisplayed());
        menu(a, R.id.tv_privacy_policy);
        click(a.findViewById(R.id.iv_privacy));
        // Back closes, in turn, the page opened from the menu, then the menu, then the reward
        // page. Only once nothing is open does it finish the activity.
        a.onBackPressed(); // the open page before the menu
        assertFalse(a.pagePrivacyPolicy.isDisplayed());
        assertTrue(a.pageMenu.isDisplayed());
        a.pageReward.setDisplayed(true);
        a.onBackPressed();
        assertFalse(a.pageMenu.isDisplayed());
        assertTrue(a.pageReward.isDisplayed());
        a.onBackPressed();
        assertFalse(a.pageReward.isDisplayed());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    // GestionApp's choice: rating before podcast before remove ads; each stops once answered.
    @Test
    public void popupChoiceFollowsAnswers() {
        MainActivity a = start(6); // rating and podcast due
        assertTrue(a.dialogRating.isShowing());
        // Only one popup per start: the podcast, also due at launch 6, is never built.
        assertNull(a.dialogPopupPodcast);
        click(a.dialogRating.findViewById(R.id.rating_button_yes));

        // After "yes", the rating stops and the podcast due at launch 12 shows.
        a = start(12); // rating done: the podcast
        assertNull(a.dialogRating);
        click(a.dialogPopupPodcast.findViewById(R.id.tv_do_not_display));
        assertTrue(bdd.isPopupPodcastDontDisplayAnymore());

        // Launch 20 is due for all three; rating and podcast are answered, so the remove-ads offer
        // shows.
        a = start(20); // podcast refused: the remove-ads offer
        assertNull(a.dialogPopupPodcast);
        assertTrue(a.dialogRemoveAds.isShowing());
        a.myInApp.setPaid(true); // the store reports the purchase
        // Marking the purchase paid stores ads as removed and hides the search bar's button at
        // once.
        assertTrue(bdd.isAdsRemoved());
        assertFalse(shown(a.barSearch.ll_remove_ads));

        a = start(30); // all due, all answered
        // With every popup answered, no dialog shows at all, and neither remove-ads button is
        // shown.
        assertNull(dialog());
        assertFalse(shown(a.pageMenu.ll_remove_ads));
        assertFalse(shown(a.barSearch.ll_remove_ads));
    }

    // The sound-interruption popup: not when the app already ignores battery optimisation, not after "do not show again".
    @Test
    public void soundInterruptionPopupRules() {
        PowerManager pm = app.getSystemService(PowerManager.class);
        // While the app already ignores battery optimisation, neither the popup nor the menu's
        // optimisation entry shows.
        shadowOf(pm).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        MainActivity a = start(1);
        assertFalse(shown(a.findViewById(R.id.container_interupt_sonore)));
        click(a.findViewById(R.id.iv_privacy));
        assertFalse(shown(a.findViewById(R.id.tv_optimization)));

        // Once the exemption is gone, the popup shows again.
        shadowOf(pm).setIgnoringBatteryOptimizations(app.getPackageName(), false);
        a = start(1);
        View popup = a.findViewById(R.id.container_interupt_sonore);
        assertTrue(shown(popup));
        // "Do not show again" hides the popup and stores the choice, so a later start still does
        // not show it.
        click(popup.findViewById(R.id.tv_do_not_display));
        assertFalse(shown(popup));
        assertFalse(shown(start(1).findViewById(R.id.container_interupt_sonore)));
    }
}
