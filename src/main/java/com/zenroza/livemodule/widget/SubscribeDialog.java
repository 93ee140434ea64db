/*
 * Dialog with a title and play and cancel buttons; play calls an optional SubscribeListener, then
 * dismisses, and cancel only dismisses. The constructor does not call configureWindow, so the
 * top-right placement and window styling apply only when a caller invokes it. showSubscribeTitle
 * fills the title line.
 */
package com.zenroza.livemodule.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenroza.livemodule.R;

public class SubscribeDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private TextView btSubscribePlay;
    private TextView mtSubscribeTitle;
    private TextView btSubscribeCancel;
    private SubscribeListener listener;


    public SubscribeDialog(Context context) {
        super(context);
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // setContentView comes after requestWindowFeature, which Android requires.
        setContentView(R.layout.subscribe_view);

        mContext = context;
        btSubscribePlay = findViewById(R.id.bt_subscribe_play);
        btSubscribeCancel = findViewById(R.id.bt_subscribe_cancel);
        mtSubscribeTitle = findViewById(R.id.mt_subscribe_title);


        // 设置默认选中
        btSubscribePlay.setFocusable(true);
        // The play button gets the initial focus.
        btSubscribePlay.requestFocus();

        btSubscribePlay.setOnClickListener(this);
        btSubscribeCancel.setOnClickListener(this);


    }

    public void setListener(SubscribeListener listener) {
        this.listener = listener;
    }

    /**
     * Pins the window to the top-right corner. The negative y offset of d25 moves it up by that
     * dimension, and outside touches do not cancel it.
     */
    public void configureWindow() {

        Window mWindow = getWindow();
        mWindow.setBackgroundDrawableResource(R.color.transparent);
        mWindow.setDimAmount(0);
        //点击外面是否消失
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams layoutParams = mWindow.getAttributes();
        layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        layoutParams.y = -(int) mContext.getResources().getDimension(R.dimen.d25);
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.alpha = 1;  // 透明度
        layoutParams.windowAnimations = R.style.dialogWindowAnim;
        mWindow.setAttributes(layoutParams);

    }

    /**
     * The prefix comes first. Example: ("News", "Subscribed:") gives "Subscribed: News".
     */
    public void showSubscribeTitle(String title, String titleString) {
        mtSubscribeTitle.setText(titleString + " " + title);
    }


    @Override
    public void onClick(View v) {
        // The listener, if any, runs before the dialog closes.
        if (v.getId() == R.id.bt_subscribe_play) {
            if (listener != null) {
                listener.onSubscribe();
            }
            this.dismiss();
        } else if (v.getId() == R.id.bt_subscribe_cancel) {
            this.dismiss();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // All keys get the default Dialog handling.
        return super.onKeyDown(keyCode, event);
    }

    public interface SubscribeListener {
        void onSubscribe();
    }
}
