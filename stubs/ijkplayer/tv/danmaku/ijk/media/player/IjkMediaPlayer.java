// Stand-in for ijkplayer's tv.danmaku.ijk.media.player.IjkMediaPlayer (ijkplayer is not served).
// It decodes and renders nothing: prepareAsync() opens the stream URL over HTTP on a worker thread
// and reports, on the main thread, prepared + info(3) when the stream answers with data, error when
// it does not, and completion when the stream ends.
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class IjkMediaPlayer implements IMediaPlayer {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String dataSource;
    private volatile boolean playing;
    private volatile boolean released;
    private volatile int generation;
    private long startedAt;
    private boolean looping;
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;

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
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (gen != generation || released) return;
                    if (onPreparedListener != null) onPreparedListener.onPrepared(IjkMediaPlayer.this);
                    if (onInfoListener != null) onInfoListener.onInfo(IjkMediaPlayer.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                }
            });
            while (gen == generation && !released && in.read(buffer) > 0) {
                // the stream is read and dropped
            }
            in.close();
            if (gen != generation || released) return;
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

    @Override
    public void start() {
        playing = true;
        startedAt = System.currentTimeMillis();
    }

    @Override
    public void pause() {
        playing = false;
    }

    @Override
    public void stop() {
        playing = false;
        generation++;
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
    }

    @Override
    public long getCurrentPosition() {
        return playing ? System.currentTimeMillis() - startedAt : 0;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
    }

    @Override
    public void setSurface(Surface surface) {
    }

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
