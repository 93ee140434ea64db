/*
 * Binds the five login-screen controls from the inflated view into UserLoginFragment's fields and
 * nulls them on unbind. Each lookup requires a view with the matching id and type, so a layout
 * missing one fails at bind time rather than at the first click. After unbind, the fragment's
 * click code must not touch these fields.
 */
package com.zenroza.usermodule.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenroza.usermodule.R;

public class UserLoginFragment_ViewBinding implements Unbinder {
  private UserLoginFragment target;

  public UserLoginFragment_ViewBinding(UserLoginFragment target, View source) {
    this.target = target;

    target.mIvQrcode = Utils.findRequiredViewAsType(source, R.id.iv_qrcode, "field 'mIvQrcode'", ImageView.class);
    target.mLlLoginAccount = Utils.findRequiredViewAsType(source, R.id.ll_login_account, "field 'mLlLoginAccount'", LinearLayout.class);
    target.mIvLoginGoogle = Utils.findRequiredViewAsType(source, R.id.iv_login_google, "field 'mIvLoginGoogle'", ImageView.class);
    target.mIvLoginFacebook = Utils.findRequiredViewAsType(source, R.id.iv_login_facebook, "field 'mIvLoginFacebook'", ImageView.class);
    target.mTvCreateAccount = Utils.findRequiredViewAsType(source, R.id.tv_create_account, "field 'mTvCreateAccount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserLoginFragment target = this.target;
    // A second unbind throws, because the target reference is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvQrcode = null;
    target.mLlLoginAccount = null;
    target.mIvLoginGoogle = null;
    target.mIvLoginFacebook = null;
    target.mTvCreateAccount = null;
  }
}
