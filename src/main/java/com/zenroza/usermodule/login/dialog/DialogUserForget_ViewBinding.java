/*
 * Binds the six views of the password-reset layout into the DialogUserForget fields and nulls them
 * again on unbind, following the ButterKnife Unbinder contract.
 */
package com.zenroza.usermodule.login.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenroza.usermodule.R;

public class DialogUserForget_ViewBinding implements Unbinder {

    private DialogUserForget target;

    public DialogUserForget_ViewBinding(DialogUserForget target, View source) {
        this.target = target;

        // Each lookup is required: an absent id or a view of the wrong type fails here, and the
        // error names the field.
        target.mEtUserName = Utils.findRequiredViewAsType(source, R.id.etuser_name, "field 'mEtUserName'", EditText.class);
        target.mEtCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'mEtCode'", EditText.class);
        target.mTvGetCode = Utils.findRequiredViewAsType(source, R.id.tv_getcode, "field 'mTvGetCode'", TextView.class);
        target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPassword'", EditText.class);
        target.mEtConfirm = Utils.findRequiredViewAsType(source, R.id.et_confirm, "field 'mEtConfirm'", EditText.class);
        target.mTvCommit = Utils.findRequiredViewAsType(source, R.id.tv_commit, "field 'mTvCommit'", TextView.class);
    }

    @Override
    public void unbind() {
        DialogUserForget target = this.target;
        // A second unbind is rejected, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEtUserName = null;
        target.mEtCode = null;
        target.mTvGetCode = null;
        target.mEtPassword = null;
        target.mEtConfirm = null;
        target.mTvCommit = null;
    }
}
