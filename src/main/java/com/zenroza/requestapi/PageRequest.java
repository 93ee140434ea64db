package com.zenroza.requestapi;

/**
 * A pending call whose result is a page of the back end (see LoginManager.requestAsString).
 *
 * @param <T> The result type.
 */
public interface PageRequest<T> extends PendingResult<T> {
}
