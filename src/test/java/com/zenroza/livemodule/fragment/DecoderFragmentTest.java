package com.zenroza.livemodule.fragment;

import static com.zenroza.livemodule.fragment.SettingFragmentTest.idle;
import static com.zenroza.livemodule.fragment.SettingFragmentTest.openPage;
import static com.zenroza.livemodule.fragment.SettingFragmentTest.openSettings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.zenroza.livemodule.player.LivePlayHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DecoderFragmentTest {

    @Test
    public void softwareReachesThePlayerHandlerAndAutoClearsIt() {
        SettingFragment setting = openSettings();
        LivePlayHandler handler = new LivePlayHandler(setting, null);
        DecoderFragment page = openPage(setting, 2);
        assertEquals(View.VISIBLE, page.mAutoRl.getChildAt(1).getVisibility());

        page.mSoftwareRl.performClick();
        idle();
        assertEquals(Integer.valueOf(0), handler.fullScreenState.getValue());
        assertEquals(View.VISIBLE, page.mSoftwareRl.getChildAt(1).getVisibility());
        assertEquals(View.GONE, page.mAutoRl.getChildAt(1).getVisibility());

        page.mAutoRl.performClick();
        idle();
        assertNull(handler.fullScreenState.getValue());
        assertEquals(View.GONE, page.mSoftwareRl.getChildAt(1).getVisibility());
    }
}
