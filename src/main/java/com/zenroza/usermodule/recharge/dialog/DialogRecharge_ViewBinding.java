/*
 * Connects the recharge dialog's code field, confirm text and avatar image to its fields and
 * clears them again. The constructor finds each view by id in the source view and casts it to its
 * widget type; unbind sets all three fields and the target reference to null.
 */
package com.zenroza.usermodule.recharge.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenroza.usermodule.R;

public class DialogRecharge_ViewBinding implements Unbinder {
    private DialogRecharge target;

    public DialogRecharge_ViewBinding(DialogRecharge target, View source) {
        this.target = target;
        target.mEtCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'mEtCode'", EditText.class);
        target.mTvConfirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'mTvConfirm'", TextView.class);
        target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
    }

    @Override
    public void unbind() {
        // A second unbind call returns here, since target was set to null by the first.
        if (target == null) {
            return;
        }
        target.mEtCode = null;
        target.mTvConfirm = null;
        target.mIvAvatar = null;
        target = null;
    }
}
