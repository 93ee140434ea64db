/*
 * Declares the show and hide pair used for a loading indicator.
 */
package com.zenroza.livemodule.channel;

public interface LoadingView {
    void showLoading();

    void hideLoading();
}
