/*
 * Handles D-pad keys for a vertical list. After the base dispatch, each press (not release) while
 * a child holds focus posts a "sleep" event. Up and down move focus to the neighbouring item and
 * centre it with a smooth scroll. When focus cannot move, the list scrolls one item height or, at
 * the first or last adapter item, posts a FocusEvent tagged top or bottom. Left and right post
 * their FocusEvent only when nothing focusable lies that way, and the edge checks cast the layout
 * manager to LinearLayoutManager.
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

public class ProgramRecyclerView extends LiveRecyclerView {


    public ProgramRecyclerView(Context context) {
        this(context, null);
    }

    public ProgramRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgramRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Takes the adapter position of the last attached child view rather than asking the layout
     * manager. With no children it returns 0, the same value as when that child is adapter item 0.
     */
    public int getLastVisiblePosition() {
        int childCount = getChildCount();
        if (childCount == 0) {
            return 0;
        }
        int lastViewPosition = childCount - 1;
        View lastChildView = getChildAt(lastViewPosition);
        return getChildAdapterPosition(lastChildView);
    }

    /**
     * The child-count guard keeps an empty adapter from matching, since there both the last
     * visible position and the item count minus one are -1.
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
     * An empty list yields -1 from the layout manager, so this returns false.
     */
    private boolean isFirstItemVisible(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        Logger.d("ProgramRecyclerView", "firstItem >> " + firstVisibleItemPosition);
        if (firstVisibleItemPosition == 0) {
            return true;
        } else {
            return false;
        }
    }
    public View view;
    public void setView(View view){
        this.view = view;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // The base dispatch runs first, and its result is what returns whenever no branch below
        // overrides it.
        boolean ret = super.dispatchKeyEvent(event);

        View focus = getFocusedChild();

        if (focus == null) {
            return ret;
        }

        // Only releases skip the handling below; presses and repeats each post the sleep event.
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
                // Accepts only the child directly before the focused one in child order; anything
                // else goes to the top-edge handling.
                if (nextFocus != null && indexOfChild(focus) - indexOfChild(nextFocus) == 1) {
                    nextFocus.requestFocus();
                    // Centres the new item: a list height of 600, item bottom of 500 and height of
                    // 100 give 500 - 300 - 50 = 150.
                    int dy = nextFocus.getBottom() - getHeight() / 2 - nextFocus.getHeight() / 2;
                    smoothScrollBy(0, dy);
                } else {

                    Logger.d("ProgramRecyclerView", " isVisTop >> " + isFirstItemVisible(this));
                    // Adapter item 0 showing means no more scrolling is possible, so the top exit
                    // is announced; otherwise the list scrolls up one item.
                    if (isFirstItemVisible(this)) {
                        EventBus.getDefault().post(new FocusEvent(), "ProgramRecyclerView.top");
                    } else {
                        smoothScrollBy(0, -deltaY );
                    }
                }

                // Up is always reported handled, whichever branch ran.
                ret = true;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                nextFocus = FocusFinder.getInstance().findNextFocus(this, focus, View.FOCUS_DOWN);
                Logger.d("ProgramRecyclerView", "downView >> "+nextFocus + "isVisBottom>"+isLastItemVisible(this));
                // Down accepts any focusable view found below, unlike up, which insists on the
                // adjacent child.
                if (nextFocus != null) {
                    nextFocus.requestFocus();
                    // A top of 500, height of 100 and list height of 600 give 500 + 50 - 300 =
                    // 250, moving the item's centre to the list's centre.
                    int dy = nextFocus.getTop() + nextFocus.getHeight() / 2 - getHeight() / 2;
                    smoothScrollBy(0, dy);
                } else {

                    //判断是否显示最后一个ITEM
                    boolean isVisBottom = isLastItemVisible(this);
                    // Bottom is announced only once the last adapter item is laid out; before
                    // that, each press scrolls one item height.
                    if (isVisBottom) {
                        EventBus.getDefault().post(new FocusEvent(), "ProgramRecyclerView.bottom");
                    } else {
                        smoothScrollBy(0, deltaY );
                    }
                }

                ret = true;

                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                nextFocus = FocusFinder.getInstance().findNextFocus(this, focus, View.FOCUS_LEFT);
                if (nextFocus == null) {
                    EventBus.getDefault().post(new FocusEvent(), "ProgramRecyclerView.left");
                    ret = true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                nextFocus = FocusFinder.getInstance().findNextFocus(this, focus, View.FOCUS_RIGHT);
                Logger.d("ProgramRecyclerView", "rightView >> "+nextFocus);
                // Right is consumed and announced only when no focusable view lies that way inside
                // the list.
                if (nextFocus == null) {

                    EventBus.getDefault().post(new FocusEvent(), "ProgramRecyclerView.rightFocus");
                    ret = true;
                }

                break;
        }

        return ret;
    }
}
