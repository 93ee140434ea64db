/*
 * A TextView that always shows a single line scrolling as a marquee, with the same setup applied
 * from each constructor so XML and code creation behave alike.
 */
package com.zenroza.livemodule.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context) {
        super(context);
        setupMarquee();
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupMarquee();
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupMarquee();
    }

    /**
     * The marquee scrolls only while the view is selected or focused, so callers still need to
     * give it one of these states.
     */
    private void setupMarquee() {
        //强制使用单行的文字，使得只能用来做跑马灯效果
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        //无限循环
        setMarqueeRepeatLimit(-1);
        //设置成单行
        setSingleLine(true);


    }
}
