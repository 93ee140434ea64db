/*
 * Plays recorded programmes from an EPG list and runs an auto-hiding control bar from remote keys.
 * initView takes the url argument plus the list and index from PlayAddressUtil, then adds a
 * LivePlayView and, when both are usable, a ControlBarView; onActivityCreated starts the first
 * playback. Handler message 12 hides the controls and 13 shows them, and each show schedules 12
 * after controlHideDelay. EventBus events report a prepared video, ask for a replay that seeks
 * forward from the last position, or ask to exit. skipToNext moves to the next URL and shows a
 * stop hint when none is left.
 */
package com.zenroza.livemodule;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.zenroza.basemodule.base.BaseActivity;
import com.zenroza.basemodule.base.BaseFragment;
import com.zenroza.basemodule.util.Logger;
import com.zenroza.basemodule.util.ToastUtil;
import com.zenroza.commonmodule.bean.EpgBean;
import com.zenroza.livemodule.event.ExitPlayBackEvent;
import com.zenroza.livemodule.event.FocusEvent;
import com.zenroza.livemodule.event.PlayBackEvent;
import com.zenroza.livemodule.player.LivePlayView;
import com.zenroza.livemodule.util.PlayAddressUtil;
import com.zenroza.livemodule.widget.ControlBarView;
import com.zenroza.livemodule.widget.PlaybackListener;
import com.zenroza.livemodule.widget.StopPlayBackDialog;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class PlayBackFragment extends BaseFragment implements PlaybackListener {

    @BindView(R2.id.fl_playBack)
    FrameLayout flPlayBack;

    @BindView(R2.id.control_fl)
    FrameLayout controlFl;

    @BindView(R2.id.playback_title)
    TextView title;

    private Handler handler;

    private StopPlayBackDialog stopDialog;

    @BindView(R2.id.rl_playback_logo)
    RelativeLayout playbackLogo;

    @BindView(R2.id.tv_playback)
    TextView tvPlayback;

    @BindView(R2.id.iv_playback)
    ImageView ivPlayback;

    private LivePlayView player;

    private ControlBarView controlView;

    private String playUrl;

    /**
     * Milliseconds before message 12 hides the controls after they are shown or a left or right
     * key is pressed.
     */
    private int controlHideDelay = 8000;

    //重播次数
    private int replayCount = 0;

    //快进的一个时间点
    private long currentPosition = 0;
    //快进的一个时间点
    private long seekTarget = 0;

    /**
     * Read at epgIndex by startEpgPlay, initData and onActivityCreated, so the index must stay
     * below the list size.
     */
    private List<EpgBean> epgBeans;

    private int epgIndex;

    /**
     * 控制条显示时切换播放状态，否则显示控制条并延时隐藏
     */
    private void onCenterKey() {
        Logger.d("PlayBackFragment", "controlFl keyCodeCenter >> " + controlFl.getVisibility());
        // If the frame is visible but no control bar exists, the else branch runs and only shows
        // the controls again.
        if (controlFl.getVisibility() == View.VISIBLE && controlView != null) {
            if (controlView.isPlaying()) {
                controlView.setPlaying(false);
            } else {
                controlView.setPlaying(true);
            }
        } else {
            showControls(true);
            // Removing the pending 12 first restarts the hide delay, so an earlier message cannot
            // hide the controls early.
            handler.removeMessages(12);
            handler.sendEmptyMessageDelayed(12, controlHideDelay);
        }
    }

    /**
     * 切换控制条的显示与隐藏
     */
    private void toggleControls() {
        if (controlFl.getVisibility() == View.VISIBLE) {
            showControls(false);
        } else {
            showControls(true);
            handler.removeMessages(12);
            handler.sendEmptyMessageDelayed(12, controlHideDelay);
        }
    }

    /**
     * Resets replay state and the control bar, and re-reads the index from PlayAddressUtil so the
     * title follows the entry it now points at. It then calls playBack with the current playUrl.
     */
    private void startEpgPlay() {
        replayCount = 0;
        seekTarget = 0;
        controlView.resetPlayback();
        epgIndex = PlayAddressUtil.getEpgIndex();
        Logger.d("PlayBackFragment", "epgIndex >> " + epgIndex);
        Logger.d("PlayBackFragment", "epgBeans size >> " + epgBeans.size());
        Logger.d("PlayBackFragment", "Title  >> " + epgBeans.get(epgIndex).getTitle());
        String epgTitle = epgBeans.get(epgIndex).getTitle();
        if (title != null && !TextUtils.isEmpty(epgTitle)) {
            title.setText(epgTitle);
        }
        Logger.d("PlayBackFragment", "startPlay>> " + playUrl);
        player.playBack(playUrl, 1, 1);
    }

    /**
     * Used when a replay would seek to within a minute of the end; skipToNext resets the control
     * bar again through startEpgPlay.
     */
    private void skipToNextEpg() {
        controlView.resetPlayback();
        skipToNext();
    }

    /**
     * Epg 播放完毕，并且全部播放完成
     *
     * @param overTip
     */
    private void onPlaylistFinished(String overTip) {
        Logger.i("PlayBackFragment", "列表播放完成,结束播放");
        showStopHint(overTip);
    }

    /**
     * 显示停止播放提示框
     */
    private void showStopHint(String desMsg) {
        // Checking isShowing keeps repeated back presses or list ends from showing the dialog
        // twice.
        if (!stopDialog.isShowing()) {
            stopDialog.showMessage(desMsg);
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_playback;
    }

    @Override
    protected void initView() {
        if (getArguments() != null) {
            playUrl = getArguments().getString("url");
        }
        // The control bar below is built only when the URL and the index read here are both
        // usable.
        epgBeans = PlayAddressUtil.getEpgList();
        epgIndex = PlayAddressUtil.getEpgIndex();
        Logger.d("PlayBackFragment", "playUrl >> " + playUrl);
        Logger.d("PlayBackFragment", "epgBeans >> " + epgBeans);
        Logger.d("PlayBackFragment", "epgIndex >> " + epgIndex);
        player = new LivePlayView(this);
        flPlayBack.addView(player, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        handler = getHandler();
        // The control bar is only created when a URL and an EPG entry at epgIndex are present.
        // Otherwise it stays null and nothing plays.
        if (!TextUtils.isEmpty(playUrl) && epgBeans != null && epgIndex < epgBeans.size()) {
            controlView = new ControlBarView(mContext, player, this, handler);
            controlFl.addView(controlView.rootView);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Logger.d("PlayBackFragment", "title > " + (controlView == null ? null : epgBeans.get(epgIndex).getTitle()));
        // The key listener and onDestroyView use stopDialog without a null check.
        stopDialog = new StopPlayBackDialog(mContext);
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    public boolean isRetainable() {
        return true;
    }


    @Override
    public void skipToNext() {
        // An empty URL ends the list with the completion hint; otherwise counters are reset and
        // startEpgPlay plays the new URL.
        playUrl = PlayAddressUtil.nextPlaybackUrl();
        Logger.d("PlayBackFragment", "playNextEpg >> " + playUrl);
        if (TextUtils.isEmpty(playUrl)) {
            onPlaylistFinished(mContext.getResources().getString(R.string.playback_completion));
        } else {
            currentPosition = 0;
            seekTarget = 0;
            replayCount = 0;
            startEpgPlay();
        }
    }

    @Override
    public void onPlay() {
        // Without a URL it only shows a toast; otherwise it clears replay state and restarts the
        // current URL.
        if (TextUtils.isEmpty(playUrl)) {
            ToastUtil.makeText(mContext, mContext.getResources().getString(R.string.play_url), Toast.LENGTH_LONG).show();
            return;
        }
        currentPosition = 0;
        seekTarget = 0;
        replayCount = 0;
        controlView.resetPlayback();
        player.playBack(playUrl, 1, 1);
    }

    @Override
    public void onSeek(long currentPosition) {
        // Becomes the base for the next replay's target. Resetting replayCount means the
        // three-minute jump in toRePlay needs ten replays in a row with no seek in between.
        this.currentPosition = currentPosition;
        replayCount = 0;
    }

    @Override
    protected void setLoadingVisible(boolean register) {
        //处理返回键，若控制条显示，返回一次只消失控制条，若展示数据框，再回退一次只消失数据框，否则显示停止播放提示
        ((BaseActivity) requireActivity()).addOnKeyDownListener(this, new BaseActivity.OnKeyDownListener() {
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                Logger.d("PlayBackFragment", "onKeyDown >> " + keyCode);
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        // Left and right re-arm the hide timer and show the controls at once
                        // through message 13, then pass the key to the control bar.
                        handler.removeMessages(12);
                        handler.sendEmptyMessageDelayed(12, controlHideDelay);
                        handler.sendEmptyMessage(13);
                        if (controlView != null) {
                            return controlView.onKeyDown(keyCode, event);
                        }
                        return super.onKeyDown(keyCode, event);
                    case KeyEvent.KEYCODE_BACK:
                        if (controlFl.getVisibility() == View.VISIBLE) {
                            showControls(false);
                        } else {
                            if (stopDialog.isShowing()) {
                                stopDialog.dismiss();
                            } else {
                                showStopHint(mContext.getString(R.string.stop_playback));
                            }
                        }
                        // Back is always consumed here, whichever branch ran.
                        return true;
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        onCenterKey();
                        return true;
                    case KeyEvent.KEYCODE_INFO:
                    // These two key codes act like KEYCODE_INFO.
                    case 2026:
                    case 2036:
                        toggleControls();
                        return true;
                    default:
                        return super.onKeyDown(keyCode, event);
                }
            }
        });

        flPlayBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d("PlayBackFragment", "onClick>>" + controlFl.getVisibility());
                onCenterKey();
            }
        });
    }

    public void showControls(boolean show) {
        Logger.d("PlayBackFragment", "controlFl >> " + controlFl.getVisibility());
        Logger.d("PlayBackFragment", "show >> " + show);
        if (show) {
            controlFl.setVisibility(View.VISIBLE);
            playbackLogo.setVisibility(View.VISIBLE);
        } else {
            controlFl.setVisibility(View.GONE);
            playbackLogo.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only 12 and 13 are acted on; every message is still passed to the base handler.
        switch (msg.what) {
            case 12:
                showControls(false);
                break;
            case 13:
                showControls(true);
                break;
        }

        return super.handleMessage(msg);
    }

    /**
     * 视频准备好后初始化控制条
     *
     * @param data
     */
    @Subscriber(tag = "LivePlayView.initView")
    public void onVideoPrepared(PlayBackEvent data) {
        Logger.d("PlayBackFragment", " initView >>>");
        controlView.onVideoPrepared();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Playback starts only if initView built the control bar, but the auto-hide timer is armed
        // either way.
        if (controlView != null) {
            title.setText(epgBeans.get(epgIndex).getTitle());
            player.playBack(playUrl, 1, 1);
        }
        handler.removeMessages(12);
        handler.sendEmptyMessageDelayed(12, controlHideDelay);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        player.onDestroy();
        controlView = null;
        stopDialog = null;
        // Pending messages are removed before the handler is dropped, so no 12 or 13 runs after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    @Override
    public void onDestroyView() {
        // This runs before onDestroy, so stopDialog and player are still set here; the control bar
        // is torn down only if initView created it.
        super.onDestroyView();
        if (controlView != null) {
            controlView.onDestroyView();
        }
        stopDialog.dismiss();
        player.clear();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Posts a FocusEvent tagged PlayBackFragment.BACK each time the fragment stops.
        EventBus.getDefault().post(new FocusEvent(), "PlayBackFragment.BACK");
    }

    @Subscriber(tag = "StopPlayBackView")
    public void stopPlayBack(ExitPlayBackEvent backOut) {
        requireActivity().onBackPressed();
    }

    /**
     * 重播事件，在当前进度基础上seek后重播
     *
     * @param data
     */
    @Subscriber(tag = "LivePlayView.toPlay")
    public void toRePlay(PlayBackEvent data) {
        replayCount++;
        Logger.d("PlayBackFragment", " toRePlay >>> replayCurrentTime" + currentPosition);
        long videoTotalTime = controlView.duration;
        // With no known duration and no earlier target, the replay seeks to one minute. Once a
        // target exists, later replays take the else branch even while the duration is still
        // unknown.
        if (videoTotalTime <= 0 && seekTarget <= 0) {
            Logger.d("PlayBackFragment", " toRePlay 未获取到视频源长度,重播后直接seek 一分钟");
            seekTarget = 60000L;
        } else {
            // At position 1,200,000 ms the third replay targets 1,210,000; from the tenth replay
            // on, the same position would give 1,380,000.
            if (replayCount >= 10) {
                //重播次数累积大于等于10次，自增3分钟
                seekTarget = currentPosition + 180000L;
            } else {
                //自增10s
                seekTarget = currentPosition + 10000L;
            }

            Logger.d("PlayBackFragment", " toRePlay 获取到长度，直接在播放进度基础上seek ");
        }
        currentPosition = seekTarget;
        // Within one minute of the end the entry is skipped: with a duration of 3,600,000, a
        // target of 3,560,000 gives 3,620,000 and moves to the next EPG. A duration of exactly 0
        // never skips.
        if (currentPosition + 60000L >= videoTotalTime && videoTotalTime != 0) {
            skipToNextEpg();
            Logger.d("PlayBackFragment", "toRePlay 快seek到头,PlayNextEpg_开始播放下一条....");
        } else {
            Logger.d("PlayBackFragment", "toRePlay 重播,起播后seek=>" + currentPosition + "###getVideoTotalTime=>" + videoTotalTime);
            // Replays through playLive with the target cast to int milliseconds, unlike the
            // playBack calls used for a fresh start.
            player.playLive(playUrl, (int) seekTarget);
        }
    }
}
