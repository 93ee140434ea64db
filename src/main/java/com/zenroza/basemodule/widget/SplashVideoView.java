/*
 * Layout and redraw requests are dropped while layoutSuppressed is set. stopPlayback sets it only
 * around clearing the video URI.
 */
package com.zenroza.basemodule.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 铺满给定尺寸的 VideoView；stopPlayback 清空视频时不触发重新布局和重绘。
 */
public class SplashVideoView extends VideoView {
    private boolean layoutSuppressed;

    public SplashVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SplashVideoView(Context context) {
        super(context);
    }

    public SplashVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void invalidate() {
        if (layoutSuppressed) {
            return;
        }
        super.invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes as given and ignores the video's aspect ratio, so the view is
        // stretched to whatever the parent offers.
        setMeasuredDimension(
            MeasureSpec.getSize(widthMeasureSpec),
            MeasureSpec.getSize(heightMeasureSpec)
        );
    }

    @Override
    public void requestLayout() {
        if (layoutSuppressed) {
            return;
        }
        super.requestLayout();
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        // The flag is reset right after, so only requests made inside setVideoURI(null) are
        // dropped, not later ones.
        layoutSuppressed = true;
        setVideoURI(null);
        layoutSuppressed = false;
    }
}
