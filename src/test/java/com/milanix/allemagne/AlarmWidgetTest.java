/*
 * Drives the app under Robolectric through its alarm page, its home-screen widget and its alarm
 * receiver. It checks what the app stores through MyBddParam and what it schedules with
 * AlarmManager. Each test starts from StandInServer.reset() and a fresh shadow of the alarm
 * manager taken in setUp, and ends in AppTestSupport.endTest(), which stops the started
 * activities' players and waits for their background work. The helpers wait for the dialog a click
 * opens, tap list rows, fire the earliest scheduled alarm by handing its saved intent to
 * MyAlarmReceiver, and check playback once the receiver or the widget reopens MainActivity.
 */
package com.milanix.allemagne;

import static com.milanix.allemagne.AppTestSupport.click;
import static com.milanix.allemagne.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;


import androidx.test.platform.app.InstrumentationRegistry;

import com.jalretor.radiolib.objet.ObjAlarm;
import com.jalretor.radiolib.objet.UneRadio;
import com.milanix.utils.GestionRadio;
import com.milanix.utils.MyAlarmReceiver;
import com.milanix.utils.MyBdd;
import com.milanix.utils.MyBddParam;
import com.milanix.widget.StackWidgetProvider;
import com.milanix.widget.StackWidgetService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AlarmWidgetTest {
    /**
     * The Robolectric application every helper works from: the database, the alarm manager and the
     * record of started activities all come from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Records what the app schedules, so tests can read trigger times and ring() can take the due
     * alarm's intent from it.
     */
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        // Clears the server's state so calls made by an earlier test do not change this one's
        // answers.
        StandInServer.reset();
        // Taken again before each test, because each test gets its own application and so its own
        // alarm manager.
        alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
    }

    @After
    public void tearDown() {
        // Without this wait, an answer to background work started here could arrive while the next
        // test runs.
        AppTestSupport.endTest();
    }

    /**
     * Waits for the newest dialog that is not a ProgressDialog, because a loading spinner shown
     * meanwhile would otherwise be returned in place of the picker or list the click opened.
     */
    private static Dialog dialogShown() {
        // Returns the dialog even if it is no longer showing; callers use it straight after the
        // click that opened it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return ShadowDialog.getLatestDialog();
    }

    private static void tapItem(AdapterView<?> list, int position) {
        // Fires the list's item listener with no row view and an id equal to the position, which
        // is all these list dialogs read.
        list.performItemClick(null, position, position);
        // Runs what the item listener posted, so the test can assert on its effects straight away.
        ShadowLooper.idleMainLooper();
    }

    /** The app plays the radio (the stand-in media player prepares it after 100 ms). */
    private static void assertPlays(MainActivity activity, int idRadio) {
        // Waits until the current radio has the expected id. It then idles 300 ms of main-looper
        // time, past the player's 100 ms preparation, so the state and isPlaying() are final when
        // checked.
        waitFor(() -> activity.mGestionRadio.getRadioCourante().getId() == idRadio);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(GestionRadio.ETAT_PLAY, activity.mGestionRadio.getEtatCourant());
        assertTrue(activity.player.isPlaying());
    }

    private MyBddParam bdd() {
        // Builds a new MyBddParam on each call, so the test reads what the app has written and not
        // an object it already holds.
        return new MyBddParam(new MyBdd(app).getLink());
    }

    /** Android hands the due alarm's intent to the receiver (the alarm is then gone). */
    private void ring() {
        // Takes the intent saved in the PendingIntent of the earliest alarm and delivers it
        // straight to a new receiver, so no clock has to be advanced.
        Intent scheduled = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        new MyAlarmReceiver().onReceive(app, scheduled);
    }

    @Test
    public void alarmPageSchedulesAndTheRingPlaysTheRadio() {
        // Opens the alarm page from the timer button of the playing bar.
        MainActivity activity = AppTestSupport.startApp();
        click(activity.barLecture.ll_bt_timer);
        assertTrue(activity.pageAlarm.isDisplayed());

        click(activity.findViewById(R.id.include_elt_alarm_time));
        TimePickerDialog picker = (TimePickerDialog) dialogShown();
        // Sets the picker to 07:30 and confirms it with the positive button.
        picker.updateTime(7, 30);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        click(activity.findViewById(R.id.include_elt_alarm_repeat));
        tapItem(((androidx.appcompat.app.AlertDialog) dialogShown()).getListView(), 0); // Monday
        // Closes the repeat list by hand, so that the next dialogShown() returns the radio list
        // and not this one.
        ShadowDialog.getLatestDialog().dismiss();
        click(activity.findViewById(R.id.include_elt_alarm_radio));
        AlertDialog radios = (AlertDialog) dialogShown();
        tapItem(radios.getListView(), 1);
        // Keeps the name shown at row 1, so it can be compared with the radio the app stores.
        String chosen = radios.getListView().getAdapter().getItem(1).toString();

        // Enabling stores the alarm and schedules it. The checks that follow read it back: the
        // radio chosen, a trigger on Monday at 07:30, and the bar's label "07h30".
        click(activity.findViewById(R.id.rl_enabled_alarm));
        ObjAlarm stored = bdd().getAlarm();
        assertTrue(stored.hasAlarm);
        assertEquals(chosen, stored.radio.getNom());
        // The stored id is what the ring must later play.
        int chosenId = stored.radio.getId();
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(alarms.peekNextScheduledAlarm().triggerAtTime);
        assertEquals(Calendar.MONDAY, next.get(Calendar.DAY_OF_WEEK));
        assertEquals(7, next.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, next.get(Calendar.MINUTE));
        assertEquals(View.VISIBLE, activity.barLecture.ll_txt_timer.getVisibility());
        assertEquals("07h30", activity.barLecture.tv_timer.getText().toString());

        // Changing a field turns the alarm off.
        click(activity.barLecture.ll_txt_timer);
        // Changes the repeat to row 1 while the alarm is on. The stored alarm is then off and
        // nothing stays scheduled.
        click(activity.findViewById(R.id.include_elt_alarm_repeat));
        tapItem(((androidx.appcompat.app.AlertDialog) dialogShown()).getListView(), 1);
        assertFalse(bdd().getAlarm().hasAlarm);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        // Turns the alarm on again with the changed repeat, so there is an alarm to ring.
        click(activity.findViewById(R.id.rl_enabled_alarm));

        // It rings: the receiver opens the app with the radio, and the repeat is scheduled again.
        shadowOf(app).clearNextStartedActivities();
        ring();
        // The receiver starts an activity. Its intent is handed to the running activity through
        // onNewIntent, and no second activity is built.
        Intent started = shadowOf(app).getNextStartedActivity();
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity, started);
        assertPlays(activity, chosenId);
        // After the ring, a repeating alarm is scheduled again: its next trigger lies in the
        // future, still at minute 30.
        next.setTimeInMillis(alarms.peekNextScheduledAlarm().triggerAtTime);
        assertTrue(next.after(Calendar.getInstance()) && next.get(Calendar.MINUTE) == 30);

        // The off switch cancels every scheduled alarm and stores the alarm as off.
        click(activity.findViewById(R.id.rl_disabled_alarm));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertFalse(bdd().getAlarm().hasAlarm);
    }

    @Test
    public void widgetShowsTheStoredRadiosAndATapPlaysOne() throws Exception {
        // The app is started once so that the radio list is in the database, then finished, so the
        // widget tap has to open a new activity.
        MainActivity first = AppTestSupport.startApp();
        UneRadio[] liste = first.myBddParam.getJsonData().RADIOS;
        first.finish();

        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // Creates a widget through StackWidgetProvider with the given layout, then looks up its
        // stack view to apply items onto.
        int id = shadowOf(manager).createWidget(StackWidgetProvider.class, R.layout.widget_layout);
        AdapterView<?> stack = shadowOf(manager).getViewFor(id).findViewById(R.id.stack_view);

        Intent intentService = new Intent(app, StackWidgetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        // Gets the factory the launcher would get from StackWidgetService for this widget id.
        // onCreate loads the data before getCount and getViewAt are called.
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(StackWidgetService.class).onGetViewFactory(intentService);
        factory.onCreate();
        // The widget holds as many items as the stored list.
        assertEquals(liste.length, factory.getCount());
        RemoteViews item = factory.getViewAt(2);
        // Marks the item as a collection child, so that apply() keeps its click response as a
        // fill-in tag on the view, which the tap below reads.
        item.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
        View itemView = item.apply(app, stack);
        // Item 2 shows the name of the stored radio at index 2.
        assertEquals(liste[2].getNom(), ((TextView) itemView.findViewById(R.id.tv_nom_radio)).getText().toString());

        shadowOf(app).clearNextStartedActivities();
        // The tap, as the launcher does it: the item's fill-in intent sent through the widget's template.
        RemoteViews.RemoteResponse tapped = (RemoteViews.RemoteResponse) itemView.getTag(com.android.internal.R.id.fillInIntent);
        ((PendingIntent) stack.getTag()).send(app, 0, tapped.getLaunchOptions(itemView).first);
        // The widget's template PendingIntent, filled in with the item's intent, started
        // MainActivity. nextStart builds the activity from that intent and waits for its loads,
        // and the radio at index 2 must then play.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertPlays(AppTestSupport.nextStart(opened), liste[2].getId());
    }

    @Test
    public void ringRules() {
        MyBddParam bdd = bdd();
        // An alarm at 06:00 for radio 3, stored without setting hasAlarm, so the receiver's first
        // call finds it off.
        ObjAlarm alarm = new ObjAlarm();
        alarm.heure = 6;
        alarm.minute = 0;
        // Gson builds the radio from a two-key JSON object, which gives it id 3 and the name R3.
        alarm.radio = new com.google.gson.Gson().fromJson("{\"ID\":3,\"NOM\":\"R3\"}", UneRadio.class);
        bdd.setAlarm(alarm);

        // An alarm turned off does not open the app.
        new MyAlarmReceiver().onReceive(app, new Intent(app, MyAlarmReceiver.class));
        // With the alarm off, the receiver starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        // A one-time alarm opens the app once, then turns itself off.
        alarm.hasAlarm = true;
        bdd.setAlarm(alarm);
        // A plain intent to the receiver, not one taken from a scheduled alarm.
        new MyAlarmReceiver().onReceive(app, new Intent(app, MyAlarmReceiver.class));
        // The activity started carries the radio as JSON under an extra named after the package.
        assertTrue(shadowOf(app).getNextStartedActivity().hasExtra(app.getPackageName() + ".EXTRA_ITEM_RADIO_JSON"));
        // With no repeat days set, the ring stores the alarm as off and leaves nothing scheduled.
        assertFalse(bdd.getAlarm().hasAlarm);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
