/*
 * A SeekBar that ignores touch input, so its progress can change through code but not by dragging
 * the thumb.
 */
package com.zenroza.livemodule.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class InforbarSeekBar extends SeekBar {
    public InforbarSeekBar(Context context) {
        super(context);
    }

    public InforbarSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InforbarSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves every touch unconsumed, so touching the bar never moves the
        // thumb.
        return false;
    }
}
