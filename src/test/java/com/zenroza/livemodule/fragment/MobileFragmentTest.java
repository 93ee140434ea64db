package com.zenroza.livemodule.fragment;

import static com.zenroza.usermodule.UserScreens.await;
import static com.zenroza.usermodule.UserScreens.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import com.quadatec.iptv.app.MainActivity;
import com.zenroza.commonmodule.manager.TimeManager;
import com.zenroza.commonmodule.manager.TimeManagerTest;
import com.zenroza.livemodule.R;
import com.zenroza.usermodule.UserScreens;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The mobile QR page from the app's start with a saved session (account 1001) against stubs/server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TimeManagerTest.SavedSessionApp.class)
public class MobileFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        UserScreens.startServer();
    }

    @AfterClass
    public static void stopServer() {
        UserScreens.stopServer();
    }

    @Test
    public void showsAQrCodeWithAFreshLoginToken() throws Exception {
        server.reset();
        MainActivity activity = UserScreens.startApp();
        await(() -> Integer.valueOf(2).equals(TimeManager.getInstance().loginState.getValue()));
        // the page as the live menu shows it for a QR-scan login
        MobileFragment mobile = new MobileFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mobile).commitNow();
        ImageView qrcode = mobile.requireView().findViewById(R.id.iv_qrcode);
        await(() -> qrcode.getVisibility() == View.VISIBLE);
        assertTrue(server.requests().contains("POST /bs/qrcode_token"));
        assertEquals(1, server.section("qrTokens").size());
    }
}
