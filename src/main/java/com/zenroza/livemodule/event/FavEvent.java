/*
 * Fieldless event type that holds no state; its class alone identifies it.
 */
package com.zenroza.livemodule.event;

public class FavEvent {
}
