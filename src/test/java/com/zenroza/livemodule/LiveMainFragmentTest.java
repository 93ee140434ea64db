package com.zenroza.livemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.quadatec.iptv.app.MainActivity;
import com.quadatec.iptv.app.SplashActivity;
import com.zenroza.commonmodule.manager.TimeManagerTest;
import com.zenroza.livemodule.player.LivePlayHandler;
import com.zenroza.livemodule.util.PlayAddressUtil;
import com.zenroza.livemodule.widget.LiveVideoView;
import com.zenroza.requestapi.LoginManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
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
        org.robolectric.shadows.ShadowLog.stream = System.out;
        server = new StubServer().start(0);
        System.setProperty(LoginManager.SERVER_SETTING, server.url());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(LoginManager.SERVER_SETTING);
        server.stop();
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
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** The started app once its first channel plays. */
    static LiveMainFragment startPlaying() throws InterruptedException {
        server.requests();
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

    @Test
    public void firstChannelPlaysFromTheServedStream() throws Exception {
        startPlaying();
        assertEquals("101", PlayAddressUtil.getCurrentChannel().getId());
        assertTrue(playingUrl(), playingUrl().startsWith(server.url() + "/live/101.ts?"));
        assertTrue(server.requests().contains("GET /live/101.ts"));
    }
}
