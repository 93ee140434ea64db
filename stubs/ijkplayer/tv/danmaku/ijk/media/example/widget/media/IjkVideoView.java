// Stand-in for ijkplayer's tv.danmaku.ijk.media.example.widget.media.IjkVideoView (ijkplayer is not served).
// A FrameLayout over IjkMediaPlayer that renders nothing. setPlayType, openVideo() and the
// three-argument setVideoPath are members the app's repackaged copy added; here they record the
// type, (re)open the current path and set a path with its start index.
package tv.danmaku.ijk.media.example.widget.media;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IjkVideoView extends FrameLayout {
    private IjkMediaPlayer mediaPlayer;
    private String path;
    private int playType;
    private int seekWhenPrepared;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnInfoListener onInfoListener;
    private IMediaPlayer.OnPreparedListener onPreparedListener;

    public IjkVideoView(Context context) {
        this(context, null, 0);
    }

    /**
     * The library's constructor builds a render view and sets up the view; this one does nothing
     * beyond FrameLayout.
     */
    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        onErrorListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        onInfoListener = l;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public int getPlayType() {
        return playType;
    }

    /**
     * The library's setVideoPath opens the player at once. Here it only stores the path and resets
     * the start position, and nothing plays until openVideo or the three-argument overload.
     */
    public void setVideoPath(String path) {
        this.path = path;
        seekWhenPrepared = 0;
    }

    public void setVideoPath(String path, int index, int back) {
        this.path = path;
        seekWhenPrepared = index;
        openVideo();
    }

    public void openVideo() {
        release();
        if (path == null) return;
        mediaPlayer = new IjkMediaPlayer();
        mediaPlayer.setOnCompletionListener(onCompletionListener);
        mediaPlayer.setOnErrorListener(onErrorListener);
        mediaPlayer.setOnInfoListener(onInfoListener);
        mediaPlayer.setOnPreparedListener(onPreparedListener);
        mediaPlayer.setDataSource(path);
        mediaPlayer.seekTo(seekWhenPrepared);
        mediaPlayer.prepareAsync();
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void start() {
        if (mediaPlayer != null) mediaPlayer.start();
    }

    public void pause() {
        if (mediaPlayer != null) mediaPlayer.pause();
    }

    public void stopPlayback() {
        release();
    }

    public void seekTo(int msec) {
        if (mediaPlayer != null) mediaPlayer.seekTo(msec);
        else seekWhenPrepared = msec;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        return mediaPlayer == null ? 0 : (int) mediaPlayer.getCurrentPosition();
    }

    public int getDuration() {
        return mediaPlayer == null ? 0 : (int) mediaPlayer.getDuration();
    }
}
