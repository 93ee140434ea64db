/*
 * Fragment that inflates the fragment_home layout and has no view setup or data loading of its
 * own.
 */
package com.quadatec.iptv.app;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.zenroza.basemodule.base.BaseFragment;

public class HomeFragment extends BaseFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData(@Nullable Bundle bundle) {

    }
}
