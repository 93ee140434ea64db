/*
 * A fragment that inflates the subscribe layout and has its recycler view filled in by
 * ButterKnife; its data, view and loading hooks do nothing.
 */
package com.zenroza.livemodule.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.zenroza.basemodule.base.BaseFragment;
import com.zenroza.livemodule.R;

public class SubscribeFragment extends BaseFragment {
  @BindView(R.id.subscribe_rl)
  RecyclerView subscribeRl;

  @Override
  protected void initData(Bundle savedInstanceState) {}

  @Override
  protected int getLayoutId() {
    // This layout must contain subscribe_rl, which the binding requires.
    return R.layout.subscribe;
  }

  @Override
  protected void initView() {}

  @Override
  protected void setLoadingVisible(boolean loading) {}
}
