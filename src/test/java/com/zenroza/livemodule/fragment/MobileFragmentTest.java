/*
 * Runs the QR login tab under an application whose saved session logged in by QR, so the menu's
 * fourth tab shows MobileFragment. One test checks that showing the code requests exactly one
 * token. The other checks that a reload answered after the tab was hidden schedules no refresh: no
 * further token requests follow over 60 s of main-thread time.
 */
package com.zenroza.livemodule.fragment;

import static com.zenroza.usermodule.UserScreens.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.zenroza.commonmodule.manager.TimeManagerTest;
import com.zenroza.livemodule.LiveApp;
import com.zenroza.livemodule.LiveMainFragment;
import com.zenroza.livemodule.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The mobile QR page: the menu's fourth tab when the saved session logged in by QR scan. */
@Config(application = MobileFragmentTest.QrSessionApp.class)
public class MobileFragmentTest extends LiveApp {

    public static class QrSessionApp extends TimeManagerTest.SavedSessionApp {
        @Override
        protected int savedLoginMethod() {
            return 2;
        }
    }

    @Test
    public void showsAQrCodeWithAFreshLoginToken() throws Exception {
        MobileFragment mobile = openTab(startLoggedIn(), R.id.mobile_click_rl, MobileFragment.class);
        ImageView qrcode = mobile.requireView().findViewById(R.id.iv_qrcode);
        waitFor(() -> qrcode.getVisibility() == View.VISIBLE);
        assertTrue(server.requests().contains("POST /bs/qrcode_token"));
        // The stub server holds exactly one issued token.
        assertEquals(1, server.section("qrTokens").size());
    }

    @Test
    public void aCodeAnsweredAfterThePageWasHiddenSetsNoTimer() throws Exception {
        LiveMainFragment live = startLoggedIn();
        MobileFragment mobile = openTab(live, R.id.mobile_click_rl, MobileFragment.class);
        View refresh = mobile.requireView().findViewById(R.id.ly_refresh);
        // The tests take a clickable refresh view as the sign that a code load has been answered.
        waitFor(() -> mobile.requireView().findViewById(R.id.iv_qrcode).getVisibility() == View.VISIBLE && refresh.isClickable());

        // a reload, and the search tab takes the page's place before its answer
        refresh.performClick();
        // Switching to the search tab hides this page before the reload is answered.
        child(live, FunctionFragment.class).requireView().findViewById(R.id.search_click_rl).performClick();
        waitFor(refresh::isClickable);
        assertTrue(mobile.isHidden());
        // Token requests are counted after the reload's answer, so only later requests could raise
        // the count.
        long loads = server.requests().stream().filter("POST /bs/qrcode_token"::equals).count();

        // Advancing the main looper by 60 s would fire any timer set on that answer and produce a
        // new token request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitFor(refresh::isClickable);
        assertEquals(loads, server.requests().stream().filter("POST /bs/qrcode_token"::equals).count());
    }
}
