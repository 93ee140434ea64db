/*
 * Sleep-timer picker with four rows. Clicking a row shows the check image on that row alone and
 * writes the matching timeout to LiveMainFragment.sleepTimeoutMillis.
 */
package com.zenroza.livemodule.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.zenroza.basemodule.base.BaseFragment;
import com.zenroza.livemodule.LiveMainFragment;
import com.zenroza.livemodule.R;
import com.zenroza.livemodule.R2;

/**
 * 休眠时间设置
 */
public class SleepTimeFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R2.id.minutes_rl)
    RelativeLayout minutesRl;
    @BindView(R2.id.minutes_iv)
    ImageView minutesIv;
    @BindView(R2.id.one_rl)
    RelativeLayout oneRl;
    @BindView(R2.id.one_iv)
    ImageView oneIv;
    @BindView(R2.id.two_rl)
    RelativeLayout twoRl;
    @BindView(R2.id.two_iv)
    ImageView twoIv;
    @BindView(R2.id.four_rl)
    RelativeLayout fourRl;
    @BindView(R2.id.four_iv)
    ImageView fourIv;

    @Override
    protected int getLayoutId() {
        return R.layout.sleep_fragment;
    }

    @Override
    protected void initView() {
        minutesRl.setOnClickListener(this);
        oneRl.setOnClickListener(this);
        twoRl.setOnClickListener(this);
        fourRl.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void setLoadingVisible(boolean isRefresh) {

    }

    /**
     * Compares id against each row id, so one check shows for a matching row and none for any
     * other id.
     */
    public void updateSelection(int id) {
        minutesIv.setVisibility(id == R.id.minutes_rl ? View.VISIBLE : View.GONE);
        oneIv.setVisibility(id == R.id.one_rl ? View.VISIBLE : View.GONE);
        twoIv.setVisibility(id == R.id.two_rl ? View.VISIBLE : View.GONE);
        fourIv.setVisibility(id == R.id.four_rl ? View.VISIBLE : View.GONE);

    }
    @Override
    public void onClick(View v) {
        updateSelection(v.getId());
        // Values are milliseconds: 1800000 is 30 × 60 × 1000, thirty minutes, and the later rows
        // set one, two and four hours.
        if (v.getId() == R.id.minutes_rl) {
            LiveMainFragment.sleepTimeoutMillis.setValue(1800000L);
        } else if (v.getId() == R.id.one_rl) {
            LiveMainFragment.sleepTimeoutMillis.setValue(3600000L);
        } else if (v.getId() == R.id.two_rl) {
            LiveMainFragment.sleepTimeoutMillis.setValue(7200000L);
        } else if (v.getId() == R.id.four_rl) {
            LiveMainFragment.sleepTimeoutMillis.setValue(14400000L);
        }

    }

}
