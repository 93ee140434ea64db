/*
 * Intercepts D-pad keys for a list. After the base dispatch, each press (not release) while a
 * child holds focus posts a "sleep" event. Up with nothing focusable above returns true, keeping
 * focus in the list. Left and right with nothing focusable that way post FocusEvents tagged
 * SearchRecyclerView.left and SearchRecyclerView.rightFocus. Down and other keys keep the base
 * result.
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

public class SearchRecyclerView extends LiveRecyclerView {


    public SearchRecyclerView(Context context) {
        this(context, null);
    }

    public SearchRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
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
                if (nextFocus == null) {
                    // When a view above exists, the base result is returned, so its own focus
                    // handling decides the move.
                    return true;
                }
                break;

            case KeyEvent.KEYCODE_DPAD_LEFT:
                nextFocus = FocusFinder.getInstance().findNextFocus(this, focus, View.FOCUS_LEFT);
                if (nextFocus == null) {
                    // Left at the edge is announced but not marked handled, so the result stays
                    // whatever the base dispatch returned.
                    EventBus.getDefault().post(new FocusEvent(), "SearchRecyclerView.left");
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:

                nextFocus = FocusFinder.getInstance().findNextFocus(this, focus, View.FOCUS_RIGHT);
                if (nextFocus == null) {

                    EventBus.getDefault().post(new FocusEvent(), "SearchRecyclerView.rightFocus");
                    ret = true;
                }
                break;
        }

        return ret;
    }
}
