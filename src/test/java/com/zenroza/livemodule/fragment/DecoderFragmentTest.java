package com.zenroza.livemodule.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.zenroza.livemodule.LiveApp;
import com.zenroza.livemodule.player.LivePlayHandler;

import org.junit.Test;

public class DecoderFragmentTest extends LiveApp {

    @Test
    public void softwareReachesThePlayerHandlerAndAutoClearsIt() throws Exception {
        DecoderFragment page = openSettingsPage(startLoggedIn(), 2, DecoderFragment.class);
        LivePlayHandler handler = LivePlayHandler.getInstance();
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
