/*
 * Lets the user edit an alarm in a draft, objAlarmTmp, taken from mainActivity.objAlarm.copie(),
 * and commits it only when the enable button is pressed and checkInput passes. Every edit to the
 * time, the repeat days or the radio goes through disableAlarm. That turns the live alarm off,
 * saves it, cancels the scheduled receiver and redraws, so a changed alarm has to be enabled
 * again. Enabling replaces the live alarm with a copie() of the draft, marks it active, saves it
 * and schedules it through AlarmReceiver. refresh draws the draft's values, but colours the two
 * buttons from the live alarm's hasAlarm flag.
 */
package com.milanix.allemagne.page;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.milanix.allemagne.MainActivity;
import com.milanix.allemagne.R;
import com.milanix.allemagne.include.EltAlarm;
import com.milanix.allemagne.include.HeaderTimerAlarm;
import com.milanix.objet.JsonData;
import com.milanix.utils.MyAlarmReceiver;
import com.milanix.utils.WrapperRadios;
import com.jalretor.radiolib.objet.ObjAlarm;
import com.jalretor.radiolib.objet.UneRadio;
import com.jalretor.radiolib.utils.AlarmReceiver;
import com.ravencorp.ravenesslibrary.divers.MyFlurry;
import com.ravencorp.ravenesslibrary.divers.MyPage;
import com.ravencorp.ravenesslibrary.divers.MyWrapper;
import com.toastfix.toastcompatwrapper.ToastHandler;

import java.util.ArrayList;
import java.util.List;

public  class PageAlarm extends MyPage
{
    /**
     * Holds the user's pending changes; the disable button replaces it with a fresh copie() of the
     * live alarm.
     */
    ObjAlarm objAlarmTmp;

    TextView tv_enabled_alarm;
    TextView tv_disabled_alarm;
    RelativeLayout rl_disabled_alarm, rl_enabled_alarm;

    EltAlarm include_elt_alarm_time;
    EltAlarm include_elt_alarm_repeat;
    EltAlarm include_elt_alarm_radio;

    MainActivity mMainActivity;


    public PageAlarm(View view, final MainActivity mainActivity)
    {
        super(view);
        mMainActivity = mainActivity;

        objAlarmTmp = mainActivity.objAlarm.copie();

        // Sets up the shared timer/alarm header in its ALARM mode; no reference to it is kept.
        new HeaderTimerAlarm(view.findViewById(R.id.include_entete_timer_alarm), mainActivity, HeaderTimerAlarm.forWhat.ALARM);

        tv_enabled_alarm = root.findViewById(R.id.tv_enabled_alarm);
        tv_disabled_alarm = root.findViewById(R.id.tv_disabled_alarm);
        rl_disabled_alarm = root.findViewById(R.id.rl_disabled_alarm);
        rl_enabled_alarm = root.findViewById(R.id.rl_enabled_alarm);
        tv_enabled_alarm.setTypeface(mainActivity.mf.getDefautBold());
        tv_disabled_alarm.setTypeface(mainActivity.mf.getDefautBold());

        include_elt_alarm_time = new EltAlarm(root.findViewById(R.id.include_elt_alarm_time), mainActivity);
        include_elt_alarm_time.setOnEvent(new EltAlarm.OnEvent()
        {
            @Override
            public void onClickValue()
            {
                // A 24-hour picker, opened at the draft's current hour and minute.
                final TimePickerDialog picker = new TimePickerDialog(mainActivity, new TimePickerDialog.OnTimeSetListener()
                {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute)
                    {
                        // Choosing a time, even the same one, turns the active alarm off until it
                        // is enabled again.
                        objAlarmTmp.heure = hourOfDay;
                        objAlarmTmp.minute = minute;
                        disableAlarm();
                    }
                }, objAlarmTmp.heure, objAlarmTmp.minute, true);
                picker.show();
            }

        });
        include_elt_alarm_time.tv_libelle.setText(mainActivity.getString(R.string.time));

        include_elt_alarm_radio = new EltAlarm(root.findViewById(R.id.include_elt_alarm_radio), mainActivity);
        include_elt_alarm_radio.setOnEvent(new EltAlarm.OnEvent()
        {
            @Override
            public void onClickValue()
            {
                getChoixRadio();
            }
        });
        include_elt_alarm_radio.tv_libelle.setText(mainActivity.getString(R.string.radio_station));

        include_elt_alarm_repeat = new EltAlarm(root.findViewById(R.id.include_elt_alarm_repeat), mainActivity);
        include_elt_alarm_repeat.setOnEvent(new EltAlarm.OnEvent()
        {
            @Override
            public void onClickValue()
            {
                AlertDialog dialog;
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mainActivity);
                dialogBuilder.setTitle(R.string.repeat);
                // The labels and checked states come from the draft, and each tick is applied to
                // it at once, so there is nothing to commit when the dialog closes.
                dialogBuilder.setMultiChoiceItems(objAlarmTmp.getForPickerString(mainActivity), objAlarmTmp.getForPickerBoolean(), new DialogInterface.OnMultiChoiceClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton, boolean isChecked)
                    {
                        objAlarmTmp.setSelected(whichButton, isChecked);
                        disableAlarm();
                    }
                });
                // OK only closes the dialog; the choices were already stored by the tick listener.
                dialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });

                dialog = dialogBuilder.create();
                dialog.show();
            }
        });
        include_elt_alarm_repeat.tv_libelle.setText(R.string.repeat);


        rl_enabled_alarm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Runs only if both a radio and a time are set; otherwise checkInput has already
                // marked the missing fields in error.
                if (checkInput())
                {
                    MyFlurry.logEvent("alarm_ok");
                    // The live alarm is replaced with a copie() of the draft before it is flagged
                    // active, saved and scheduled.
                    mainActivity.objAlarm = objAlarmTmp.copie();
                    mainActivity.objAlarm.hasAlarm = true;
                    mainActivity.myBddParam.setAlarm(mainActivity.objAlarm);
                    AlarmReceiver.enableAlarm(mainActivity, MyAlarmReceiver.class, mainActivity.objAlarm.getCalendar(false));
                    refresh();
                    mainActivity.pageSelector.updateDisplayed(null);
                }
            }
        });

        rl_disabled_alarm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clears the flag and resets the draft from the live alarm, which throws away any
                // unsaved edits; disableAlarm then saves and cancels.
                mainActivity.objAlarm.hasAlarm = false;
                objAlarmTmp = mainActivity.objAlarm.copie();
                disableAlarm();
                mainActivity.pageSelector.updateDisplayed(null);

            }
        });

        refresh();
    }

    private void disableAlarm()
    {
        // Steps run in order: clear the flag, save, cancel the scheduled receiver, redraw, then
        // call checkInput only to update the error markers, ignoring its result.
        mMainActivity.objAlarm.hasAlarm = false;
        mMainActivity.myBddParam.setAlarm(mMainActivity.objAlarm);
        AlarmReceiver.cancel(mMainActivity, MyAlarmReceiver.class);
        refresh();
        checkInput();
    }

    private void refresh()
    {
        // An hour of -1 means no time has been chosen yet, so "-" is shown; otherwise the hour and
        // minute are joined by "h".
        if (objAlarmTmp.heure == -1)
            include_elt_alarm_time.tv_value.setText("-");
        else
            include_elt_alarm_time.tv_value.setText(objAlarmTmp.getHeure() + "h" + objAlarmTmp.getMinute());

        include_elt_alarm_repeat.tv_value.setText(objAlarmTmp.countNbJourSelectedString());
        // A radio with an empty name is shown as "-".
        include_elt_alarm_radio.tv_value.setText(objAlarmTmp.radio.getNom().isEmpty() ?  "-" : objAlarmTmp.radio.getNom());



        // The enabled button is highlighted (blue stroke, white text) when the live alarm is on,
        // and the disabled button is highlighted when it is off.
        tv_enabled_alarm.setTextColor(ContextCompat.getColor(mMainActivity, mMainActivity.objAlarm.hasAlarm ? R.color.blanc : R.color.black));
        rl_enabled_alarm.setBackgroundResource(mMainActivity.objAlarm.hasAlarm ? R.drawable.bt_stroke_bleu : R.drawable.bt_stroke_noir);

        tv_disabled_alarm.setTextColor(ContextCompat.getColor(mMainActivity, mMainActivity.objAlarm.hasAlarm ? R.color.black : R.color.blanc));
        rl_disabled_alarm.setBackgroundResource(mMainActivity.objAlarm.hasAlarm ? R.drawable.bt_stroke_noir : R.drawable.bt_stroke_bleu);

        // The playback bar may not exist yet, so its alarm text is only updated when it does.
        if (mMainActivity.barLecture != null)
            mMainActivity.barLecture.updateTxtBtAlarm(0);

    }



    /**
     * Both fields are always checked, so both error markers get updated even when the first check
     * fails; an id or hour of -1 means not set.
     */
    public boolean checkInput()
    {
        boolean isValid = true;
        if (objAlarmTmp.radio.getId() == -1)
        {
            include_elt_alarm_radio.setInError(true);
            isValid = false;
        }
        else
            include_elt_alarm_radio.setInError(false);


        if (objAlarmTmp.heure == -1)
        {
            include_elt_alarm_time.setInError(true);
            isValid = false;
        }
        else
            include_elt_alarm_time.setInError(false);

        return isValid;
    }

    public void getChoixRadio()
    {
        // A spinner that cannot be dismissed blocks the page until the request's endLoading closes
        // it.
        final ProgressDialog progressDialog = new ProgressDialog(mMainActivity);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // One request for the radio list, using the radio type and country code from string
        // resources and the "POPULAR" order.
        new WrapperRadios(mMainActivity.api, mMainActivity.getString(R.string.type_radio), mMainActivity.getString(R.string.code_pays), new MyWrapper.MyOnEventLoading()
        {
            @Override
            public void startLoading(){}

            @Override
            public void endLoading()
            {
                progressDialog.dismiss();
            }
        }, new  WrapperRadios.OnEventDataReceived()
        {
            @Override
            public void onGetData(JsonData jsonData, boolean isFirstPage)
            {
                // Every batch that arrives opens the picker; isFirstPage is not used.
                showChoixRadio(jsonData.RADIOS);
            }

            @Override
            public void onError(String message)
            {
                try
                {
                    // The toast is wrapped in a try so that a failure to show it is only logged.
                    ToastHandler.getToastInstance(mMainActivity, "Error", Toast.LENGTH_SHORT).show();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }).execute(-1, "", 0, "POPULAR", "", "", "");
    }

    @Override
    public void setDisplayed(boolean display)
    {
        // Redraws before showing, so changes made while the page was hidden appear.
        if (display)
            refresh();
        super.setDisplayed(display);
    }

    public void setRadio(UneRadio oneRadio)
    {
        // Fills the draft's radio only when it has none, and does not disable the alarm, unlike a
        // choice made in the picker.
        if (objAlarmTmp.radio == null || objAlarmTmp.radio.getId() == -1)
        {
            if (oneRadio != null && oneRadio.getId() != -1)
            {
                objAlarmTmp.radio = oneRadio;
                refresh();
            }
        }
    }

    public void showChoixRadio(final UneRadio[] radios)
    {
        List<String> items = new ArrayList<>();
        // The names go in the same order as the array, so the index passed to the click handler
        // selects the matching radio.
        for (UneRadio uneRadio : radios)
            items.add(uneRadio.getNom());

        CharSequence[] charSequences = items.toArray(new CharSequence[items.size()]);

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mMainActivity);
        builder.setItems(charSequences, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Choosing a station, like the other edits, turns the active alarm off until it is
                // enabled again.
                objAlarmTmp.radio = radios[which];
                disableAlarm();
            }
        });
        android.app.AlertDialog alert = builder.create();
        alert.show();
    }
}
