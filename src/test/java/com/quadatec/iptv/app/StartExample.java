/*
 * Runs the app's start against a local StubServer and prints the visible view tree of each screen
 * and showing dialog to stdout instead of asserting. The server URL is put under
 * LoginManager.SERVER_SETTING before SplashActivity is built, so the start requests are made
 * against it.
 */
package com.quadatec.iptv.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zenroza.requestapi.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubserver.StubServer;

/**
 * The README's start command: Robolectric plays the device. Starts stubs/server, launches
 * SplashActivity as the launcher does, follows it into MainActivity and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, and url() reports the chosen one.
        StubServer server = new StubServer().start(0);
        System.setProperty(LoginManager.SERVER_SETTING, server.url());
        try {
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            print("SplashActivity", splash.getWindow().getDecorView());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Intent next = shadowOf(splash).getNextStartedActivity();
            FragmentActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            // Twenty rounds of 100 ms of simulated looper time and 50 ms of real sleep. This lets
            // replies to requests on background threads arrive and be posted back, for two
            // simulated seconds in all.
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
            print("MainActivity", main.getWindow().getDecorView());
            printDialogs(main.getSupportFragmentManager());
        } finally {
            // Stops the server even when a step throws, so the port is not left bound.
            server.stop();
        }
    }

    private static void printDialogs(FragmentManager manager) {
        // Dialog fragments may sit in child managers, so every fragment's children are searched
        // too.
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof DialogFragment) {
                Dialog dialog = ((DialogFragment) fragment).getDialog();
                if (dialog != null && dialog.isShowing()) {
                    print(fragment.getClass().getSimpleName(), dialog.getWindow().getDecorView());
                }
            }
            printDialogs(fragment.getChildFragmentManager());
        }
    }

    private static void print(String title, View root) {
        System.out.println("== " + title);
        print(root, "  ");
    }

    private static void print(View view, String indent) {
        // A view that isn't visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        String id = view.getId() > 0 ? safeName(view) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // A view with neither id nor text isn't printed, but its children still are, one level
        // deeper.
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }

    private static String safeName(View view) {
        try {
            // An id made at runtime has no resource entry and throws here, so such a view prints
            // no name.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return "";
        }
    }
}
