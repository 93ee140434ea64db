/*
 * Fieldless event type; LivePlayView posts it under the tags "LivePlayView.toPlay" and
 * "LivePlayView.initView".
 */
package com.zenroza.livemodule.event;

public class PlayBackEvent {
}
