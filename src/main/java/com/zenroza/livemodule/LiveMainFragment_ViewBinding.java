/*
 * Binds five LiveMainFragment fields to views found by id under the given root, and clears them on
 * unbind. findRequiredViewAsType fails with the quoted field name in its message when a view is
 * missing or has the wrong type. listFl is bound to the play_list id.
 */
package com.zenroza.livemodule;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LiveMainFragment_ViewBinding implements Unbinder {
  private LiveMainFragment target;

  public LiveMainFragment_ViewBinding(LiveMainFragment target, View source) {
    this.target = target;

    target.videoFl = Utils.findRequiredViewAsType(source, R.id.video_fl, "field 'videoFl'", FrameLayout.class);
    target.pipFl = Utils.findRequiredViewAsType(source, R.id.pip_fl, "field 'pipFl'", FrameLayout.class);
    target.listFl = Utils.findRequiredViewAsType(source, R.id.play_list, "field 'listFl'", FrameLayout.class);
    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.play_live_rl, "field 'relativeLayout'", RelativeLayout.class);
    target.functionFl = Utils.findRequiredViewAsType(source, R.id.function_fl, "field 'functionFl'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    LiveMainFragment target = this.target;
    // The target is cleared before the fields, so a second unbind throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoFl = null;
    target.pipFl = null;
    target.listFl = null;
    target.relativeLayout = null;
    target.functionFl = null;
  }
}
