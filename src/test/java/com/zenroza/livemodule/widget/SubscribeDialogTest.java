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
import com.zenroza.commonmodule.manager.TimeManagerTest;
import com.zenroza.livemodule.LiveMainFragment;
import com.zenroza.livemodule.PlayBackFragmentTest;
import com.zenroza.livemodule.R;
import com.zenroza.livemodule.fragment.WeekEpgFragment;
import com.zenroza.livemodule.util.DateUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/**
 * Booking a programme of tomorrow in the week EPG, and the reminder at its start, from the app's
 * start against stubs/server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TimeManagerTest.SavedSessionApp.class, qualifiers = "w1920dp-h1080dp-land")
public class SubscribeDialogTest {

    @BeforeClass
    public static void startServer() throws Exception {
        PlayBackFragmentTest.startServer();
    }

    @AfterClass
    public static void stopServer() {
        PlayBackFragmentTest.stopServer();
    }

    @After
    public void resetClock() {
        RxJavaPlugins.reset();
    }

    @Test
    public void longOkBooksAFutureProgrammeAndTheReminderOffersItAtItsStart() throws Exception {
        // the reminder's delay runs on this clock
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        LiveMainFragment live = PlayBackFragmentTest.startPlaying();
        WeekEpgFragment week = PlayBackFragmentTest.openWeekEpg(live);
        RecyclerView days = week.getView().findViewById(R.id.week_rl);
        int tomorrow = DateUtils.findTodayIndex(DateUtils.getWeekDateStringsCompact()) + 1;
        days.scrollToPosition(tomorrow);
        PlayBackFragmentTest.waitFor(() -> days.findViewHolderForAdapterPosition(tomorrow) != null);
        days.findViewHolderForAdapterPosition(tomorrow).itemView.performClick();
        RecyclerView programmes = PlayBackFragmentTest.epgList(week);
        PlayBackFragmentTest.waitFor(() -> programmes.findViewHolderForAdapterPosition(0) != null
                && Long.parseLong(first(programmes).getStart()) > TimeManager.getInstance().getUtcTime());
        EpgBean programme = first(programmes);
        String key = Long.parseLong(programme.getStart()) / 1000 + "101";

        programmes.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        PlayBackFragmentTest.waitFor(() -> CacheWiper.isSubscribed(key));

        // the clock moves on to the programme's start once the reminder is set
        long start = Long.parseLong(programme.getStart());
        PlayBackFragmentTest.waitFor(() -> {
            clock.advanceTimeTo(start - TimeManager.getInstance().getUtcTime() + 1000, TimeUnit.MILLISECONDS);
            return ShadowDialog.getLatestDialog() instanceof SubscribeDialog && ShadowDialog.getLatestDialog().isShowing();
        });
        Dialog reminder = ShadowDialog.getLatestDialog();
        String title = ((TextView) reminder.findViewById(R.id.mt_subscribe_title)).getText().toString();
        assertTrue(title, title.endsWith("News One"));
        PlayBackFragmentTest.waitFor(() -> !CacheWiper.isSubscribed(key));
        reminder.findViewById(R.id.bt_subscribe_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!reminder.isShowing());
    }

    private static EpgBean first(RecyclerView programmes) {
        return (EpgBean) ((BaseQuickAdapter<?, ?>) programmes.getAdapter()).getData().get(0);
    }
}
