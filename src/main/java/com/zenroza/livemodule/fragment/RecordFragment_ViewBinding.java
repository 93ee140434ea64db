package com.zenroza.livemodule.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.b_2;

import com.zenroza.livemodule.R;

public class RecordFragment_ViewBinding implements Unbinder {
  private RecordFragment target;

  private View recorderListView;

  private View recorderView;

  /**
   * Both views forward clicks to the single onClick, which tells them apart by view id. The views
   * are held in recorderListView and recorderView.
   */
  public RecordFragment_ViewBinding(final RecordFragment target, View source) {
    this.target = target;

    View view;
    view = b_2.a(source, R.id.recorder_list, "field 'recorderList' and method 'onClick'");
    target.recorderList = b_2.b(view, R.id.recorder_list, "field 'recorderList'", TextView.class);
    recorderListView = view;
    view.setOnClickListener(new butterknife.a.a_2() {
      @Override
      public void cN(View p0) {
        target.onClick(p0);
      }
    });
    view = b_2.a(source, R.id.recorder, "field 'recorder' and method 'onClick'");
    target.recorder = b_2.b(view, R.id.recorder, "field 'recorder'", TextView.class);
    recorderView = view;
    view.setOnClickListener(new butterknife.a.a_2() {
      @Override
      public void cN(View p0) {
        target.onClick(p0);
      }
    });
  }
}
