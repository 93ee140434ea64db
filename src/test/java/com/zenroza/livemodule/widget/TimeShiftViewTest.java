package com.zenroza.livemodule.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static com.zenroza.usermodule.UserScreens.server;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenroza.livemodule.LiveApp;
import com.zenroza.livemodule.LiveMainFragment;
import com.zenroza.livemodule.PlayBackFragmentTest;
import com.zenroza.livemodule.R;
import com.zenroza.livemodule.util.PlayAddressUtil;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Time-shift from live TV at the app's start against stubs/server: channel 101 (type "9") has it,
 * channels 102 and 103 have none.
 */
@Config(qualifiers = "w1920dp-h1080dp-land")
public class TimeShiftViewTest extends LiveApp {

    @Test
    public void leftOnLiveTvPlaysFromTheChosenPointAndIsRefusedOnAChannelWithout() throws Exception {
        LiveMainFragment live = startLoggedIn();
        waitRunning(() -> !PlayAddressUtil.getEpgList().isEmpty()
                && !TextUtils.isEmpty(PlayAddressUtil.getLiveUrl()));
        // the info bar shown on zapping hides itself after 8 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));

        press(live, KeyEvent.KEYCODE_DPAD_LEFT);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TimeShiftView && dialog.isShowing());
        SeekBar seekBar = dialog.findViewById(R.id.sb_progress);
        int before = server.requests().size();
        seekBar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        seekBar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
        assertTrue(seekBar.getProgress() < 100);
        waitRunning(() -> server.requests()
                .subList(before, server.requests().size()).contains("GET /playback/101.ts"));
        assertFalse(((TextView) dialog.findViewById(R.id.tv_epg_name)).getText().toString().isEmpty());

        // Back asks to stop time-shift; confirming returns to live, then Down zaps to a channel
        dialog.dismiss();
        press(live, KeyEvent.KEYCODE_BACK);
        Dialog stop = ShadowDialog.getLatestDialog();
        assertTrue(stop instanceof StopPlayBackDialog && stop.isShowing());
        stop.findViewById(R.id.bt_install).performClick();
        idle();
        press(live, KeyEvent.KEYCODE_DPAD_DOWN);
        waitRunning(() -> !"101".equals(PlayAddressUtil.getCurrentChannel().getId()));
        assertEquals("1", PlayAddressUtil.getCurrentChannel().getType());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        press(live, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(live.getString(R.string.not_time_shift), ShadowToast.getTextOfLatestToast());
    }
}
