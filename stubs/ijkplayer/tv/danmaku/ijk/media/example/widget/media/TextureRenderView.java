// Stand-in for ijkplayer's tv.danmaku.ijk.media.example.widget.media.TextureRenderView (ijkplayer is not served).
// Nothing is drawn, so it behaves as the surface stand-in does.
package tv.danmaku.ijk.media.example.widget.media;

import android.content.Context;

/**
 * The class extends SurfaceRenderView in this stub, whereas ijkplayer's example TextureRenderView
 * extends TextureView.
 */
public class TextureRenderView extends SurfaceRenderView {

    public TextureRenderView(Context context) {
        super(context);
    }
}
