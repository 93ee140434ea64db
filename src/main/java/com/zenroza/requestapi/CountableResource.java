package com.zenroza.requestapi;

/**
 * A {@link PendingResult} that also reports its login type.
 *
 * @param <T> The result type.
 */
public interface CountableResource<T> extends PendingResult<T> {
    /**
     * The login type is reported separately from the result value.
     */
    int getLoginType();
}
