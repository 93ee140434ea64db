/*
 * RecyclerView that gives callers two hooks ahead of its own handling: a key listener that can
 * consume events, and a focus-search listener that can replace the next focus target. When neither
 * intervenes, focusSearch keeps focus inside the list along its scrolling axis. It does this by
 * returning the current view when the default target's parent is not this list.
 */
package com.zenroza.basemodule.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

public class FocusLimitRecyclerView extends RecyclerView {

    public FocusLimitRecyclerView(Context context) {
        super(context);
    }

    public FocusLimitRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A listener returning true consumes the event, and RecyclerView's default key handling is
        // skipped.
        if (keyDispatchListener != null && keyDispatchListener.dispatchKeyEvent(event)) {
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View newFocus = super.focusSearch(focused, direction);

        if (focusSearchListener != null) {
            View extraFocus = focusSearchListener.onFocusSearch(focused, newFocus, direction);
            // Identity comparison: returning defaultNext unchanged lets the axis limit below still
            // run, while any other view, null included, is returned directly.
            if (extraFocus != newFocus) {
                return extraFocus;
            }
        }

        // A layout manager that is not a LinearLayoutManager makes the cast throw. A null layout
        // manager or a null newFocus also throws. All of these are swallowed and newFocus is
        // returned.
        try {
            int orientation = ((LinearLayoutManager) getLayoutManager()).getOrientation();

            switch (orientation) {
                case OrientationHelper.HORIZONTAL:
                    // Example: in a horizontal list, pressing right on the last item finds a view
                    // outside the list, so focused is returned and focus stays put. Up and down
                    // are not limited.
                    if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
                        //横向时左右移动焦点不离开列表
                        if (newFocus.getParent() != this) {
                            // Only the direct parent is checked, so a target nested deeper inside
                            // an item also counts as outside the list.
                            return focused;
                        }
                    }
                    break;

                case OrientationHelper.VERTICAL:
                    if (direction == View.FOCUS_UP || direction == View.FOCUS_DOWN) {
                        //竖向时上下移动焦点不离开列表
                        if (newFocus.getParent() != this) {
                            return focused;
                        }
                    }
                    break;
            }
        } catch (Exception ignore) {
        }

        return newFocus;
    }

    public interface KeyDispatchListener {
        boolean dispatchKeyEvent(KeyEvent event);
    }

    public interface FocusSearchListener {
        View onFocusSearch(View focused, View defaultNext, int direction);
    }

    private KeyDispatchListener keyDispatchListener;
    private FocusSearchListener focusSearchListener;

    public void setOnDispatchKeyListener(KeyDispatchListener keyDispatchListener) {
        this.keyDispatchListener = keyDispatchListener;
    }

    public void setOnFocusSearchListener(FocusSearchListener focusSearchListener) {
        this.focusSearchListener = focusSearchListener;
    }
}
