package com.zenroza.livemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.quadatec.iptv.app.MainActivity;
import com.quadatec.iptv.app.SplashActivity;
import com.zenroza.commonmodule.bean.CategoryBean;
import com.zenroza.commonmodule.bean.ChannelBean;
import com.zenroza.commonmodule.cache.CacheWiper;
import com.zenroza.commonmodule.manager.TimeManagerTest;
import com.zenroza.livemodule.adapter.ChannelAdapter;
import com.zenroza.livemodule.fragment.ColumnListFragment;
import com.zenroza.livemodule.fragment.FunctionFragment;
import com.zenroza.livemodule.fragment.ProgramListFragment;
import com.zenroza.livemodule.fragment.SearchFragment;
import com.zenroza.livemodule.player.LivePlayHandler;
import com.zenroza.livemodule.util.PlayAddressUtil;
import com.zenroza.livemodule.widget.InfoBarView;
import com.zenroza.livemodule.widget.LiveVideoView;
import com.zenroza.requestapi.LoginManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Live TV from the app's start, logged in (saved session of account 1001) against stubs/server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TimeManagerTest.SavedSessionApp.class)
public class LiveMainFragmentTest {
    static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer().start(0);
        System.setProperty(LoginManager.SERVER_SETTING, server.url());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(LoginManager.SERVER_SETTING);
        server.stop();
    }

    /** A fresh process holds no current channel. */
    @Before
    public void freshProcess() throws Exception {
        server.reset();
        PlayAddressUtil.clear();
        Field current = PlayAddressUtil.class.getDeclaredField("currentChannel");
        current.setAccessible(true);
        current.set(null, null);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out; served " + server.requests());
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** SplashActivity as the launcher starts it, then the MainActivity it opens. */
    static MainActivity startApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        main = Robolectric.buildActivity(MainActivity.class, next).setup();
        return main.get();
    }

    static ActivityController<MainActivity> main;

    /** The app ends with each test, so nothing of it hears the next one's events. */
    @After
    public void closeApp() {
        if (main != null) main.pause().stop().destroy();
        main = null;
        idle();
    }

    /** The started app once its first channel plays. */
    static LiveMainFragment startPlaying() throws InterruptedException {
        MainActivity activity = startApp();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(com.quadatec.iptv.app.R.id.my_nav_host_fragment);
        waitFor(() -> LivePlayHandler.getInstance() != null && playingUrl() != null && showsPicture());
        Fragment live = host.getChildFragmentManager().getPrimaryNavigationFragment();
        return (LiveMainFragment) live;
    }

    /**
     * The player view shows neither its loading nor its failure image: the player reported the
     * stream's picture (rendering start) after it was prepared.
     */
    static boolean showsPicture() {
        LiveVideoView view = LivePlayHandler.getInstance().livePlayer;
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            if (child instanceof ImageView && ((ImageView) child).getDrawable() != null) {
                int res = shadowOf(((ImageView) child).getDrawable()).getCreatedFromResId();
                if ((res == R.drawable.live_list_loading || res == R.drawable.play_failed)
                        && child.getVisibility() == View.VISIBLE) return false;
            }
        }
        return true;
    }

    static String playingUrl() {
        return LivePlayHandler.getInstance().livePlayer.getVideoPlay().getUrl();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A remote-control key: pressed and released. */
    static void press(LiveMainFragment live, int keyCode) {
        live.requireActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        live.requireActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle();
    }

    static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        for (Fragment fragment : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static RecyclerView list(Fragment fragment, int id) {
        return fragment.requireView().findViewById(id);
    }

    @SuppressWarnings("unchecked")
    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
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
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** OK opens the menu: the function bar and the column list with its channel list. */
    static ColumnListFragment openMenu(LiveMainFragment live) throws InterruptedException {
        press(live, KeyEvent.KEYCODE_DPAD_CENTER);
        ColumnListFragment columns = child(live, ColumnListFragment.class);
        waitFor(() -> columns.isVisible() && !names(list(channels(columns), R.id.program_rl)).isEmpty());
        return columns;
    }

    static ProgramListFragment channels(ColumnListFragment columns) {
        return child(columns, ProgramListFragment.class);
    }

    static void waitForChannel(String id) throws InterruptedException {
        waitFor(() -> PlayAddressUtil.getCurrentChannel() != null && id.equals(PlayAddressUtil.getCurrentChannel().getId())
                && playingUrl() != null && playingUrl().contains("/live/" + id + ".ts") && showsPicture());
    }

    @Test
    public void firstChannelPlaysFromTheServedStream() throws Exception {
        startPlaying();
        assertEquals("101", PlayAddressUtil.getCurrentChannel().getId());
        assertTrue(playingUrl(), playingUrl().startsWith(server.url() + "/live/101.ts?"));
        assertTrue(server.requests().contains("GET /live/101.ts"));
    }

    @Test
    public void menuListsTheServersCategoriesAndChannels() throws Exception {
        LiveMainFragment live = startPlaying();
        ColumnListFragment columns = openMenu(live);
        assertTrue(child(live, FunctionFragment.class).isVisible());
        RecyclerView categories = list(columns, R.id.rl_column);
        assertEquals(Arrays.asList("ALL", "FAVORITE", "SUBSCRIBE", "News", "Sports"), names(categories));
        RecyclerView channels = list(channels(columns), R.id.program_rl);
        assertEquals(Arrays.asList("News One", "World Report", "Sport Live"), names(channels));

        row(categories, 4).requestFocus();
        waitFor(() -> names(channels).equals(Arrays.asList("Sport Live")));
        // OK on a row plays that channel
        row(channels, 0).performClick();
        waitForChannel("103");
    }

    @Test
    public void typedNumberAndUpDownSwitchChannels() throws Exception {
        LiveMainFragment live = startPlaying();
        press(live, KeyEvent.KEYCODE_2);
        assertEquals("101", PlayAddressUtil.getCurrentChannel().getId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitForChannel("102");
        // the info bar shows number, name and the programmes now and next (halves of the day)
        InfoBarView bar = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof InfoBarView && dialog.isShowing()) bar = (InfoBarView) dialog;
        }
        assertNotNull(bar);
        assertEquals("2", text(bar, R.id.tv_number));
        assertEquals("World Report", text(bar, R.id.mt_channel_name));
        boolean morning = LocalTime.now().isBefore(LocalTime.NOON);
        assertEquals("Current:  " + (morning ? "World Tonight" : "World Today"), text(bar, R.id.tv_current));
        assertEquals("Next: " + (morning ? "World Today" : live.getString(R.string.no_epg_data)), text(bar, R.id.tv_next));
        press(live, KeyEvent.KEYCODE_DPAD_UP);
        waitForChannel("103");
        press(live, KeyEvent.KEYCODE_DPAD_DOWN);
        waitForChannel("102");
        // a number beyond the list keeps the channel
        press(live, KeyEvent.KEYCODE_9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("102", PlayAddressUtil.getCurrentChannel().getId());
    }

    @Test
    public void aFavouriteShowsInFavoriteAndLeavesIt() throws Exception {
        LiveMainFragment live = startPlaying();
        ColumnListFragment columns = openMenu(live);
        RecyclerView categories = list(columns, R.id.rl_column);
        RecyclerView channels = list(channels(columns), R.id.program_rl);
        // long OK on "World Report"
        row(channels, 1).performLongClick();
        waitFor(() -> CacheWiper.isLiveFav(102L));

        row(categories, 1).requestFocus();
        // the list comes again with its programmes: wait for those before the next long OK
        waitFor(() -> names(channels).equals(Arrays.asList("World Report"))
                && !((ChannelAdapter) channels.getAdapter()).getEpgList().isEmpty());
        row(channels, 0).performLongClick();
        waitFor(() -> !CacheWiper.isLiveFav(102L) && names(channels).isEmpty());
    }

    @Test
    public void searchFindsAChannelByPartOfItsName() throws Exception {
        LiveMainFragment live = startPlaying();
        openMenu(live);
        child(live, FunctionFragment.class).requireView().findViewById(R.id.search_click_rl).performClick();
        idle();
        SearchFragment search = child(live, SearchFragment.class);
        assertTrue(search.isVisible());
        RecyclerView keypad = list(search, R.id.rv_search);
        RecyclerView results = list(search, R.id.rl_search);
        for (String key : new String[]{"W", "O", "R"}) {
            row(keypad, names(keypad).indexOf(key)).performClick();
        }
        waitFor(() -> names(results).equals(Arrays.asList("World Report")));
        // OK on the result plays it
        row(results, 0).performClick();
        waitForChannel("102");

        search.requireView().findViewById(R.id.iv_del_all).performClick();
        for (String key : new String[]{"Q", "Z"}) {
            row(keypad, names(keypad).indexOf(key)).performClick();
        }
        Thread.sleep(300);
        idle();
        assertEquals(new ArrayList<String>(), names(results));
    }
}
