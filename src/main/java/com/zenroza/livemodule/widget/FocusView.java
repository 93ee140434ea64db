/*
 * Static helpers for D-pad lists: one scrolls a RecyclerView so an adapter position comes into
 * view, and the other scrolls and then, 50 ms later, moves focus to that item. Both cast the
 * layout manager to LinearLayoutManager.
 */
package com.zenroza.livemodule.widget;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenroza.basemodule.util.Logger;

public class FocusView {
    private static final String TAG = "FocusView";

    /**
     * 确保当前位置可见
     */
    public static boolean ensureVisible(int position, RecyclerView recyclerView) {
        Logger.d(TAG,"setTargetPosition position >> "+position);
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (manager != null) {
            int firstPos = manager.findFirstVisibleItemPosition();
            int lastPos = manager.findLastVisibleItemPosition();
            // The bounds are strict, so edge items count as not visible: with 3 to 10 visible,
            // position 3 is scrolled to 1 px from the start edge and false is returned.
            if (firstPos < position && position < lastPos) {
                Logger.d(TAG,"位置在当前列表显示之中");
                return true;
            } else {
                manager.scrollToPositionWithOffset(position, 1);
            }
        }
        // False also covers a missing layout manager, where nothing scrolls.
        return false;
    }
    public static void requestFocusAt(int position, RecyclerView recyclerView) {
        Logger.d(TAG,"setFocusView position >> "+position);
        recyclerView.scrollToPosition(position);
        // The delay gives the scroll a chance to lay the item out before it is looked up.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // getChildAt takes an index among attached child views, not an adapter position.
                View mView = recyclerView.getChildAt(position);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();

                Logger.d(TAG,"mView >> "+mView);
                Logger.d(TAG,"position >> "+position);
                // Past position 8 with a child at that index, focus goes to the RecyclerView
                // itself; otherwise the item view found by adapter position is focused, if it is
                // laid out.
                if (mView != null && position>8) {
                    Logger.d(TAG,"setFocusView mView >> "+mView);
                    recyclerView.requestFocus();
                } else {
                    if (manager != null) {
                        Logger.d(TAG,"setFocusView manager >> "+manager);
                        View focusView = manager.findViewByPosition(position);
                        if (focusView != null) {
                            focusView.requestFocus();
                        }
                    } else {
                        recyclerView.requestFocus();
                    }
                }
            }
        }, 50);
    }
}
