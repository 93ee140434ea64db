/*
 * Binds three SplashActivity fields to views looked up by id in the source view, and nulls them
 * again on unbind, in ButterKnife's Unbinder style.
 */
package com.quadatec.iptv.app;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenroza.basemodule.widget.SplashVideoView;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    // If an id is missing or has the wrong type, findRequiredViewAsType throws, and the quoted
    // field text names the field in the error.
    target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'mFrameLayout'", FrameLayout.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'mTextView'", TextView.class);
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.splash_video, "field 'mVideoView'", SplashVideoView.class);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    // target is cleared on the first call, so a repeated unbind returns early.
    if (target == null) return;
    this.target = null;

    target.mFrameLayout = null;
    target.mTextView = null;
    target.mVideoView = null;
  }

}
