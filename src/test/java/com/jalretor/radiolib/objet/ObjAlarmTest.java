package com.jalretor.radiolib.objet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import java.util.Calendar;

public class ObjAlarmTest {
    // jours[0] is Monday.
    private static final int[] JOURS = {Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY,
            Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};

    /** The minute `minutes` from now, seconds dropped. */
    private static Calendar minute(int minutes) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, minutes);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static ObjAlarm alarmAt(Calendar c, int... joursSelected) {
        ObjAlarm alarm = new ObjAlarm();
        alarm.heure = c.get(Calendar.HOUR_OF_DAY);
        alarm.minute = c.get(Calendar.MINUTE);
        for (int day : joursSelected)
            for (int i = 0; i < 7; i++)
                if (JOURS[i] == day) alarm.setSelected(i, true);
        return alarm;
    }

    private static Calendar plusDays(Calendar c, int days) {
        Calendar d = (Calendar) c.clone();
        d.add(Calendar.DAY_OF_YEAR, days);
        return d;
    }

    private static void assertSameTime(Calendar expected, Calendar actual) {
        assertEquals(expected.getTime(), actual.getTime());
    }

    @Test
    public void nextRingAcrossDaysAndRepeatDays() {
        Calendar soon = minute(2), passed = minute(-2);
        // One-time alarm: later today, or tomorrow once the time has passed.
        assertSameTime(soon, alarmAt(soon).getCalendar(false));
        assertSameTime(plusDays(passed, 1), alarmAt(passed).getCalendar(false));

        // Repeating only on the day whose time has just passed: a week later.
        assertSameTime(plusDays(passed, 7), alarmAt(passed, passed.get(Calendar.DAY_OF_WEEK)).getCalendar(false));
        // A later time today is skipped when today is not a repeat day.
        Calendar inTwoDays = plusDays(soon, 2);
        assertSameTime(inTwoDays, alarmAt(soon, inTwoDays.get(Calendar.DAY_OF_WEEK)).getCalendar(false));
        // Several days: the nearest one.
        assertSameTime(plusDays(passed, 1), alarmAt(passed, plusDays(passed, 3).get(Calendar.DAY_OF_WEEK),
                plusDays(passed, 1).get(Calendar.DAY_OF_WEEK)).getCalendar(false));
        // Monday is the first picker day.
        assertEquals(Calendar.MONDAY, alarmAt(soon, Calendar.MONDAY).getCalendar(false).get(Calendar.DAY_OF_WEEK));
    }

    @Test
    public void afterRingingTheNextRingIsNotTheSameMinute() {
        Calendar next = minute(1);
        ObjAlarm alarm = alarmAt(next, JOURS);
        assertSameTime(next, alarm.getCalendar(false));
        // Rung at that minute (even slightly early): the next ring is the following day.
        assertSameTime(plusDays(next, 1), alarm.getCalendar(true));
        assertSameTime(plusDays(next, 1), alarmAt(next).getCalendar(true));
    }

    @Test
    public void draftCopiesAndRepeatCount() {
        ObjAlarm stored = alarmAt(minute(5), Calendar.MONDAY, Calendar.FRIDAY);
        stored.radio.NOM = "R";
        assertEquals("2/7", stored.countNbJourSelectedString());
        assertEquals("-", new ObjAlarm().countNbJourSelectedString());

        // PageAlarm edits a copy (and the picker's array): the stored alarm keeps its values.
        ObjAlarm draft = stored.copie();
        draft.setSelected(0, false);
        draft.radio.NOM = "autre";
        stored.getForPickerBoolean()[4] = false;
        assertEquals("2/7", stored.countNbJourSelectedString());
        assertEquals("R", stored.radio.getNom());
        assertFalse(draft.jours[0]);
    }
}
