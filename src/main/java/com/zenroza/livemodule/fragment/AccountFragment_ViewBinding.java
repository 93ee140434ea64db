package com.zenroza.livemodule.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.Utils;

import com.zenroza.livemodule.R;

/**
 * Binds the five account text views by id. Their click and key listeners are attached by
 * AccountFragment itself.
 */
public class AccountFragment_ViewBinding implements Unbinder {
    private AccountFragment target;

    public AccountFragment_ViewBinding(AccountFragment target, View source) {
        this.target = target;

        target.mTvAccount = Utils.a(source, R.id.tv_account, "field 'mTvAccount'", TextView.class);
        target.mTvService = Utils.a(source, R.id.tv_service, "field 'mTvService'", TextView.class);
        target.mTvValidate = Utils.a(source, R.id.tv_validate, "field 'mTvValidate'", TextView.class);
        target.mTvRecharge = Utils.a(source, R.id.tv_recharge, "field 'mTvRecharge'", TextView.class);
        target.mTvLogout = Utils.a(source, R.id.tv_logout, "field 'mTvLogout'", TextView.class);
    }
}
