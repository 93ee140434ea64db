/*
 * Looks up AccountFragment's five text views by id when constructed and clears them in unbind. No
 * click listeners are attached here; AccountFragment sets its own in initView. Calling unbind a
 * second time throws.
 */
package com.zenroza.livemodule.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenroza.livemodule.R;

public class AccountFragment_ViewBinding implements Unbinder {
    private AccountFragment target;

    public AccountFragment_ViewBinding(AccountFragment target, View source) {
        this.target = target;

        // Each required lookup throws if the layout lacks the id or the view is not a TextView.
        target.mTvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'mTvAccount'", TextView.class);
        target.mTvService = Utils.findRequiredViewAsType(source, R.id.tv_service, "field 'mTvService'", TextView.class);
        target.mTvValidate = Utils.findRequiredViewAsType(source, R.id.tv_validate, "field 'mTvValidate'", TextView.class);
        target.mTvRecharge = Utils.findRequiredViewAsType(source, R.id.tv_recharge, "field 'mTvRecharge'", TextView.class);
        target.mTvLogout = Utils.findRequiredViewAsType(source, R.id.tv_logout, "field 'mTvLogout'", TextView.class);
    }

    @Override
    public void unbind() {
        AccountFragment target = this.target;
        // This guard makes unbind a one-time operation on each binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvAccount = null;
        target.mTvService = null;
        target.mTvValidate = null;
        target.mTvRecharge = null;
        target.mTvLogout = null;
    }
}
