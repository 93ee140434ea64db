/*
 * A RelativeLayout that logs each focus change among its descendants, reporting both the direct
 * child and the focused view, and otherwise keeps the default focus behaviour.
 */
package com.zenroza.livemodule.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenroza.basemodule.util.Logger;

public class SettingContentRelativeLayout extends RelativeLayout {


    public SettingContentRelativeLayout(Context context) {
        super(context);
    }

    public SettingContentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingContentRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public View focusSearch(View focused, int direction) {
        // Pure delegation: the default focus search result is returned unchanged.
        return super.focusSearch(focused, direction);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // child is the direct child of this layout that contains focused, which may sit deeper in
        // the hierarchy.
        Logger.d("SettingContentRelativeLayout", "focused >> "+ focused);
        Logger.d("SettingContentRelativeLayout", "child >> "+ child);
        super.requestChildFocus(child, focused);
    }
}
