// Stand-in for ijkplayer's tv.danmaku.ijk.media.example.widget.media.IRenderView (ijkplayer is not served).
package tv.danmaku.ijk.media.example.widget.media;

import android.view.View;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface IRenderView {
    int AR_ASPECT_FIT_PARENT = 0;
    int AR_ASPECT_FILL_PARENT = 1;
    int AR_ASPECT_WRAP_CONTENT = 2;
    int AR_MATCH_PARENT = 3;
    int AR_16_9_FIT_PARENT = 4;
    int AR_4_3_FIT_PARENT = 5;

    View getView();

    boolean shouldWaitForResize();

    void setVideoSize(int videoWidth, int videoHeight);

    void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen);

    void setAspectRatio(int aspectRatio);

    void addRenderCallback(IRenderCallback callback);

    void removeRenderCallback(IRenderCallback callback);

    interface ISurfaceHolder {
        void bindToMediaPlayer(IMediaPlayer mp);

        IRenderView getRenderView();

        /** Not in upstream ijkplayer: true when the surface can no longer be used and the render view must be recreated. */
        boolean isSurfaceInvalid();
    }

    interface IRenderCallback {
        void onSurfaceCreated(ISurfaceHolder holder, int width, int height);

        void onSurfaceChanged(ISurfaceHolder holder, int format, int width, int height);

        void onSurfaceDestroyed(ISurfaceHolder holder);
    }
}
