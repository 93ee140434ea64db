/*
 * Lets the user pick a decoder mode and marks the chosen row. The choice lives only in
 * LivePlayHandler's fullScreenState: null means auto, 1 hardware and 0 software. setLoadingVisible
 * hides the child at index 1 of each row, then shows it on the row matching the current value.
 * Each click handler writes its value and redraws the marks the same way.
 */
package com.zenroza.livemodule.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.zenroza.basemodule.base.BaseFragment;
import com.zenroza.livemodule.R;
import com.zenroza.livemodule.player.LivePlayHandler;

public class DecoderFragment extends BaseFragment {

    @BindView(R.id.auto_rl)
    RelativeLayout mAutoRl;
    @BindView(R.id.hardware_rl)
    RelativeLayout mHardwareRl;
    @BindView(R.id.software_rl)
    RelativeLayout mSoftwareRl;

    @Override
    protected void initData(Bundle savedInstanceState) {
        mAutoRl.setOnClickListener(this::onAutoSelected);
        mHardwareRl.setOnClickListener(this::onHardwareSelected);
        mSoftwareRl.setOnClickListener(this::onSoftwareSelected);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.decoder_fragment;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setLoadingVisible(boolean b) {
        // All three marks are hidden first, so after the checks below exactly one row shows its
        // mark.
        mAutoRl.getChildAt(1).setVisibility(View.GONE);
        mHardwareRl.getChildAt(1).setVisibility(View.GONE);
        mSoftwareRl.getChildAt(1).setVisibility(View.GONE);

        Integer value = LivePlayHandler.getInstance().fullScreenState.getValue();
        if (value == null) {
            mAutoRl.getChildAt(1).setVisibility(View.VISIBLE);
        } else {
            // Any non-null value other than 1 marks the software row.
            if (value == 1) {
                mHardwareRl.getChildAt(1).setVisibility(View.VISIBLE);
            } else {
                mSoftwareRl.getChildAt(1).setVisibility(View.VISIBLE);
            }
        }
    }


    private void onSoftwareSelected(View view) {
        LivePlayHandler.getInstance().fullScreenState.setValue(0);
        // Runs setLoadingVisible again to move the mark to the new choice.
        setLoadingVisible(true);
    }

    private void onHardwareSelected(View view) {
        LivePlayHandler.getInstance().fullScreenState.setValue(1);
        setLoadingVisible(true);

    }

    private void onAutoSelected(View view) {
        LivePlayHandler.getInstance().fullScreenState.setValue(null);
        setLoadingVisible(true);
    }
}
