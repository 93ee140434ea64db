/*
 * Drives the parental lock page, settings page 0, with number keys. One test checks that a wrong
 * PIN leaves SessionState.loginReady true, while the default 0000 clears it and hides the keypad.
 * The other resets the PIN, entering the old one and then the new one, and checks that digits
 * typed after the keypad closes change nothing.
 */
package com.zenroza.livemodule.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.zenroza.basemodule.util.SpUtils;
import com.zenroza.commonmodule.SessionState;
import com.zenroza.livemodule.LiveApp;
import com.zenroza.livemodule.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ParentalLockFragmentTest extends LiveApp {

    private static void typeDigits(ParentalLockFragment page, int... digits) {
        for (int digit : digits) {
            // KEYCODE_0 to KEYCODE_9 are consecutive, so KEYCODE_0 plus the digit gives its key;
            // only digits 0 to 9 map correctly.
            press(page, KeyEvent.KEYCODE_0 + digit);
        }
    }

    @Test
    public void wrongPinKeepsTheLockAndTheDefaultPinOpensIt() throws Exception {
        ParentalLockFragment page = openSettingsPage(startLoggedIn(), 0, ParentalLockFragment.class);

        page.parentalRl.performClick();
        idle();
        // Clicking the lock row shows the keypad, parentalRv.
        assertEquals(View.VISIBLE, page.parentalRv.getVisibility());

        typeDigits(page, 1, 2, 3, 4);
        assertEquals(page.getString(R.string.lock_pwd_fail), ShadowToast.getTextOfLatestToast());
        // After the wrong PIN 1234, loginReady stays true.
        assertTrue(SessionState.loginReady.getValue());

        // The keypad is opened again before the right PIN is entered.
        page.parentalRl.performClick();
        idle();
        typeDigits(page, 0, 0, 0, 0);
        assertFalse(SessionState.loginReady.getValue());
        assertEquals(View.GONE, page.parentalRv.getVisibility());
    }

    @Test
    public void resetAsksTheOldPinAndDigitsAfterwardsKeepTheNewOne() throws Exception {
        ParentalLockFragment page = openSettingsPage(startLoggedIn(), 0, ParentalLockFragment.class);

        page.resetRl.performClick();
        idle();
        // Reset takes the old PIN first, the default 0000, then four digits as the new one.
        typeDigits(page, 0, 0, 0, 0);
        typeDigits(page, 1, 2, 3, 4);
        assertEquals(page.getString(R.string.lock_pwd_reset), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, page.parentalRv.getVisibility());
        // The new PIN is saved under key_parental_pwd.
        assertEquals("1234", SpUtils.get("key_parental_pwd", "0000"));

        // the keypad is hidden: number keys store no password
        typeDigits(page, 5, 6, 7, 8);
        assertEquals("1234", SpUtils.get("key_parental_pwd", "0000"));
    }
}
