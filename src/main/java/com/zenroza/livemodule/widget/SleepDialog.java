/*
 * Full-screen dialog that plays a start clip, then loops a second raw video behind play and exit
 * buttons. The choice goes to an optional SleepChoiceListener. The constructor and show() each
 * start the start clip, and its completion switches to the looping clip. D-pad left and right move
 * focus between the buttons and swap their backgrounds, and Back reports the same choice as the
 * play button.
 */
package com.zenroza.livemodule.widget;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenroza.basemodule.util.Logger;
import com.zenroza.basemodule.widget.SplashVideoView;
import com.zenroza.livemodule.R;

public class SleepDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private SplashVideoView mVideoView;//视频
    private TextView btPlay;
    private TextView btExit;
    private SleepChoiceListener listener;


    public SleepDialog(Context context) {
        super(context);

        // requestWindowFeature must run before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sleep_view);

        mContext = context;
        btPlay = findViewById(R.id.bt_play);
        btExit = findViewById(R.id.bt_exit);
        mVideoView = findViewById(R.id.splash_video);


        // 设置默认选中
        btPlay.setFocusable(true);
        // The play button holds the initial focus, so the D-pad handling in onKeyDown starts from
        // it.
        btPlay.requestFocus();
        btPlay.requestFocusFromTouch();

        btPlay.setOnClickListener(this);
        btExit.setOnClickListener(this);
        configureWindow();

        play();
    }

   private void playLoop(){
        // The URI uses the package name and the raw resource id, so VideoView loads the clip from
        // the app's own resources.
        mVideoView.setVideoURI(Uri.parse("android.resource://" + getContext().getPackageName() + "/raw/"
                + R.raw.sleep_loop));
        mVideoView.start();
        // Looping is turned on once the clip is prepared, so the loop clip repeats until it is
        // stopped.
        mVideoView.setOnPreparedListener(mp -> mp.setLooping(true));
   }

    public void setListener(SleepChoiceListener listener) {
        this.listener = listener;
    }


    public void configureWindow() {

        Window mWindow = getWindow();

        mWindow.setBackgroundDrawableResource(R.color.transparent);

        // A zero dim amount leaves content behind the dialog undimmed; the window background is
        // transparent too.
        mWindow.setDimAmount(0);

        //点击外面是否消失
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams layoutParams = mWindow.getAttributes();
        layoutParams.gravity = Gravity.CENTER;


        // The window fills the screen so the video covers it.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        layoutParams.alpha = 1;  // 透明度
        layoutParams.windowAnimations = R.style.dialogWindowAnim;
        mWindow.setAttributes(layoutParams);

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // A null listener makes either button a no-op, and a click never dismisses the dialog.
        if (v.getId() == R.id.bt_play) {
            if (listener != null) {
                listener.onChoice(true);
            }
        } else if (v.getId() == R.id.bt_exit) {
            if(listener != null){
                listener.onChoice(false);
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.d("SleepView", "onKeyUp keyCode >> " + keyCode + " onKeyDown >> " + event.getAction());
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                // Up is consumed while either button has focus, so focus cannot leave the pair.
                if (btExit.hasFocus() || btPlay.hasFocus()) {
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DEL:

                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Left on play is consumed; from exit it moves focus to play and moves the
                // highlight background with it.
                if (btPlay.hasFocus()) {
                    return true;
                }
                else if(btExit.hasFocus()){
                    btExit.setBackgroundResource(R.color.color_3BFFFFFF);
                    btPlay.setBackgroundResource(R.drawable.selection_box_bg);
                    btPlay.requestFocus();
                    btPlay.requestFocusFromTouch();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Right mirrors left: it is consumed on exit and moves focus and highlight from
                // play to exit.
                if (btExit.hasFocus()) {
                    return true;
                }
                else if(btPlay.hasFocus()){
                    btPlay.setBackgroundResource(R.color.color_3BFFFFFF);
                    btExit.setBackgroundResource(R.drawable.selection_box_bg);
                    btExit.requestFocus();
                    btExit.requestFocusFromTouch();
                }
                break;


            // Back reports true, as the play button does, stops the video and consumes the key, so
            // the dialog is not cancelled here.
            case KeyEvent.KEYCODE_BACK:
                if (listener != null) {
                    listener.onChoice(true);
                }
                if(mVideoView != null){
                    mVideoView.stopPlayback();
                }
                return true;
        }
        // Down, Delete and unhandled cases fall through to the default Dialog handling.
        return super.onKeyDown(keyCode, event);

    }

    public interface SleepChoiceListener {
        void onChoice(boolean isPlay);
    }

    public void play() {
        mVideoView.setVideoURI(Uri.parse("android.resource://" + getContext().getPackageName() + "/raw/"
                + R.raw.sleep_start));
        mVideoView.start();
        // When the start clip finishes, playLoop switches to the looping clip.
        mVideoView.setOnCompletionListener(mp -> playLoop());
    }

    @Override
    public void show() {
        super.show();
        if(mVideoView != null){
            // Each show restarts the start clip from the beginning.
            play();
        }
    }
}
