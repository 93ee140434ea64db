// Stand-in for ijkplayer's tv.danmaku.ijk.media.player.IjkMediaPlayer (ijkplayer is not served).
// It decodes and renders nothing: prepareAsync() opens the stream URL over HTTP on a worker thread
// and reports, on the main thread, prepared + info(3) when the stream answers with data, error when
// it does not, and completion when the stream ends. A recording's answer gives its length in the
// X-Content-Duration header (seconds, as stubs/server sends it); a live stream's gives none. The
// position runs on the main looper's clock (SystemClock, which Robolectric's looper moves) while a
// prepared stream plays, stands still while paused, moves with seekTo, and a recording completes
// when it reaches the length. setOption keeps each option given, by category and name.
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_PLAYER = 4;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String dataSource;
    private volatile boolean playing;
    private volatile boolean released;
    private volatile int generation;
    private final Map<String, Long> options = new HashMap<>();
    private boolean prepared;
    private long duration;
    private long position;
    private long markedAt;
    private boolean looping;
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            playing = false;
            position = duration;
            if (onCompletionListener != null) onCompletionListener.onCompletion(IjkMediaPlayer.this);
        }
    };

    /**
     * Options are only kept in the map, which nothing reads, so none of them changes playback,
     * unlike ijkplayer, which hands each option to its native player.
     */
    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }

    @Override
    public void setDataSource(String path) {
        dataSource = path;
    }

    @Override
    public String getDataSource() {
        return dataSource;
    }

    @Override
    public void prepareAsync() {
        final int gen = ++generation;
        final String path = dataSource;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                open(gen, path);
            }
        }, "ijk-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    private void open(final int gen, String path) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(path).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                post(gen, MEDIA_ERROR_UNKNOWN, code);
                return;
            }
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[4096];
            int read = in.read(buffer);
            if (read <= 0) {
                post(gen, MEDIA_ERROR_IO, 0);
                return;
            }
            String seconds = connection.getHeaderField("X-Content-Duration");
            final long length = seconds == null ? 0 : (long) (Double.parseDouble(seconds) * 1000);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (gen != generation || released) return;
                    duration = length;
                    prepared = true;
                    mark(position);
                    if (onPreparedListener != null) onPreparedListener.onPrepared(IjkMediaPlayer.this);
                    if (onInfoListener != null) onInfoListener.onInfo(IjkMediaPlayer.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                }
            });
            while (gen == generation && !released && in.read(buffer) > 0) {
                // the stream is read and dropped
            }
            in.close();
            // a recording ends by its length on the clock, a live stream when its data ends
            if (gen != generation || released || length > 0) return;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (gen != generation || released) return;
                    playing = false;
                    if (onCompletionListener != null) onCompletionListener.onCompletion(IjkMediaPlayer.this);
                }
            });
        } catch (Exception e) {
            post(gen, MEDIA_ERROR_IO, 0);
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private void post(final int gen, final int what, final int extra) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (gen != generation || released) return;
                playing = false;
                if (onErrorListener != null) onErrorListener.onError(IjkMediaPlayer.this, what, extra);
            }
        });
    }

    /** Takes the position at now and (re)schedules the end of a recording that plays. */
    private void mark(long at) {
        position = at;
        markedAt = SystemClock.uptimeMillis();
        mainHandler.removeCallbacks(end);
        if (playing && prepared && duration > 0) mainHandler.postDelayed(end, Math.max(0, duration - at));
    }

    @Override
    public void start() {
        long at = getCurrentPosition();
        playing = true;
        mark(at);
    }

    @Override
    public void pause() {
        long at = getCurrentPosition();
        playing = false;
        mark(at);
    }

    @Override
    public void stop() {
        playing = false;
        generation++;
        mainHandler.removeCallbacks(end);
    }

    @Override
    public void release() {
        released = true;
        stop();
    }

    @Override
    public void reset() {
        stop();
        dataSource = null;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void seekTo(long msec) {
        mark(msec);
    }

    @Override
    public long getCurrentPosition() {
        long at = position + (playing && prepared ? SystemClock.uptimeMillis() - markedAt : 0);
        return duration > 0 ? Math.min(at, duration) : at;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    /**
     * Always 0 in this stub, since nothing is decoded, whereas ijkplayer reports the decoded
     * video's width.
     */
    @Override
    public int getVideoWidth() {
        return 0;
    }

    /**
     * Always 0 here as well, where ijkplayer reports the decoded height.
     */
    @Override
    public int getVideoHeight() {
        return 0;
    }

    /**
     * Ignored in this stub, which draws nothing, whereas ijkplayer renders frames to the given
     * holder.
     */
    @Override
    public void setDisplay(SurfaceHolder sh) {
    }

    /**
     * Ignored too, where ijkplayer renders frames to the given surface.
     */
    @Override
    public void setSurface(Surface surface) {
    }

    /**
     * The flag is stored but never read, so a recording that reaches its length completes instead
     * of starting over as it does in ijkplayer with looping on.
     */
    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }
}
