/*
 * Binds six views of a PlayBackFragment from an inflated layout into the fragment's fields, and
 * clears them again on unbind. The constructor looks each view up by id and casts it to the
 * field's type. unbind nulls every field and drops the target, so the fragment no longer holds
 * views after its layout is gone.
 */
package com.zenroza.livemodule;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PlayBackFragment_ViewBinding implements Unbinder {
  private PlayBackFragment target;

  /**
   * Each lookup throws an exception naming the field if the id is absent or the view has another
   * type, so removing one of these ids from the layout breaks binding here.
   */
  public PlayBackFragment_ViewBinding(PlayBackFragment target, View source) {
    this.target = target;

    target.flPlayBack = Utils.findRequiredViewAsType(source, R.id.fl_playBack, "field 'flPlayBack'", FrameLayout.class);
    target.controlFl = Utils.findRequiredViewAsType(source, R.id.control_fl, "field 'controlFl'", FrameLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.playback_title, "field 'title'", TextView.class);
    target.tvPlayback = Utils.findRequiredViewAsType(source, R.id.tv_playback, "field 'tvPlayback'", TextView.class);
    target.ivPlayback = Utils.findRequiredViewAsType(source, R.id.iv_playback, "field 'ivPlayback'", ImageView.class);
    target.playbackLogo = Utils.findRequiredViewAsType(source, R.id.rl_playback_logo, "field 'playbackLogo'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    PlayBackFragment target = this.target;
    // A second unbind call throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flPlayBack = null;
    target.controlFl = null;
    target.title = null;
    target.tvPlayback = null;
    target.ivPlayback = null;
    target.playbackLogo = null;
  }
}
