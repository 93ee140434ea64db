/*
 * Opens the account tab from a logged-in start and checks logout: it navigates to the login
 * destination, clears TimeManager's logged-in state and posts to the server's logout endpoint.
 */
package com.zenroza.livemodule.fragment;

import static com.zenroza.usermodule.UserScreens.click;
import static com.zenroza.usermodule.UserScreens.destination;
import static com.zenroza.usermodule.UserScreens.server;
import static com.zenroza.usermodule.UserScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.quadatec.iptv.app.MainActivity;
import com.zenroza.commonmodule.manager.TimeManager;
import com.zenroza.livemodule.LiveApp;
import com.zenroza.livemodule.R;

import org.junit.Test;

/** The account page: the menu's fourth tab when the saved session logged in with account and password. */
public class AccountFragmentTest extends LiveApp {

    @Test
    public void logoutReturnsToLogin() throws Exception {
        AccountFragment account = openTab(startLoggedIn(), R.id.mobile_click_rl, AccountFragment.class);
        // Waiting until the service line ends with "Premium" makes sure the account data has
        // loaded before logout.
        waitFor(() -> text(account, R.id.tv_service).endsWith("Premium"));

        MainActivity activity = (MainActivity) account.requireActivity();
        click(account, R.id.tv_logout);
        assertEquals(R.id.user_login_dest, destination(activity));
        assertFalse(TimeManager.getInstance().isLoggedIn());
        // The logout request is polled for, not asserted at once; the navigation and state
        // asserted above already hold before the request is recorded.
        waitFor(() -> server.requests().contains("POST /bs/logout"));
    }
}
