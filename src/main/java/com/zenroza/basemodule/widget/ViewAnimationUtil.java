/*
 * scaleUp and scaleDown animate a view's X and Y scale together between 1.0 and 1.05 over 140 ms
 * with deceleration. Calling one after the other grows a view by 5% and then returns it to normal
 * size.
 */
package com.zenroza.basemodule.widget;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * 简单动画效果
 */
public class ViewAnimationUtil {

    public static void scaleUp(final View view) {
        // Starts from 1.0 whatever the view's current scale is, so the view jumps to 1.0 before
        // growing.
        ValueAnimator scale = ValueAnimator.ofFloat(1.0f, 1.05f);
        scale.setDuration(140);
        scale.setInterpolator(new DecelerateInterpolator());
        scale.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The value is already interpolated. At 70 ms the decelerated fraction is 0.75,
                // giving 1.0375 rather than the linear 1.025.
                float interpolatedValue = (Float) animation.getAnimatedValue();
                view.setScaleX(interpolatedValue);
                view.setScaleY(interpolatedValue);
            }
        });
        scale.start();
    }

    public static void scaleDown(final View view) {
        // Starts at 1.05 whatever the current scale is, and always ends at exactly 1.0.
        ValueAnimator scale = ValueAnimator.ofFloat(1.05f, 1.0f);
        scale.setDuration(140);
        scale.setInterpolator(new DecelerateInterpolator());
        scale.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float interpolatedValue = (Float) animation.getAnimatedValue();
                view.setScaleX(interpolatedValue);
                view.setScaleY(interpolatedValue);
            }
        });
        scale.start();
    }
}
