/*
 * Connects the recharge fragment's two item frames to its fields and clears them again. The
 * constructor finds each frame by id in the source view and casts it to FrameLayout; unbind sets
 * both fields and the target reference to null.
 */
package com.zenroza.usermodule.recharge;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenroza.usermodule.R;

public class UserRechargeFragment_ViewBinding implements Unbinder {
    private UserRechargeFragment target;

    public UserRechargeFragment_ViewBinding(UserRechargeFragment target, View source) {
        this.target = target;
        target.mFlItemBuy = Utils.findRequiredViewAsType(source, R.id.fl_item_buy, "field 'mFlItemBuy'", FrameLayout.class);
        target.mFlItemRecharge = Utils.findRequiredViewAsType(source, R.id.fl_item_recharge, "field 'mFlItemRecharge'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        // Returns early on a repeated unbind, since the first call nulls target.
        if (target == null) {
            return;
        }
        target.mFlItemBuy = null;
        target.mFlItemRecharge = null;
        target = null;
    }
}
