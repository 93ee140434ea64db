package com.zenroza.livemodule.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenroza.commonmodule.manager.TimeManagerTest;
import com.zenroza.livemodule.LiveMainFragment;
import com.zenroza.livemodule.PlayBackFragmentTest;
import com.zenroza.livemodule.R;
import com.zenroza.livemodule.util.PlayAddressUtil;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Time-shift from live TV at the app's start against stubs/server: channel 101 (type "9") has it,
 * channels 102 and 103 have none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TimeManagerTest.SavedSessionApp.class, qualifiers = "w1920dp-h1080dp-land")
public class TimeShiftViewTest {

    @BeforeClass
    public static void startServer() throws Exception {
        PlayBackFragmentTest.startServer();
    }

    @AfterClass
    public static void stopServer() {
        PlayBackFragmentTest.stopServer();
    }

    @Test
    public void leftOnLiveTvPlaysFromTheChosenPointAndIsRefusedOnAChannelWithout() throws Exception {
        LiveMainFragment live = PlayBackFragmentTest.startPlaying();
        PlayBackFragmentTest.waitFor(() -> !PlayAddressUtil.getEpgList().isEmpty()
                && !TextUtils.isEmpty(PlayAddressUtil.getLiveUrl()));
        // the info bar shown on zapping hides itself after 8 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));

        PlayBackFragmentTest.key(live.requireActivity(), KeyEvent.KEYCODE_DPAD_LEFT);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TimeShiftView && dialog.isShowing());
        SeekBar seekBar = dialog.findViewById(R.id.sb_progress);
        int before = PlayBackFragmentTest.server().requests().size();
        seekBar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        seekBar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
        assertTrue(seekBar.getProgress() < 100);
        PlayBackFragmentTest.waitFor(() -> PlayBackFragmentTest.server().requests()
                .subList(before, PlayBackFragmentTest.server().requests().size()).contains("GET /playback/101.ts"));
        assertFalse(((TextView) dialog.findViewById(R.id.tv_epg_name)).getText().toString().isEmpty());

        // Back asks to stop time-shift; confirming returns to live, then Down zaps to a channel
        dialog.dismiss();
        PlayBackFragmentTest.key(live.requireActivity(), KeyEvent.KEYCODE_BACK);
        Dialog stop = ShadowDialog.getLatestDialog();
        assertTrue(stop instanceof StopPlayBackDialog && stop.isShowing());
        stop.findViewById(R.id.bt_install).performClick();
        PlayBackFragmentTest.waitFor(() -> true);
        PlayBackFragmentTest.key(live.requireActivity(), KeyEvent.KEYCODE_DPAD_DOWN);
        PlayBackFragmentTest.waitFor(() -> !"101".equals(PlayAddressUtil.getCurrentChannel().getId()));
        assertEquals("1", PlayAddressUtil.getCurrentChannel().getType());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        PlayBackFragmentTest.key(live.requireActivity(), KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(live.getString(R.string.not_time_shift), ShadowToast.getTextOfLatestToast());

        // back to channel 101, where the app in the next test of this JVM starts (PlayAddressUtil is static)
        PlayBackFragmentTest.key(live.requireActivity(), KeyEvent.KEYCODE_DPAD_UP);
        PlayBackFragmentTest.waitFor(() -> "101".equals(PlayAddressUtil.getCurrentChannel().getId()));
    }
}
