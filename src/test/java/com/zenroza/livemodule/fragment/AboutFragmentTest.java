/*
 * Checks the About settings page's update check against the stub server. The test first rewrites
 * the versionCode in the served upgrade section, then clicks the update row. It then sees either
 * an UpdateFragment dialog whose confirm button leads to an install intent, or a toast saying the
 * app is already the newest. The second case adds no UpdateFragment at all.
 */
package com.zenroza.livemodule.fragment;

import static com.zenroza.usermodule.UserScreens.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenroza.livemodule.LiveApp;
import com.zenroza.livemodule.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AboutFragmentTest extends LiveApp {

    /**
     * The About page is at index 5 of the settings pages.
     */
    private static AboutFragment openAbout() throws Exception {
        return openSettingsPage(startLoggedIn(), 5, AboutFragment.class);
    }

    /**
     * This sets what the next update check is answered with: 2 counts as newer than the installed
     * version and 1 as the same, as the two tests show. The edit is made while holding the server
     * data object's lock.
     */
    private static void offerVersionCode(int versionCode) {
        synchronized (server.data()) {
            server.section("settings").getAsJsonObject("upgrade").addProperty("versionCode", versionCode);
        }
    }

    @Test
    public void aNewerVersionDownloadsWithProgressAndOffersTheInstall() throws Exception {
        AboutFragment page = openAbout();
        // The installed version is shown as v1.0.0; verisonTv is the field's name as it stands.
        assertEquals("v1.0.0", page.verisonTv.getText().toString());
        offerVersionCode(2);

        page.getView().findViewById(R.id.update_tv).performClick();
        // The dialog is added under the tag "UpdateFragment" some time after the click, and upRl
        // stays null until its view exists, hence the two waits.
        waitFor(() -> page.getChildFragmentManager().findFragmentByTag("UpdateFragment") != null);
        UpdateFragment update = (UpdateFragment) page.getChildFragmentManager().findFragmentByTag("UpdateFragment");
        waitFor(() -> update.upRl != null && update.upRl.getVisibility() == View.VISIBLE);
        assertEquals("Version: 1.1.0", update.versionTv.getText().toString());

        update.updateOk.performClick();
        idle();
        // Robolectric records started activities on the application's shadow. Confirming must have
        // started a view intent with the APK MIME type.
        Intent install = shadowOf(page.requireActivity().getApplication()).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // e.g. a configuration change: the screen's fragments come back from their saved state
        page.requireActivity().recreate();
        idle();
        Dialog restored = ShadowDialog.getLatestDialog();
        assertTrue(restored.isShowing());
        assertEquals("Version: 1.1.0", ((TextView) restored.findViewById(R.id.version_tv)).getText().toString());
    }

    @Test
    public void theSameVersionCodeIsAlreadyTheNewest() throws Exception {
        AboutFragment page = openAbout();
        offerVersionCode(1);

        page.getView().findViewById(R.id.update_tv).performClick();
        String newest = page.getString(R.string.update_newest_version);
        waitFor(() -> newest.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(page.getChildFragmentManager().findFragmentByTag("UpdateFragment"));
    }
}
