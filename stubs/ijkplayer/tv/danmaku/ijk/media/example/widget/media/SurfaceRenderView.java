// Stand-in for ijkplayer's tv.danmaku.ijk.media.example.widget.media.SurfaceRenderView (ijkplayer is not served).
// It draws nothing; it reports its surface to the callbacks once attached and keeps the sizes it is given.
package tv.danmaku.ijk.media.example.widget.media;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class SurfaceRenderView extends SurfaceView implements IRenderView {
    private final List<IRenderCallback> callbacks = new ArrayList<>();
    private boolean attached;
    private final ISurfaceHolder holder = new ISurfaceHolder() {
        @Override
        public void bindToMediaPlayer(IMediaPlayer mp) {
        }

        @Override
        public IRenderView getRenderView() {
            return SurfaceRenderView.this;
        }

        @Override
        public boolean isSurfaceInvalid() {
            return !attached;
        }
    };

    public SurfaceRenderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean shouldWaitForResize() {
        // ijkplayer's SurfaceRenderView returns true here; this version always returns false.
        return false;
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
    }

    @Override
    public void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen) {
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
    }

    @Override
    public void addRenderCallback(IRenderCallback callback) {
        callbacks.add(callback);
        if (attached) callback.onSurfaceCreated(holder, getWidth(), getHeight());
    }

    @Override
    public void removeRenderCallback(IRenderCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Callbacks fire on window attach, not when a real surface is created as in the library.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        for (IRenderCallback callback : new ArrayList<>(callbacks)) {
            callback.onSurfaceCreated(holder, getWidth(), getHeight());
            callback.onSurfaceChanged(holder, 0, getWidth(), getHeight());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        for (IRenderCallback callback : new ArrayList<>(callbacks)) {
            callback.onSurfaceDestroyed(holder);
        }
        super.onDetachedFromWindow();
    }
}
