/*
 * Drives time-shift on live TV from a started, logged-in app. openTimeShift waits for channel
 * 101's guide and live URL, waits out the info bar, and presses Left to open the TimeShiftView
 * dialog. Left on its SeekBar moves back from the live end and starts a replay from
 * /playback/101.ts. Replay progress is driven by main-looper time, and awaitProgramme presses Up
 * each simulated hour until the programme name changes. The last case replaces /epg/day with
 * programmes days old and restores LiveApi's handlers in finally.
 */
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
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenroza.livemodule.LiveApp;
import com.zenroza.livemodule.LiveMainFragment;
import com.zenroza.livemodule.PlayBackFragmentTest;
import com.zenroza.livemodule.R;
import com.zenroza.livemodule.player.LivePlayView;
import com.zenroza.livemodule.util.PlayAddressUtil;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.LiveApi;
import stubserver.StubServer;

/**
 * Time-shift from live TV at the app's start against stubs/server: channel 101 (type "9") has it,
 * channels 102 and 103 have none.
 */
@Config(qualifiers = "w1920dp-h1080dp-land")
public class TimeShiftViewTest extends LiveApp {

    @Test
    public void leftOnLiveTvPlaysFromTheChosenPointAndIsRefusedOnAChannelWithout() throws Exception {
        LiveMainFragment live = startLoggedIn();
        Dialog dialog = openTimeShift(live);
        SeekBar seekBar = dialog.findViewById(R.id.sb_progress);
        // Saved so that only requests made after the seek are searched for the replay.
        int before = server.requests().size();
        seekBar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        seekBar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
        // One Left step moves the bar off its live end at 100.
        assertTrue(seekBar.getProgress() < 100);
        waitRunning(() -> server.requests()
                .subList(before, server.requests().size()).contains("GET /playback/101.ts"));
        assertFalse(((TextView) dialog.findViewById(R.id.tv_epg_name)).getText().toString().isEmpty());

        // Back asks to stop time-shift; confirming returns to live, then Down zaps to a channel
        dialog.dismiss();
        press(live, KeyEvent.KEYCODE_BACK);
        Dialog stop = ShadowDialog.getLatestDialog();
        assertTrue(stop instanceof StopPlayBackDialog && stop.isShowing());
        // bt_install confirms the stop, and live play resumes.
        stop.findViewById(R.id.bt_install).performClick();
        idle();
        press(live, KeyEvent.KEYCODE_DPAD_DOWN);
        // Down zaps away from 101; the channel reached has type 1, not 9, so it has no time-shift.
        waitRunning(() -> !"101".equals(PlayAddressUtil.getCurrentChannel().getId()));
        assertEquals("1", PlayAddressUtil.getCurrentChannel().getType());
        // Waits out the zap's info bar so Left reaches time-shift instead of the bar.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        press(live, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(live.getString(R.string.not_time_shift), ShadowToast.getTextOfLatestToast());
    }

    /** The time-shift bar on channel 101 once its guide is loaded and the zap's info bar (hidden after 8 s) is gone. */
    static TimeShiftView openTimeShift(LiveMainFragment live) {
        waitRunning(() -> !PlayAddressUtil.getEpgList().isEmpty()
                && !TextUtils.isEmpty(PlayAddressUtil.getLiveUrl()));
        // Nine seconds passes the info bar's eight-second hide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        press(live, KeyEvent.KEYCODE_DPAD_LEFT);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TimeShiftView && dialog.isShowing());
        return (TimeShiftView) dialog;
    }

    /** The title of the programme after the guide's first one of that title. */
    static String following(String programme) {
        // Stopping at size minus one keeps i + 1 in range, and only the first programme with that
        // title counts; a title found only as the last programme ends in the AssertionError.
        for (int i = 0; i + 1 < PlayAddressUtil.getEpgList().size(); i++) {
            if (programme.equals(PlayAddressUtil.getEpgList().get(i).getTitle())) {
                return PlayAddressUtil.getEpgList().get(i + 1).getTitle();
            }
        }
        throw new AssertionError("no programme after " + programme);
    }

    /** Up each hour (as a viewer would, which keeps sleep away) until the replay shows that programme, within 7 h. */
    static void awaitProgramme(LiveMainFragment live, TextView name, String programme) {
        // At most seven rounds of Up plus one hour of main-looper time, stopping early once the
        // name matches.
        for (int hour = 0; hour < 7 && !programme.equals(name.getText().toString()); hour++) {
            press(live, KeyEvent.KEYCODE_DPAD_UP);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        }
        // Fails if seven hours were not enough to reach the programme.
        assertEquals(programme, name.getText().toString());
    }

    @Test
    public void replayGoesOnToTheNextProgrammeAfterPausesResumedByKeyAndByIcon() {
        LiveMainFragment live = startLoggedIn();
        TimeShiftView dialog = openTimeShift(live);
        // 90 steps back: a tenth along the guide, in its first programme (long ended)
        SeekBar seekBar = dialog.findViewById(R.id.sb_progress);
        for (int i = 0; i < 90; i++) {
            seekBar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        }
        seekBar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
        // The replay's player is the first child of video_fl.
        LivePlayView replay = (LivePlayView) ((ViewGroup) live.requireView()
                .findViewById(R.id.video_fl)).getChildAt(0);
        waitRunning(replay::isPlaying);
        TextView name = dialog.findViewById(R.id.tv_epg_name);
        // Read once the replay plays, so the name shows the programme at the seek point.
        String next = following(name.getText().toString());

        // OK pauses and resumes: the replay goes on to the next programme at the end of this one
        press(live, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(replay.isPlaying());
        press(live, KeyEvent.KEYCODE_DPAD_CENTER);
        // A second OK resumes the same replay, with no new seek.
        assertTrue(replay.isPlaying());
        awaitProgramme(live, name, next);

        // OK pauses, the play icon resumes: the same at the end of that one
        waitRunning(replay::isPlaying);
        press(live, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(replay.isPlaying());
        // The icon resumes as the second OK did above.
        dialog.findViewById(R.id.timeshift_iv).performClick();
        assertTrue(replay.isPlaying());
        awaitProgramme(live, name, following(next));
    }

    @Test
    public void aGuideOfLongEndedProgrammesShowsTheBarWithNothingToReplay() {
        // each day's guide answers one programme of three days before it
        server.handle("/epg/day", call -> {
            // Puts each answered programme three days before the asked day: a day of 1700000000000
            // gives a start of 1699740800000 and an end six hours (21600000 ms) later.
            long day = Long.parseLong(call.query.get("day")) - 3 * 24 * 3600 * 1000L;
            JsonObject programme = new JsonObject();
            programme.addProperty("start", String.valueOf(day));
            programme.addProperty("end", String.valueOf(day + 6 * 3600 * 1000L));
            programme.addProperty("title", "Old News");
            JsonArray programmes = new JsonArray();
            programmes.add(programme);
            JsonObject answer = new JsonObject();
            answer.addProperty("result", 0);
            answer.add("programmes", programmes);
            return StubServer.Answer.json(answer);
        });
        try {
            LiveMainFragment live = startLoggedIn();
            TimeShiftView dialog = openTimeShift(live);
            SeekBar seekBar = dialog.findViewById(R.id.sb_progress);
            seekBar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
            seekBar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
            // Three seconds give any replay request time to be sent before the checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertTrue(dialog.isShowing());
            // The whole guide ended long ago, so no point can be replayed and no playback request
            // goes out, yet the bar stays.
            assertFalse(server.requests().contains("GET /playback/101.ts"));
        } finally {
            // In finally, so LiveApi's handlers are registered on the shared server again even
            // when an assertion fails.
            new LiveApi().register(server);
        }
    }
}
