package com.zenroza.livemodule.fragment;

import static com.zenroza.livemodule.fragment.SettingFragmentTest.idle;
import static com.zenroza.livemodule.fragment.SettingFragmentTest.openPage;
import static com.zenroza.livemodule.fragment.SettingFragmentTest.openSettings;
import static com.zenroza.livemodule.fragment.SettingFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.view.View;

import com.zenroza.livemodule.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubserver.SettingsApi;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ToolsFragmentTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer().start(0);
        System.setProperty(com.zenroza.requestapi.LoginManager.SERVER_SETTING, server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(com.zenroza.requestapi.LoginManager.SERVER_SETTING);
    }

    private static void wifiGateway(int gateway) {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = gateway;
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
    }

    @Test
    public void diagnosisStopsAtAMissingRouterAndRetryReachesTheInternet() throws Exception {
        ToolsFragment page = openPage(openSettings(), 4);
        wifiGateway(0);
        page.diagnosisRl.performClick();
        idle();
        View window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(View.VISIBLE, window.findViewById(R.id.diagnosi_again).getVisibility());
        assertEquals(View.GONE, window.findViewById(R.id.router_hook).getVisibility());
        assertTrue(server.requests().isEmpty());

        wifiGateway(0x0101A8C0); // 192.168.1.1
        window.findViewById(R.id.diagnosi_again).performClick();
        waitFor(() -> server.requests().contains("POST /time"));
        waitFor(() -> window.findViewById(R.id.internet_hook).getVisibility() == View.VISIBLE);
    }

    @Test
    public void logUploadSendsTheLogToTheServer() throws Exception {
        ToolsFragment page = openPage(openSettings(), 4);
        int before = SettingsApi.uploadedLogs().size();
        page.uploadRl.performClick();
        String ok = page.getString(R.string.app_upload_log_success);
        waitFor(() -> ok.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(SettingsApi.uploadedLogs().size() > before);
    }
}
