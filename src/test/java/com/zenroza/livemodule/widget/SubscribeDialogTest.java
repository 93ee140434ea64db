/*
 * Books a programme of tomorrow by long-pressing it in the week EPG, then moves a TestScheduler
 * clock to its start and checks the reminder dialog. RxJava's computation scheduler is swapped for
 * that clock before the app starts, so the reminder's delay only runs out when the clock is
 * advanced. The booking key, start in seconds followed by 101, is watched in CacheWiper: it
 * appears on booking and goes once the reminder fires.
 */
package com.zenroza.livemodule.widget;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenroza.commonmodule.bean.EpgBean;
import com.zenroza.commonmodule.cache.CacheWiper;
import com.zenroza.commonmodule.manager.TimeManager;
import com.zenroza.livemodule.LiveApp;
import com.zenroza.livemodule.LiveMainFragment;
import com.zenroza.livemodule.PlayBackFragmentTest;
import com.zenroza.livemodule.R;
import com.zenroza.livemodule.fragment.WeekEpgFragment;
import com.zenroza.livemodule.util.DateUtils;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/**
 * Booking a programme of tomorrow in the week EPG, and the reminder at its start, from the app's
 * start against stubs/server.
 */
@Config(qualifiers = "w1920dp-h1080dp-land")
public class SubscribeDialogTest extends LiveApp {

    @Test
    public void longOkBooksAFutureProgrammeAndTheReminderOffersItAtItsStart() throws Exception {
        // the reminder's delay runs on this clock
        TestScheduler clock = new TestScheduler();
        // The handler is set before startLoggedIn so every computation scheduler fetched after it
        // is the test clock.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        LiveMainFragment live = startLoggedIn();
        WeekEpgFragment week = PlayBackFragmentTest.openWeekEpg(live);
        RecyclerView days = week.getView().findViewById(R.id.week_rl);
        // The day after today's index in the compact week list; scrolling first makes sure its
        // holder gets laid out.
        int tomorrow = DateUtils.findTodayIndex(DateUtils.getWeekDateStringsCompact()) + 1;
        days.scrollToPosition(tomorrow);
        waitRunning(() -> days.findViewHolderForAdapterPosition(tomorrow) != null);
        days.findViewHolderForAdapterPosition(tomorrow).itemView.performClick();
        RecyclerView programmes = PlayBackFragmentTest.epgList(week);
        // The list can still show the previous day's rows at first, so the wait holds until the
        // first programme starts after now.
        waitRunning(() -> programmes.findViewHolderForAdapterPosition(0) != null
                && Long.parseLong(first(programmes).getStart()) > TimeManager.getInstance().getUtcTime());
        EpgBean programme = first(programmes);
        // Same format as the booking key elsewhere: a start of 1700000000000 ms gives
        // "1700000000101".
        String key = Long.parseLong(programme.getStart()) / 1000 + "101";

        // the reminder's delay is reckoned from a time no earlier than this
        long booked = TimeManager.getInstance().getUtcTime();
        programmes.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        waitRunning(() -> CacheWiper.isSubscribed(key));

        // the clock moves on past the programme's start each round: the reminder is set off the
        // main thread, so its timer may come after the first round
        long start = Long.parseLong(programme.getStart());
        waitRunning(() -> {
            // Advancing is cumulative: each round moves the clock start minus booked plus one
            // second further, which covers a delay set only after an earlier round.
            clock.advanceTimeBy(start - booked + 1000, TimeUnit.MILLISECONDS);
            return ShadowDialog.getLatestDialog() instanceof SubscribeDialog && ShadowDialog.getLatestDialog().isShowing();
        });
        Dialog reminder = ShadowDialog.getLatestDialog();
        String title = ((TextView) reminder.findViewById(R.id.mt_subscribe_title)).getText().toString();
        assertTrue(title, title.endsWith("News One"));
        // Once the reminder fires, the booking is removed from CacheWiper.
        waitRunning(() -> !CacheWiper.isSubscribed(key));
        reminder.findViewById(R.id.bt_subscribe_play).performClick();
        // The play click posts its work; idling the main looper lets the dialog close before the
        // last check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!reminder.isShowing());
    }

    private static EpgBean first(RecyclerView programmes) {
        return (EpgBean) ((BaseQuickAdapter<?, ?>) programmes.getAdapter()).getData().get(0);
    }
}
