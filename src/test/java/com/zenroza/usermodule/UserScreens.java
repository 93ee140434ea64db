/*
 * Runs the app in Robolectric against one StubServer per test class, with shared helpers to look
 * at and drive its screens. startServer must run before any app is created: it points the
 * LoginManager.SERVER_SETTING system property at the server, and stopServer restores the old
 * value. startApp or startUnresumed follows SplashActivity into MainActivity and keeps that
 * controller in the static main field. closeApp tears the app down after every test and resets the
 * server. The other helpers read the nav host's current destination and shown fragment, and pump
 * the main looper until asynchronous work finishes.
 */
package com.zenroza.usermodule;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.fragment.NavHostFragment;

import com.quadatec.iptv.app.MainActivity;
import com.quadatec.iptv.app.SplashActivity;
import com.zenroza.requestapi.LoginManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Base of the tests that start the app from its launcher against stubs/server (one per test class),
 * and the few looks at its screens they need.
 */
public abstract class UserScreens {
    public static StubServer server;
    /**
     * The property's value before this class ran; null means it was unset.
     */
    private static String setting;
    /**
     * Set only by startUnresumed and cleared by closeApp; it is null while no app is running.
     */
    private static ActivityController<MainActivity> main;

    /** Before the app is created: its login stack reads the server setting once. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer().start(0);
        setting = System.getProperty(LoginManager.SERVER_SETTING);
        System.setProperty(LoginManager.SERVER_SETTING, server.url());
    }

    @AfterClass
    public static void stopServer() {
        // The property is cleared rather than set when it was unset, because System.setProperty
        // throws NullPointerException on a null value.
        if (setting == null) System.clearProperty(LoginManager.SERVER_SETTING);
        else System.setProperty(LoginManager.SERVER_SETTING, setting);
        server.stop();
    }

    /** SplashActivity as the launcher starts it, followed into MainActivity. */
    public static MainActivity startApp() {
        startUnresumed().resume().visible().topActivityResumed(true);
        shadowOf(Looper.getMainLooper()).idle();
        return main.get();
    }

    /** The same up to MainActivity's start: its screens are created and started, not yet resumed. */
    public static ActivityController<MainActivity> startUnresumed() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Advances the main looper's clock by two seconds, so anything the splash posted with a
        // delay up to that runs; if the next activity starts later, the assertNotNull below fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertNotNull(next);
        // MainActivity is built from the splash's own intent, so its extras carry over; postCreate
        // gets no saved state.
        main = Robolectric.buildActivity(MainActivity.class, next).create().start().postCreate(null);
        return main;
    }

    /** The app ends with each test, so nothing of it hears the next one's events, which finds the server's data as the file gives it. */
    @After
    public void closeApp() throws Exception {
        // The null check covers tests that never started the app, or failed before main was
        // assigned.
        if (main != null) main.pause().stop().destroy();
        main = null;
        shadowOf(Looper.getMainLooper()).idle();
        // The reset comes after destroy and idle, so nothing left over from this test's app
        // reaches the data the next test starts with.
        server.reset();
    }

    private static NavHostFragment host(MainActivity activity) {
        // Throws ClassCastException if the fragment at that id is not a NavHostFragment.
        return (NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(com.quadatec.iptv.app.R.id.my_nav_host_fragment);
    }

    public static int destination(MainActivity activity) {
        // Throws NullPointerException if the controller has no current destination yet.
        return host(activity).getNavController().getCurrentDestination().getId();
    }

    public static Fragment screen(MainActivity activity) {
        return host(activity).getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Runs the main looper until the condition holds; the login stack answers on its own threads. */
    public static void await(BooleanSupplier condition) {
        await(condition, Duration.ofMillis(50));
    }

    /** The same, moving the looper's clock by step each round (ZERO: the clock stands still); ends idle. */
    public static void await(BooleanSupplier condition, Duration step) {
        // The 15-second limit is wall-clock time, so it holds however far the looper's own clock
        // is moved.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out; served " + (server == null ? "-" : server.requests()), System.currentTimeMillis() < end);
            // With a 50 ms step, delayed posts come due; with ZERO, only tasks already due run.
            shadowOf(Looper.getMainLooper()).idleFor(step);
            try {
                // The real sleep lets the login stack's threads progress. An answer that takes 100
                // ms of real time needs about five rounds, which advances the looper clock by
                // about 250 ms.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown fragment of that type, e.g. a dialog. */
    public static <T extends Fragment> T shown(FragmentManager manager, Class<T> type) {
        // DialogFragment.show commits its transaction asynchronously, so idling first makes a
        // just-requested dialog visible to getFragments.
        shadowOf(Looper.getMainLooper()).idle();
        // Only this manager's own fragments are searched, not nested ones, and the first instance
        // in its order wins.
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError("not shown: " + type.getSimpleName());
    }

    public static void type(Fragment screen, int id, String text) {
        ((EditText) screen.requireView().findViewById(id)).setText(text);
    }

    public static String text(Fragment screen, int id) {
        // This also works for EditText fields, since EditText extends TextView.
        return ((TextView) screen.requireView().findViewById(id)).getText().toString();
    }

    public static void click(Fragment screen, int id) {
        screen.requireView().findViewById(id).performClick();
        // Idling runs whatever the click handler posted before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String toast() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        return text == null ? null : text.toString();
    }

    /** Waits for the toast with this text. */
    public static void awaitToast(String expected) {
        // Only the latest toast is compared; if another toast replaces the expected one before a
        // round checks it, the wait times out.
        await(() -> expected.equals(toast()));
    }
}
