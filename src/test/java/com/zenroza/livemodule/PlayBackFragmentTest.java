package com.zenroza.livemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenroza.commonmodule.bean.EpgBean;
import com.zenroza.commonmodule.manager.TimeManagerTest;
import com.zenroza.livemodule.event.FocusEvent;
import com.zenroza.livemodule.fragment.ProgramListFragment;
import com.zenroza.livemodule.fragment.WeekEpgFragment;
import com.zenroza.livemodule.player.LivePlayView;
import com.zenroza.requestapi.LoginManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Week EPG and catch-up from the app's start against stubs/server (channel 101 has a PLAYBACK link).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TimeManagerTest.SavedSessionApp.class, qualifiers = "w1920dp-h1080dp-land")
public class PlayBackFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        LiveMainFragmentTest.server = new StubServer().start(0);
        System.setProperty(LoginManager.SERVER_SETTING, LiveMainFragmentTest.server.url());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(LoginManager.SERVER_SETTING);
        LiveMainFragmentTest.server.stop();
    }

    /** Like LiveMainFragmentTest.waitFor, with the main looper's clock running so posted delays fire. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out; served " + LiveMainFragmentTest.server.requests());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void key(FragmentActivity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /** The app started against the server of this class, once its first channel (101) plays. */
    public static LiveMainFragment startPlaying() throws InterruptedException {
        int served = server().requests().size();
        LiveMainFragment live = LiveMainFragmentTest.startPlaying();
        // the players are static: wait for this app's own channel list and stream
        waitFor(() -> server().requests().subList(served, server().requests().size()).contains("GET /live/101.ts")
                && live.isResumed());
        return live;
    }

    public static StubServer server() {
        return LiveMainFragmentTest.server;
    }

    static <T extends Fragment> T find(Fragment parent, Class<T> type) {
        for (Fragment child : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(child)) return type.cast(child);
            T found = find(child, type);
            if (found != null) return found;
        }
        return null;
    }

    public static RecyclerView epgList(WeekEpgFragment week) {
        return week.getView().findViewById(R.id.epg_rl);
    }

    /** OK opens the channel list; Right at its edge opens the week EPG of the focused channel (101). */
    public static WeekEpgFragment openWeekEpg(LiveMainFragment live) throws InterruptedException {
        key(live.requireActivity(), KeyEvent.KEYCODE_DPAD_CENTER);
        waitFor(() -> {
            ProgramListFragment list = find(live, ProgramListFragment.class);
            return list != null && list.isVisible()
                    && ((RecyclerView) list.getView().findViewById(R.id.program_rl)).getChildCount() > 0;
        });
        EventBus.getDefault().post(new FocusEvent(), "ProgramRecyclerView.rightFocus");
        waitFor(() -> find(live, WeekEpgFragment.class) != null);
        WeekEpgFragment week = find(live, WeekEpgFragment.class);
        waitFor(() -> week.isVisible() && epgList(week).getAdapter() != null
                && epgList(week).getAdapter().getItemCount() > 0 && epgList(week).findViewHolderForAdapterPosition(0) != null);
        return week;
    }

    @Test
    public void okOnAStartedProgrammePlaysItsRecordingAndOkPauses() throws Exception {
        LiveMainFragment live = LiveMainFragmentTest.startPlaying();
        WeekEpgFragment week = openWeekEpg(live);
        assertTrue(LiveMainFragmentTest.server.requests().contains("GET /epg/day"));
        // today's first programme began at midnight
        epgList(week).findViewHolderForAdapterPosition(0).itemView.performClick();
        NavHostFragment host = (NavHostFragment) live.getParentFragment();
        waitFor(() -> host.getChildFragmentManager().getPrimaryNavigationFragment() instanceof PlayBackFragment);
        PlayBackFragment playBack = (PlayBackFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
        assertEquals(R.id.playback_dest, host.getNavController().getCurrentDestination().getId());
        String url = playBack.getArguments().getString("url");
        assertTrue(url, url.startsWith(LiveMainFragmentTest.server.url() + "/playback/101.ts?") && url.contains("&type=3"));
        assertEquals("Night News", playBack.title.getText().toString());
        LivePlayView player = (LivePlayView) playBack.flPlayBack.getChildAt(0);
        waitFor(() -> LiveMainFragmentTest.server.requests().contains("GET /playback/101.ts")
                && player.isPlaying());

        // the control bar is up: OK pauses, OK again plays
        key(playBack.requireActivity(), KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(player.isPlaying());
        key(playBack.requireActivity(), KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(player.isPlaying());
    }

    @Test
    public void programmeNotYetStartedIsRefused() throws Exception {
        LiveMainFragment live = LiveMainFragmentTest.startPlaying();
        WeekEpgFragment week = openWeekEpg(live);
        int served = LiveMainFragmentTest.server.requests().size();
        RecyclerView days = week.getView().findViewById(R.id.week_rl);
        // the day after today: every programme lies ahead
        int today = com.zenroza.livemodule.util.DateUtils.findTodayIndex(
                com.zenroza.livemodule.util.DateUtils.getWeekDateStringsCompact());
        days.scrollToPosition(today + 1);
        waitFor(() -> days.findViewHolderForAdapterPosition(today + 1) != null);
        days.findViewHolderForAdapterPosition(today + 1).itemView.performClick();
        waitFor(() -> {
            RecyclerView.ViewHolder first = epgList(week).findViewHolderForAdapterPosition(0);
            if (first == null) return false;
            List<?> data = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) epgList(week).getAdapter()).getData();
            return Long.parseLong(((EpgBean) data.get(0)).getStart()) > com.zenroza.commonmodule.manager.TimeManager.getInstance().getUtcTime();
        });
        epgList(week).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(live.getString(R.string.epg_no_play), ShadowToast.getTextOfLatestToast());
        NavHostFragment host = (NavHostFragment) live.getParentFragment();
        assertTrue(host.getChildFragmentManager().getPrimaryNavigationFragment() instanceof LiveMainFragment);
        assertFalse(LiveMainFragmentTest.server.requests().subList(served, LiveMainFragmentTest.server.requests().size())
                .contains("GET /playback/101.ts"));
        assertEquals(View.VISIBLE, week.getView().getVisibility());
    }
}
