/*
 * Checks the tools settings page: network diagnosis and log upload. wifiGateway makes
 * Robolectric's shadows report a connected Wi-Fi network with a chosen DHCP gateway, and a gateway
 * of 0 makes the router step fail. since slices the static stub server's request log after a saved
 * count, so each check covers only its own run. The diagnosis window is the latest popup; each
 * step has a hook icon, and showsError tells the error mark from a shown tick. The upload cases
 * count SettingsApi.uploadedLogs, and the last one holds the IO work on a TestScheduler so the app
 * can close while the answer is still queued.
 */
package com.zenroza.livemodule.fragment;

import static com.zenroza.usermodule.UserScreens.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenroza.livemodule.LiveApp;
import com.zenroza.livemodule.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.schedulers.TestScheduler;

import stubserver.LoginApi;
import stubserver.SettingsApi;
import stubserver.StubServer;

public class ToolsFragmentTest extends LiveApp {

    private static void wifiGateway(int gateway) {
        // Both shadows belong to the application context, so this must run before the diagnosis
        // reads the network.
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        DhcpInfo dhcp = new DhcpInfo();
        // DhcpInfo stores the gateway as an int address; 0 means none is set.
        dhcp.gateway = gateway;
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
    }

    /** The requests served since the first `served` ones. */
    private static List<String> since(int served) {
        List<String> requests = server.requests();
        return requests.subList(served, requests.size());
    }

    @Test
    public void diagnosisStopsAtAMissingRouterAndRetryReachesTheInternet() throws Exception {
        ToolsFragment page = openSettingsPage(startLoggedIn(), 4, ToolsFragment.class);
        wifiGateway(0);
        // Saved after the page opens so that since(served) covers only the diagnosis.
        int served = server.requests().size();
        page.diagnosisRl.performClick();
        idle();
        // The diagnosis window is a PopupWindow rather than a Dialog, so it is read as the
        // application's latest popup.
        View window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(View.VISIBLE, window.findViewById(R.id.diagnosi_again).getVisibility());
        // the failed steps show their error mark
        for (int hook : new int[]{R.id.router_hook, R.id.internet_hook, R.id.server_hook}) {
            assertTrue(showsError(window, hook));
        }
        // With no router the chain stops early, and the internet step's POST /time is never sent.
        assertFalse(since(served).contains("POST /time"));

        wifiGateway(0x0101A8C0); // 192.168.1.1
        // The retry reuses the same window, so the views read below are the ones from the first
        // run.
        window.findViewById(R.id.diagnosi_again).performClick();
        // The chain runs asynchronously, so each later step is awaited rather than checked at
        // once.
        waitFor(() -> since(served).contains("POST /time"));
        waitFor(() -> window.findViewById(R.id.internet_hook).getVisibility() == View.VISIBLE);
        // the server step pings the stream's host (this machine)
        waitFor(() -> window.findViewById(R.id.diagnosi_ok).getVisibility() == View.VISIBLE);
        assertEquals(page.getString(R.string.live_successful), ((TextView) window.findViewById(R.id.title_tv)).getText().toString());
        assertEquals(View.VISIBLE, window.findViewById(R.id.device_hook).getVisibility());
    }

    /**
     * Visibility alone would also pass for a success tick, so the drawable's source resource is
     * checked as well.
     */
    private static boolean showsError(View window, int hook) {
        ImageView icon = window.findViewById(hook);
        return icon.getVisibility() == View.VISIBLE
                && shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.live_delete_error;
    }

    @Test
    public void diagnosisMarksAFailedInternetCheckAndTheServerStep() throws Exception {
        ToolsFragment page = openSettingsPage(startLoggedIn(), 4, ToolsFragment.class);
        wifiGateway(0x0101A8C0); // 192.168.1.1
        // Only /time is overridden; the router step still passes with the gateway set above.
        server.handle("/time", call -> StubServer.Answer.status(500, "down"));
        try {
            page.diagnosisRl.performClick();
            View window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            waitFor(() -> window.findViewById(R.id.diagnosi_again).getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, window.findViewById(R.id.router_hook).getVisibility());
            assertTrue(showsError(window, R.id.internet_hook));
            assertTrue(showsError(window, R.id.server_hook));
        } finally {
            // Runs in finally so the shared static server gets LoginApi's handlers back even when
            // an assertion above fails.
            new LoginApi().register(server);
        }
    }

    @Test
    public void logUploadSendsTheLogToTheServer() throws Exception {
        ToolsFragment page = openSettingsPage(startLoggedIn(), 4, ToolsFragment.class);
        int before = SettingsApi.uploadedLogs().size();
        page.uploadRl.performClick();
        String ok = page.getString(R.string.app_upload_log_success);
        // The toast appears only once the upload's answer has come back.
        waitFor(() -> ok.equals(ShadowToast.getTextOfLatestToast()));
        // A greater-than check, since earlier uploads in the same run may already be in the list.
        assertTrue(SettingsApi.uploadedLogs().size() > before);
    }

    @Test
    public void anUploadAnsweredAsTheAppClosesReportsNoError() throws Exception {
        ToolsFragment page = openSettingsPage(startLoggedIn(), 4, ToolsFragment.class);
        // the upload runs on this scheduler when triggered; errors that reach no subscriber land here
        TestScheduler io = heldIo();
        List<Throwable> errors = unhandledErrors();

        int before = SettingsApi.uploadedLogs().size();
        page.uploadRl.performClick();
        // done before the app closes, its answer still queued for the main thread
        io.triggerActions();
        closeApp();
        assertTrue(SettingsApi.uploadedLogs().size() > before);
        // The comparison fails if any error reached no subscriber, and its message lists them.
        assertEquals(new ArrayList<Throwable>(), errors);
    }
}
