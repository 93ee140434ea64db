/*
 * Displays a LiveVideoPlay's video on a TextureRenderView, with centered loading and play-failed
 * icons on top. setLiveVideoPlay detaches any previous player, then gives the new one the current
 * surface holder and its listeners and marks it active. The render callback passes surfaces to the
 * player as they are created and destroyed. Playback starts from either onSurfaceChanged or
 * onPrepared; when the render view asks to wait for resize, only the event that finds surface and
 * video sizes equal starts it. Play states 0, 1 and 2 switch the icons, and the pause, stop and
 * play methods throw IllegalStateException while no player is set.
 */
package com.zenroza.livemodule.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.arch.core.util.Function;

import com.zenroza.basemodule.util.Logger;
import com.zenroza.commonmodule.bean.ChannelBean;
import com.zenroza.commonmodule.utils.JsonUtils;
import com.zenroza.livemodule.R;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.example.widget.media.IRenderView;
import tv.danmaku.ijk.media.example.widget.media.TextureRenderView;

public class PipVideoView extends FrameLayout {

    private IRenderView renderView;
    /**
     * Applied to every new render view in setRenderView.
     */
    private int aspectRatio = IRenderView.AR_ASPECT_FILL_PARENT;
    /**
     * Video size from onPrepared; zero means unknown, and resetRenderView zeroes it.
     */
    private int mVideoHeight;
    private int mVideoWidth;
    /**
     * Sample aspect ratio; setRenderView forwards it only when both parts are positive.
     */
    private int mVideoSarNum;
    private int mVideoSarDen;

    /**
     * Set by onSurfaceCreated and cleared by onSurfaceDestroyed or when the render view is
     * replaced; attachPlayer hands it to the player and may pass null before a surface exists.
     */
    private IRenderView.ISurfaceHolder renderSurface;
    private LiveVideoPlay videoPlay;
    private ImageView mIvLoading;//加载动画
    private ImageView ivPlayFailed;//播放失败
    /**
     * Last size reported by onSurfaceChanged, compared with the video size in onPrepared.
     */
    private int surfaceWidth;
    private int surfaceHeight;


    public PipVideoView(Context context) {
        this(context, null);
    }

    public PipVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PipVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.parseColor("#33FFFFFF"));
        // setRenderView inserts at child index 0, so the render view stays beneath the icons added
        // by initViews, even when replaced later.
        resetRenderView();
        initViews();
    }

    /**
     * Replaces the render view and clears every cached video and surface size. If a surface holder
     * exists and its isSurfaceInvalid() returns false, nothing is reset and the current view is kept.
     */
    private void resetRenderView() {
        if (this.renderSurface != null) {
            if (!this.renderSurface.isSurfaceInvalid()) {
                return;
            }
        }
        mVideoHeight = 0;
        mVideoWidth = 0;
        surfaceWidth = 0;
        surfaceHeight = 0;
        mVideoSarDen = 0;
        mVideoSarNum = 0;

        setRenderView(new TextureRenderView(getContext()));
    }

    private void initViews() {
        ivPlayFailed = new ImageView(getContext());
        ivPlayFailed.setImageResource(R.drawable.play_failed);
        ivPlayFailed.setVisibility(GONE);
        // Both icons are d68 squares centered over the video, and both start hidden.
        LayoutParams params = new LayoutParams((int) getResources().getDimension(R.dimen.d68),
                (int) getResources().getDimension(R.dimen.d68));
        params.gravity = Gravity.CENTER;
        addView(ivPlayFailed, params);


        mIvLoading = new ImageView(getContext());
        mIvLoading.setVisibility(GONE);
        mIvLoading.setImageResource(R.drawable.live_list_loading);
        LayoutParams params1 = new LayoutParams((int) getResources().getDimension(R.dimen.d68),
                (int) getResources().getDimension(R.dimen.d68));
        params1.gravity = Gravity.CENTER;
        addView(mIvLoading, params1);
    }

    /**
     * Does nothing without a player. The info, error and completion listeners only log and return
     * false.
     */
    private void attachPlayer() {
        if (videoPlay != null) {
            videoPlay.setSurfaceHolder(renderSurface);

            videoPlay.setOnPreparedListener(preparedListener);
            videoPlay.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(IMediaPlayer mediaPlayer, int what, int extra) {
                    Log.i("PIPVideoView", "onInfo i1=" + what + "  i2=" + extra);
                    return false;
                }
            });
            videoPlay.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer mediaPlayer, int what, int extra) {
                    Log.i("PIPVideoView", "onError i1=" + what + "  i2=" + extra);
                    return false;
                }
            });
            videoPlay.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer mediaPlayer) {
                    Log.i("PIPVideoView", "onCompletion");
                }
            });
            videoPlay.setOnPlayStateListener(playStateListener);
            videoPlay.setActive(true);
        }
    }

    private void setRenderView(IRenderView renderView) {
        if (videoPlay != null) {
            // The player drops its surface before the old view is removed, so it holds no surface
            // from a view that is leaving the layout.
            videoPlay.setSurfaceHolder(null);
        }
        if (this.renderView != null) {
            this.renderView.removeRenderCallback(renderCallback);
            removeView(this.renderView.getView());
            this.renderView = null;
            this.renderSurface = null;
        }

        // A null argument leaves the layout with no render view.
        if (renderView == null)
            return;

        this.renderView = renderView;

        renderView.setAspectRatio(aspectRatio);
        // After resetRenderView these sizes are zero, so a fresh view gets no size until
        // onPrepared supplies one.
        if (mVideoWidth > 0 && mVideoHeight > 0)
            renderView.setVideoSize(mVideoWidth, mVideoHeight);
        if (mVideoSarNum > 0 && mVideoSarDen > 0)
            renderView.setVideoSampleAspectRatio(mVideoSarNum, mVideoSarDen);

        View renderUIView = this.renderView.getView();
        FrameLayout.LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
        renderUIView.setLayoutParams(lp);

        addView(renderUIView, 0);
        // The callback is registered after the view is added; onSurfaceCreated then hands the new
        // surface to the player.
        this.renderView.addRenderCallback(renderCallback);
    }

    public void pausePlayer() {
        if (videoPlay == null) {
            throw new IllegalStateException("mLiveVideoPlay == null");
        }
        videoPlay.pausePlayer();
    }

    public void stopPlaybackState() {
        if (videoPlay == null) {
            throw new IllegalStateException("mLiveVideoPlay == null");
        }
        videoPlay.stopPlayback();
        // The state listener is called directly with 0, which hides both the loading and failure
        // icons.
        playStateListener.onPlayStateChanged(0);
    }

    public void stopAndRelease() {
        if (videoPlay == null) {
            throw new IllegalStateException("mLiveVideoPlay == null");
        }
        videoPlay.stopPlayback();
        // After stopping, the player is given a null channel.
        videoPlay.playChannel(null);
    }

    /**
     * Returns null when no player is attached. All listeners are cleared before the field is
     * nulled. The render view is then reset, subject to the isSurfaceInvalid() check, so the next player starts
     * from cleared sizes.
     */
    public LiveVideoPlay detachPlayer() {
        LiveVideoPlay player = this.videoPlay;
        if (player == null)
            return null;

        // The surface and all listeners are cleared before the player is returned, so it no longer
        // calls back into this view.
        player.setSurfaceHolder(null);
        player.setOnPreparedListener(null);
        player.setOnInfoListener(null);
        player.setOnErrorListener(null);
        player.setOnCompletionListener(null);
        player.setOnPlayStateListener(null);

        this.videoPlay = null;
        this.resetRenderView();
        return player;
    }

    public LiveVideoPlay getVideoPlay() {
        return videoPlay;
    }

    /**
     * The same channel object only pauses the player. An equal id with identical JSON of the links
     * updates the channel without restarting. Any other case stops and replays. Example: same id
     * but different links gives a full restart.
     */
    public void playChannel(ChannelBean channel) {
        if (videoPlay == null) {
            throw new IllegalStateException("mLiveVideoPlay == null");
        }
        try {
            if (channel == videoPlay.getCurrentChannel()) {
                videoPlay.pausePlayer();
                return;
            }
            if (channel.getId().equals(videoPlay.getCurrentChannel().getId())
                    && JsonUtils.toJson(channel.getLinks()).equals(JsonUtils.toJson(videoPlay.getCurrentChannel().getLinks()))) {
                videoPlay.updateChannel(channel);
                return;
            }
        } catch (Exception e) {
            Logger.w("PIPVideoView", "equals ChannelBean", e);
        }
        videoPlay.stopPlayback();
        videoPlay.playChannel(channel);
    }

    /**
     * Each callback compares holder.getRenderView() with the current renderView and ignores events from a
     * view that has since been replaced.
     */
    private IRenderView.IRenderCallback renderCallback = new IRenderView.IRenderCallback() {
        @Override
        public void onSurfaceCreated(IRenderView.ISurfaceHolder holder, int width, int height) {
            tv.danmaku.ijk.media.player.pragma.DebugLog.i("PIPVideoView", "onSurfaceCreated");
            // Events from a render view that has since been replaced are dropped, so they cannot
            // overwrite renderSurface.
            if (holder.getRenderView() != renderView) {
                tv.danmaku.ijk.media.player.pragma.DebugLog.e("PIPVideoView", "onSurfaceCreated: unmatched render callback\n");
                return;
            }

            renderSurface = holder;
            if (videoPlay != null) {
                videoPlay.setSurfaceHolder(renderSurface);
            }
        }

        @Override
        public void onSurfaceChanged(IRenderView.ISurfaceHolder holder, int format, int width, int height) {
            tv.danmaku.ijk.media.player.pragma.DebugLog.i("PIPVideoView", "onSurfaceChanged");
            if (holder.getRenderView() != renderView) {
                tv.danmaku.ijk.media.player.pragma.DebugLog.e("PIPVideoView", "onSurfaceChanged: unmatched render callback\n");
                return;
            }

            surfaceWidth = width;
            surfaceHeight = height;

            if (videoPlay != null) {
                boolean shouldStartPlayback = true;

                // When shouldWaitForResize() is true, playback waits until the surface size equals the video size.
                // onPrepared repeats this check, so whichever of the two events sees matching
                // sizes starts playback.
                if (renderView.shouldWaitForResize()) {
                    // Example: with a 1280x720 video, a 1280x720 surface starts playback, but a
                    // 640x360 surface waits for onPrepared or a later change.
                    if (mVideoWidth != width || mVideoHeight != height) {
                        shouldStartPlayback = false;
                    }
                }

                if (shouldStartPlayback) {
                    videoPlay.startPlayback();
                }
            }
        }

        @Override
        public void onSurfaceDestroyed(IRenderView.ISurfaceHolder holder) {
            if (holder.getRenderView() != renderView) {
                tv.danmaku.ijk.media.player.pragma.DebugLog.e("PIPVideoView", "onSurfaceDestroyed: unmatched render callback\n");
                return;
            }

            // Clearing the holder here and in the player stops frames from going to a destroyed
            // surface.
            renderSurface = null;
            if (videoPlay != null) {
                videoPlay.setSurfaceHolder(null);
            }
        }
    };


    /**
     * Optional filter for checkChannel; when null, every channel passes.
     */
    private Function<ChannelBean, Boolean> checkFunction;

    /**
     * State 0 hides both icons, 1 shows the loading animation, and 2 shows the failure icon.
     */
    LiveVideoPlay.PlayStateListener playStateListener = new LiveVideoPlay.PlayStateListener() {
        @Override
        public void onPlayStateChanged(int state) {
            Log.i("PIPVideoView", "onPlayStateChanger newState=>" + state);
            new Exception().printStackTrace();
            if (state == 0) {
                if (mIvLoading.getVisibility() == View.VISIBLE) {
                    mIvLoading.setVisibility(View.GONE);

                    // The cast requires the loading image to be an AnimationDrawable.
                    AnimationDrawable animationDrawable = (AnimationDrawable) mIvLoading.getDrawable();
                    animationDrawable.stop();
                }
                if (ivPlayFailed.getVisibility() == View.VISIBLE) {
                    ivPlayFailed.setVisibility(View.GONE);
                }
            } else if (state == 1) {// loading
                // The visibility guard starts the animation only when the icon is shown, not again
                // on repeated loading states.
                if (mIvLoading.getVisibility() == View.GONE) {
                    mIvLoading.setVisibility(View.VISIBLE);

                    AnimationDrawable animationDrawable = (AnimationDrawable) mIvLoading.getDrawable();
                    animationDrawable.start();
                }
                if (ivPlayFailed.getVisibility() == View.VISIBLE) {
                    ivPlayFailed.setVisibility(View.GONE);
                }
            } else if (state == 2) {// play failed
                if (mIvLoading.getVisibility() == View.VISIBLE) {
                    mIvLoading.setVisibility(View.GONE);

                    AnimationDrawable animationDrawable = (AnimationDrawable) mIvLoading.getDrawable();
                    animationDrawable.stop();
                }
                if (ivPlayFailed.getVisibility() == View.GONE) {
                    ivPlayFailed.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public boolean checkChannel(ChannelBean channel) {
            // With no filter set, the result is true.
            boolean valid = true;
            if (checkFunction != null) {
                valid = checkFunction.apply(channel);
            }
            if (valid) {
                // An accepted channel resets the render view, which happens only if there is no
                // surface or the surface is invalid.
                resetRenderView();
            }
            return valid;
        }
    };

    public void setCheckFunction(Function<ChannelBean, Boolean> checkFunction) {
        this.checkFunction = checkFunction;
    }

    private IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            Log.i("PIPVideoView", "onPrepared");
            // Only width and height come from the player; the sample aspect ratio keeps its cached
            // value.
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();

            // When the player reports a zero dimension, playback starts at once, without the
            // resize check.
            if (mVideoWidth != 0 && mVideoHeight != 0) {
                if (renderView != null) {
                    renderView.setVideoSize(mVideoWidth, mVideoHeight);
                    renderView.setVideoSampleAspectRatio(mVideoSarNum, mVideoSarDen);
                    if (videoPlay != null) {
                        boolean shouldStartPlayback = true;

                        if (renderView.shouldWaitForResize()) {
                            if (surfaceWidth != mVideoWidth || surfaceHeight != mVideoHeight) {
                                shouldStartPlayback = false;
                            }
                        }

                        if (shouldStartPlayback) {
                            videoPlay.startPlayback();
                        }
                    }
                }
            } else if (videoPlay != null) {
                videoPlay.startPlayback();
            }

        }
    };

    public void setLiveVideoPlay(LiveVideoPlay liveVideoPlay) {
        // Passing null just detaches the current player and leaves none attached.
        detachPlayer();
        this.videoPlay = liveVideoPlay;
        attachPlayer();
    }

}
