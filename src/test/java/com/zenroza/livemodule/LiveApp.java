/*
 * Live-TV tests build on these static helpers. The start helpers clear the static channel state,
 * launch the app and wait on the main looper until the first channel plays with its guide loaded.
 * The navigation helpers dispatch key events, focus rows and look up child fragments by type. The
 * RxJava hooks swap in a test io scheduler and an error collector, and resetSchedulers puts
 * RxJava's own back after every test.
 */
package com.zenroza.livemodule;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenroza.commonmodule.manager.TimeManagerTest;
import com.zenroza.livemodule.fragment.ColumnListFragment;
import com.zenroza.livemodule.fragment.FunctionFragment;
import com.zenroza.livemodule.fragment.ProgramListFragment;
import com.zenroza.livemodule.fragment.SettingFragment;
import com.zenroza.livemodule.player.LivePlayHandler;
import com.zenroza.livemodule.util.PlayAddressUtil;
import com.zenroza.livemodule.widget.LiveVideoView;
import com.zenroza.usermodule.UserScreens;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/**
 * Base of the tests that start the app from its launcher, logged in (saved session of account 1001)
 * against stubs/server, and reach live TV's menu, tabs and settings pages with the remote's keys.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TimeManagerTest.SavedSessionApp.class)
public abstract class LiveApp extends UserScreens {

    /**
     * The app started as a fresh process (no current or remembered channel), logged in with its
     * saved session, once its first channel plays and the programme guide has answered (as a user
     * sees the channel's programme before zapping).
     */
    public static LiveMainFragment startLoggedIn() {
        // The wait below checks LivePlayHandler.getInstance first, so playingUrl and showsPicture,
        // which dereference it, only run once it exists; && evaluates left to right.
        LiveMainFragment live = startFresh();
        // the players are static: this app's own stream (the server's log starts with each test)
        waitFor(() -> LivePlayHandler.getInstance() != null && playingUrl() != null && showsPicture()
                && live.isResumed() && server.requests().stream().anyMatch(request -> request.startsWith("GET /live/"))
                && !PlayAddressUtil.getEntryList().isEmpty());
        return live;
    }

    /** The app started as a fresh process (no current or remembered channel), logged in with its saved session. */
    public static LiveMainFragment startFresh() {
        // Clears the channels first; otherwise startApp would find the previous test's channel
        // still in the static fields.
        forgetChannels();
        return (LiveMainFragment) screen(startApp());
    }

    /** As in a fresh process: no current or remembered channel. */
    public static void forgetChannels() {
        PlayAddressUtil.clear();
        // The static fields are set by name through reflection, so renaming currentChannel or
        // channelId in PlayAddressUtil breaks this only at run time.
        ReflectionHelpers.setStaticField(PlayAddressUtil.class, "currentChannel", null);
        ReflectionHelpers.setStaticField(PlayAddressUtil.class, "channelId", null);
    }

    /** Background work of the app runs on the returned scheduler, only when the test triggers it. */
    public static TestScheduler heldIo() {
        TestScheduler io = new TestScheduler();
        // Every request for RxJava's io scheduler now gets this TestScheduler, whose queued work
        // waits for triggerActions or a time advance.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        return io;
    }

    /** Collects the errors that reach no subscriber (RxJava's global handler would otherwise crash). */
    public static List<Throwable> unhandledErrors() {
        List<Throwable> errors = new ArrayList<>();
        // Errors that reach RxJava's global handler are added to the list, so a test can assert
        // that it stays empty.
        RxJavaPlugins.setErrorHandler(errors::add);
        return errors;
    }

    /** Tests replace RxJava's schedulers and error handler; each ends with RxJava's own. */
    @After
    public void resetSchedulers() {
        // Runs after every test, so a held io scheduler or a collecting error handler never
        // carries over into the next one.
        RxJavaPlugins.reset();
    }

    /**
     * The player view shows neither its loading nor its failure image: the player reported the
     * stream's picture (rendering start) after it was prepared.
     */
    public static boolean showsPicture() {
        // Expects LivePlayHandler to exist; callers check getInstance first.
        LiveVideoView view = LivePlayHandler.getInstance().livePlayer;
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            if (child instanceof ImageView && ((ImageView) child).getDrawable() != null) {
                // Robolectric records the resource each drawable was created from, which is how
                // the loading and failure images are recognised.
                int res = shadowOf(((ImageView) child).getDrawable()).getCreatedFromResId();
                // A hidden loading or failure image, or any other image, still counts as showing
                // the picture.
                if ((res == R.drawable.live_list_loading || res == R.drawable.play_failed)
                        && child.getVisibility() == View.VISIBLE) return false;
            }
        }
        return true;
    }

    public static String playingUrl() {
        return LivePlayHandler.getInstance().livePlayer.getVideoPlay().getUrl();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, its clock standing still, until the condition holds. */
    public static void waitFor(BooleanSupplier done) {
        UserScreens.await(done, Duration.ZERO);
    }

    /** The same with the clock running slowly (20 ms a round), so posted delays fire. */
    public static void waitRunning(BooleanSupplier done) {
        UserScreens.await(done, Duration.ofMillis(20));
    }

    /** A remote-control key: pressed and released. */
    public static void press(Fragment screen, int keyCode) {
        // Sends down then up, as a remote does, then runs whatever the keys posted to the main
        // looper.
        screen.requireActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        screen.requireActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle();
    }

    public static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        // Returns the first child fragment of the given type in the manager's list; if there is
        // none, the test fails with an AssertionError.
        for (Fragment fragment : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** OK opens the menu: the function bar and the column list, once its channel list is filled. */
    public static ColumnListFragment openMenu(LiveMainFragment live) {
        press(live, KeyEvent.KEYCODE_DPAD_CENTER);
        ColumnListFragment columns = child(live, ColumnListFragment.class);
        waitFor(() -> {
            // back from another screen, the lists' views come again with the next frames
            View list = child(columns, ProgramListFragment.class).getView();
            // The views and adapter are looked up again every round, because they can be null or
            // replaced while the lists come back.
            RecyclerView channels = list == null ? null : list.findViewById(R.id.program_rl);
            return columns.isVisible() && channels != null && !((BaseQuickAdapter<?, ?>) channels.getAdapter()).getData().isEmpty();
        });
        return columns;
    }

    /** The menu, then the function bar's row (e.g. R.id.setting_click_rl): the tab it shows. */
    public static <T extends Fragment> T openTab(LiveMainFragment live, int row, Class<T> type) {
        openMenu(live);
        // Clicks the row's view, then idles so the tab's fragment transaction commits before the
        // tab is looked up.
        child(live, FunctionFragment.class).requireView().findViewById(row).performClick();
        idle();
        T tab = child(live, type);
        assertTrue(tab.isVisible());
        return tab;
    }

    /** The settings tab, then its row as the D-pad focuses it: the page it shows in setting_fl. */
    public static <T extends Fragment> T openSettingsPage(LiveMainFragment live, int row, Class<T> type) {
        return settingsPage(openTab(live, R.id.setting_click_rl, SettingFragment.class), row, type);
    }

    /** The shown settings tab's row as the D-pad focuses it: the page it shows in setting_fl. */
    public static <T extends Fragment> T settingsPage(SettingFragment setting, int row, Class<T> type) {
        RecyclerView rows = setting.requireView().findViewById(R.id.setting_rl);
        waitFor(() -> rows.findViewHolderForAdapterPosition(row) != null);
        // Focus, not a click, chooses the page; idle then runs the transaction that shows it.
        rows.findViewHolderForAdapterPosition(row).itemView.requestFocus();
        idle();
        // The first visible child of the settings tab is taken as the page; if a page of another
        // type is visible, the cast throws ClassCastException.
        for (Fragment page : setting.getChildFragmentManager().getFragments()) {
            if (page.isVisible()) return type.cast(page);
        }
        throw new AssertionError("no page shown for row " + row);
    }
}
