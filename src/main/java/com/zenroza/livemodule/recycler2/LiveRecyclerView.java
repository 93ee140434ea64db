/*
 * A RecyclerView preset for key-driven lists. Every constructor funnels into configureView, which
 * gives focus to children first and turns off over-scroll, clipping and clicks. It also enables
 * custom child drawing order. The view changes touch-mode reporting on API 19 and skips the detach
 * handling while no layout params are set.
 */
package com.zenroza.livemodule.recycler2;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class LiveRecyclerView extends RecyclerView {

    public LiveRecyclerView(Context context) {
        this(context, null);
    }

    public LiveRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        configureView();
    }

    private void configureView() {
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        setHasFixedSize(true);
        setWillNotDraw(true);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setChildrenDrawingOrderEnabled(true);
        setClickable(false);

        setClipToPadding(false);
        setClipChildren(false);
        // Setting focusable-in-touch-mode to true on the next line also makes the view focusable,
        // so this false does not stick.
        setFocusable(false);
        setFocusableInTouchMode(true);
        setAnimation(null);
    }

    @Override
    public boolean isInTouchMode() {
        // API 19 上没有焦点时按非触摸模式处理
        if (Build.VERSION.SDK_INT == 19) {
            // On API 19, touch mode is reported whenever the list holds no focus; otherwise the
            // platform value is used.
            return !hasFocus() || super.isInTouchMode();
        } else {
            return super.isInTouchMode();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (getLayoutParams() != null) {
            super.onDetachedFromWindow();
        }
    }
}
