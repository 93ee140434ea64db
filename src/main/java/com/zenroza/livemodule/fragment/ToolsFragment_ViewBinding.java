/*
 * Binds ToolsFragment's four views and routes clicks on the diagnosis and upload layouts to its
 * onClick. Each clickable view is also kept here so that unbind can remove its listener. The
 * listeners are DebouncingOnClickListener, which guards against rapid repeated clicks. unbind
 * nulls the fragment's fields, detaches both listeners, and throws if it is called a second time.
 */
package com.zenroza.livemodule.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenroza.livemodule.R;

public class ToolsFragment_ViewBinding implements Unbinder {
  private ToolsFragment target;

  /**
   * Kept only so that unbind can clear the click listener set on it.
   */
  private View diagnosisView;

  private View uploadView;

  public ToolsFragment_ViewBinding(final ToolsFragment target, View source) {
    this.target = target;

    View view;
    // The lookup and the cast are separate steps, so the same view object receives both the field
    // and the listener.
    view = Utils.findRequiredView(source, R.id.diagnosis_rl, "field 'diagnosisRl' and method 'onClick'");
    target.diagnosisRl = Utils.castView(view, R.id.diagnosis_rl, "field 'diagnosisRl'", RelativeLayout.class);
    diagnosisView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rootRl = Utils.findRequiredViewAsType(source, R.id.root_rl, "field 'rootRl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.upload_rl, "field 'uploadRl' and method 'onClick'");
    target.uploadRl = Utils.castView(view, R.id.upload_rl, "field 'uploadRl'", RelativeLayout.class);
    uploadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvUploading = Utils.findRequiredViewAsType(source, R.id.tv_uploading, "field 'tvUploading'", TextView.class);
  }

  @Override
  public void unbind() {
    ToolsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.diagnosisRl = null;
    target.rootRl = null;
    target.uploadRl = null;
    target.tvUploading = null;

    // Removing the listeners stops the views from calling into the fragment after unbinding.
    diagnosisView.setOnClickListener(null);
    diagnosisView = null;
    uploadView.setOnClickListener(null);
    uploadView = null;
  }
}
