/*
 * Declares a single teardown hook that presenters call on their models.
 */
package com.zenroza.livemodule.channel;

public interface LifecycleCallback {
	void onDestroy();
}
