// Stand-in for ijkplayer's tv.danmaku.ijk.media.player.pragma.DebugLog (ijkplayer is not served).
package tv.danmaku.ijk.media.player.pragma;

import android.util.Log;

public class DebugLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
