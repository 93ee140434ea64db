/*
 * Turns raw touches on one view into higher-level gestures reported through GestureCallback. The
 * constructor registers the listener on the view, and onTouch keeps per-gesture state that
 * ACTION_DOWN resets: the down position and time, whether the finger moved, whether a pinch
 * started, and a locked direction mode. Moves report scale, volume, brightness or a pending seek
 * fraction as they happen. ACTION_UP turns an unmoved touch into a single or double tap or
 * delivers the seek, and moved gestures then end with onGestureEnd and a type code.
 */
package com.zenroza.livemodule.gesture;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.zenroza.basemodule.util.Logger;
import com.zenroza.commonmodule.manager.TimeManager;

/**
 *  用于所有手势的传递，单击，双击，左右滑动，上下滑动，缩放等
 */
public class GestureListener implements View.OnTouchListener {
    /**
     * Longest gap between the last reported single tap and this release that still counts as a
     * double tap, compared against differences of TimeManager.getUtcTime() values.
     */
    private final static int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
    private long downTime = 0;
    /**
     * Time of the last reported single tap; reset to 0 after a double tap or a moved gesture, so a
     * third tap, or a tap after a drag, cannot pair into a double tap.
     */
    private long lastTapTime = 0;

    private float downX;

    private float downY;

    /**
     * Finger spacing when the pinch began; always above 10 once isScaling is set, so the scale
     * ratio never divides by zero.
     */
    private float startSpan = 0;


    private PointF midPoint = null;

    private boolean hasMoved = false;

    private boolean isScaling = false;

    private GestureCallback callback = null;
    /**
     * Stays 0 until the first move past 20 px in either axis locks a direction, which then holds
     * until the next ACTION_DOWN.
     */
    private int gestureMode = 0;  //1手势上下，2手势左右
    private int viewHeight = 0;
    private int viewWidth = 0;

    /**
     * Horizontal drag as a fraction of view width, kept from the last move and handed to onSeek on
     * release, then reset to 0.
     */
    private float seekRatio = 0;

    /**
     * Registers itself as the view's only touch listener, replacing any earlier one, so callback
     * must be non-null before touches arrive.
     */
    public GestureListener(View view, GestureCallback callback) {
        this.view = view;
        this.callback = callback;
        view.setOnTouchListener(this);
    }

    private View view = null;

    public interface GestureCallback {
        void onSingleTap();

        void onDoubleTap();

        void onScale(float ratio);

        void onMove(float x, float downx, float y, float downy);

        void onVolumeChange(float ratio);

        void onBrightnessChange(float ratio);

        void onGestureEnd(int type);

        void onSeek(float ratio);
    }

    /*
     * 两点间的距离
     */
    public static float distance(MotionEvent event) {
        // Needs at least two pointers; for example pointers at (0,0) and (3,4) give 5.
        float x = event.getX(1) - event.getX(0);
        float y = event.getY(1) - event.getY(0);
        return (float) Math.sqrt(x * x + y * y);// 两点相减再平方
    }

    /*
     * 两点之中的坐标
     */
    public static PointF midPoint(MotionEvent event) {
        // For example pointers at (100,200) and (300,400) give (200,300).
        float x = (event.getX(1) + event.getX(0)) / 2;
        float y = (event.getY(1) + event.getY(0)) / 2;
        return new PointF(x, y);
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (isScaling) {    //只审时手势放大或者缩小
                    hasMoved = true;
                    if (midPoint != null && event.getPointerCount() > 1) {
                        // Current spacing over the starting spacing: fingers that start 200 apart
                        // and are now 300 apart report 1.5, and values under 1 mean pinching in.
                        float ratio = distance(event) / startSpan;
                        callback.onScale(ratio);
                        //这样处理没有double和move事件，并且放大缩小有效

                    }
                } else {
                    // The direction is decided once per gesture: nothing locks until either axis
                    // passes 20 px, then the vertical-to-horizontal slope picks the mode.
                    if (gestureMode == 0) {
                        float absY = Math.abs(event.getRawY() - downY);
                        float absX = Math.abs(event.getRawX() - downX);
                        if (absX > 20.0f || absY > 20.0f) {
                            hasMoved = true;
                            // A default of 10 treats almost no horizontal movement as vertical and
                            // avoids dividing by it.
                            float slope = 10;
                            if (!(absX < 1)) {
                                slope = Math.abs(absY / absX);
                            }
                            // For example absX 30, absY 90 gives slope 3 (vertical); absX 60, absY
                            // 20 gives 0.33 (horizontal); equal movement gives 1 and leaves the
                            // mode at 0 for a later move to decide.
                            if (slope > 2) { //shang xia
                                gestureMode = 1;
                            } else if (slope < 0.5) {
                                gestureMode = 2; //zuo you
                            }
                        }
                    }

                    if (1 == gestureMode) {  //shang xia
                        viewHeight = this.view.getHeight();
                        viewWidth = this.view.getWidth();
                        Logger.i("GestureProcess", "UUUUUUUUUUU==>" + viewHeight + "," + viewWidth);
                        // Touches that began right of half the view width drive volume, others
                        // brightness; the ratio is positive when moving up, e.g. 250 px up on a
                        // 1000 px tall view gives 0.25.
                        if (downX > viewWidth / 2) {
                            callback.onVolumeChange((downY - event.getRawY()) / viewHeight);

                        } else {
                            callback.onBrightnessChange((downY - event.getRawY()) / viewHeight);
                        }
                    } else if (2 == gestureMode) {
                        viewWidth = this.view.getWidth();
                        // For example a 480 px drag right on a 1920 px wide view gives 0.25;
                        // dragging left gives a negative value.
                        seekRatio = (event.getRawX() - downX) / viewWidth;
                    }
                    // Sent on every non-pinch move, including moves before a direction is locked.
                    callback.onMove(event.getRawX(), downX, event.getRawY(), downY);
                }
                // Returning here skips the gesture-end block below, so that block runs only for
                // release and cancel-type actions.
                return true;
            case MotionEvent.ACTION_DOWN:
                // Each new gesture clears mode, move and pinch state; seekRatio and lastTapTime
                // carry over.
                downTime = TimeManager.getInstance().getUtcTime();
                midPoint = null;
                gestureMode = 0;
                hasMoved = false;
                isScaling = false;
                downX = event.getRawX();
                downY = event.getRawY();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:  //shuang zhi
                // Only the first qualifying second finger starts a pinch; if the fingers are 10 px
                // apart or less, nothing starts and a later pointer down can retry.
                if (!isScaling) {
                    startSpan = distance(event);// 获取两点的距离
                    if (startSpan > 10) {// 如果连续两点距离大于10
                        midPoint = midPoint(event);
                        isScaling = true;
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                Logger.d("GestureProcess", "MotionEvent.ACTION_UP >> " + isScaling);
                Logger.d("GestureProcess", "MotionEvent.ACTION_UP >> " + hasMoved);
                Logger.d("GestureProcess", "MotionEvent.v1 >> " + seekRatio);
                boolean isSingleClick = !isScaling && !hasMoved;
                if (isSingleClick) {
                    // A tap soon after a reported single tap becomes a double tap, so the first
                    // tap of a pair has already fired onSingleTap; a press lasting 800 or more by
                    // getUtcTime reports neither.
                    if ((TimeManager.getInstance().getUtcTime() - lastTapTime) < doubleTapTimeout) {
                        callback.onDoubleTap();
                        lastTapTime = 0;
                    } else if (TimeManager.getInstance().getUtcTime() - downTime < 800) {
                        callback.onSingleTap();
                        lastTapTime = TimeManager.getInstance().getUtcTime();
                    }
                } else if (hasMoved) {
                    callback.onSeek(seekRatio);
                    seekRatio = 0;
                }
                break;
            // These fall through to the gesture-end block without any tap or seek handling.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE://滑出界
            case MotionEvent.ACTION_HOVER_EXIT:
                break;
            // Other actions, such as a second finger lifting, are consumed without ending the
            // gesture.
            default:
                return true;
        }
        // The condition reduces to hasMoved, so taps reach this point but report no gesture end.
        boolean isToTranslate = isScaling || hasMoved;
        if (isToTranslate && hasMoved) {

            lastTapTime = 0;
            //3缩放，0左右滑动，2右侧上下滑动，1左侧上下滑动，4其他
            if (isScaling) {
                callback.onGestureEnd(3);
            } else if (2 == gestureMode) {
                callback.onGestureEnd(0);
            } else if (1 == gestureMode) {

                // Uses the width from the last vertical move, so the side chosen here matches the
                // volume or brightness choice made while moving.
                if (downX > viewWidth / 2) {
                    callback.onGestureEnd(2);
                } else {
                    callback.onGestureEnd(1);
                }
            } else {
                callback.onGestureEnd(4);
            }
        }
        return true;
    }
}
