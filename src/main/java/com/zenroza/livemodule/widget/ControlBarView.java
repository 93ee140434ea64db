/*
 * Runs an on-screen playback bar for a LivePlayView, with two time labels, a 0–100 seek bar and
 * rewind, fast-forward and play/pause icons on an inflated layout. The private handler polls the
 * player once a second (PROGRESS) to move the labels and bar, and runs a deferred seek
 * (MSG_DELAY_FASTFORWORD) one second after a D-pad key is released. The caller's handler gets
 * MSG_HIDE_VOD_CONTROLLER posted eight seconds after a key release, and has it removed on key
 * press or while scrubbing. onVideoPrepared must run to read the duration and start polling. Label
 * text doubles as state: the vod_video_time string means no usable time, and several checks
 * compare against it or compare the two labels.
 */
package com.zenroza.livemodule.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenroza.basemodule.util.Logger;
import com.zenroza.livemodule.R;
import com.zenroza.livemodule.player.LivePlayView;
import com.zenroza.livemodule.util.DateUtils;

public class ControlBarView {
    private static final String TAG = "ControlBarView";
    /**
     * Message what codes: MSG_HIDE_VOD_CONTROLLER goes on the caller's handler, and the other two
     * go on the private handler.
     */
    private static final int MSG_DELAY_FASTFORWORD = 10;
    private static final int MSG_HIDE_VOD_CONTROLLER = 12;
    private static final int PROGRESS = 1018;

    private Context mContext;
    /**
     * Player duration, where 0 or less means unknown; it is divided by 1000 before
     * DateUtils.formatDuration, and by 100 to turn a bar percent into a seek target.
     */
    public long duration;
    /**
     * Last polled player position, in the same units as duration; it is set to 0 when the
     * formatted time looks invalid or playback is reset.
     */
    public int currentPosition;
    public View rootView;
    private LivePlayView player;
    private PlaybackListener listener;

    private TextView playTimeText;
    private TextView totalTimeText;
    private SeekBar progressBar;

    private ImageView rewindButton;
    private ImageView fastForwardButton;
    private ImageView playPauseButton;

    /**
     * Mirrors the play/pause state, starting true, and is kept in step by setPlaying.
     */
    private boolean playing = true;
    /**
     * Caller-supplied handler: only MSG_HIDE_VOD_CONTROLLER is posted to or removed from it, and
     * onDestroyView empties it and drops the reference.
     */
    private Handler mHandler;
    @SuppressLint("InflateParams")
    public ControlBarView(Context context, LivePlayView player, PlaybackListener listener,Handler handler) {
        mContext = context;
        this.player = player;
        this.listener = listener;
        mHandler = handler;
        // Inflated with no parent, so the bar only shows once the caller adds rootView to a view
        // tree.
        rootView = LayoutInflater.from(context).inflate(R.layout.inforbar_playback_view, null);
        initViews();
        setListeners();
    }


    /**
     * Shows a scrub preview (the value arrives already divided by 1000 in onProgressChanged) and
     * cancels any pending hide, so the bar stays up while the thumb moves.
     */
    private void updatePlayTimeText(long timeMillis){
        playTimeText.setText(DateUtils.formatDuration(timeMillis));
        mHandler.removeMessages(MSG_HIDE_VOD_CONTROLLER);
        Logger.i(TAG, "setPlayTime===>:"+ playTimeText.getText().toString().trim());
    }

    private void initViews() {
        playTimeText = rootView.findViewById(R.id.tv_play_time);
        totalTimeText = rootView.findViewById(R.id.tv_total_time);
        progressBar = rootView.findViewById(R.id.sb_progress);
        rewindButton = rootView.findViewById(R.id.iv_left_rew);
        fastForwardButton = rootView.findViewById(R.id.iv_right_ff);
        playPauseButton = rootView.findViewById(R.id.iv_play);
    }

    /**
     * Flips state through setPlaying, which also starts or pauses the player, swaps the icon and
     * starts or stops polling.
     */
    private void togglePlayPause() {
        if (isPlaying()) {
            playing = false;
            setPlaying(false);
        }else{
            playing = true;
            setPlaying(true);
        }

    }

    private void setListeners() {
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayPause();
            }
        });

        progressBar.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Logger.i(TAG, "onKey keyCode:"+keyCode + "  event: "+event.getAction());
                // handleKeyEvent returns false except in its placeholder and end-of-bar cases, so
                // ordinary left/right presses still reach the SeekBar's own key handling, which
                // moves the thumb and fires onProgressChanged with fromUser true.
                return handleKeyEvent(keyCode, event);
            }
        });
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                long curProgress;
                Logger.i("EEEEEE", "onStopTrackingTouch");
                // Seeks unless the labels show the end, meaning play time equals a real total
                // time. At the end it resets the labels and thumb and reports onPlay (replay) instead.
                if(playTimeText.getText().toString().trim().equals(mContext.getString(R.string.vod_video_time))
                        || !playTimeText.getText().toString().trim().equals(totalTimeText.getText().toString().trim())){
                    // Bar percent to player position: progress 25 with duration 600000 gives 25 *
                    // 6000 = 150000; dividing duration by 100 first drops any remainder.
                    curProgress = (long) (seekBar.getProgress() * (duration / 100));
                    player.seekTo((int) curProgress);
                }else{
                    playTimeText.setText(mContext.getString(R.string.vod_video_time));
                    totalTimeText.setText(mContext.getString(R.string.vod_video_time));
                    seekBar.setProgress(0);
                    if(listener!=null) {
                        listener.onPlay();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                long curProgress;
                // With no duration yet, the thumb may move but the label is left alone.
                if (duration <= 0) {
                    return;
                }
                if(fromUser){
                    // Preview in formatDuration's units: progress 25 with duration 600000 gives 25
                    // * 600 / 100 = 150.
                    curProgress = (long) (seekBar.getProgress() * (duration / 1000) / 100);
                    updatePlayTimeText(curProgress);
                    Logger.i(TAG, "onProgressChanged seekTo curProgress===>:"+progress);
                }
            }
        });
    }

    private void resetButtonIcons(){
        rewindButton.setBackgroundResource(R.drawable.info_rew);
        fastForwardButton.setBackgroundResource(R.drawable.info_ff);
        playPauseButton.setBackgroundResource(R.drawable.info_pause_selected);
    }


    private void updateProgress() {
        // Runs on each PROGRESS poll; a position of 0 or less leaves labels and bar untouched.
        currentPosition = player.getCurrentPosition();

        if(currentPosition>0){
            // The listener hears the position on every poll with a positive position, not only
            // after user seeks.
            if(listener!=null)
                listener.onSeek(currentPosition);
            // Formatted with the same function as the total label, so the string equality checks
            // elsewhere can detect the end of playback.
            String time_str = DateUtils.formatDuration(currentPosition/1000);
            String[] array = time_str.split(":");
            // Treat an implausible formatted time as no valid position
            int secondsTens = Integer.parseInt(time_str.substring(time_str.length()-2, time_str.length()-1));
            if(secondsTens>6 || array[0].length()>2 || array[1].length()>2 || array[2].length()>2){
                playTimeText.setText(mContext.getString(R.string.vod_video_time));
                currentPosition = 0;
                progressBar.setProgress(0);
                return;
            }

            // Fetches the duration lazily when onVideoPrepared saw none or resetPlayback cleared
            // it.
            if(duration<=0){
                duration = player.getDuration();
            }

            if (duration > 0) {
                int progress = 0;
                // Whole percent: position 300000 of 600000 gives 50.
                progress = (int) (currentPosition*100/duration);
                // Reaching 100 resets the bar, including setting duration back to 0, and reports
                // skipToNext. When called from the PROGRESS handler, PROGRESS is posted again right
                // after this returns.
                if(progress==100){
                    resetPlayback();
                    if(listener!=null)
                        listener.skipToNext();
                    handler.removeMessages(PROGRESS);
                    return;
                }

                playTimeText.setText(time_str);
                // 更换位置
                if(progress>=0 && progress<=100){
                    progressBar.setProgress(progress);
                }
            }
        }
    }



    /**
     * Key path for the focused seek bar. With no known total time it resets the icons and consumes
     * the key, so the thumb can't move. Otherwise left/right highlight the matching icon. A press
     * cancels the pending seek, poll and hide, and a release schedules them again, so holding the
     * key keeps moving the thumb and a single seek happens a second after the last release.
     */
    private boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
            if(totalTimeText.getText().toString().trim().equals((mContext.getString(R.string.vod_video_time)))){
                Logger.i(TAG, "tv_play_time==>" + totalTimeText.getText().toString().trim());
                resetButtonIcons();
                return true;
            }
             if (keyCode ==  KeyEvent.KEYCODE_DPAD_LEFT) {
                rewindButton.setBackgroundResource(R.drawable.info_rew_selected);
                fastForwardButton.setBackgroundResource(R.drawable.info_ff);
                playPauseButton.setBackgroundResource(R.drawable.info_pause);
            }else{
                rewindButton.setBackgroundResource(R.drawable.info_rew);
                fastForwardButton.setBackgroundResource(R.drawable.info_ff_selected);
                 playPauseButton.setBackgroundResource(R.drawable.info_pause);
            }
             if(event.getAction() == KeyEvent.ACTION_UP){
                // On release at the end or start of the bar, the listener gets skipToNext or onPlay,
                // and no seek is scheduled.
                if(playTimeText.getText().toString().trim().equals(totalTimeText.getText().toString().trim())
                        ||progressBar.getProgress()==100) {
                    if (listener != null)
                        listener.skipToNext();
                    Logger.i(TAG, "快进完成，播放下一条EPG");
                    return true;
                }
                if(playTimeText.getText().toString().trim().equals(mContext.getString(R.string.vod_video_time))
                        || progressBar.getProgress()==0) {
                    if(listener!=null)
                        listener.onPlay();
                    Logger.i(TAG, "启动重播.....");
                    return true;
                }

                resetButtonIcons();

                //添加底部栏按键滞留显示
                handler.removeMessages(MSG_DELAY_FASTFORWORD);
                handler.sendEmptyMessageDelayed(MSG_DELAY_FASTFORWORD,1000);
                // Polling stays paused during presses and resumes a second after release, queued
                // just behind the deferred seek.
                handler.removeMessages(PROGRESS);
                handler.sendEmptyMessageDelayed(PROGRESS,1000);

                // Hides eight seconds after the last release; each ACTION_DOWN removes it again.
                mHandler.sendEmptyMessageDelayed(MSG_HIDE_VOD_CONTROLLER, 8000);
            }else if(event.getAction() == KeyEvent.ACTION_DOWN){
                 //去掉底部栏按键的滞留显示
                handler.removeMessages(MSG_DELAY_FASTFORWORD);
                 handler.removeMessages(PROGRESS);
                 mHandler.removeMessages(MSG_HIDE_VOD_CONTROLLER);
             }

        }
        return false;
    }

    /**
     * Built with the constructor that takes no Looper during field initialization, so it binds to
     * the looper of the thread creating this object, which must have one.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            long curProgress;
            switch (msg.what) {
                case MSG_DELAY_FASTFORWORD:
                    if (duration > 0 ) {
                        curProgress = progressBar.getProgress();
                        Logger.i(TAG, "ijk_live_video.seekTo=>curProgress,videoTotalTime" + curProgress);
                        // Same percent-to-position conversion as onStopTrackingTouch; the listener
                        // gets the last polled position, while the player gets the target.
                        curProgress = (long) (curProgress * (duration / 100));
                        if(listener!=null)
                            listener.onSeek(currentPosition);
                        player.seekTo((int) curProgress);
                    }
                    break;
                case PROGRESS:
                    updateProgress();
                    // Self-rescheduling one-second poll; removing first keeps a single chain even
                    // when PROGRESS was also posted elsewhere.
                    handler.removeMessages(PROGRESS);
                    handler.sendEmptyMessageDelayed(PROGRESS, 1000);
                    break;
            }
            return false;
        }
    });

    public void onVideoPrepared(){
        duration = player.getDuration();
        // Without a positive duration the total label keeps its previous text; while that is the
        // placeholder, D-pad seeking stays blocked.
        if(duration>0)
            totalTimeText.setText(DateUtils.formatDuration(duration/1000));
        Logger.d(TAG, "videoTotalTime >> "+duration);
        handler.removeMessages(PROGRESS);
        handler.sendEmptyMessageDelayed(PROGRESS,1000);
    }

    public boolean isPlaying(){
        return playing;
    }

    public void resetPlayback(){
        // Both labels return to the placeholder, which onKeyDown and handleKeyEvent read as no
        // seekable media, and zeroing duration makes the next poll fetch it again.
        playTimeText.setText(mContext.getString(R.string.vod_video_time));
        totalTimeText.setText(mContext.getString(R.string.vod_video_time));
        duration = 0;
        currentPosition = 0;
        resetButtonIcons();
        progressBar.setProgress(0);
    }

    /**
     * The play branch posts PROGRESS at once to restart polling.
     */
    public void setPlaying(boolean isPlay){
        if(isPlay) {
            handler.sendEmptyMessage(PROGRESS);
            playPauseButton.setBackgroundResource(R.drawable.info_pause_selected);
            player.start();
            Logger.i(TAG, "mLiveIjkVideoView.start()");
        }else{
            handler.removeMessages(PROGRESS);
            playPauseButton.setBackgroundResource(R.drawable.info_play_selected);
            player.pause();
            Logger.i(TAG, "mLiveIjkVideoView.pause()");
        }
        playing = isPlay;
    }

    /**
     * Stops polling, clears every message and callback queued on the caller's handler, then drops
     * the listener and that handler reference.
     */
    public void onDestroyView(){
        listener = null;
        handler.removeMessages(PROGRESS);
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.i(TAG, "onKeyDown= keyCode>" + keyCode);
        // Every key shows the bar. Left/right with a known total time move focus to the seek bar
        // and are consumed, so later presses reach handleKeyEvent through its key listener; other
        // keys return false for the caller to handle.
        rootView.setVisibility(View.VISIBLE);
            if( keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if(!totalTimeText.getText().toString().trim().equals(mContext.getString(R.string.vod_video_time))){
                progressBar.setFocusable(true);
                progressBar.requestFocus();
                progressBar.requestFocusFromTouch();
                Logger.i(TAG, "快退快进操作==>" + keyCode);
                return true;
            }
        }
        return false;
    }
}
