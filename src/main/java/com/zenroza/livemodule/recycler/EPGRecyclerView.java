/*
 * Overrides D-pad dispatch for a vertical list. After the base dispatch, each press (not release)
 * while a child holds focus posts a "sleep" event, and up and down move focus to the neighbouring
 * item and smooth-scroll it to the list's centre. Up and down are always reported handled, even
 * with no neighbour, so focus stops at the list ends. Left posts a FocusEvent tagged
 * EPGRecyclerView.left only when nothing focusable lies that way, and right keeps the base result.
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
 * EPG界面
 * 按键焦点拦截
 */

public class EPGRecyclerView extends LiveRecyclerView {

    public EPGRecyclerView(Context context) {
        this(context, null);
    }

    public EPGRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EPGRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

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
                // Up moves only to the child directly before the focused one in child order; any
                // other result leaves focus where it is.
                if (nextFocus != null && indexOfChild(focus) - indexOfChild(nextFocus) == 1) {
                    nextFocus.requestFocus();
                    // Centres the new item: a list height of 600, item bottom of 300 and height of
                    // 100 give 300 - 300 - 50 = -50, a 50-pixel scroll up.
                    int dy = nextFocus.getBottom() - getHeight() / 2 - nextFocus.getHeight() / 2;
                    smoothScrollBy(0, dy);
                }

                ret = true;

                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                nextFocus = FocusFinder.getInstance().findNextFocus(this, focus, View.FOCUS_DOWN);
                if (nextFocus != null) {
                    nextFocus.requestFocus();
                    int dy = nextFocus.getTop() + nextFocus.getHeight() / 2 - getHeight() / 2;
                    smoothScrollBy(0, dy);
                }

                ret = true;

                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                nextFocus = FocusFinder.getInstance().findNextFocus(this, focus, View.FOCUS_LEFT);
                if (nextFocus == null) {
                    EventBus.getDefault().post(new FocusEvent(), "EPGRecyclerView.left");

                    ret = true;
                }
                break;
        }

        return ret;
    }
}
