/*
 * Handles D-pad keys for a vertical list. After the base dispatch, each press (not release) while
 * a child holds focus posts a "sleep" event. Up and down move focus to the neighbouring item and
 * smooth-scroll it to the list's centre, and both are always reported handled, so focus stops at
 * the list ends without further scrolling or events. Left with nothing focusable that way posts a
 * FocusEvent tagged SearchProgramRecyclerView.left; right in the same case is consumed without
 * posting.
 */
package com.zenroza.livemodule.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import com.zenroza.basemodule.util.Logger;
import com.zenroza.livemodule.event.FocusEvent;
import com.zenroza.livemodule.event.SleepEvent;
import com.zenroza.livemodule.recycler2.LiveRecyclerView;

import org.simple.eventbus.EventBus;

public class SearchProgramRecyclerView extends LiveRecyclerView {


    public SearchProgramRecyclerView(Context context) {
        this(context, null);
    }

    public SearchProgramRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchProgramRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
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
                nextFocus = FocusFinder.getInstance().findNextFocus(this, focus, View.FOCUS_LEFT);
                if (nextFocus == null) {
                    //拦截焦点移动到左侧
                    EventBus.getDefault().post(new FocusEvent(), "SearchProgramRecyclerView.left");
                    ret = true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            {
                nextFocus = FocusFinder.getInstance().findNextFocus(this, focus, View.FOCUS_RIGHT);
                Logger.d("SearchProgramRecyclerView", "rightView >> "+nextFocus);
                // With nothing focusable to the right, the press is consumed without an event, so
                // focus stays on this list.
                if (nextFocus == null) {

                    ret = true;
                }

                break;
            }
            default:
                break;
        }

        return ret;
    }
}
