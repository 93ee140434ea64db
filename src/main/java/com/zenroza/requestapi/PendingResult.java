/*
 * Result handle: callers block on await for the value and may cancel.
 */
package com.zenroza.requestapi;

import java.io.IOException;

public interface PendingResult<T> {
    T await() throws IOException, IllegalStateException;

    void cancel();
}
