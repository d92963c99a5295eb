/*
 * Checks that a cold start against StandInServer fills the radio list with at least ten entries,
 * shows the list and hides the first-load progress bar; endTest then waits out the app's
 * background work.
 */
package com.milanix.allemagne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    @After
    public void tearDown() {
        AppTestSupport.endTest();
    }

    @Test
    public void startsAndShowsTheRadioList() {
        MainActivity activity = AppTestSupport.startApp();
        // startApp only waits for more than one entry, so the at-least-ten check is made here.
        assertTrue(activity.myListViewRadio.getCount() >= 10);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.listView_radio).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar_first_load).getVisibility());
    }
}
