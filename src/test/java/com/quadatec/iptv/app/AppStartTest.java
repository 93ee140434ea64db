/*
 * Robolectric tests that follow the real start path. The splash is set up, the looper runs past
 * its delay, and the intent it started builds MainActivity, whose navigation destination is then
 * checked. One test expects login when no session exists; the other checks that one back press
 * shows a toast and a second finishes the activity.
 */
package com.quadatec.iptv.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.navigation.fragment.NavHostFragment;

import com.zenroza.commonmodule.CommonApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Launches SplashActivity as the launcher does and follows it into MainActivity. */
    static ActivityController<MainActivity> startApp() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        TextView version = splash.get().findViewById(R.id.tv_version);
        assertEquals("V1.0.0", version.getText().toString());
        // Runs main-thread tasks due within two simulated seconds, which must cover the splash
        // delay before it starts the next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertNotNull(next);
        assertTrue(splash.get().isFinishing());
        // Building from the recorded intent keeps any extras the splash put on it.
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    static int currentDestination(MainActivity activity) {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.my_nav_host_fragment);
        // Throws if there is no nav host or no current destination yet, which fails the test.
        return host.getNavController().getCurrentDestination().getId();
    }

    @Test
    public void splashLeadsToMainWhichOpensLoginWhenLoggedOut() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CommonApp);
        ActivityController<MainActivity> main = startApp();
        // Idles again so the navigation set off during MainActivity's start has run before the
        // destination is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.user_login_dest, currentDestination(main.get()));
    }

    @Test
    public void doubleBackLeavesTheApp() {
        ActivityController<MainActivity> main = startApp();
        MainActivity activity = main.get();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.my_nav_host_fragment);
        // false keeps live_main_dest itself on the stack, so it becomes the current screen.
        host.getNavController().popBackStack(R.id.live_main_dest, false);
        shadowOf(Looper.getMainLooper()).idle();

        // The first press only shows the press-again toast and keeps the activity open; a second
        // press right after finishes it.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(activity.getString(R.string.press_agin), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
