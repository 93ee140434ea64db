/*
 * Keeps D-pad focus inside a list and reports horizontal exits. After the base dispatch, each
 * press (not release) while a child holds focus posts a "sleep" event. Up or down with nothing
 * focusable that way is reported handled, so focus stays put. Left in that case posts a FocusEvent
 * tagged leftFocus and is consumed, while right posts rightFocus but keeps the base result. When a
 * neighbour exists, the base result is returned as is and no focus is moved here.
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

public class SettingRecyclerView extends LiveRecyclerView {

    public SettingRecyclerView(Context context) {
        this(context, null);
    }

    public SettingRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // The base dispatch runs first, and its result is returned unless an edge case below marks
        // the press handled.
        boolean ret = super.dispatchKeyEvent(event);

        View focus = getFocusedChild();

        if (focus == null) {
            return ret;
        }

        // Releases return early, so the sleep event goes out once per press or repeat.
        if (event.getAction() == KeyEvent.ACTION_UP)
            return ret;

        int deltaY = 0;
        if (getChildCount() > 0) {
            //RecyclerView item 高度相同
            deltaY = getChildAt(0).getHeight();
        }

        EventBus.getDefault().post(new SleepEvent(), "sleep");

        View nextFocus;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                nextFocus = FocusFinder.getInstance().findNextFocus(this, focus, View.FOCUS_UP);
                // Nothing focusable above within the list: the press is consumed so focus cannot
                // leave upward.
                if (nextFocus == null) {
                    //拦截焦点上移
                    ret = true;
                }

                break;

            case KeyEvent.KEYCODE_DPAD_DOWN:
                nextFocus = FocusFinder.getInstance().findNextFocus(this, focus, View.FOCUS_DOWN);
                if (nextFocus == null) {
                    //拦截焦点下移
                    ret = true;
                }

                break;

            case KeyEvent.KEYCODE_DPAD_LEFT:
                nextFocus = FocusFinder.getInstance().findNextFocus(this, focus, View.FOCUS_LEFT);
                if (nextFocus == null) {
                    //到达左侧的最后一个
                    EventBus.getDefault().post(new FocusEvent(), "SettingRecyclerView.leftFocus");
                    ret = true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                nextFocus = FocusFinder.getInstance().findNextFocus(this, focus, View.FOCUS_RIGHT);
                // Unlike left, this press is not marked handled, so the base result decides
                // whether it counts as consumed.
                if (nextFocus == null) {

                    EventBus.getDefault().post(new FocusEvent(), "SettingRecyclerView.rightFocus");
                }
                break;
        }

        return ret;
    }
}
