/*
 * Extends IjkVideoView to play live and timeshift URLs, overlaying a centered loading animation
 * and a network speed readout while buffering. Both play methods stop the current stream, show
 * loading and then gate on ConnectDialogHelper's connection and playability checks; a connection
 * restored later reruns the same call, and a cancel schedules a replay. Completion, errors and
 * cancelled connections post a PlayBackEvent tagged "LivePlayView.toPlay" on the default EventBus
 * after 2500 ms instead of retrying directly. Info callbacks hide the overlay once rendering
 * starts, and show it for other codes while the player is not playing.
 */
package com.zenroza.livemodule.player;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.TrafficStats;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenroza.basemodule.util.Logger;
import com.zenroza.commonmodule.dialog.ConnectDialogHelper;
import com.zenroza.livemodule.R;
import com.zenroza.livemodule.event.PlayBackEvent;
import com.zenroza.livemodule.util.PlayAddressUtil;

import org.simple.eventbus.EventBus;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.example.widget.media.IjkVideoView;

public class LivePlayView extends IjkVideoView implements IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener {

    /**
     * Needed only while the views are built; onDestroy clears it.
     */
    private Context mContext;
    private ImageView loadingView;
    private LinearLayout netSpeedView;
    private AnimationDrawable loadingAnimation;
    /**
     * Host whose lifecycle the connection check observes; set by the public constructor.
     */
    private Fragment fragment;
    private String playUrl;
    /**
     * Baseline for the speed readout: total received bytes and elapsed-realtime time of the
     * previous sample.
     */
    private long lastRxBytes;
    private long lastRxTime;
    /**
     * Latest formatted speed with its unit, returned by getNetSpeed; it keeps its last value after
     * monitoring stops.
     */
    private String netSpeedText = "0KB/s";


    /**
     * Samples device-wide received bytes and reschedules itself every 1000 ms until
     * stopNetSpeedMonitor or clear removes it.
     */
    private Runnable speedUpdater = new Runnable() {
        @Override
        public void run() {

            long nowTime = SystemClock.elapsedRealtime();
            long nowRxBytes = TrafficStats.getTotalRxBytes();
            String unit = "KB/s";
            String netSpeed = "0";
            // When the counter is unsupported the text views keep their old text, and netSpeedText
            // becomes "0KB/s".
            if (nowRxBytes != TrafficStats.UNSUPPORTED) {
                //转换为KB
                float speed = (nowRxBytes - lastRxBytes) * 1000 / (nowTime - lastRxTime) / 1024;
                // For example 2048 KB/s becomes 2.0 MB/s.
                if (speed >= 1024) {
                    speed = speed / 1024;
                    unit = "MB/s";
                }
                // Below 10 keeps two decimals, below 100 one, otherwise none: 1500 KB/s shows as
                // "1.46" MB/s, 45 KB/s as "45.0", and 500 KB/s as "500".
                if (speed < 10) {

                    netSpeed = String.valueOf((float) Math.round(speed * 100) / 100 + 0);
                } else if (speed < 100) {

                    netSpeed = String.valueOf((float) Math.round(speed * 10) / 10);
                } else {
                    netSpeed = String.valueOf(Math.round(speed));
                }

                ((TextView) netSpeedView.getChildAt(0)).setText(netSpeed);
                ((TextView) netSpeedView.getChildAt(1)).setText(unit);
            }

            // The baseline always advances, even when the counter is unsupported.
            lastRxTime = nowTime;
            lastRxBytes = nowRxBytes;
            netSpeedText = netSpeed + unit;
            netSpeedView.postDelayed(this, 1000);
        }
    };

    /**
     * fragment is set only after the super constructor and initViews have run; playBack and
     * playLive need it for getLifecycle().
     */
    public LivePlayView(Fragment fragment) {
        this(fragment.getContext(), null);
        this.fragment = fragment;
    }

    /**
     * The private constructors chain into the three-argument form, so every instance is created
     * through the public Fragment constructor.
     */
    private LivePlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private LivePlayView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        mContext = context;
        initViews();
    }

    private void initViews() {

        // Registers itself for completion, error and info, so every stream end or failure goes
        // through the replay logic below.
        setOnCompletionListener(this);
        setOnErrorListener(this);
        setOnInfoListener(this);

        loadingView = new ImageView(mContext);
        loadingView.setVisibility(GONE);

        // The live_list_loading drawable must be an AnimationDrawable, or this cast throws.
        loadingAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.live_list_loading);
        loadingView.setImageDrawable(loadingAnimation);
        FrameLayout.LayoutParams loadingLayout = new FrameLayout.LayoutParams((int) getResources().getDimension(R.dimen.d120),
                (int) getResources().getDimension(R.dimen.d120));
        loadingLayout.gravity = Gravity.CENTER;
        addView(loadingView, loadingLayout);


        // Inflating with attachToRoot true returns this view, so the lookup finds ly_net_speed
        // among its children.
        netSpeedView = LayoutInflater.from(getContext()).inflate(R.layout.layout_net_speed, this, true).findViewById(R.id.ly_net_speed);
    }

    private void startNetSpeedMonitor() {
        // The first sample runs 250 ms after this baseline.
        lastRxTime = SystemClock.elapsedRealtime();
        lastRxBytes = TrafficStats.getTotalRxBytes();
        netSpeedView.setVisibility(VISIBLE);
        netSpeedView.postDelayed(speedUpdater, 250);
    }

    private void stopNetSpeedMonitor() {
        netSpeedView.removeCallbacks(speedUpdater);
        netSpeedView.setVisibility(GONE);
    }


    /**
     * 发送重新播放事件
     */
    private Runnable startPlayTask = new Runnable() {
        @Override
        public void run() {
            // Removing its other pending posts collapses several schedulePlay calls, such as
            // repeated errors, into a single event.
            removeCallbacks(startPlayTask);
            EventBus.getDefault().post(new PlayBackEvent(), "LivePlayView.toPlay");
        }
    };


    /**
     * 2500ms延迟刷新
     */
    private void schedulePlay() {


        // Earlier pending posts are not removed here; the task drops the duplicates when it runs.
        postDelayed(startPlayTask, 2500);
    }


    public void showLoading() {

        Logger.i("LivePlayView", "showLoading");
        // The visibility guards keep show and hide idempotent, so the monitor is never started
        // twice, which would reset its baseline and post a second updater.
        if (loadingView.getVisibility() == GONE) {

            loadingView.setVisibility(VISIBLE);
            if (loadingAnimation != null) {
                loadingAnimation.start();
            }
            startNetSpeedMonitor();
        }
    }

    public void hideLoading() {
        if (loadingView.getVisibility() == VISIBLE) {

            loadingView.setVisibility(GONE);
            if (loadingAnimation != null) {
                loadingAnimation.stop();
            }
            stopNetSpeedMonitor();
        }
    }

    public void clear() {
        if (netSpeedView != null) {
            netSpeedView.removeCallbacks(speedUpdater);
            netSpeedView.setVisibility(GONE);
        }
        removeCallbacks(startPlayTask);
    }

    /**
     * 直播回看
     */
    public void playBack(String url, int index, int back) {
        // The old stream stops and loading shows before the checks, so a refused check leaves the
        // overlay visible.
        stopPlayback();
        showLoading();
        // fragment must already be set for the check below, so neither play method can run before
        // the public constructor returns.
        ConnectDialogHelper.ConnectCallback callback = new ConnectDialogHelper.ConnectCallback() {

            @Override
            public void onAvailableConnect() {
                // A restored connection reruns the whole call with the same arguments.
                playBack(url, index, back);
            }

            @Override
            public void onCancel() {
                schedulePlay();
            }

        };
        //检查是否可以播放，进行相关的操作
        if (!ConnectDialogHelper.getInstance().checkConnect(getContext(), fragment.getLifecycle(), true, callback)) {

            return;
        }
        if (!ConnectDialogHelper.getInstance().checkPlayable(getContext())) {
            return;
        }
        Logger.i("LivePlayView", "当前是点播回放地址==>" + url);
        playUrl = url;
        setPlayType(url.contains("&start") ? 112 : 111);
        openVideo();
        setVideoPath(url, index, back);
        start();
    }


    public String getNetSpeed() {
        return netSpeedText;
    }

    /**
     * 直播
     */
    public void playLive(String url, int index) {

        stopPlayback();
        showLoading();
        // While PlayAddressUtil reports a switch in progress, the call ends after showing loading,
        // with no replay scheduled, so a later call must start playback.
        if (PlayAddressUtil.isSwitching()) {
            return;
        }
        ConnectDialogHelper.ConnectCallback callback = new ConnectDialogHelper.ConnectCallback() {

            @Override
            public void onAvailableConnect() {

                Logger.d("LivePlayView", "availableConnect");
                playLive(url, index);
            }

            @Override
            public void onCancel() {

                schedulePlay();
            }

        };
        //检查是否可以播放，进行相关的操作
        if (!ConnectDialogHelper.getInstance().checkConnect(getContext(), fragment.getLifecycle(), true, callback)) {

            return;
        }
        if (!ConnectDialogHelper.getInstance().checkPlayable(getContext())) {
            return;
        }
        Logger.d("LivePlayView", "当前是直播地址 >> " + url);
        playUrl = url;
        setPlayType(url.contains("&start") ? 112 : 111);
        setVideoPath(url);
        openVideo();
        start();
        // The index goes to seekTo after start, whereas playBack passes it to setVideoPath.
        seekTo(index);
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        Logger.i("LivePlayView", "IMediaPlayer: ");
        // The end of a stream is handled like an error: the overlay shows and a replay event
        // follows in 2500 ms.
        showLoading();
        schedulePlay();
    }

    public void onDestroy() {
        Logger.d("LivePlayView", "onDestroy >> ");
        // loadingAnimation is null-checked in showLoading and hideLoading, so they stay callable
        // after this.
        playUrl = null;
        stopPlayback();
        loadingAnimation = null;
        mContext = null;
    }

    /*
     * 播放错误
     * */
    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        Logger.i("LivePlayView", "onError: " + what + ", " + extra);
        showLoading();
        schedulePlay();
        // Returning true reports the error as handled by this listener.
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        Logger.i("LivePlayView", "onInfo: " + what + ", " + extra);

        switch (what) {
            case 3:  //开始渲染视频帧了
                // Posted each time rendering starts, before the overlay hides.
                EventBus.getDefault().post(new PlayBackEvent(), "LivePlayView.initView");
                hideLoading();
                break;
            case 10008:
            case 10009:
                hideLoading();
                break;
            default:
                // Any other code shows the overlay unless the player is playing.
                if (!isPlaying()) {
                    showLoading();
                }
        }

        Logger.d("LivePlayView", "onInfo end");
        return false;
    }
}
