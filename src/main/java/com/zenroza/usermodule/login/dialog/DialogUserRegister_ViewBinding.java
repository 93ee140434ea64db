/*
 * Connects the register dialog's layout to its view fields and later clears them. The constructor
 * looks up seven views by id in the source view and stores each in a field of the target dialog,
 * and unbind sets those fields and the target reference back to null. The dialog's fields are
 * usable only after construction and become null again after unbind.
 */
package com.zenroza.usermodule.login.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenroza.usermodule.R;

public class DialogUserRegister_ViewBinding  implements Unbinder {
    private DialogUserRegister target;

    /**
     * Each lookup uses the id and a description of the field, and fails with an exception naming
     * that field if the id is not found in the source view.
     */
    public DialogUserRegister_ViewBinding(DialogUserRegister target, View source) {
        this.target = target;
        target.mEtUserName = Utils.findRequiredViewAsType(source, R.id.etuser_name, "field 'mEtUserName'", EditText.class);
        target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPassword'", EditText.class);
        target.mEtConfirm = Utils.findRequiredViewAsType(source, R.id.et_confirm, "field 'mEtConfirm'", EditText.class);
        target.mViewSelect = Utils.findRequiredViewAsType(source, R.id.view_select, "field 'mViewSelect'", ImageView.class);
        // This view is stored as a plain View with no cast, unlike the other six, which are cast
        // to their widget types.
        target.mViewSelectClick = Utils.findRequiredView(source, R.id.view_select_click, "field 'mViewSelectClick'");
        target.mTvPolicy = Utils.findRequiredViewAsType(source, R.id.tv_policy, "field 'mTvPolicy'", TextView.class);
        target.mTvCommit = Utils.findRequiredViewAsType(source, R.id.tv_commit, "field 'mTvCommit'", TextView.class);
    }

    @Override
    public void unbind() {
        // A second unbind call returns here, because the first call nulls target at the end.
        if (target == null) {
            return;
        }
        target.mEtUserName = null;
        target.mEtPassword = null;
        target.mEtConfirm = null;
        target.mViewSelect = null;
        target.mViewSelectClick = null;
        target.mTvPolicy = null;
        target.mTvCommit = null;
        target = null;
    }
}
