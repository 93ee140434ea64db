/*
 * A FrameLayout that shows video from an externally supplied LiveVideoPlay: it puts a
 * SurfaceRenderView at child index 0 and stacks a centred loading animation, a failure image and
 * an inflated network-speed readout above it. Render-view surface callbacks pass the current
 * holder to the player. The prepared listener and the surface-change callback each check whether
 * the surface matches the video size, and whichever passes calls onRenderReady. Player state codes
 * switch the overlays, and while loading a self-reposting runnable samples TrafficStats to show
 * throughput. Attach a player with setLiveVideoPlay before play, stop or playChannel;
 * detachVideoPlay unhooks its listeners and returns it.
 */
package com.zenroza.livemodule.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.TrafficStats;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.arch.core.util.Function;

import com.zenroza.basemodule.util.Logger;
import com.zenroza.commonmodule.bean.ChannelBean;
import com.zenroza.commonmodule.utils.JsonUtils;
import com.zenroza.livemodule.R;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.example.widget.media.IRenderView;
import tv.danmaku.ijk.media.example.widget.media.SurfaceRenderView;

public class LiveVideoView extends FrameLayout {
    private LiveVideoPlay videoPlay;
    private IRenderView renderView;
    /**
     * Applied to every new render view in setRenderView; setVideoSizeType changes it only while a
     * render view exists.
     */
    private int videoSizeType = IRenderView.AR_ASPECT_FIT_PARENT;

    private ImageView failedImage;

    /**
     * Holder of the current render view's surface; null before it is created, after it is
     * destroyed, or once setRenderView removes the view. createRenderView keeps the render view
     * while this is non-null and valid.
     */
    private IRenderView.ISurfaceHolder surface;

    IRenderView.IRenderCallback renderCallback = new IRenderView.IRenderCallback() {
        @Override
        public void onSurfaceCreated(IRenderView.ISurfaceHolder holder, int width, int height) {
            tv.danmaku.ijk.media.player.pragma.DebugLog.i("LiveVideoView", "onSurfaceCreated");
            // Each callback ignores holders from any render view but the current one, so a view
            // already removed by setRenderView cannot overwrite the new state.
            if (holder.getRenderView() != renderView) {
                tv.danmaku.ijk.media.player.pragma.DebugLog.e("LiveVideoView", "onSurfaceCreated: unmatched render callback\n");
                return;
            }
            // Stored as well as forwarded, so a player attached later receives it through
            // attachVideoPlay.
            surface = holder;
            if (videoPlay != null) {
                videoPlay.setSurfaceHolder(surface);
            }
        }

        @Override
        public void onSurfaceChanged(IRenderView.ISurfaceHolder holder, int format, int w, int h) {
            tv.danmaku.ijk.media.player.pragma.DebugLog.i("LiveVideoView", "onSurfaceChanged");
            if (holder.getRenderView() != renderView) {
                tv.danmaku.ijk.media.player.pragma.DebugLog.e("LiveVideoView", "onSurfaceChanged: unmatched render callback\n");
                return;
            }

            // Kept so onPrepared can run the same size comparison when preparation finishes after
            // the surface was sized.
            surfaceWidth = w;
            surfaceHeight = h;
            // Ready once the surface no longer waits for a resize to the video size
            boolean isValidState = videoPlay != null && (!renderView.shouldWaitForResize() || (mVideoWidth == w && mVideoHeight == h));
            // Example: for a 1920x1080 stream on a view that waits for a resize, a 1280x720 change
            // does nothing, and the later 1920x1080 change triggers onRenderReady.
            if (isValidState) {
                videoPlay.onRenderReady();
            }
        }


        @Override
        public void onSurfaceDestroyed(IRenderView.ISurfaceHolder holder) {
            if (holder.getRenderView() != renderView) {
                tv.danmaku.ijk.media.player.pragma.DebugLog.e("LiveVideoView", "onSurfaceDestroyed: unmatched render callback\n");
                return;
            }

            // Clearing it lets createRenderView build a replacement view and keeps the player off
            // the destroyed surface.
            surface = null;
            if (videoPlay != null) {
                videoPlay.setSurfaceHolder(null);
            }
        }
    };

    private ImageView mIvLoading;

    /**
     * Set in onPrepared and zeroed by createRenderView before each new render view.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    private int surfaceWidth;
    private int surfaceHeight;

    private int mVideoSarNum;
    private int mVideoSarDen;

    LiveVideoPlay.PlayStateListener playStateListener = new LiveVideoPlay.PlayStateListener() {

        // 1 shows the loading animation, 2 the failure image, 0 hides both
        @Override
        public void onPlayStateChanged(int state) {
            if (state == 0) {
                // The visibility checks make repeated calls with the same state no-ops, so the
                // animation is not restarted and speedUpdater is not posted a second time.
                if (mIvLoading.getVisibility() == View.VISIBLE){
                    mIvLoading.setVisibility(View.GONE);
                    ((AnimationDrawable)mIvLoading.getDrawable()).stop();
                    hideNetSpeed();
                }
                if (failedImage.getVisibility() == VISIBLE){
                    failedImage.setVisibility(GONE);
                }
            } else if (state == 1) {
                if (mIvLoading.getVisibility() == View.GONE){
                    mIvLoading.setVisibility(View.VISIBLE);
                    ((AnimationDrawable)mIvLoading.getDrawable()).start();
                    showNetSpeed();
                }
                if (failedImage.getVisibility() == VISIBLE){
                    failedImage.setVisibility(GONE);
                }
            } else if (state == 2) {
                if (mIvLoading.getVisibility() == View.VISIBLE){
                    mIvLoading.setVisibility(View.GONE);
                    ((AnimationDrawable)mIvLoading.getDrawable()).stop();
                    hideNetSpeed();
                }
                if (failedImage.getVisibility() == GONE){
                    failedImage.setVisibility(VISIBLE);
                }
            }
        }

        @Override
        public boolean checkChannel(ChannelBean oldChannel) {
            // With no check function every switch is allowed. When allowed, createRenderView
            // replaces the render view only if the current surface is missing or invalid, and the
            // answer goes back to the player.
            boolean canPlay = true;
            if (checkFunction != null){
                canPlay = checkFunction.apply(oldChannel);
            }
            if (canPlay){
                createRenderView();
            }
            return canPlay;
        }
    };

    private LinearLayout netSpeedLayout;

    /**
     * Baseline sample for the next speed calculation; showNetSpeed resets it whenever the readout
     * appears.
     */
    private long lastSpeedTime;
    private long lastRxBytes;
    /**
     * Last formatted reading returned by getNetSpeed; it stays "0KB/s" until the first update
     * runs.
     */
    private String netSpeed = "0KB/s";
    private Runnable speedUpdater = new Runnable() {
        @Override
        public void run() {
            long currentTime = SystemClock.elapsedRealtime();
            long currentRxBytes = TrafficStats.getTotalRxBytes();

            String speedText = "0";
            String unit = "KB/s";
            // If TrafficStats reports UNSUPPORTED the labels keep their old text while netSpeed
            // becomes "0KB/s". The elapsed time is clamped to at least 1 ms so two samples in the
            // same millisecond cannot divide by zero.
            if (currentRxBytes != TrafficStats.UNSUPPORTED) {
                // Received KB per second since the last update
                float speed = (currentRxBytes - lastRxBytes) * 1000 / Math.max(currentTime - lastSpeedTime, 1) / 1024f;
                // Example: 3,145,728 bytes over 1000 ms gives 3072 KB/s, which becomes 3.0 MB/s
                // and, being under 10, is shown to two decimals as "3.0".
                if(speed >= 1024) {
                    unit = "MB/s";
                    speed = speed / 1024f;
                }
                // Precision drops as the value grows: two decimals below 10, one below 100, whole
                // numbers above.
                if(speed < 10) {
                    speedText = String.valueOf(Math.round(speed * 100)/100f == 0 ? 0F: Math.round(speed * 100)/100f);
                } else if(speed < 100) {
                    speedText = String.valueOf(Math.round(speed * 10)/10f);
                } else {
                    speedText = String.valueOf(Math.round(speed));
                }

                ((TextView)netSpeedLayout.getChildAt(0)).setText(speedText);
                ((TextView)netSpeedLayout.getChildAt(1)).setText(unit);
            }
            // The baseline moves forward even when unsupported, so each reading covers only the
            // last interval.
            lastSpeedTime = currentTime;
            lastRxBytes = currentRxBytes;

            netSpeed = speedText + unit;
            // Reposts itself every second until hideNetSpeed removes it from the queue.
            netSpeedLayout.postDelayed(speedUpdater, 1000);
        }
    };

    IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();
            // With no reported video size there is no resize to wait for, so readiness is
            // signalled at once.
            if (mVideoWidth == 0 || mVideoHeight == 0){
                if (videoPlay != null){
                    videoPlay.onRenderReady();
                }
                return;
            }

            if (renderView != null) {
                renderView.setVideoSize(mVideoWidth, mVideoHeight);
                renderView.setVideoSampleAspectRatio(mVideoSarNum, mVideoSarDen);
                // Mirrors the check in onSurfaceChanged, so either event can signal readiness,
                // whichever order they arrive in.
                boolean isValidState = (videoPlay != null && (!renderView.shouldWaitForResize() || (surfaceWidth == mVideoWidth && surfaceHeight == mVideoHeight)));
                if (isValidState){
                    videoPlay.onRenderReady();
                }
            }
        }
    };

    /**
     * Optional gate consulted in checkChannel; null allows every channel switch.
     */
    private Function<ChannelBean , Boolean> checkFunction;

    public LiveVideoView(Context context) {
        this(context, null);
    }

    public LiveVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // surface is still null here, so createRenderView always builds the first render view.
        // initViews must follow it because it creates the overlays that the state listener
        // touches.
        createRenderView();
        initViews();
    }

    private void showNetSpeed(){
        // Taking a fresh baseline makes the first reading, 250 ms later, cover only that short
        // window.
        lastSpeedTime = SystemClock.elapsedRealtime();
        lastRxBytes = TrafficStats.getTotalRxBytes();
        netSpeedLayout.setVisibility(VISIBLE);
        netSpeedLayout.postDelayed(speedUpdater, 250);
    }

    private void hideNetSpeed(){
        // Removing the pending runnable is what ends the once-a-second update loop.
        netSpeedLayout.removeCallbacks(speedUpdater);
        netSpeedLayout.setVisibility(GONE);
    }

    private void createRenderView() {
        // A live surface is kept unless isSurfaceInvalid() is true. Otherwise a fresh render view replaces the
        // current one.
        if (surface != null && !surface.isSurfaceInvalid()){
            return;
        }

        // Zeroed so setRenderView applies no stale size to the new view and readiness waits for a
        // fresh onPrepared.
        mVideoWidth = mVideoHeight = surfaceWidth = surfaceHeight = 0;
        mVideoSarNum = mVideoSarDen = 0;

        setRenderView(new SurfaceRenderView(getContext()));
    }

    private void initViews(){
        failedImage = new ImageView(getContext());
        failedImage.setVisibility(GONE);
        failedImage.setImageResource(R.drawable.play_failed);
        FrameLayout.LayoutParams loadingFailedLayoutParams = new FrameLayout.LayoutParams(
                (int)getResources().getDimension(R.dimen.d120),
                (int)getResources().getDimension(R.dimen.d120));
        loadingFailedLayoutParams.gravity = Gravity.CENTER;
        addView(failedImage , loadingFailedLayoutParams);

        mIvLoading = new ImageView(getContext());
        mIvLoading.setVisibility(GONE);
        mIvLoading.setImageResource(R.drawable.live_list_loading);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                (int)getResources().getDimension(R.dimen.d120),
                (int)getResources().getDimension(R.dimen.d120));
        layoutParams.gravity = Gravity.CENTER;
        addView(mIvLoading , layoutParams);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with attachToRoot true adds the layout to this view. speedUpdater expects the
        // first two children of ly_net_speed to be TextViews for value and unit.
        netSpeedLayout = inflater.inflate(R.layout.layout_net_speed, this, true).findViewById(R.id.ly_net_speed);

        // Starts in the loading state, so the spinner and speed readout show before any player is
        // attached.
        playStateListener.onPlayStateChanged(1);
    }

    private void attachVideoPlay() {
        if (videoPlay != null){
            // Hands over the current surface, which may be null until onSurfaceCreated supplies
            // one.
            videoPlay.setSurfaceHolder(surface);
            videoPlay.setOnPreparedListener(preparedListener);
            // The info, error and completion listeners only log.
            videoPlay.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(IMediaPlayer mediaPlayer, int what, int extra) {
                    Log.i("LiveVideoView", "onInfo i1=" + what + "  i2=" + extra);
                    return false;
                }
            });
            videoPlay.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer mediaPlayer, int what, int extra) {
                    Log.i("LiveVideoView", "onError i1=" + what + "  i2=" + extra);
                    return false;
                }
            });
            videoPlay.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer mediaPlayer) {
                    Log.i("LiveVideoView", "onCompletion");
                }
            });
            videoPlay.setOnPlayStateListener(playStateListener);
            videoPlay.setLooping(false);
        }
    }

    private void setRenderView(IRenderView renderView) {
        // The player lets go of the old surface before its render view is removed, so it never
        // keeps a holder from a detached view.
        if (this.videoPlay != null){
            this.videoPlay.setSurfaceHolder(null);
        }

        if (this.renderView != null){
            this.renderView.removeRenderCallback(renderCallback);
            removeView(this.renderView.getView());
            this.renderView = null;
            surface = null;
        }

        if (renderView == null){
            return;
        }

        this.renderView = renderView;
        renderView.setAspectRatio(videoSizeType);
        // Size and aspect values are reapplied only when known. After createRenderView they are
        // zero and are skipped.
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            renderView.setVideoSize(mVideoWidth, mVideoHeight);
        }

        if (mVideoSarNum > 0 && mVideoSarDen > 0) {
            renderView.setVideoSampleAspectRatio(mVideoSarNum, mVideoSarDen);
        }

        View renderUIView = this.renderView.getView();
        LayoutParams lp = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
        renderUIView.setLayoutParams(lp);
        // Index 0 keeps the video beneath the failure image, loading animation and speed readout.
        addView(renderUIView, 0);
        this.renderView.addRenderCallback(renderCallback);
    }

    public void play() {
        // play, stop and playChannel all throw if no player is attached.
        if (videoPlay == null) {
            throw new IllegalStateException("mLiveVideoPlay == null");
        }

        videoPlay.play();
    }

    public void stop() {
        if (videoPlay == null) {
            throw new IllegalStateException("mLiveVideoPlay == null");
        }

        videoPlay.stopPlayback();
        // State 0 hides both overlays and stops the speed updates after playback stops.
        playStateListener.onPlayStateChanged(0);
    }

    public LiveVideoPlay detachVideoPlay(){
        LiveVideoPlay videoPlay = this.videoPlay;
        // With no player attached this does nothing and returns null.
        if (videoPlay != null) {
            videoPlay.setSurfaceHolder(null);
            videoPlay.setOnPreparedListener(null);
            videoPlay.setOnInfoListener(null);
            videoPlay.setOnErrorListener(null);
            videoPlay.setOnCompletionListener(null);
            videoPlay.setOnPlayStateListener(null);
            this.videoPlay = null;

            // The view is now detached, so the render view is replaced if its surface is missing
            // or invalid.
            createRenderView();
        }

        return videoPlay;
    }

    public String getNetSpeed(){
        return netSpeed;
    }

    public String getUrl(){
        return videoPlay.getUrl();
    }

    public LiveVideoPlay getVideoPlay() {
        return videoPlay;
    }

    public int getVideoSizeType() {
        return videoSizeType;
    }

    public void playChannel(ChannelBean channelBean) {
        if (videoPlay == null) {
            throw new IllegalStateException("mLiveVideoPlay == null");
        }

        try{
            // The same object only resumes playback. Exceptions from these comparisons, such as
            // the player having no channel yet, are logged and fall through to a full stop and
            // replay.
            if (channelBean == videoPlay.getChannel()){
                videoPlay.play();
                return;
            }
            // Same channel with the same links: update it without restarting playback
            if(channelBean.getId().equals(videoPlay.getChannel().getId())
                    && JsonUtils.toJson(channelBean.getLinks()).equals(JsonUtils.toJson(videoPlay.getChannel().getLinks()))){
                videoPlay.updateChannel(channelBean);
                return;
            }
        }catch (Exception e){
            Logger.w("LiveVideoView" , "equals ChannelBean" , e);
        }

        videoPlay.stopPlayback();
        videoPlay.playChannel(channelBean);
    }

    public boolean setVideoSizeType(int type) {
        // Without a render view this returns false and leaves videoSizeType unchanged.
        if (renderView != null) {
            renderView.setAspectRatio(type);
            videoSizeType = type;
            return true;
        }
        return false;
    }

    public void setCheckFunction(Function<ChannelBean, Boolean> checkFunction) {
        this.checkFunction = checkFunction;
    }

    public void setLiveVideoPlay(LiveVideoPlay liveVideoPlay) {
        // Detaching first strips the previous player's listeners and surface before the new one is
        // wired; passing null only detaches.
        detachVideoPlay();
        videoPlay = liveVideoPlay;
        attachVideoPlay();
    }
}
