/*
 * Sets the decoder choice on settings page 2 and checks that it reaches the player created for the
 * next channel, by reading the "mediacodec" player option out of IjkMediaPlayer through
 * reflection. decoderPage walks the menu to the page, and decoderOfNextChannel closes the menu,
 * zaps Up and returns the option. Each choice is observed on a new channel, 102 then 103, because
 * the option is read from the player built after the change.
 */
package com.zenroza.livemodule.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.KeyEvent;
import android.view.View;

import com.zenroza.livemodule.LiveApp;
import com.zenroza.livemodule.LiveMainFragment;
import com.zenroza.livemodule.R;
import com.zenroza.livemodule.player.LivePlayHandler;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class DecoderFragmentTest extends LiveApp {

    /** OK opens the menu (on whichever tab it shows), then its Settings row and the decoder row. */
    static DecoderFragment decoderPage(LiveMainFragment live) {
        press(live, KeyEvent.KEYCODE_DPAD_CENTER);
        child(live, FunctionFragment.class).requireView().findViewById(R.id.setting_click_rl).performClick();
        idle();
        // The decoder page is at index 2 of the settings pages.
        return settingsPage(child(live, SettingFragment.class), 2, DecoderFragment.class);
    }

    /** Back closes the menu, Up plays the next channel in a new player, Back closes its info bar: that player's decoder option. */
    static Long decoderOfNextChannel(LiveMainFragment live, String id) {
        press(live, KeyEvent.KEYCODE_BACK);
        press(live, KeyEvent.KEYCODE_DPAD_UP);
        // The wait passes only once the new channel's stream is playing and showing a picture, so
        // the player read below is the new one.
        waitFor(() -> playingUrl().contains("/live/" + id + ".ts") && showsPicture());
        press(live, KeyEvent.KEYCODE_BACK);
        // Reflection reaches the private mediaPlayer inside the video player, then its options
        // map, whose keys combine a category with an option name.
        Object player = ReflectionHelpers.getField(LivePlayHandler.getInstance().livePlayer.getVideoPlay(), "mediaPlayer");
        Map<String, Long> options = ReflectionHelpers.getField(player, "options");
        // The result is null when the player got no such option.
        return options.get(IjkMediaPlayer.OPT_CATEGORY_PLAYER + ":mediacodec");
    }

    @Test
    public void softwareThenHardwareReachTheNextChannelsPlayerAndAutoClearsTheChoice() throws Exception {
        LiveMainFragment live = startLoggedIn();
        DecoderFragment page = decoderPage(live);
        // Child 1 of each row is its tick; Auto's tick shows at the start.
        assertEquals(View.VISIBLE, page.mAutoRl.getChildAt(1).getVisibility());

        page.mSoftwareRl.performClick();
        idle();
        assertEquals(View.VISIBLE, page.mSoftwareRl.getChildAt(1).getVisibility());
        assertEquals(View.GONE, page.mAutoRl.getChildAt(1).getVisibility());
        // Software decoding shows as option 0, and hardware as 1 on the next check.
        assertEquals(Long.valueOf(0), decoderOfNextChannel(live, "102"));

        decoderPage(live).mHardwareRl.performClick();
        idle();
        assertEquals(Long.valueOf(1), decoderOfNextChannel(live, "103"));

        // The menu was closed by decoderOfNextChannel, so the page is reached again before Auto is
        // clicked.
        page = decoderPage(live);
        page.mAutoRl.performClick();
        idle();
        // Choosing Auto leaves fullScreenState empty and hides the hardware tick.
        assertNull(LivePlayHandler.getInstance().fullScreenState.getValue());
        assertEquals(View.GONE, page.mHardwareRl.getChildAt(1).getVisibility());
    }
}
