/*
 * Drives the info bar from a started, logged-in app with D-pad key presses: the picture-in-picture
 * menu with its size and swap, the aspect-ratio menu, the problem report and the favourite icon
 * when no channel plays. openInfoBar waits out the start-up bar's auto-hide, presses Info and
 * picks the showing InfoBarView out of all shown dialogs. Each icon's menu is the application's
 * latest PopupWindow, read with popup, click and text. The feedback cases replace the stub
 * server's /feedback handler or read its stored list, and re-register the stub APIs in finally.
 */
package com.zenroza.livemodule.widget;

import static com.zenroza.usermodule.UserScreens.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenroza.livemodule.LiveApp;
import com.zenroza.livemodule.LiveMainFragment;
import com.zenroza.livemodule.R;
import com.zenroza.livemodule.player.LivePlayHandler;
import com.zenroza.livemodule.util.PlayAddressUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import stubserver.EpgApi;
import stubserver.StubServer;

/**
 * The info bar's icons from the app's start (channel 101 playing): picture-in-picture, aspect ratio
 * and the problem report, reached with Info, Left/Right and OK; the favourite icon with no channel.
 */
public class InfoBarViewTest extends LiveApp {

    /** The bar shown at start hides itself after 8 s; Info shows it again. */
    static InfoBarView openInfoBar(LiveMainFragment live) {
        // Nine seconds of main-looper time passes the bar's eight-second hide, so Info below shows
        // it again instead of acting on an already open bar.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        press(live, KeyEvent.KEYCODE_INFO);
        // Dialogs shown earlier stay in Robolectric's list, so only one that is still showing
        // counts.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof InfoBarView && dialog.isShowing()) return (InfoBarView) dialog;
        }
        throw new AssertionError("no info bar");
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static void click(View window, int id) {
        window.findViewById(id).performClick();
        // Runs the main-thread work the click posted before any assertion reads the result.
        idle();
    }

    static String text(View window, int id) {
        return ((TextView) window.findViewById(id)).getText().toString();
    }

    static String pipUrl() {
        // The picture-in-picture corner is LivePlayHandler's playbackPlayer; its URL is read from
        // that player's video.
        return LivePlayHandler.getInstance().playbackPlayer.getVideoPlay().getUrl();
    }

    @Test
    public void pipPlaysTheChannelInTheCornerResizesAndSwitchesWithTheMainPicture() {
        LiveMainFragment live = startLoggedIn();
        String first = playingUrl();
        openInfoBar(live);
        press(live, KeyEvent.KEYCODE_DPAD_LEFT); // the PIP icon
        press(live, KeyEvent.KEYCODE_DPAD_CENTER);
        PopupWindow menu = popup();
        View window = menu.getContentView();
        assertTrue(menu.isShowing());
        // rl_top turns picture-in-picture on, and the corner starts on the channel already
        // playing.
        click(window, R.id.rl_top);
        View pip = LivePlayHandler.getInstance().playbackPlayer;
        assertEquals(View.VISIBLE, pip.getVisibility());
        assertEquals(first, pipUrl());
        assertTrue(window.findViewById(R.id.lock_iv).isSelected());
        // Right on the size row: one step larger corner
        window.findViewById(R.id.rl_size).requestFocus();
        View root = window.getRootView();
        // Both down and up are sent because a single down alone may not complete the size step.
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        idle();
        assertEquals("1.2", text(window, R.id.window_tv_size));
        View pipFl = live.requireView().findViewById(R.id.pip_fl);
        // Expected width is the d600 dimension times 1.2, cut to an int as the cast does: 600 px
        // becomes 720.
        assertEquals((int) (live.getResources().getDimension(R.dimen.d600) * 1.2f), pipFl.getLayoutParams().width);

        // Back closes the menu; Up zaps the main picture to 102 while the corner keeps 101
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(!menu.isShowing());
        press(live, KeyEvent.KEYCODE_DPAD_UP);
        // Up zaps asynchronously, so the check waits for both the new channel id and a changed
        // main URL.
        waitFor(() -> "102".equals(PlayAddressUtil.getCurrentChannel().getId()) && !first.equals(playingUrl()));
        String second = playingUrl();
        assertEquals(first, pipUrl());

        // switch: 101 back in the main picture (and as current channel), 102 in the corner
        press(live, KeyEvent.KEYCODE_DPAD_CENTER);
        // tv_centen swaps the two pictures, so the URLs trade places and the current channel
        // follows the main picture.
        click(popup().getContentView(), R.id.tv_centen);
        assertEquals(first, playingUrl());
        assertEquals(second, pipUrl());
        assertEquals("101", PlayAddressUtil.getCurrentChannel().getId());

        // PIP off: the corner is hidden and back to its first size
        click(popup().getContentView(), R.id.rl_top);
        assertEquals(View.GONE, pip.getVisibility());
        // Turning picture-in-picture off also brings the corner back from 1.2 to its d600 width.
        assertEquals((int) live.getResources().getDimension(R.dimen.d600), pipFl.getLayoutParams().width);
    }

    @Test
    public void ratioMenuSetsTheMainPicturesAspect() {
        LiveMainFragment live = startLoggedIn();
        openInfoBar(live);
        press(live, KeyEvent.KEYCODE_DPAD_LEFT);
        press(live, KeyEvent.KEYCODE_DPAD_RIGHT); // the ratio icon
        press(live, KeyEvent.KEYCODE_DPAD_CENTER);
        View window = popup().getContentView();
        LiveVideoView player = LivePlayHandler.getInstance().livePlayer;
        // The bottom row is labelled 4:3; each click below is followed by the player's size-type
        // code that row sets.
        assertEquals("4:3", text(window, R.id.tv_buttom));
        click(window, R.id.tv_buttom);
        assertEquals(5, player.getVideoSizeType());
        click(window, R.id.tv_centen);
        assertEquals(4, player.getVideoSizeType());
        click(window, R.id.tv_top);
        assertEquals(1, player.getVideoSizeType());
    }

    /** Info, Left, Right x3 (PIP, ratio, favourite, feedback), OK: the feedback window. */
    static View openFeedback(LiveMainFragment live) {
        // The feedback icon is three steps right of PIP, so Left first moves focus to PIP and then
        // to a known place.
        openInfoBar(live);
        press(live, KeyEvent.KEYCODE_DPAD_LEFT);
        for (int i = 0; i < 3; i++) press(live, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(live, KeyEvent.KEYCODE_DPAD_CENTER);
        View window = popup().getContentView();
        RecyclerView rows = window.findViewById(R.id.feedback_rv);
        // The feedback list fills asynchronously; the row at position 1 is clicked once it is laid
        // out.
        waitFor(() -> rows.findViewHolderForAdapterPosition(1) != null);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        return window;
    }

    @Test
    public void reportAProblemSendsTheChosenKindToTheServer() {
        LiveMainFragment live = startLoggedIn();
        View window = openFeedback(live);
        String sent = live.getString(R.string.live_feedback);
        waitFor(() -> sent.equals(text(window, R.id.tv_success)));
        // The stub server stores each report; the last one in the list belongs to this click.
        JsonArray reports = server.list("feedback");
        JsonObject report = reports.get(reports.size() - 1).getAsJsonObject();
        // The row at position 1 must send exception_type 111.
        assertEquals("111", report.get("exception_type").getAsString());
    }

    @Test
    public void aRefusedReportSaysItFailed() {
        // A JSON answer with result 1 and nothing else; the window must show the failure text for
        // it.
        server.handle("/feedback", call -> {
            JsonObject refused = new JsonObject();
            refused.addProperty("result", 1);
            return StubServer.Answer.json(refused);
        });
        try {
            LiveMainFragment live = startLoggedIn();
            View window = openFeedback(live);
            String failed = live.getString(R.string.live_feedback_failed);
            waitFor(() -> failed.equals(text(window, R.id.tv_success)));
        } finally {
            // In finally, so EpgApi's handlers are registered again on the shared server whether
            // or not the wait succeeded.
            new EpgApi().register(server);
        }
    }

    @Test
    public void favouriteWithNoChannelToPlayLeavesTheIconAsItIs() {
        // the account's categories hold no channel, so none plays and no channel id is kept
        for (JsonElement channel : server.section("live").getAsJsonArray("channels")) {
            // Empty categories for every channel leave no category that holds a channel.
            channel.getAsJsonObject().add("categories", new JsonArray());
        }
        // The static fields are cleared by reflection so no channel or channel id left over from
        // earlier in the run can play.
        PlayAddressUtil.clear();
        ReflectionHelpers.setStaticField(PlayAddressUtil.class, "currentChannel", null);
        ReflectionHelpers.setStaticField(PlayAddressUtil.class, "channelId", null);
        // startApp is used rather than startLoggedIn, and the waits below take the place of its
        // checks.
        LiveMainFragment live = (LiveMainFragment) screen(startApp());
        // Ready means the fragment is resumed, some category is visible, and at least two GET
        // /cms/ requests have been served.
        waitRunning(() -> live.isResumed() && !PlayAddressUtil.getVisibleCategoryList().isEmpty()
                && server.requests().stream().filter(request -> request.startsWith("GET /cms/")).count() > 1);
        InfoBarView bar = openInfoBar(live);
        press(live, KeyEvent.KEYCODE_DPAD_LEFT);
        press(live, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(live, KeyEvent.KEYCODE_DPAD_RIGHT); // the favourite icon
        ImageView fav = bar.findViewById(R.id.fav_iv);
        // Focus checks that two Right presses from PIP reached the favourite icon.
        assertTrue(fav.hasFocus());
        press(live, KeyEvent.KEYCODE_DPAD_CENTER);
        // With no channel to mark, the icon keeps its fav_bg drawable after OK.
        assertEquals(R.drawable.fav_bg, shadowOf(fav.getDrawable()).getCreatedFromResId());
    }
}
