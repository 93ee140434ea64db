/*
 * Runs the cache wipe of settings page 3 and checks what it keeps. The saved login account name
 * survives, the parental PIN falls back to its default, and files in the cache directory are
 * deleted. The second test holds the wipe on a TestScheduler and completes it just before the app
 * closes, then checks that no error went unhandled.
 */
package com.zenroza.livemodule.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zenroza.basemodule.util.SpUtils;
import com.zenroza.livemodule.LiveApp;
import com.zenroza.livemodule.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.schedulers.TestScheduler;

public class CacheFragmentTest extends LiveApp {

    @Test
    public void clearCacheKeepsTheLoginButNotOtherSettings() throws Exception {
        CacheFragment page = openSettingsPage(startLoggedIn(), 3, CacheFragment.class);
        SpUtils.put("key_login_account_name", "demo@example.com");
        SpUtils.put("key_parental_pwd", "4321");
        File cached = new File(page.requireContext().getCacheDir(), "old.bin");
        // A file placed in the cache directory must be gone after the wipe.
        cached.createNewFile();

        page.cacheRl.performClick();
        String ok = page.getString(R.string.wipe_clear_ok);
        waitFor(() -> ok.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("demo@example.com", SpUtils.get("key_login_account_name", ""));
        // Reading with "0000" as the default returns "0000", which shows the stored "4321" did not
        // survive.
        assertEquals("0000", SpUtils.get("key_parental_pwd", "0000"));
        assertFalse(cached.exists());
    }

    @Test
    public void aWipeAnsweredAsTheAppClosesReportsNoError() throws Exception {
        CacheFragment page = openSettingsPage(startLoggedIn(), 3, CacheFragment.class);
        // the wipe runs on this scheduler when triggered; errors that reach no subscriber land here
        TestScheduler io = heldIo();
        List<Throwable> errors = unhandledErrors();

        page.cacheRl.performClick();
        // done before the app closes, its answer still queued for the main thread
        io.triggerActions();
        closeApp();
        // The errors are compared with an empty list rather than checked for emptiness, so any
        // stray error appears in the failure message.
        assertEquals(new ArrayList<Throwable>(), errors);
    }
}
