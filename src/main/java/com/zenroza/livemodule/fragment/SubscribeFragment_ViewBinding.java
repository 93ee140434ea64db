/*
 * Looks up the subscribe_rl recycler view in the fragment's root view and stores it in the
 * fragment, then nulls it again on unbind.
 */
package com.zenroza.livemodule.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenroza.livemodule.R;

public class SubscribeFragment_ViewBinding implements Unbinder {
  private SubscribeFragment target;

  public SubscribeFragment_ViewBinding(SubscribeFragment target, View source) {
    this.target = target;

    target.subscribeRl = Utils.findRequiredViewAsType(source, R.id.subscribe_rl, "field 'subscribeRl'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SubscribeFragment target = this.target;
    // Unbinding twice throws, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subscribeRl = null;
  }
}
