package com.zenroza.livemodule.fragment;

import static com.zenroza.usermodule.UserScreens.await;
import static com.zenroza.usermodule.UserScreens.click;
import static com.zenroza.usermodule.UserScreens.destination;
import static com.zenroza.usermodule.UserScreens.server;
import static com.zenroza.usermodule.UserScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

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

/** The account page from the app's start with a saved session (account 1001) against stubs/server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TimeManagerTest.SavedSessionApp.class)
public class AccountFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        UserScreens.startServer();
    }

    @AfterClass
    public static void stopServer() {
        UserScreens.stopServer();
    }

    @Test
    public void logoutReturnsToLogin() throws Exception {
        server.reset();
        MainActivity activity = UserScreens.startApp();
        await(() -> Integer.valueOf(2).equals(TimeManager.getInstance().loginState.getValue()));
        // the account page as the live menu shows it
        AccountFragment account = new AccountFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, account).commitNow();
        await(() -> text(account, R.id.tv_service).endsWith("Premium"));

        click(account, R.id.tv_logout);
        assertEquals(R.id.user_login_dest, destination(activity));
        assertFalse(TimeManager.getInstance().isLoggedIn());
        await(() -> server.requests().contains("POST /bs/logout"));
    }
}
