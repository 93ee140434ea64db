/*
 * Opens the sleep-time settings page, picks the thirty-minute row and checks the shared timeout
 * value and the tick icons, then drives a fresh SleepDialog with Back and the exit button and
 * records each Boolean its listener receives.
 */
package com.zenroza.livemodule.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.zenroza.livemodule.LiveApp;
import com.zenroza.livemodule.LiveMainFragment;
import com.zenroza.livemodule.R;
import com.zenroza.livemodule.widget.SleepDialog;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class SleepTimeFragmentTest extends LiveApp {

    @Test
    public void thirtyMinutesSetsTheTimeoutAndTheDialogReportsContinueAndExit() throws Exception {
        SleepTimeFragment page = openSettingsPage(startLoggedIn(), 1, SleepTimeFragment.class);
        page.minutesRl.performClick();
        idle();
        // Thirty minutes in milliseconds: 30 × 60 × 1000 = 1800000, held as a Long in
        // LiveMainFragment's static sleepTimeoutMillis.
        assertEquals(Long.valueOf(1800000L), LiveMainFragment.sleepTimeoutMillis.getValue());
        assertEquals(View.VISIBLE, page.minutesIv.getVisibility());
        assertEquals(View.GONE, page.twoIv.getVisibility());

        List<Boolean> choices = new ArrayList<>();
        SleepDialog dialog = new SleepDialog(page.requireActivity());
        dialog.setListener(choices::add);
        dialog.show();
        // Back is not "exit": it continues watching
        dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.findViewById(R.id.bt_exit).performClick();
        // Back is sent before the click, so Back's choice is first in the list (true) and exit's
        // is second (false).
        assertEquals(2, choices.size());
        assertTrue(choices.get(0));
        assertFalse(choices.get(1));
    }
}
