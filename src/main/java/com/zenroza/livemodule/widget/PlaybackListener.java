/*
 * Callbacks for seeking to a position, starting play and skipping to the next item.
 */
package com.zenroza.livemodule.widget;

public interface PlaybackListener {
    void onSeek(long seek);
    void onPlay();
    void skipToNext();
}
