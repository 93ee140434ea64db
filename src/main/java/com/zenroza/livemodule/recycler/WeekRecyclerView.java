/*
 * Handles D-pad keys for a vertical list. After the base dispatch, each press (not release) while
 * a child holds focus posts a "sleep" event. Up and down move focus to the neighbouring item,
 * smooth-scroll it to the list's centre, and are always reported handled, so focus never leaves
 * vertically. Left and right share one branch: when nothing focusable lies in the pressed
 * direction, a FocusEvent tagged WeekRecyclerView.left or WeekRecyclerView.rightFocus is posted
 * and the press consumed.
 */
package com.zenroza.livemodule.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import com.zenroza.livemodule.event.FocusEvent;
import com.zenroza.livemodule.event.SleepEvent;
import com.zenroza.livemodule.recycler2.LiveRecyclerView;

import org.simple.eventbus.EventBus;

/**
 * EPG星期界面
 */
public class WeekRecyclerView extends LiveRecyclerView {

    public WeekRecyclerView(Context context) {
        this(context, null);
    }

    public WeekRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeekRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // The base result is returned unchanged for releases, for unfocused lists and for
        // horizontal presses that still have a neighbour.
        boolean ret = super.dispatchKeyEvent(event);

        View focus = getFocusedChild();

        if (focus == null) {
            return ret;
        }

        if (event.getAction() == KeyEvent.ACTION_UP)
            return ret;

        EventBus.getDefault().post(new SleepEvent(), "sleep");

        View nextFocus;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                nextFocus = FocusFinder.getInstance().findNextFocus(this, focus, View.FOCUS_UP);
                // Moves up only to the child directly before the focused one in child order.
                if (nextFocus != null && indexOfChild(focus) - indexOfChild(nextFocus) == 1) {
                    nextFocus.requestFocus();
                    // Centres the new item: a list height of 600, item bottom of 500 and height of
                    // 100 give 500 - 300 - 50 = 150.
                    int dy = nextFocus.getBottom() - getHeight() / 2 - nextFocus.getHeight() / 2;
                    smoothScrollBy(0, dy);
                }

                ret = true;

                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                nextFocus = FocusFinder.getInstance().findNextFocus(this, focus, View.FOCUS_DOWN);
                if (nextFocus != null) {
                    nextFocus.requestFocus();
                    // A top of 500, height of 100 and list height of 600 give 500 + 50 - 300 =
                    // 250.
                    int dy = nextFocus.getTop() + nextFocus.getHeight() / 2 - getHeight() / 2;
                    smoothScrollBy(0, dy);
                }

                ret = true;

                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // The search direction comes from the key code, so this one branch serves both
                // keys.
                nextFocus = FocusFinder.getInstance().findNextFocus(this, focus, event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : View.FOCUS_RIGHT);
                if (nextFocus == null) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                        EventBus.getDefault().post(new FocusEvent(), "WeekRecyclerView.left");
                    } else {
                        //keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                        EventBus.getDefault().post(new FocusEvent(), "WeekRecyclerView.rightFocus");
                    }

                    ret = true;


                }
                break;
        }

        return ret;
    }
}
