/*
 * Binds UpdateFragment's seven views from the dialog's root view and routes clicks on the OK and
 * Cancel texts to its onClick through DebouncingOnClickListener. Those two views are also kept
 * here so that unbind can detach their listeners. unbind nulls every bound field, then clears both
 * listeners, and throws if the binding was already cleared.
 */
package com.zenroza.livemodule.fragment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenroza.livemodule.R;

public class UpdateFragment_ViewBinding implements Unbinder {
  private UpdateFragment target;

  /**
   * Kept only to remove its click listener in unbind.
   */
  private View updateOkView;

  private View updateCancelView;

  public UpdateFragment_ViewBinding(final UpdateFragment target, View source) {
    this.target = target;

    View view;
    target.versionTv = Utils.findRequiredViewAsType(source, R.id.version_tv, "field 'versionTv'", TextView.class);
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.content_tv, "field 'contentTv'", TextView.class);
    target.sbProgress = Utils.findRequiredViewAsType(source, R.id.sb_progress, "field 'sbProgress'", ProgressBar.class);
    target.tvNetSpeed = Utils.findRequiredViewAsType(source, R.id.tv_net_speed, "field 'tvNetSpeed'", TextView.class);
    // Found once, then cast for the field and reused for the listener, so both refer to the same
    // view.
    view = Utils.findRequiredView(source, R.id.update_ok, "field 'updateOk' and method 'onClick'");
    target.updateOk = Utils.castView(view, R.id.update_ok, "field 'updateOk'", TextView.class);
    updateOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.update_cancel, "field 'updateCancel' and method 'onClick'");
    target.updateCancel = Utils.castView(view, R.id.update_cancel, "field 'updateCancel'", TextView.class);
    updateCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // upRl is the row the fragment makes visible when the download succeeds.
    target.upRl = Utils.findRequiredViewAsType(source, R.id.up_rl, "field 'upRl'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    UpdateFragment target = this.target;
    // Guards against a second unbind, after target has been nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.versionTv = null;
    target.contentTv = null;
    target.sbProgress = null;
    target.tvNetSpeed = null;
    target.updateOk = null;
    target.updateCancel = null;
    target.upRl = null;

    // Listeners are removed after the fields are nulled, so later clicks no longer reach the
    // fragment.
    updateOkView.setOnClickListener(null);
    updateOkView = null;
    updateCancelView.setOnClickListener(null);
    updateCancelView = null;
  }
}
