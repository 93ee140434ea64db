/*
 * Drives the week EPG and catch-up playback from the app's start under Robolectric, against the
 * stub server, whose recorded requests the tests check. The helpers chain: openWeekEpg opens the
 * menu and then the week EPG, showDay switches the listed day, and playYesterdaysFirstProgramme
 * clicks a programme and waits until PlayBackFragment is the nav host's primary fragment with its
 * length shown. Tests then press D-pad keys on that fragment and read the player, the title and
 * the time labels. Each step polls with waitRunning instead of asserting at once, because
 * fragments, list rows and playback only appear after queued work has run.
 */
package com.zenroza.livemodule;

import static com.zenroza.usermodule.UserScreens.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenroza.commonmodule.bean.EpgBean;
import com.zenroza.commonmodule.router.ActivityRouter;
import com.zenroza.livemodule.event.FocusEvent;
import com.zenroza.livemodule.fragment.WeekEpgFragment;
import com.zenroza.livemodule.player.LivePlayView;
import com.zenroza.usermodule.UserScreens;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;

import java.time.Duration;
import java.util.List;

/**
 * Week EPG and catch-up from the app's start against stubs/server (channel 101 has a PLAYBACK link).
 */
@Config(qualifiers = "w1920dp-h1080dp-land")
public class PlayBackFragmentTest extends LiveApp {

    /**
     * Depth-first search through each child fragment manager. A direct child is checked before
     * that child's own children, and the first fragment of the type found at any depth is
     * returned, or null when there is none.
     */
    static <T extends Fragment> T find(Fragment parent, Class<T> type) {
        for (Fragment child : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(child)) return type.cast(child);
            T found = find(child, type);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * getView() is null until the fragment's view exists, so callers only reach this after the
     * week EPG has been found.
     */
    public static RecyclerView epgList(WeekEpgFragment week) {
        return week.getView().findViewById(R.id.epg_rl);
    }

    /** OK opens the channel list; Right at its edge opens the week EPG of the focused channel (101). */
    public static WeekEpgFragment openWeekEpg(LiveMainFragment live) {
        openMenu(live);
        // An event with this tag on the default bus opens the week EPG, as the doc comment above
        // describes. The fragment is added as a nested child some time later, so it is polled for
        // with find.
        EventBus.getDefault().post(new FocusEvent(), "ProgramRecyclerView.rightFocus");
        waitRunning(() -> find(live, WeekEpgFragment.class) != null);
        WeekEpgFragment week = find(live, WeekEpgFragment.class);
        // All four conditions are needed: callers click row 0 straight after, and that row only
        // has a view holder once the adapter has items and has been laid out.
        waitRunning(() -> week.isVisible() && epgList(week).getAdapter() != null
                && epgList(week).getAdapter().getItemCount() > 0 && epgList(week).findViewHolderForAdapterPosition(0) != null);
        return week;
    }

    /** A day of the week list (offset from today) clicked: its programmes listed. */
    static void showDay(WeekEpgFragment week, int offset) {
        RecyclerView days = week.getView().findViewById(R.id.week_rl);
        // The row is today's index in the compact week strings plus the offset. For example, with
        // today at index 3, an offset of -1 selects row 2 and an offset of 1 selects row 4.
        int day = com.zenroza.livemodule.util.DateUtils.findTodayIndex(
                com.zenroza.livemodule.util.DateUtils.getWeekDateStringsCompact()) + offset;
        // The current first programme's start is captured before the click. The wait below then
        // passes only once the list really shows the new day, not while today's rows are still
        // bound.
        String todaysFirst = ((EpgBean) programmes(week).get(0)).getStart();
        // Scrolling first matters because findViewHolderForAdapterPosition returns null for rows
        // that are not laid out.
        days.scrollToPosition(day);
        waitRunning(() -> days.findViewHolderForAdapterPosition(day) != null);
        days.findViewHolderForAdapterPosition(day).itemView.performClick();
        waitRunning(() -> epgList(week).findViewHolderForAdapterPosition(0) != null
                && !((EpgBean) programmes(week).get(0)).getStart().equals(todaysFirst));
    }

    static List<?> programmes(WeekEpgFragment week) {
        // The adapter is cast to BaseQuickAdapter to reach its data list; callers cast its items
        // to EpgBean.
        return ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) epgList(week).getAdapter()).getData();
    }

    /** Yesterday's first programme (the next one has begun too) from the week EPG, once its length shows. */
    static PlayBackFragment playYesterdaysFirstProgramme() {
        LiveMainFragment live = startLoggedIn();
        WeekEpgFragment week = openWeekEpg(live);
        // Yesterday is chosen so the programme and the one after it both lie in the past.
        showDay(week, -1);
        epgList(week).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The live screen's parent is the NavHostFragment. Playback replaces the live screen as
        // its primary navigation fragment.
        NavHostFragment host = (NavHostFragment) live.getParentFragment();
        waitRunning(() -> host.getChildFragmentManager().getPrimaryNavigationFragment() instanceof PlayBackFragment);
        PlayBackFragment playBack = (PlayBackFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
        // the recording's length: a quarter of the day
        waitRunning(() -> text(playBack, R.id.tv_total_time).equals("06:00:00"));
        // the first Right takes the bar's focus; let go at its start, it plays the programme again
        press(playBack, KeyEvent.KEYCODE_DPAD_RIGHT);
        // Waiting for the same length again lets the replay load before a test starts pressing, so
        // every test begins from the programme's start with the bar focused.
        waitRunning(() -> text(playBack, R.id.tv_total_time).equals("06:00:00"));
        return playBack;
    }

    @Test
    public void okOnAStartedProgrammePlaysItsRecordingAndOkPauses() throws Exception {
        LiveMainFragment live = startLoggedIn();
        WeekEpgFragment week = openWeekEpg(live);
        // Opening the week EPG must have fetched the day's programmes from the stub server.
        assertTrue(server.requests().contains("GET /epg/day"));
        // today's first programme began at midnight
        epgList(week).findViewHolderForAdapterPosition(0).itemView.performClick();
        NavHostFragment host = (NavHostFragment) live.getParentFragment();
        waitRunning(() -> host.getChildFragmentManager().getPrimaryNavigationFragment() instanceof PlayBackFragment);
        PlayBackFragment playBack = (PlayBackFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
        assertEquals(R.id.playback_dest, host.getNavController().getCurrentDestination().getId());
        String url = playBack.getArguments().getString("url");
        // The fragment plays its "url" argument: channel 101's playback stream on the stub server,
        // with type=3 among its query parameters.
        assertTrue(url, url.startsWith(server.url() + "/playback/101.ts?") && url.contains("&type=3"));
        assertEquals("Night News", playBack.title.getText().toString());
        // The player view is the first child of flPlayBack.
        LivePlayView player = (LivePlayView) playBack.flPlayBack.getChildAt(0);
        // Both must hold: the stream was requested from the server and the player reports playing.
        waitRunning(() -> server.requests().contains("GET /playback/101.ts")
                && player.isPlaying());

        // the control bar is up: OK pauses, OK again plays
        press(playBack, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(player.isPlaying());
        press(playBack, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(player.isPlaying());
    }

    @Test
    public void playbackOpenedWithoutAUrlTakesTheKeysAndCloses() throws Exception {
        LiveMainFragment live = startLoggedIn();
        // The route is built from an empty Bundle, so the fragment gets no "url" argument.
        ActivityRouter.getRouteHost(live.requireActivity()).createRoute(new Bundle()).toPlayback();
        NavHostFragment host = (NavHostFragment) live.getParentFragment();
        // Waiting for the resumed state as well means the key presses below reach the fragment
        // after it has fully started.
        waitRunning(() -> host.getChildFragmentManager().getPrimaryNavigationFragment() instanceof PlayBackFragment
                && host.getChildFragmentManager().getPrimaryNavigationFragment().isResumed());
        PlayBackFragment playBack = (PlayBackFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
        // nothing to play: no control bar, and the keys find none
        assertEquals(0, playBack.controlFl.getChildCount());
        // Right, Left and OK, which would seek or pause, must pass without effect or exception;
        // the check below confirms that no stream was requested.
        for (int key : new int[]{KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_CENTER}) {
            press(playBack, key);
        }
        assertFalse(server.requests().contains("GET /playback/101.ts"));
        // the app closes after the test: the screen's view and the screen end
    }

    @Test
    public void programmeNotYetStartedIsRefused() throws Exception {
        LiveMainFragment live = startLoggedIn();
        WeekEpgFragment week = openWeekEpg(live);
        // The request count is taken now, so the check further down only looks at requests made
        // after the click.
        int served = server.requests().size();
        // the day after today: every programme lies ahead
        showDay(week, 1);
        epgList(week).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The refusal shows only as a toast. Navigation stays on LiveMainFragment, and the week
        // EPG stays visible.
        assertEquals(live.getString(R.string.epg_no_play), ShadowToast.getTextOfLatestToast());
        NavHostFragment host = (NavHostFragment) live.getParentFragment();
        assertTrue(host.getChildFragmentManager().getPrimaryNavigationFragment() instanceof LiveMainFragment);
        assertFalse(server.requests().subList(served, server.requests().size())
                .contains("GET /playback/101.ts"));
        assertEquals(View.VISIBLE, week.getView().getVisibility());
    }

    @Test
    public void rightAndLeftSeekTheRecording() throws Exception {
        PlayBackFragment playBack = playYesterdaysFirstProgramme();
        LivePlayView player = (LivePlayView) playBack.flPlayBack.getChildAt(0);
        // a Right moves the thumb 1 % (3 min 36 s); the seek follows 1 s after the last release
        press(playBack, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(playBack, KeyEvent.KEYCODE_DPAD_RIGHT);
        // Two Rights put the thumb at 2 % of the 6 h recording (21,600,000 ms), which is 432,000
        // ms or 7 min 12 s.
        waitRunning(() -> player.getCurrentPosition() >= 432000);
        press(playBack, KeyEvent.KEYCODE_DPAD_LEFT);
        // One Left brings it back to 1 %: the position falls below 432,000 ms but stays at or
        // above 216,000 ms, which the label shows as 00:03:36.
        waitRunning(() -> player.getCurrentPosition() < 432000);
        assertTrue(player.getCurrentPosition() >= 216000);
        assertEquals("00:03:36", text(playBack, R.id.tv_play_time));
    }

    @Test
    public void theEndOfARecordingGoesOnToTheNextProgramme() throws Exception {
        PlayBackFragment playBack = playYesterdaysFirstProgramme();
        // 99 Rights put the thumb at 99 %, that is 21,384 s into the 21,600 s recording, which
        // leaves 216 s.
        for (int i = 0; i < 99; i++) press(playBack, KeyEvent.KEYCODE_DPAD_RIGHT);
        // 3 min 36 s before the end, on a clock of 1 s a round: the end, its replay 10 s on lies
        // within 60 s of the end, so the next programme plays
        UserScreens.await(() -> playBack.title.getText().toString().equals("Morning News"), Duration.ofSeconds(1));
        // The next programme is also a six-hour recording.
        waitRunning(() -> text(playBack, R.id.tv_total_time).equals("06:00:00"));
    }
}
