/*
 * Immutable event carrying one flag, set at construction and only read afterwards.
 */
package com.zenroza.livemodule.event;

public class FullScreenEvent {
    private boolean isFull;

    public FullScreenEvent(boolean isFull) {
        this.isFull = isFull;
    }

    public boolean isFull() {
        return isFull;
    }
}
