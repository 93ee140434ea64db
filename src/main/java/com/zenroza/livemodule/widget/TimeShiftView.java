/*
 * A full-screen dialog that lets the viewer replay the last day of a live channel from its
 * programme guide. A TVSeekBar maps its progress onto the span from the first listed programme's
 * start to now, and syncProgress turns that position into a time. updateProgram finds the
 * programme that holds that time and, when asked to switch, calls playTimeShift, which plays the
 * channel's live URL with start and end parameters in a LivePlayView placed in the given
 * container. One Handler carries two messages: 1 hides the overlay after five idle seconds, and 2
 * is a one-second clock that moves the replay position on. The playTime and endTime fields link
 * that clock to the programme switching.
 */
package com.zenroza.livemodule.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenroza.basemodule.util.Logger;
import com.zenroza.commonmodule.bean.EpgBean;
import com.zenroza.commonmodule.manager.TimeManager;
import com.zenroza.commonmodule.utils.ConfigUtils;
import com.zenroza.livemodule.R;
import com.zenroza.livemodule.event.ExitPlayBackEvent;
import com.zenroza.livemodule.player.LivePlayHandler;
import com.zenroza.livemodule.player.LivePlayView;
import com.zenroza.livemodule.util.DateUtils;
import com.zenroza.livemodule.util.PlayAddressUtil;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * Acts as the MoveTextListener of its own seek bar, so the floating time and title label follows
 * the thumb.
 */
public class TimeShiftView extends Dialog implements TVSeekBar.MoveTextListener {


    private Context mContext;
    private TVSeekBar seekBar;
    /**
     * Receives the replay player; all its other children are removed when the player is first
     * created.
     */
    private FrameLayout container;
    private TextView epgNameView, epgTimeView, timeView;
    private ImageView playIcon;
    /**
     * Programmes kept by loadEpgList, in source order: the first start is the seek bar's origin,
     * and the last end decides when to reload.
     */
    private List<EpgBean> epgList = new ArrayList<>();
    private long playTime ;            // 重播時間
    /**
     * End in ms of the programme now replaying; the clock in message 2 compares playTime with it
     * to know when to switch.
     */
    private long endTime;
    private RelativeLayout timeshiftLayout;
    private LinearLayout moveLayout;
    private TextView titleView;
    private StopPlayBackDialog tipDialog;
    private LivePlayView playerView;
    private Fragment fragment;
    /**
     * Runs on the main looper, so its callbacks may touch views directly.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                // Auto-hide, posted with a 5000 ms delay after each interaction and cancelled
                // while the user seeks or playback is paused.
                case 1:
                    dismiss();
                    break;
                case 2:
                    // Message 2 is a one-second clock that advances the replay position while
                    // playing. Once it passes the current programme's end, updateProgram starts
                    // the programme that holds the new position (the next one), which restarts
                    // this clock, and returning true stops this loop.
                    playTime += 1000;

                    if (playTime > endTime) {
                        updateProgram(playTime, 1);
                        return true;
                    }
                    mHandler.removeMessages(2);
                    mHandler.sendEmptyMessageDelayed(2 , 1000);
                    break;
                default:
                    break;
            }

            return false;
        }
    });

    /**
     * setContentView must run before initViews, whose lookups read the inflated layout; the
     * fragment is kept only to build the LivePlayView later.
     */
    public TimeShiftView(Context context, FrameLayout fl, Fragment fragment) {
        super(context);
        container = fl;
        mContext = context;
        this.fragment = fragment;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.timeshitf_view);
        initWindow();
        initViews();
        initListeners();
    }

    private void initViews(){
        this.seekBar = this.findViewById(R.id.sb_progress);
        this.epgNameView = this.findViewById(R.id.tv_epg_name);
        this.epgTimeView = this.findViewById(R.id.tv_epg_time);
        this.playIcon = this.findViewById(R.id.timeshift_iv);
        this.timeshiftLayout = this.findViewById(R.id.timeshitf_rl);
        this.timeView = this.findViewById(R.id.tv_time);
        this.moveLayout = this.findViewById(R.id.ly_move);
        this.titleView = this.findViewById(R.id.tv_title);
        this.tipDialog = new StopPlayBackDialog(mContext);

        this.seekBar.setMoveTextListener(this);
        // When the config asks for it, the icon starts as a pause glyph, which matches playing
        // state.
        if(ConfigUtils.showPauseIcon()){
            this.playIcon.setImageResource(R.drawable.info_pause_selected);
        }
    }

    private void initWindow(){
        Window win = this.getWindow();
        win.setBackgroundDrawableResource(R.color.transparent);
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = win.getAttributes();
        // Top gravity and MATCH_PARENT both ways, so the dialog covers the whole window without
        // dimming what is behind it.
        lp.gravity = Gravity.TOP;
        lp.x = 0;
        lp.y = 0;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.windowAnimations = R.style.dialogWindowAnim;
        lp.dimAmount = 0;
        // The dim is cleared both in the layout params and through setDimAmount, which exists from
        // API 14 on.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            win.setDimAmount(0);
        }
        win.setAttributes(lp);
    }

    private void initListeners(){
        this.timeshiftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d("TimeShiftView", "isShowing >>" + TimeShiftView.this.isShowing());
                TimeShiftView.this.dismiss();
            }
        });


        // Returns false, so the SeekBar still handles the arrow key and moves its own progress
        // after this preview logic.
        this.seekBar.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Logger.i("TimeShiftView", "keyCode......." + keyCode + "###==>"+ event.getAction());

                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    // Releasing the key commits the seek: syncProgress(1) starts playback at the
                    // new position and the 5 s auto-hide is re-armed.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        playIcon.setVisibility(View.GONE);
                        syncProgress(1);
                        mHandler.removeMessages(1);
                        mHandler.sendEmptyMessageDelayed(1,5000);
                    } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        mHandler.removeMessages(1);
                        playIcon.setVisibility(View.VISIBLE);
                        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                            playIcon.setImageResource(R.drawable.info_rew_selected);
                        } else {
                            playIcon.setImageResource(R.drawable.info_ff_selected);
                        }
                        syncProgress(0);
                    }
                }
                return false;
            }
        });

        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every progress change, by key or touch, cancels the auto-hide and refreshes the
                // labels without switching playback.
                mHandler.removeMessages(1);
                syncProgress(0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Lifting a finger from the thumb commits the position like a key release.
                syncProgress(1);
                mHandler.removeMessages(1);
                mHandler.sendEmptyMessageDelayed(1,5000);
            }
        });


        this.playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing stops the clock and cancels the auto-hide after show(), so the overlay
                // stays up while paused.
                if (playerView != null && playerView.isPlaying()) {
                    mHandler.removeMessages(2);
                    TimeShiftView.this.playIcon.setImageResource(R.drawable.info_play_selected);
                    playerView.pause();
                    show();
                    mHandler.removeMessages(1);
                } else if (playerView != null) {
                    TimeShiftView.this.playIcon.setImageResource(R.drawable.info_pause_selected);
                    playerView.start();
                    mHandler.removeMessages(2);
                    mHandler.sendEmptyMessageDelayed(2 , 1000);
                    mHandler.removeMessages(1);
                    mHandler.sendEmptyMessageDelayed(1,5000);
                }
            }
        });
    }

    /**
     * Rebuilds epgList from the guide source; a programme is kept when both times are set and it
     * starts within the last 24 h or has not yet ended.
     */
    private void loadEpgList() {
        epgList.clear();
        List<EpgBean> oneDayEpgList = PlayAddressUtil.getEpgList();
        // This local is the current time, not the replay-position field.
        long playTime = TimeManager.getInstance().getUtcTime();
        long lastDayStart = playTime - 24 * 60 * 60 * 1000;

        if (oneDayEpgList != null && oneDayEpgList.size() > 0 && epgList.size() == 0) {
            for (int i = 0; i < oneDayEpgList.size(); i++) {
                String startTime = oneDayEpgList.get(i).getStart();
                String endTime = oneDayEpgList.get(i).getEnd();
                // Example: now = 100,000,000 gives lastDayStart = 13,600,000, so a programme
                // starting at 10,000,000 and ending at 20,000,000 is dropped, and one starting at
                // 14,000,000 is kept.
                if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime) && (lastDayStart < Long.parseLong(startTime) || playTime < Long.parseLong(endTime))) {
                    epgList.add(oneDayEpgList.get(i));
                }
            }
        }

    }


    /**
     * Creates the player on first use, then plays the time range from startTime to endTime (ms
     * strings) and restarts the one-second clock.
     */
    private void playTimeShift(String startTime, String endTime) {
        if (playerView == null) {
            // The live player is paused before the replay view replaces the container's content.
            LivePlayHandler.getInstance().onPause();
            playerView = new LivePlayView(fragment);
            container.removeAllViews();
            container.addView(playerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        String originUrl = PlayAddressUtil.getLiveUrl();
        // With start "S" and end "E" the request becomes liveUrl&start=S&end=E&type=3, so the live
        // URL must already carry a query string.
        String url = originUrl + "&start=" + startTime + "&end=" + endTime + "&type=3";

        Logger.d("TimeShiftView", "url >>> " + originUrl);
        Logger.d("TimeShiftView", "TimeShiftUrl >>> " + url);

        playerView.playBack(url, 1, 1);
        mHandler.removeMessages(2);
        mHandler.sendEmptyMessageDelayed(2 , 1000);
    }

    /**
     * Looks for the programme that holds time; type 0 only updates the seek bar texts, and any
     * other type also updates the labels, saves the position and starts playback.
     */
    private void updateProgram(long time, int type) {
        if (epgList.size() == 0) {
            return;
        }
        for (int i = 0; i < epgList.size(); i++) {
            String startTime = epgList.get(i).getStart();
            String endTime =  epgList.get(i).getEnd();

            if (startTime == null || endTime == null) {
                continue;
            }

            long start = Long.parseLong(startTime);
            long end = Long.parseLong(endTime);

            // The bounds are strict: a time exactly on a programme's start or end, or in a gap,
            // matches nothing, and nothing is played.
            if (time > start && time < end) {
                // 顯示當前epg
                if (type == 0) {
                    seekBar.setPlayTexts(epgList.get(i).getTitle(), DateUtils.formatMonthDayTime(start));
                } else {
                    seekBar.setPlayTexts(epgList.get(i).getTitle(), DateUtils.formatMonthDayTime(start));
                    epgNameView.setText(epgList.get(i).getTitle());
                    epgTimeView.setText(DateUtils.formatMonthDayTime(start));
                    playTime = time;
                    this.endTime = end;
                    // Playback starts at time itself, not at the programme's start, so resuming
                    // continues mid-programme.
                    playTimeShift(time + "", endTime);
                }
                break;
            }
        }
    }

    /**
     * 同步當前時間
     * @param type 0只更新顯示 1切換播放
     */
    private void syncProgress(int type) {
        // On a commit the list is reloaded only once now has passed the last programme's end;
        // otherwise it is loaded only when empty.
        if (type == 1 && epgList.size() > 0) {
            long currentTime = TimeManager.getInstance().getUtcTime();
            if (currentTime > Long.parseLong(epgList.get(epgList.size() - 1).getEnd())) {
                loadEpgList();
            }
        } else if (epgList.size() == 0) {
            loadEpgList();
        }
        if (epgList.size() == 0) {
            return;
        }

        //獲取當前系統時間戳
        long playTime = TimeManager.getInstance().getUtcTime();
        //計算一格對應多少秒並換成毫秒
        long start = Long.parseLong(epgList.get(0).getStart());
        long diff = playTime - start;
        if (diff > 0) {
            // Seconds per step, assuming 100 steps. Example: a span of 86,400,000 ms gives 864 s,
            // and progress 50 gives start + 43,200,000 ms; int division drops the remainder.
            int perTimeSecond = (int)((diff / 1000) / 100);
            int progress = this.seekBar.getProgress();
            // Progress 0 is treated as step 1, so the computed time is strictly after the first
            // start and can fall inside the first programme.
            if (progress == 0) {
                progress = 1;
            }

            playTime = start + perTimeSecond * progress * 1000;
            updateProgram(playTime, type);
        }
    }

    /**
     * Moves the floating label horizontally to the x the seek bar reports and shows its time and
     * title.
     */
    @Override
    public void onMoveText(String time, String title, float x, float y) {
        titleView.setText(title);
        timeView.setText(time);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) moveLayout.getLayoutParams();
        lp.leftMargin = (int) x;
        moveLayout.setLayoutParams(lp);
        moveLayout.invalidate();
    }

    /**
     * Shows the overlay and restarts replay at the saved position, after the player was paused or
     * stopped elsewhere.
     */
    public void resumePlayback(){
        if(playerView != null) {
            show();
            updateProgram(playTime, 1);
        }
    }

    public void stopPlayer(){
        if(playerView != null)   playerView.stopPlayback();
    }

    /**
     * Retries by requesting the current programme again from the saved playTime.
     */
    public void onPlayError() {
        Logger.d("TimeShiftView", "播放異常 >>> 播放时间" + playTime);
        updateProgram(playTime, 1);
    }

    /**
     * Also drops a pending auto-hide so it cannot fire on a dismissed dialog.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        mHandler.removeMessages(1);
    }

    /**
     * Posts the exit event under the tag "TimeShiftView.exit" for subscribers, then releases the
     * player and references.
     */
    public void exit() {
        EventBus.getDefault().post(new ExitPlayBackEvent(),"TimeShiftView.exit");
        onDestroy();
    }

    public void showTip(String msg) {
        if (!tipDialog.isShowing()) {
            tipDialog.showMessage(msg);
        }
    }

    /**
     * Stops both messages and the player; playTime is reset to 0 so the next show() starts from
     * the current time.
     */
    public void onDestroy() {
        mHandler.removeMessages(1);
        mHandler.removeMessages(2);
        mHandler.removeCallbacksAndMessages(null);
        if (playerView != null) {
            playerView.stopPlayback();
        }
        playerView = null;
        fragment = null;
        mContext = null;
        playTime = 0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.i("TimeShiftView", "onKeyDown......." + keyCode + "###==>" + event.getAction());
        // Centre or Enter toggles pause and play, like a click on the play icon, and also changes
        // the icon's visibility.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            if (playerView != null && playerView.isPlaying()) {
                mHandler.removeMessages(2);
                playIcon.setVisibility(View.VISIBLE);
                playIcon.setImageResource(R.drawable.info_play_selected);
                playerView.pause();
                show();
                mHandler.removeMessages(1);
                return true;
            } else if (playerView != null) {
                playIcon.setImageResource(R.drawable.info_pause_selected);
                playIcon.setVisibility(View.GONE);
                playerView.start();
                mHandler.removeMessages(2);
                mHandler.sendEmptyMessageDelayed(2 , 1000);
                mHandler.removeMessages(1);
                mHandler.sendEmptyMessageDelayed(1,5000);
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void show() {
        super.show();

        // A playTime of 0 means no replay yet, so the position starts at now.
        if(playTime == 0)
            playTime = TimeManager.getInstance().getUtcTime();
        Logger.d("TimeShiftView","mPlayTime >> " + DateUtils.millisToDateTime(String.valueOf(playTime)));

        seekBar.setFocusable(true);
        seekBar.requestFocus();
        seekBar.requestFocusFromTouch();
        syncProgress(0);

        mHandler.removeMessages(1);
        mHandler.sendEmptyMessageDelayed(1,5000);
    }
}
