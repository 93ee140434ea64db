package com.zenroza.livemodule.fragment;

import static com.zenroza.livemodule.fragment.SettingFragmentTest.idle;
import static com.zenroza.livemodule.fragment.SettingFragmentTest.openPage;
import static com.zenroza.livemodule.fragment.SettingFragmentTest.openSettings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.zenroza.basemodule.base.BaseActivity;
import com.zenroza.commonmodule.SessionState;
import com.zenroza.livemodule.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ParentalLockFragmentTest {

    @Before
    public void locked() {
        SessionState.loginReady.setValue(true);
    }

    private static void typeDigits(BaseActivity activity, int... digits) {
        for (int digit : digits) {
            int code = KeyEvent.KEYCODE_0 + digit;
            activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
        }
        idle();
    }

    @Test
    public void wrongPinKeepsTheLockAndTheDefaultPinOpensIt() {
        ParentalLockFragment page = openPage(openSettings(), 0);
        BaseActivity activity = (BaseActivity) page.requireActivity();

        page.parentalRl.performClick();
        idle();
        assertEquals(View.VISIBLE, page.parentalRv.getVisibility());

        typeDigits(activity, 1, 2, 3, 4);
        assertEquals(activity.getString(R.string.lock_pwd_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(SessionState.loginReady.getValue());

        page.parentalRl.performClick();
        idle();
        typeDigits(activity, 0, 0, 0, 0);
        assertFalse(SessionState.loginReady.getValue());
        assertEquals(View.GONE, page.parentalRv.getVisibility());
    }
}
