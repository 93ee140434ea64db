package com.zenroza.requestapi;

/**
 * A {@link PendingResult} that also reports a count.
 *
 * @param <T> The result type.
 */
public interface CountableResource<T> extends PendingResult<T> {
    /**
     * The count is reported separately from the result value.
     */
    int getCount();
}
