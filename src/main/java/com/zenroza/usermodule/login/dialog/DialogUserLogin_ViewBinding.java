/*
 * Binds the login layout's two text fields and two clickable labels into DialogUserLogin, and
 * nulls them on unbind, following the ButterKnife Unbinder contract.
 */
package com.zenroza.usermodule.login.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenroza.usermodule.R;

public class DialogUserLogin_ViewBinding implements Unbinder {

    private DialogUserLogin target;

    public DialogUserLogin_ViewBinding(DialogUserLogin target, View source) {
        this.target = target;

        // Required lookups fail at bind time if an id is absent or points to the wrong view type.
        target.mEtUserName = Utils.findRequiredViewAsType(source, R.id.etuser_name, "field 'mEtUserName'", EditText.class);
        target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPassword'", EditText.class);
        target.mTvForget = Utils.findRequiredViewAsType(source, R.id.tv_forget, "field 'mTvForget'", TextView.class);
        target.mTvCommit = Utils.findRequiredViewAsType(source, R.id.tv_commit, "field 'mTvCommit'", TextView.class);
    }

    @Override
    public void unbind() {
        DialogUserLogin target = this.target;
        // Unbinding twice throws, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEtUserName = null;
        target.mEtPassword = null;
        target.mTvForget = null;
        target.mTvCommit = null;
    }
}
