/*
 * Exercises live TV end to end against the stub server. Each test starts the app through LiveApp,
 * drives it with remote keys, focus and clicks, and checks what plays through PlayAddressUtil, the
 * player's URL and the server's request log. Small helpers read adapter data as names, wait for
 * rows to be laid out, and wait until a given channel plays. Tests that replace a stub handler
 * register LiveApi again in finally, because the server outlives each test.
 */
package com.zenroza.livemodule;

import static com.zenroza.usermodule.UserScreens.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.quadatec.iptv.app.MainActivity;
import com.zenroza.commonmodule.bean.CategoryBean;
import com.zenroza.commonmodule.bean.ChannelBean;
import com.zenroza.commonmodule.manager.TimeManager;
import com.zenroza.livemodule.adapter.ChannelAdapter;
import com.zenroza.livemodule.fragment.AccountFragment;
import com.zenroza.livemodule.fragment.ColumnListFragment;
import com.zenroza.livemodule.fragment.FunctionFragment;
import com.zenroza.livemodule.fragment.NotificationFragment;
import com.zenroza.livemodule.fragment.ParentalLockFragment;
import com.zenroza.livemodule.fragment.ProgramListFragment;
import com.zenroza.livemodule.fragment.SearchFragment;
import com.zenroza.livemodule.fragment.SettingFragment;
import com.zenroza.livemodule.fragment.SleepTimeFragment;
import com.zenroza.livemodule.player.LivePlayHandler;
import com.zenroza.livemodule.util.PlayAddressUtil;
import com.zenroza.livemodule.widget.InfoBarView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import io.reactivex.schedulers.TestScheduler;
import okio.ByteString;
import stubserver.LiveApi;
import stubserver.StubServer;

/**
 * Live TV from the app's start, logged in (saved session of account 1001) against stubs/server.
 */
public class LiveMainFragmentTest extends LiveApp {

    static RecyclerView list(Fragment fragment, int id) {
        return fragment.requireView().findViewById(id);
    }

    @SuppressWarnings("unchecked")
    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Reads the adapter's data rather than the views, so rows off screen count too. Channels
        // and categories give their names, and any other item gives its String.valueOf, which is
        // how keypad keys are matched.
        for (Object item : ((BaseQuickAdapter<Object, ?>) list.getAdapter()).getData()) {
            names.add(item instanceof ChannelBean ? ((ChannelBean) item).getName()
                    : item instanceof CategoryBean ? ((CategoryBean) item).getName() : String.valueOf(item));
        }
        return names;
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The row once it is laid out. */
    static View row(RecyclerView list, int position) throws InterruptedException {
        // Waits first because a RecyclerView creates view holders only during layout; once the
        // wait has passed, the second lookup cannot return null.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static ProgramListFragment channels(ColumnListFragment columns) {
        return child(columns, ProgramListFragment.class);
    }

    static void waitForChannel(String id) throws InterruptedException {
        // A channel counts as playing once it is current, the player's URL names its stream under
        // /live/, and the picture shows; getCurrentChannel and playingUrl are null-checked before
        // use.
        waitFor(() -> PlayAddressUtil.getCurrentChannel() != null && id.equals(PlayAddressUtil.getCurrentChannel().getId())
                && playingUrl() != null && playingUrl().contains("/live/" + id + ".ts") && showsPicture());
    }

    @Test
    public void firstChannelPlaysFromTheServedStream() throws Exception {
        startLoggedIn();
        assertEquals("101", PlayAddressUtil.getCurrentChannel().getId());
        // The played URL carries a query after the stream path, while the server's log lists the
        // path alone.
        assertTrue(playingUrl(), playingUrl().startsWith(server.url() + "/live/101.ts?"));
        assertTrue(server.requests().contains("GET /live/101.ts"));
    }

    @Test
    public void aChannelListAnsweredBeforeLiveTvResumesPlaysWhenItResumes() throws Exception {
        forgetChannels();
        // The activity is held short of resume, so the channel list can answer while live TV is
        // not yet resumed.
        ActivityController<MainActivity> app = startUnresumed();
        // live TV is started, not yet resumed, when the channel list answers
        waitFor(() -> PlayAddressUtil.getCurrentChannel() != null);
        assertFalse(screen(app.get()).isResumed());
        // After resume, the stream of the channel chosen while paused is requested.
        app.resume().visible().topActivityResumed(true);
        waitFor(() -> server.requests().contains("GET /live/101.ts"));
    }

    @Test
    public void menuListsTheServersCategoriesAndChannels() throws Exception {
        LiveMainFragment live = startLoggedIn();
        ColumnListFragment columns = openMenu(live);
        assertTrue(child(live, FunctionFragment.class).isVisible());
        RecyclerView categories = list(columns, R.id.rl_column);
        assertEquals(Arrays.asList("ALL", "FAVORITE", "SUBSCRIBE", "News", "Sports"), names(categories));
        RecyclerView channels = list(channels(columns), R.id.program_rl);
        assertEquals(Arrays.asList("News One", "World Report", "Sport Live"), names(channels));

        // Row 4 is Sports; focusing it, without a click, refilters the channel list.
        row(categories, 4).requestFocus();
        waitFor(() -> names(channels).equals(Arrays.asList("Sport Live")));
        // OK on a row plays that channel
        row(channels, 0).performClick();
        // Sport Live is channel 103.
        waitForChannel("103");
    }

    @Test
    public void typedNumberAndUpDownSwitchChannels() throws Exception {
        LiveMainFragment live = startLoggedIn();
        // A typed digit does not switch at once: the channel stays 101 until two seconds of looper
        // time pass, then 102, the second channel, plays.
        press(live, KeyEvent.KEYCODE_2);
        assertEquals("101", PlayAddressUtil.getCurrentChannel().getId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitForChannel("102");
        // the info bar shows number, name and the programmes now and next (halves of the day)
        InfoBarView bar = null;
        // Keeps the last shown InfoBarView that is still showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof InfoBarView && dialog.isShowing()) bar = (InfoBarView) dialog;
        }
        assertNotNull(bar);
        assertEquals("2", text(bar, R.id.tv_number));
        assertEquals("World Report", text(bar, R.id.mt_channel_name));
        // the bar looks the programmes up off the main thread
        InfoBarView shown = bar;
        waitFor(() -> !text(shown, R.id.tv_current).equals(live.getString(R.string.current_not_data)));
        // at the app's own time (the server's, moved on by the looper's clock), which stood still since
        boolean morning = Instant.ofEpochMilli(TimeManager.getInstance().getUtcTime())
                .atZone(ZoneId.systemDefault()).toLocalTime().isBefore(LocalTime.NOON);
        // The expected programmes depend on which half of the day the app's time falls in. Before
        // noon, the current programme is World Tonight and World Today follows; after noon, World
        // Today is current and nothing follows it.
        assertEquals("Current:  " + (morning ? "World Tonight" : "World Today"), text(bar, R.id.tv_current));
        assertEquals("Next: " + (morning ? "World Today" : live.getString(R.string.no_epg_data)), text(bar, R.id.tv_next));
        // Up moves to the next higher number, 102 to 103, and Down moves back.
        press(live, KeyEvent.KEYCODE_DPAD_UP);
        waitForChannel("103");
        press(live, KeyEvent.KEYCODE_DPAD_DOWN);
        waitForChannel("102");
        // a number beyond the list keeps the channel
        press(live, KeyEvent.KEYCODE_9);
        // Only three channels exist, so 9 matches none of them and two seconds later the channel
        // is still 102.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("102", PlayAddressUtil.getCurrentChannel().getId());
    }

    @Test
    public void aFavouriteShowsInFavoriteAndLeavesIt() throws Exception {
        LiveMainFragment live = startLoggedIn();
        ColumnListFragment columns = openMenu(live);
        RecyclerView categories = list(columns, R.id.rl_column);
        RecyclerView channels = list(channels(columns), R.id.program_rl);
        // long OK on "World Report"
        row(channels, 1).performLongClick();
        // the row's favourite icon shows once the toggle's answer is in
        waitRunning(() -> channels.findViewHolderForAdapterPosition(1) != null && channels
                .findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_fav).getVisibility() == View.VISIBLE);

        // Row 1 is FAVORITE; after the first long OK, it lists World Report alone.
        row(categories, 1).requestFocus();
        // the list comes again with its programmes: wait for those before the next long OK
        waitFor(() -> names(channels).equals(Arrays.asList("World Report"))
                && !((ChannelAdapter) channels.getAdapter()).getEpgList().isEmpty());
        row(channels, 0).performLongClick();
        // The second long OK removes the favourite, which empties the FAVORITE list.
        waitRunning(() -> names(channels).isEmpty());
    }

    @Test
    public void searchFindsAChannelByPartOfItsName() throws Exception {
        LiveMainFragment live = startLoggedIn();
        SearchFragment search = openTab(live, R.id.search_click_rl, SearchFragment.class);
        RecyclerView keypad = list(search, R.id.rv_search);
        RecyclerView results = list(search, R.id.rl_search);
        for (String key : new String[]{"W", "O", "R"}) {
            // Each key is found by its label's index in the keypad's data.
            row(keypad, names(keypad).indexOf(key)).performClick();
        }
        waitFor(() -> names(results).equals(Arrays.asList("World Report")));
        // OK on the result plays it
        row(results, 0).performClick();
        waitForChannel("102");

        // Clears the typed text before a query that matches no channel name.
        search.requireView().findViewById(R.id.iv_del_all).performClick();
        for (String key : new String[]{"Q", "Z"}) {
            row(keypad, names(keypad).indexOf(key)).performClick();
        }
        // Gives the search, which runs off the main thread, wall-clock time to answer; idle then
        // shows its result.
        Thread.sleep(300);
        idle();
        assertEquals(new ArrayList<String>(), names(results));
    }

    /** The app started as startLoggedIn starts it, once live TV shows and the request is made. */
    static LiveMainFragment startUntil(String request) {
        LiveMainFragment live = startFresh();
        waitFor(() -> live.isResumed() && server.requests().contains(request));
        return live;
    }

    @Test
    public void rightWhileTheChannelListLoadsSaysThereIsNoTimeShift() throws Exception {
        // The channel list's request path: /cms/ followed by the MD5 hex of the client path, as it
        // appears in the stub's log.
        String path = "/cms/" + ByteString.encodeUtf8("/client/column_v3/subcolumn/+10").md5().hex();
        CountDownLatch answered = new CountDownLatch(1);
        // the server holds the channel list until the key is pressed
        server.handle(path, call -> {
            // The stub's handler thread blocks here, so the list stays unanswered until finally
            // releases it, and it then answers 500.
            answered.await();
            return StubServer.Answer.status(500, "later");
        });
        try {
            LiveMainFragment live = startUntil("GET " + path);
            // the info bar of the start hides after 8 s
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
            // With no current channel, Right only shows the not_time_shift toast.
            assertEquals(null, PlayAddressUtil.getCurrentChannel());
            press(live, KeyEvent.KEYCODE_DPAD_RIGHT);
            assertEquals(live.getString(R.string.not_time_shift), ShadowToast.getTextOfLatestToast());
        } finally {
            // Releases the held handler even if an assertion failed, then restores the normal live
            // handlers for later tests.
            answered.countDown();
            new LiveApi().register(server);
        }
    }

    @Test
    public void aFailingProgrammeGuideLeavesTheChannelsToPlay() throws Exception {
        // Installed before the start, so an error from the failing guide that reaches no
        // subscriber is collected instead of crashing the run.
        List<Throwable> unhandled = unhandledErrors();
        server.handle("/epg/current", call -> StubServer.Answer.status(500, "guide down"));
        try {
            LiveMainFragment live = startUntil("GET /epg/current");
            waitFor(() -> playingUrl() != null && showsPicture());
            ColumnListFragment columns = openMenu(live);
            // a category's list asks for its programmes again
            int served = server.requests().size();
            row(list(columns, R.id.rl_column), 4).requestFocus();
            RecyclerView channels = list(channels(columns), R.id.program_rl);
            waitFor(() -> names(channels).equals(Arrays.asList("Sport Live"))
                    && server.requests().subList(served, server.requests().size()).contains("GET /epg/current"));
            // The failing guide must leave no error outside a subscriber.
            assertEquals(new ArrayList<Throwable>(), unhandled);
        } finally {
            new LiveApi().register(server);
        }
    }

    @Test
    public void leftJustAfterTheFocusReachedASettingsRowHidesItsPage() throws Exception {
        LiveMainFragment live = startLoggedIn();
        SettingFragment setting = openTab(live, R.id.setting_click_rl, SettingFragment.class);
        // Row 0 shows the parental lock page first.
        settingsPage(setting, 0, ParentalLockFragment.class);
        View sleepRow = row(list(setting, R.id.setting_rl), 1);
        // the focus reaches the row and Left follows before the looper runs the page's transaction
        sleepRow.requestFocus();
        // Focus and both Left events happen with no idle between them, so the page's transaction
        // is still pending when Left arrives; after idle, the sleep-timer page must be hidden.
        live.requireActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        live.requireActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
        idle();
        assertTrue(child(setting, SleepTimeFragment.class).isHidden());
    }

    @Test
    public void aSearchAnsweredAfterItsLetterWasDeletedLeavesTheListEmpty() throws Exception {
        LiveMainFragment live = startLoggedIn();
        SearchFragment search = openTab(live, R.id.search_click_rl, SearchFragment.class);
        RecyclerView keypad = list(search, R.id.rv_search);
        RecyclerView results = list(search, R.id.rl_search);
        View w = row(keypad, names(keypad).indexOf("W"));
        // searches run on this scheduler when triggered: after the Delete key
        TestScheduler io = heldIo();
        // The io scheduler is held only after the keypad row is laid out, so only the work queued
        // from here on waits for triggerActions.
        w.performClick();
        press(live, KeyEvent.KEYCODE_DEL);
        // The search for W stays queued while Delete clears the letter; triggerActions then lets
        // it answer late, and the list must stay empty with the no-data text shown.
        io.triggerActions();
        idle();
        assertEquals(new ArrayList<String>(), names(results));
        assertEquals(View.VISIBLE, search.requireView().findViewById(R.id.tv_search_not_data).getVisibility());
    }

    /** On a TV-sized screen, OK opens the menu, its focus on the playing channel. */
    static ColumnListFragment openMenuOnTv(LiveMainFragment live) {
        ColumnListFragment columns = openMenu(live);
        // The method reference waits until focus lands in the channel list, with the clock moving
        // so posted focus requests run.
        waitRunning(list(channels(columns), R.id.program_rl)::hasFocus);
        return columns;
    }

    /** Left from the channel reaches the categories, Left again expands the function bar: its view. */
    static View leftToTheBar(LiveMainFragment live, ColumnListFragment columns) {
        press(live, KeyEvent.KEYCODE_DPAD_LEFT);
        // The first Left must land in the category list before the second one goes to the function
        // bar.
        waitRunning(list(columns, R.id.rl_column)::hasFocus);
        press(live, KeyEvent.KEYCODE_DPAD_LEFT);
        return child(live, FunctionFragment.class).requireView();
    }

    @Test
    @Config(qualifiers = "w1920dp-h1080dp-land")
    public void menuReopensOnTheChannelListAndLeftOpensTheBar() throws Exception {
        LiveMainFragment live = startLoggedIn();
        // Opening and closing three times checks that each reopening still focuses the channel
        // list.
        for (int round = 0; round < 3; round++) {
            ColumnListFragment columns = openMenuOnTv(live);
            press(live, KeyEvent.KEYCODE_BACK);
            assertFalse(columns.isVisible());
        }
        ColumnListFragment columns = openMenuOnTv(live);
        // closing the menu put the week EPG away (showWeekEpg): fav_tv shows in place of the title row
        assertEquals(View.VISIBLE, channels(columns).requireView().findViewById(R.id.fav_tv).getVisibility());
        View bar = leftToTheBar(live, columns);
        assertTrue(bar.findViewById(R.id.notification_category).hasFocus());
        assertTrue(columns.isVisible());
        // focusing a row shows its tab
        int[] rows = {R.id.notification_search, R.id.notification_setting, R.id.notification_mobile, R.id.notification_rl};
        List<Class<? extends Fragment>> tabs = Arrays.asList(SearchFragment.class, SettingFragment.class,
                AccountFragment.class, NotificationFragment.class);
        // Focusing each bar row, without a click, shows the tab paired with it by index.
        for (int i = 0; i < rows.length; i++) {
            bar.findViewById(rows[i]).requestFocus();
            idle();
            assertTrue(child(live, tabs.get(i)).isVisible());
        }
    }

    @Test
    @Config(qualifiers = "w1920dp-h1080dp-land")
    public void leftOnTheSearchKeypadKeepsIt() throws Exception {
        LiveMainFragment live = startLoggedIn();
        View bar = leftToTheBar(live, openMenuOnTv(live));
        bar.findViewById(R.id.notification_search).requestFocus();
        idle();
        RecyclerView keypad = list(child(live, SearchFragment.class), R.id.rv_search);
        // Right moves into the keypad, Left returns focus to the bar's search row while the keypad
        // stays on screen, and Right reaches the keypad again.
        press(live, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(keypad.hasFocus());
        press(live, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(keypad.isShown() && bar.findViewById(R.id.notification_search).hasFocus());
        press(live, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(keypad.hasFocus());
    }
}
