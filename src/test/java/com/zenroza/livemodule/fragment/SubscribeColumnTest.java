/*
 * Shows how the channel menu's SUBSCRIBE column lists bookings. focusSubscribe opens the menu,
 * finds the SUBSCRIBE row by name, waits for its view holder and focuses it. The booking case
 * writes one booking straight into CacheWiper, checks that the week panel lists only its date,
 * moves right into the bookings without any EPG request, then long-clicks it away. The empty case
 * checks that the channel list shows its no-data hint instead. data reads the BaseQuickAdapter's
 * backing list from any RecyclerView these steps touch.
 */
package com.zenroza.livemodule.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenroza.commonmodule.bean.CategoryBean;
import com.zenroza.commonmodule.bean.ChannelBean;
import com.zenroza.commonmodule.bean.EpgBean;
import com.zenroza.commonmodule.cache.CacheWiper;
import com.zenroza.commonmodule.manager.TimeManager;
import com.zenroza.commonmodule.utils.JsonUtils;
import com.zenroza.livemodule.LiveApp;
import com.zenroza.livemodule.LiveMainFragment;
import com.zenroza.livemodule.R;
import com.zenroza.livemodule.util.PlayAddressUtil;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

/**
 * On a TV-sized screen (the week panel beside the columns has room), the SUBSCRIBE column of the channel menu lists the bookings by date; long OK removes one.
 */
@Config(qualifiers = "w1920dp-h1080dp-land")
public class SubscribeColumnTest extends LiveApp {

    /** The SUBSCRIBE column focused, as the D-pad does in the column list. */
    static ColumnListFragment focusSubscribe(LiveMainFragment live) {
        ColumnListFragment columns = openMenu(live);
        RecyclerView categories = columns.requireView().findViewById(R.id.rl_column);
        // The loop has no upper bound, so the category list must contain a row named SUBSCRIBE.
        int row = 0;
        while (!"SUBSCRIBE".equals(((CategoryBean) data(categories).get(row)).getName())) row++;
        // An effectively final copy of row, because the lambda below cannot capture the changing
        // loop variable.
        int subscribe = row;
        // The adapter can hold the row before the RecyclerView has laid it out, so the holder may
        // be null until the layout pass has run.
        waitFor(() -> categories.findViewHolderForAdapterPosition(subscribe) != null);
        categories.findViewHolderForAdapterPosition(subscribe).itemView.requestFocus();
        idle();
        return columns;
    }

    static List<?> data(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    @Test
    public void bookingsAreListedByDateAndLongOkRemovesOne() {
        LiveMainFragment live = startLoggedIn();
        // a booking of World Report tomorrow, as long OK in its week EPG makes it
        ChannelBean booking = JsonUtils.fromJson(JsonUtils.toJson(PlayAddressUtil.getChannelList().get(1)), ChannelBean.class);
        // Rounds the current UTC time down to the whole hour, then adds a day: 10:37 becomes 10:00
        // tomorrow, and the booking runs one hour from there.
        long start = TimeManager.getInstance().getUtcTime() / 3600000 * 3600000 + 24 * 3600000L;
        booking.setStartTime(String.valueOf(start));
        booking.setEndTime(String.valueOf(start + 3600000));
        booking.setEpgName("World Today");
        // The key joins the start in seconds with the channel id as text, for example 1700000000
        // and 102 make "1700000000102". It is parsed as a long on the next use, so the id must be
        // all digits.
        String key = start / 1000 + booking.getId();
        booking.setByKey(key);
        CacheWiper.addSubscribe(Long.parseLong(key), key, booking).blockingSubscribe();

        ColumnListFragment columns = focusSubscribe(live);
        WeekEpgFragment week = child(columns, WeekEpgFragment.class);
        assertTrue(week.isVisible());
        RecyclerView days = week.requireView().findViewById(R.id.week_rl);
        RecyclerView rows = week.requireView().findViewById(R.id.epg_rl);
        // Only the booked date is listed, formatted by CacheWiper itself, so the expected text
        // matches the panel's own format exactly.
        assertEquals(Collections.singletonList(CacheWiper.formatDate(String.valueOf(start))), data(days));
        // Counts the requests served so far; only the requests after this count are checked for an
        // EPG call.
        int served = server.requests().size();
        // Right in the column list: into the booked dates, the first one's bookings listed
        RecyclerView categories = columns.requireView().findViewById(R.id.rl_column);
        categories.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        waitRunning(() -> data(rows).size() == 1 && rows.findViewHolderForAdapterPosition(0) != null);
        // no "no programme" hint over the bookings: the booking list asks the server for no EPG
        assertEquals(View.GONE, week.requireView().findViewById(R.id.tv_no_epg).getVisibility());
        assertEquals("World Today", ((EpgBean) data(rows).get(0)).getTitle());
        // The subList starts after the saved count, so requests made while the menu opened are
        // ignored.
        assertFalse(server.requests().subList(served, server.requests().size()).contains("GET /epg/day"));

        rows.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        waitRunning(() -> data(rows).isEmpty());
        assertFalse(CacheWiper.isSubscribed(key));
        // The removed booking was the only one, so its date leaves the week list too.
        assertTrue(data(days).isEmpty());
    }

    @Test
    public void noBookingsShowsNoData() {
        // With no bookings, the channel list is the visible child rather than the week panel.
        ColumnListFragment columns = focusSubscribe(startLoggedIn());
        ProgramListFragment channels = child(columns, ProgramListFragment.class);
        assertTrue(channels.isVisible());
        assertEquals(View.VISIBLE, channels.requireView().findViewById(R.id.tv_no_data).getVisibility());
    }
}
