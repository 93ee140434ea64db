package com.zenroza.livemodule;

import static com.zenroza.usermodule.UserScreens.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenroza.commonmodule.bean.EpgBean;
import com.zenroza.livemodule.event.FocusEvent;
import com.zenroza.livemodule.fragment.WeekEpgFragment;
import com.zenroza.livemodule.player.LivePlayView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;

import java.util.List;

/**
 * Week EPG and catch-up from the app's start against stubs/server (channel 101 has a PLAYBACK link).
 */
@Config(qualifiers = "w1920dp-h1080dp-land")
public class PlayBackFragmentTest extends LiveApp {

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
    public static WeekEpgFragment openWeekEpg(LiveMainFragment live) {
        openMenu(live);
        EventBus.getDefault().post(new FocusEvent(), "ProgramRecyclerView.rightFocus");
        waitRunning(() -> find(live, WeekEpgFragment.class) != null);
        WeekEpgFragment week = find(live, WeekEpgFragment.class);
        waitRunning(() -> week.isVisible() && epgList(week).getAdapter() != null
                && epgList(week).getAdapter().getItemCount() > 0 && epgList(week).findViewHolderForAdapterPosition(0) != null);
        return week;
    }

    @Test
    public void okOnAStartedProgrammePlaysItsRecordingAndOkPauses() throws Exception {
        LiveMainFragment live = startLoggedIn();
        WeekEpgFragment week = openWeekEpg(live);
        assertTrue(server.requests().contains("GET /epg/day"));
        // today's first programme began at midnight
        epgList(week).findViewHolderForAdapterPosition(0).itemView.performClick();
        NavHostFragment host = (NavHostFragment) live.getParentFragment();
        waitRunning(() -> host.getChildFragmentManager().getPrimaryNavigationFragment() instanceof PlayBackFragment);
        PlayBackFragment playBack = (PlayBackFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
        assertEquals(R.id.playback_dest, host.getNavController().getCurrentDestination().getId());
        String url = playBack.getArguments().getString("url");
        assertTrue(url, url.startsWith(server.url() + "/playback/101.ts?") && url.contains("&type=3"));
        assertEquals("Night News", playBack.title.getText().toString());
        LivePlayView player = (LivePlayView) playBack.flPlayBack.getChildAt(0);
        waitRunning(() -> server.requests().contains("GET /playback/101.ts")
                && player.isPlaying());

        // the control bar is up: OK pauses, OK again plays
        press(playBack, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(player.isPlaying());
        press(playBack, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(player.isPlaying());
    }

    @Test
    public void programmeNotYetStartedIsRefused() throws Exception {
        LiveMainFragment live = startLoggedIn();
        WeekEpgFragment week = openWeekEpg(live);
        int served = server.requests().size();
        RecyclerView days = week.getView().findViewById(R.id.week_rl);
        // the day after today: every programme lies ahead
        int today = com.zenroza.livemodule.util.DateUtils.findTodayIndex(
                com.zenroza.livemodule.util.DateUtils.getWeekDateStringsCompact());
        days.scrollToPosition(today + 1);
        waitRunning(() -> days.findViewHolderForAdapterPosition(today + 1) != null);
        days.findViewHolderForAdapterPosition(today + 1).itemView.performClick();
        waitRunning(() -> {
            RecyclerView.ViewHolder first = epgList(week).findViewHolderForAdapterPosition(0);
            if (first == null) return false;
            List<?> data = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) epgList(week).getAdapter()).getData();
            return Long.parseLong(((EpgBean) data.get(0)).getStart()) > com.zenroza.commonmodule.manager.TimeManager.getInstance().getUtcTime();
        });
        epgList(week).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(live.getString(R.string.epg_no_play), ShadowToast.getTextOfLatestToast());
        NavHostFragment host = (NavHostFragment) live.getParentFragment();
        assertTrue(host.getChildFragmentManager().getPrimaryNavigationFragment() instanceof LiveMainFragment);
        assertFalse(server.requests().subList(served, server.requests().size())
                .contains("GET /playback/101.ts"));
        assertEquals(View.VISIBLE, week.getView().getVisibility());
    }
}
