/*
 * A seek bar that works out where its floating time label should sit and reports that position to
 * a listener on every draw, rather than painting the label itself. setPlayTexts stores cleaned-up
 * text and invalidates the view. onDraw then computes an x from the progress and clamps it between
 * limits worked out in onMeasure. It passes the result through drawMoveText, which applies fixed
 * offsets. The listener is notified only when play text is set, so a caller must register a
 * listener and supply text before anything is reported.
 */
package com.zenroza.livemodule.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.SeekBar;

import com.zenroza.livemodule.R;

@SuppressLint("AppCompatCustomView")
public class TVSeekBar extends SeekBar {
    /**
     * Decoded once at construction; only its width is used, to set the clamping limits and the
     * label offset.
     */
    private Bitmap infoBitmap;
    private MoveTextListener textListener;
    private Paint mPaint;
    private Paint playTextPaint, playTimePaint;
    private String playText;
    private String playTime;
    private int textSize;
    private int infoBitmapWidth;
    /**
     * Pixel offsets read from dimension resources: the x offset is subtracted from, and the y
     * offset added to, the position sent to the listener.
     */
    private int moveTextOffsetX, moveTextOffsetY;
    private Rect progressBounds;
    /**
     * Both limits are set by onMeasure from the measured width and the bitmap width.
     */
    private float rightLimit;
    private float leftLimit;
    private int viewHeight, viewWidth;

    public interface MoveTextListener {
        void onMoveText(String time, String playText, float x, float y);
    }

    public TVSeekBar(Context context) {
        this(context, null);
    }

    public TVSeekBar(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public TVSeekBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        textSize = (int) context.getResources().getDimension(R.dimen.d20);
        moveTextOffsetX = (int) context.getResources().getDimension(R.dimen.d65);
        moveTextOffsetY = (int) context.getResources().getDimension(R.dimen.d15);
        infoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.timeshift_info);
        infoBitmapWidth = infoBitmap.getWidth();
        mPaint = new Paint();
        mPaint.setStrokeWidth(15);
        mPaint.setColor(Color.parseColor("#0597E6"));

        playTextPaint = new Paint();
        playTextPaint.setAntiAlias(true);
        playTextPaint.setStrokeWidth(2);
        playTextPaint.setColor(Color.parseColor("#ffffff"));
        playTextPaint.setTextSize(textSize);

        playTimePaint = new Paint();
        playTimePaint.setAntiAlias(true);
        playTimePaint.setStrokeWidth(2);
        playTimePaint.setColor(Color.parseColor("#ffffff"));
        playTimePaint.setTextSize(textSize);

        // Starts at 100, which is full with the default maximum of 100.
        setProgress(100);

    }



    private void drawMoveText(float thumbX, float progressY) {
        Log.v("TVSeekBar", "onDrawMoveText_x==>" + (thumbX - moveTextOffsetX) + "onDrawMoveText_y==>" + (progressY + moveTextOffsetY));
        Log.v("TVSeekBar", "mPlayTime, mPlayText" + playTime + "  >>>>>mPlayText" + playText);

        // Nothing is reported without a listener or with empty play text; playTime may still be
        // null here.
        if (textListener != null && !TextUtils.isEmpty(playText)) {
            textListener.onMoveText(playTime, playText, thumbX - moveTextOffsetX, progressY + moveTextOffsetY);
        }
    }

    public void setPlayTexts(String playText, String playTime) {
        if (!TextUtils.isEmpty(playText)) {
            // Removes every "Current:" occurrence; a null or empty argument keeps the previous
            // value.
            this.playText = playText.replaceAll("Current:","");
        }
        if(!TextUtils.isEmpty(playTime)) {
            String time = playTime.replaceAll("Current:","");
            // Longer times are cut to 15 characters plus an ellipsis, e.g. a 20-character time
            // becomes 18 characters.
            if (time.length() > 15) {
                this.playTime = time.substring(0, 15) + "...";
            } else {
                this.playTime = time;
            }
        }
        // The redraw runs onDraw, which reports the new text to the listener.
        this.invalidate();
    }

    public String getPlayText() {
        return this.playText;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        progressBounds = getProgressDrawable().getBounds();
        // Integer arithmetic: with a 600-pixel bar at progress 50 of 100, progressX is 300.
        float progressX = progressBounds.width() * getProgress() / getMax();
        // Adds half of the bitmap width less 50; with a 150-pixel bitmap, 300 becomes 350, and the
        // default branch then passes 250.
        float labelX = progressBounds.width() * getProgress() / getMax() +(infoBitmapWidth - 50)/2;

        // Near the left end the label is pinned at leftLimit. Near the right end, once the
        // bitmap's right half would reach viewWidth minus the x offset, it is pinned at
        // rightLimit. The y passed is always 20.
        if (progressX - leftLimit <= 0) {
            drawMoveText(leftLimit,20);
        } else if (progressX + infoBitmap.getWidth()/2 >= viewWidth - moveTextOffsetX) {
            drawMoveText(rightLimit,20);
        } else {
            drawMoveText(labelX - 100,20);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // The spec size is kept even when the mode is not EXACTLY, so the limits use it while the
        // measured width may differ.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        int width;
        int height;
        if (widthMode == MeasureSpec.EXACTLY) {
            width = viewWidth;
        } else {
            // When the width is not exact, it uses the size that SeekBar measured, padding
            // included.
            width = getMeasuredWidth();
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            height = viewHeight;
        } else {
            height = getMeasuredHeight();
        }
        setMeasuredDimension(width, height);

        // With an 800-pixel width, a 120-pixel bitmap and a 65-pixel offset, rightLimit is 800 -
        // 60 - 65 = 675 and leftLimit is 60.
        rightLimit = viewWidth - infoBitmap.getWidth()/2 - moveTextOffsetX;
        leftLimit = infoBitmap.getWidth()/2;
    }

    /**
     * Replaces any earlier listener; passing null stops reporting.
     */
    public void setMoveTextListener(MoveTextListener textListener) {
        this.textListener = textListener;
    }


}
