/*
 * Connects the buy dialog's QR image, loading image, email field and confirm text to its fields
 * and clears them again. The constructor finds each view by id in the source view and casts it to
 * its widget type. unbind sets the four fields and the target reference to null, so the dialog's
 * views must not be used after it.
 */
package com.zenroza.usermodule.recharge.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenroza.usermodule.R;

public class DialogBuy_ViewBinding implements Unbinder {
    private DialogBuy target;

    public DialogBuy_ViewBinding(DialogBuy target, View source) {
        this.target = target;
        target.mIvQrcode = Utils.findRequiredViewAsType(source, R.id.iv_qrcode, "field 'mIvQrcode'", ImageView.class);
        target.mIvLoading = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'mIvLoading'", ImageView.class);
        target.mEtEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'mEtEmail'", EditText.class);
        target.mTvConfirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'mTvConfirm'", TextView.class);
    }

    @Override
    public void unbind() {
        // A repeated unbind returns here, because target was set to null on the first call.
        if (target == null) {
            return;
        }
        target.mIvQrcode = null;
        target.mIvLoading = null;
        target.mEtEmail = null;
        target.mTvConfirm = null;
        target = null;
    }
}
