/*
 * Centered wrap-content dialog with a title text and one button that posts an ExitPlayBackEvent on
 * the default EventBus under the tag "StopPlayBackView". showMessage sets the title and shows the
 * dialog. Back dismisses it, and posts the same event only when the title equals the
 * playback-completion string. Touches outside do not cancel it, and Up and Right are consumed
 * while the button has focus.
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

import com.zenroza.basemodule.util.Logger;
import com.zenroza.livemodule.R;
import com.zenroza.livemodule.event.ExitPlayBackEvent;

import org.simple.eventbus.EventBus;

public class StopPlayBackDialog extends Dialog implements View.OnClickListener{
    private Context mContext;


    private TextView btInstall;
    private TextView tvTitle;

    public StopPlayBackDialog(Context context) {
        super(context);
        mContext = context;
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // setContentView follows requestWindowFeature, as Android requires.
        setContentView(R.layout.stop_playback_view);

        configureWindow();

        btInstall = findViewById(R.id.bt_install);

        tvTitle = findViewById(R.id.tv_title);

        btInstall.setOnClickListener(this);

        // The single button takes focus at creation so D-pad Enter triggers it.
        btInstall.setFocusable(true);
        btInstall.requestFocus();
        btInstall.requestFocusFromTouch();

    }

    private void configureWindow() {

        Window mWindow = getWindow();

        mWindow.setBackgroundDrawableResource(R.color.transparent);

        mWindow.setDimAmount(0);

        //点击外面是否消失
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams layoutParams = mWindow.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.x = 0;  // 新位置X坐标
        layoutParams.y = 0;  // 新位置Y坐标
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.alpha = 1;  // 透明度
        layoutParams.windowAnimations = R.style.dialogWindowAnim;
        mWindow.setAttributes(layoutParams);

    }


    /**
     * The title text decides what Back does in onKeyDown.
     */
    public void showMessage(final String message) {
        tvTitle.setText(message);
        this.show();
    }


    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.bt_install){
            Logger.i("StopPlayBackView", "EventBus.getDefault().post(ExitPlayBackEvent)");
            // The event is posted before the dialog is dismissed.
            EventBus.getDefault().post(new ExitPlayBackEvent(), "StopPlayBackView");
            StopPlayBackDialog.this.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The trimmed title is compared with the localized string. Example: a title other
                // than the completion text only dismisses and posts nothing.
                if (tvTitle.getText().toString().trim().equals(mContext.getString(R.string.playback_completion))) {
                    Logger.i("StopPlayBackView", "finish();");
                    EventBus.getDefault().post(new ExitPlayBackEvent(), "StopPlayBackView");
                }
                // After dismissing, the break passes Back on to the default Dialog handling as
                // well.
                StopPlayBackDialog.this.dismiss();
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                // Up and Right are consumed while the button has focus, so focus stays on it.
                if (btInstall.hasFocus()) {
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DEL:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Delete, Down and Left fall through to the default handling.
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (btInstall.hasFocus()) {
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }


}
