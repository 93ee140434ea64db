/*
 * Finds the column list, program frame and loading image by ID in the given root view and stores
 * them in the fragment's fields, failing when one is missing or has another type. unbind clears
 * those fields and the target.
 */
package com.zenroza.livemodule.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenroza.livemodule.R;
import com.zenroza.livemodule.recycler.ColumnRecyclerView;

public class ColumnListFragment_ViewBinding implements Unbinder {
  private ColumnListFragment target;

  public ColumnListFragment_ViewBinding(ColumnListFragment target, View source) {
    this.target = target;

    target.rlColumn = Utils.findRequiredViewAsType(source, R.id.rl_column, "field 'rlColumn'", ColumnRecyclerView.class);
    target.flView = Utils.findRequiredViewAsType(source, R.id.fl_view, "field 'flView'", FrameLayout.class);
    target.iv_loading = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'iv_loading'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ColumnListFragment target = this.target;
    // Because target is cleared on the first call, a second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlColumn = null;
    target.flView = null;
    target.iv_loading = null;
  }
}
