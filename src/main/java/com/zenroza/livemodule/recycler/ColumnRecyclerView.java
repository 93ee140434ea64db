/*
 * Takes over D-pad handling for a vertical list. After the base dispatch, each key press (not
 * release) while a child holds focus posts a "sleep" event. Up and down then move focus to the
 * neighbouring item and smoothly scroll it to the list's centre. When focus cannot move, the list
 * either scrolls by one item height or, at the first or last adapter item, posts a FocusEvent
 * tagged TOP or BOTTOM. Left and right post leftFocus or rightFocus only when nothing focusable
 * lies that way, and both edge checks require a LinearLayoutManager.
 */
package com.zenroza.livemodule.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenroza.basemodule.util.Logger;
import com.zenroza.livemodule.event.FocusEvent;
import com.zenroza.livemodule.event.SleepEvent;
import com.zenroza.livemodule.recycler2.LiveRecyclerView;

import org.simple.eventbus.EventBus;

public class ColumnRecyclerView extends LiveRecyclerView {


    public ColumnRecyclerView(Context context) {
        this(context, null);
    }

    public ColumnRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColumnRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * True only when the last adapter item is at least partly laid out. The child-count guard
     * matters for an empty adapter: findLastVisibleItemPosition then gives -1 and the item count
     * minus one is also -1, so without the guard an empty list would report its last item as
     * visible.
     */
    private boolean isLastItemVisible(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        int visibleItemCount = layoutManager.getChildCount();//当前屏幕所看到的子项个数
        int totalItemCount = layoutManager.getItemCount();//当前RecyclerView的所有子项个数
        if (visibleItemCount > 0 && lastVisibleItemPosition == totalItemCount - 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uses the adapter position of the first partly shown item, so an empty list yields -1 and
     * therefore false.
     */
    private boolean isFirstItemVisible(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        Logger.d("ColumnRecyclerView", "firstItem >> " + firstVisibleItemPosition);
        if (firstVisibleItemPosition == 0) {
            return true;
        } else {
            return false;
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // The default dispatch runs first, so the focused child read next reflects its handling;
        // its result is returned unchanged wherever this method adds nothing.
        boolean ret = super.dispatchKeyEvent(event);

        View focus = getFocusedChild();
        if (focus == null) {
            return ret;
        }

        // Only releases are skipped, so presses and repeats all reach the handling below and each
        // one posts the sleep event.
        if (event.getAction() == KeyEvent.ACTION_UP)
            return ret;

        // Fallback scroll step of one item height; it stays 0 if no children are attached.
        int deltaY = 0;
        if (getChildCount() > 0) {
            //RecyclerView item 高度相同
            deltaY = getChildAt(0).getHeight();
        }

        EventBus.getDefault().post(new SleepEvent(), "sleep");
        View nextFocus;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                //按键上

                nextFocus = FocusFinder.getInstance().findNextFocus(this, focus, View.FOCUS_UP);

                // Only the child directly before the focused one in child order counts as the next
                // item; any other match, or none, falls through to the edge handling.
                if (nextFocus != null && indexOfChild(focus) - indexOfChild(nextFocus) == 1) {

                    nextFocus.requestFocus();
                    // Puts the new item's centre on the list's centre. With a list height of 600
                    // and an item whose bottom is 500 and height is 100, this gives 500 - 300 - 50
                    // = 150.
                    int dy = nextFocus.getBottom() - getHeight() / 2 - nextFocus.getHeight() / 2;
                    smoothScrollBy(0, dy);
                } else {
                    Logger.d("ColumnRecyclerView", " isVisTop >> " + isFirstItemVisible(this));
                    // At adapter position 0 nothing is left to scroll, so leaving the top is
                    // announced; otherwise the list scrolls up one item so earlier items get laid
                    // out.
                    if (isFirstItemVisible(this)) {
                        EventBus.getDefault().post(new FocusEvent(), "ColumnRecyclerView.TOP");
                    } else {
                        smoothScrollBy(0, -deltaY);
                    }
                }

                // Up presses are always reported handled, so the window runs no focus search of
                // its own for them.
                ret = true;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                //按键下

                nextFocus = FocusFinder.getInstance().findNextFocus(this, focus, View.FOCUS_DOWN);
                // With nothing focusable below inside the list, BOTTOM is posted when the last
                // adapter item is showing; otherwise the list scrolls down one item height.
                if (nextFocus == null) {
                    if (isLastItemVisible(this)) {
                        EventBus.getDefault().post(new FocusEvent(), "ColumnRecyclerView.BOTTOM");
                    } else {
                        smoothScrollBy(0, deltaY);
                    }
                } else {
                    nextFocus.requestFocus();
                    // The same centring as for up, measured from the top: a top of 500, height of
                    // 100 and list height of 600 give 500 + 50 - 300 = 250.
                    int dy = nextFocus.getTop() + nextFocus.getHeight() / 2 - getHeight() / 2;
                    smoothScrollBy(0, dy);
                }

                ret = true;

                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                //按键左

                nextFocus = FocusFinder.getInstance().findNextFocus(this, focus, View.FOCUS_LEFT);
                // Only when nothing focusable lies to the left within the list is the press
                // announced and consumed; otherwise the base result stands.
                if (nextFocus == null) {
                    //焦点在左侧
                    EventBus.getDefault().post(new FocusEvent(), "ColumnRecyclerView.leftFocus");
                    ret = true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                //按键右

                nextFocus = FocusFinder.getInstance().findNextFocus(this, focus, View.FOCUS_RIGHT);
                if (nextFocus == null) {
                    //焦点在右侧
                    EventBus.getDefault().post(new FocusEvent(), "ColumnRecyclerView.rightFocus");
                    ret = true;
                }

                break;
        }

        return ret;
    }
}
