/*
 * Generated Butter Knife binding for RecordFragment. It finds both text views, stores them in the
 * fragment's fields and sets debouncing click listeners that call onClick. unbind() clears the
 * fields and removes the listeners, and it throws if called twice.
 */
package com.zenroza.livemodule.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenroza.livemodule.R;

public class RecordFragment_ViewBinding implements Unbinder {
  private RecordFragment target;

  /**
   * The views are kept here so unbind() can detach their click listeners after the fragment's
   * fields are cleared.
   */
  private View recorderListView;

  private View recorderView;

  public RecordFragment_ViewBinding(final RecordFragment target, View source) {
    this.target = target;

    View view;
    // The description string appears in the exception thrown when the view is missing from the
    // layout.
    view = Utils.findRequiredView(source, R.id.recorder_list, "field 'recorderList' and method 'onClick'");
    target.recorderList = Utils.castView(view, R.id.recorder_list, "field 'recorderList'", TextView.class);
    recorderListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.recorder, "field 'recorder' and method 'onClick'");
    target.recorder = Utils.castView(view, R.id.recorder, "field 'recorder'", TextView.class);
    recorderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RecordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recorderList = null;
    target.recorder = null;

    recorderListView.setOnClickListener(null);
    recorderListView = null;
    recorderView.setOnClickListener(null);
    recorderView = null;
  }
}
