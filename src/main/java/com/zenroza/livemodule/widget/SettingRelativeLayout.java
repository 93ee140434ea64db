/*
 * A RelativeLayout that steers D-pad focus between panels. requestChildFocus remembers the last
 * ConstraintLayout that took focus. focusSearch uses that memory so that moving left returns to
 * that item. Moving right into a LinearLayout redirects focus to that layout's first child when
 * the child can take focus.
 */
package com.zenroza.livemodule.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenroza.basemodule.util.Logger;
import com.zenroza.livemodule.R;

public class SettingRelativeLayout extends RelativeLayout {

    /**
     * Null until a ConstraintLayout gains focus; after that it keeps the most recent one even when
     * focus moves elsewhere.
     */
    private View lastConstraintFocus;

    public SettingRelativeLayout(Context context) {
        super(context);
    }

    public SettingRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public View focusSearch(View focused, int direction) {
        View view = super.focusSearch(focused, direction);
        try {
            // Once a ConstraintLayout has held focus, moving left always returns it, whatever the
            // default search found, and resets its item background.
            if (direction == FOCUS_LEFT) {
                if (null != lastConstraintFocus) {
                    lastConstraintFocus.setBackgroundResource(R.drawable.item_live_bg);
                    return lastConstraintFocus;
                }
            } else if (direction == FOCUS_RIGHT) {
                // Redirects a right move to the first child of the found view's LinearLayout
                // parent; if that child can't take focus, the default result stands.
                if(view.getParent() instanceof LinearLayout) {
                    LinearLayout minute = (LinearLayout) view.getParent();
                    View child = minute.getChildAt(0);
                    if (child.isFocusable()) {
                        return child;
                    } else {
                        return view;
                    }
                }
            }
        } catch (Exception e) {
                // Any failure, such as no view found to the right, falls through to returning the
                // default search result.
                e.printStackTrace();

        }
        return view;
    }

    @Override
    protected void onFinishInflate() {
        Logger.d("SettingRelativeLayout", "onFinishInflate >> ");
        super.onFinishInflate();
        // The two lookups are only logged; nothing else uses them.
        View view = findViewById(R.id.auto_rl);
        View view1 = findViewById(R.id.minutes_rl);
        Logger.d("SettingRelativeLayout", "view >> " +view);
        Logger.d("SettingRelativeLayout", "view1 >> " +view1);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // The parent call runs first, so the focus chain is updated before the view is recorded.
        super.requestChildFocus(child, focused);
        Logger.d("SettingRelativeLayout", "focused >> " + focused);
        Logger.d("SettingRelativeLayout", "child >> " + child);
        if (focused instanceof ConstraintLayout) {
            lastConstraintFocus = focused;
        }
    }
}
