/*
 * Owns one IjkMediaPlayer for the current channel. play resolves a URL, builds the player with
 * wrapper listeners that call whatever the views registered at callback time, binds the surface if
 * set and prepares asynchronously. Starting takes two steps: onPrepared marks the stream ready,
 * and onRenderReady then starts it. Progress goes out as states 1 loading, 0 rendering, 2 failed.
 * stopPlayback releases the player so that the next play builds a new one.
 */
package com.zenroza.livemodule.widget;

import android.content.Context;
import android.text.TextUtils;

import com.zenroza.basemodule.util.Logger;
import com.zenroza.commonmodule.SessionState;
import com.zenroza.commonmodule.bean.ChannelBean;
import com.zenroza.commonmodule.bean.LinksBean;
import com.zenroza.livemodule.util.PlayAddressUtil;

import tv.danmaku.ijk.media.example.widget.media.IRenderView;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 播放引擎：持有当前频道和ijk播放器，LiveVideoView / PipVideoView 把画面和监听挂上来
 */
public class LiveVideoPlay {
    private static final String TAG = "LiveVideoPlay";

    public interface PlayStateListener {
        /**
         * @param state 0 idle, 1 loading, 2 failed
         */
        void onPlayStateChanged(int state);

        /**
         * Asked before a channel plays; false blocks it.
         */
        boolean checkChannel(ChannelBean channel);
    }

    private final Context context;
    private IjkMediaPlayer mediaPlayer;
    private ChannelBean channel;
    private String url;
    private IRenderView.ISurfaceHolder surfaceHolder;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnInfoListener onInfoListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private PlayStateListener playStateListener;
    private boolean looping;
    private boolean active = true;
    private boolean prepared;
    private int playState = 1;

    public LiveVideoPlay(Context context) {
        this.context = context;
    }

    public void setSurfaceHolder(IRenderView.ISurfaceHolder holder) {
        surfaceHolder = holder;
        // A player that already exists is bound at once; otherwise play binds the holder when it
        // creates the player.
        if (holder != null && mediaPlayer != null) holder.bindToMediaPlayer(mediaPlayer);
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnPlayStateListener(PlayStateListener listener) {
        playStateListener = listener;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Decoder choice for the next player created: 1 hardware/auto, 0 software (ijkplayer's "mediacodec" option).
     */
    public void setPlayState(int playState) {
        this.playState = playState;
    }

    public ChannelBean getChannel() {
        return channel;
    }

    public ChannelBean getCurrentChannel() {
        return channel;
    }

    public void setChannel(ChannelBean channel) {
        this.channel = channel;
    }

    public String getUrl() {
        return url;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * Same channel with new data: kept without restarting the stream.
     */
    public void updateChannel(ChannelBean channel) {
        // Only the field changes; the running player and url are kept, so the stream continues.
        this.channel = channel;
    }

    /**
     * Plays the given channel; null stops and releases the player.
     */
    public void playChannel(ChannelBean channel) {
        if (channel == null) {
            stopPlayback();
            this.channel = null;
            return;
        }
        // While a player exists, play returns early, so switching channels needs stopPlayback
        // first.
        this.channel = channel;
        play();
    }

    /**
     * (Re)starts the current channel unless it is already playing.
     */
    public void play() {
        if (channel == null || !active) return;
        // Any existing player, even one still preparing or failed, makes this a no-op.
        if (mediaPlayer != null) return;
        // On a veto nothing is notified and no player is made.
        if (playStateListener != null && !playStateListener.checkChannel(channel)) return;
        // The comparison is by reference: only the exact object PlayAddressUtil holds uses its
        // URL. Any other channel, even an equal copy, uses its first usable live link.
        url = channel == PlayAddressUtil.getCurrentChannel() ? PlayAddressUtil.getPlayUrl() : liveUrlOf(channel);
        Logger.d(TAG, "play " + channel.getName() + " >> " + url);
        // A missing URL reports failure and leaves mediaPlayer null, so a later play tries again.
        if (TextUtils.isEmpty(url)) {
            notifyState(2);
            return;
        }
        // Cleared before the player exists, so onRenderReady can't start a stream that has not
        // prepared.
        prepared = false;
        notifyState(1);
        final IjkMediaPlayer player = new IjkMediaPlayer();
        mediaPlayer = player;
        // playState is read only here, so setPlayState affects players built after the call.
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", playState);
        player.setLooping(looping);
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                prepared = true;
                if (onPreparedListener != null) onPreparedListener.onPrepared(mp);
            }
        });
        player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                // The first rendered frame reports state 0. The return value is the registered
                // listener's answer, or false.
                if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) notifyState(0);
                return onInfoListener != null && onInfoListener.onInfo(mp, what, extra);
            }
        });
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                // Errors report failure but don't release the player, so play stays a no-op until
                // stopPlayback.
                notifyState(2);
                return onErrorListener != null && onErrorListener.onError(mp, what, extra);
            }
        });
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                if (onCompletionListener != null) onCompletionListener.onCompletion(mp);
            }
        });
        if (surfaceHolder != null) surfaceHolder.bindToMediaPlayer(player);
        player.setDataSource(url);
        player.prepareAsync();
    }

    /**
     * The picture-in-picture player starts the same way.
     */
    public void pausePlayer() {
        play();
    }

    /**
     * Called once surface and video sizes agree: the prepared stream starts.
     */
    public void onRenderReady() {
        // Before onPrepared this does nothing and nothing retries it, so it must be called again
        // once the stream is prepared.
        if (mediaPlayer != null && prepared) mediaPlayer.start();
    }

    public void startPlayback() {
        onRenderReady();
    }

    public void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    private void notifyState(int state) {
        if (playStateListener != null) playStateListener.onPlayStateChanged(state);
    }

    private static String liveUrlOf(ChannelBean channel) {
        if (channel.getLinks() == null) return null;
        for (LinksBean link : channel.getLinks()) {
            String mediaType = link.getMediaType();
            // Links with no media type, the text "null" or LIVE qualify. The first one with a
            // non-empty http URL is passed through SessionState.buildUrl with its protocol
            // version.
            if (mediaType == null || mediaType.equals("null") || mediaType.equals("LIVE")) {
                if (!TextUtils.isEmpty(link.getHttpurl())) return SessionState.buildUrl(link.getHttpurl(), link.protocolVersion());
            }
        }
        return null;
    }
}
