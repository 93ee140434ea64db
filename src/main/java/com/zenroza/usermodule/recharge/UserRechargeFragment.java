/*
 * Recharge page with two tappable frames, one opening a buy dialog and one opening a code recharge
 * dialog. initView attaches a click listener to each frame bound by ButterKnife, then starts
 * analytics page timing and logs an event for the page. onDestroy ends that page timing under the
 * same name. Each listener keeps its own dialog instance, so repeated taps reuse one dialog rather
 * than building a new one.
 */
package com.zenroza.usermodule.recharge;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.zenroza.basemodule.base.BaseFragment;
import com.zenroza.usermodule.R;
import com.zenroza.usermodule.R2;
import com.zenroza.usermodule.recharge.dialog.DialogBuy;
import com.zenroza.usermodule.recharge.dialog.DialogRecharge;
import com.umeng.analytics.MobclickAgent;

public class UserRechargeFragment extends BaseFragment {

    @BindView(R2.id.fl_item_buy)
    FrameLayout mFlItemBuy;
    @BindView(R2.id.fl_item_recharge)
    FrameLayout mFlItemRecharge;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_recharge;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        mFlItemBuy.setOnClickListener(new View.OnClickListener() {
            // Created on the first tap and kept in the listener, so every later tap shows this
            // same DialogBuy instance.
            DialogBuy buy;

            @Override
            public void onClick(View v) {
                if (buy == null)
                    buy = new DialogBuy();
                // Shown through the parent fragment manager under the tag "DialogBuy".
                buy.show(getParentFragmentManager(), "DialogBuy");
            }
        });
        mFlItemRecharge.setOnClickListener(new View.OnClickListener() {
            // Created on the first tap and reused on later taps, like the buy dialog above.
            DialogRecharge recharge;

            @Override
            public void onClick(View v) {
                if (recharge == null)
                    recharge = new DialogRecharge();
                recharge.show(getParentFragmentManager(), "DialogRecharge");
            }
        });
        // Page timing starts here and ends in onDestroy under the same page name.
        MobclickAgent.onPageStart("event_recharge_activity");
        MobclickAgent.onEvent(getContext(), "event_recharge_activity");
    }

    @Override
    protected void setLoadingVisible(boolean visible) {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the page timing opened in initView.
        MobclickAgent.onPageEnd("event_recharge_activity");
    }
}
