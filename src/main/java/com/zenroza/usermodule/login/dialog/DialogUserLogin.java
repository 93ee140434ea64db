/*
 * Shows a login form in a dialog fragment, optionally prefilled with an account and password, with
 * a link that opens the password-reset dialog. The commit button checks that both fields are
 * filled, then checks connectivity through ConnectDialogHelper before starting the login through
 * TimeManager. The login callback toggles the loading dialog and toasts the result message. On
 * result 0 it also closes the dialog and notifies the LoginListener. Analytics page tracking
 * starts in showWithAccount and ends in onDismiss.
 */
package com.zenroza.usermodule.login.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;

import com.zenroza.basemodule.base.BaseDialogFragment;
import com.zenroza.basemodule.util.Logger;
import com.zenroza.basemodule.util.ToastUtil;
import com.zenroza.basemodule.widget.LoadingDialog;
import com.zenroza.commonmodule.manager.TimeManager;
import com.zenroza.commonmodule.dialog.ConnectDialogHelper;
import com.zenroza.commonmodule.analytics.Analytics;
import com.zenroza.requestapi.LoginRequest;
import com.zenroza.requestapi.bean.LoginInfo;
import com.zenroza.usermodule.R;
import com.zenroza.usermodule.R2;
import com.zenroza.usermodule.login.LoginStateMessages;

public class DialogUserLogin extends BaseDialogFragment {
    @BindView(R2.id.etuser_name)
    EditText mEtUserName;
    @BindView(R2.id.et_password)
    EditText mEtPassword;
    @BindView(R2.id.tv_forget)
    TextView mTvForget;
    @BindView(R2.id.tv_commit)
    TextView mTvCommit;

    private LoadingDialog progressDialog;
    /**
     * Values passed to showWithAccount, used only to prefill the fields once the view exists.
     */
    private String accountName;
    private String password;
    private DialogUserLogin.LoginListener loginListener;


    @Override
    protected void initData(Bundle savedInstanceState) {
        progressDialog = new LoadingDialog(requireActivity());
        bindLoginClick();
        bindForgetClick();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_user_login;
    }

    public void setOnLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public void showWithAccount(@NonNull FragmentManager fragmentManager, String accountName, String password) {
        this.accountName = accountName;
        this.password = password;
        // Fields are set before showing so onViewCreated can read them; the page start recorded
        // after this pairs with onPageEnd in onDismiss.
        super.show(fragmentManager, "DialogUserRegister");

        Analytics.onPageStart("event_login_activity");
        Analytics.onEvent(getContext(), "event_login_activity");
    }

    @Override
    protected void setLoadingVisible(boolean visible) {
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Analytics.onPageEnd("event_login_activity");
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.i("DialogUserRegister", "onViewCreated mAccountName=>" + accountName + "  mEtUserName=>" + mEtUserName.getText());
        mEtUserName.post(new Runnable() {
            @Override
            public void run() {
                // The password is only prefilled together with a non-empty account; an empty
                // account leaves both fields alone.
                if(!TextUtils.isEmpty(accountName)) {
                    mEtUserName.setText(accountName);
                    if (!TextUtils.isEmpty(password))
                        mEtPassword.setText(password);
                }
            }
        });
    }

    private void bindLoginClick() {
        mTvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userName = mEtUserName.getText().toString();
                // These locals shadow the prefilled fields, so whatever is typed is what gets
                // submitted.
                String password = mEtPassword.getText().toString();
                if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
                    ToastUtil.makeText(getContext(), mContext.getResources().getString(R.string.account_password_cannot_be), Toast.LENGTH_SHORT).show();
                    return;
                }

                // When checkConnect returns true the login runs at once. Otherwise the Runnable
                // runs only if the helper later calls onAvailableConnect.
                if (checkConnection(() -> login(userName, password))) {
                    login(userName, password);
                }
            }

            private boolean checkConnection(Runnable r) {
                return ConnectDialogHelper.getInstance().checkConnect(getContext(), getLifecycle(), true, new ConnectDialogHelper.ConnectCallback() {
                    @Override
                    public void onAvailableConnect() {
                        r.run();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }

            private void login(String userName, String password) {
                // login() is evaluated before createLoginCallback(), so the request is made first
                // and the loading dialog appears while its callback is built.
                TimeManager.getInstance().login(userName, password).setCallback(createLoginCallback());
            }

            private LoginRequest.LoginCallback createLoginCallback() {
                progressDialog.show();
                return new LoginRequest.LoginCallback() {
                    @Override
                    public void onSuccess(LoginInfo info) {
                        progressDialog.dismiss();
                        // A toast is shown for every result, success included, with
                        // LoginStateMessages mapping the numeric result to text. Only result 0
                        // closes the dialog and reaches the listener, which must have been set.
                        Toast.makeText(getContext(), LoginStateMessages.getErrorMessage(info.getResult(), getContext()), Toast.LENGTH_LONG).show();
                        if (info.getResult() == 0) {
                            dismiss();
                            loginListener.onLoginSuccess(info);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        progressDialog.dismiss();
                        // Request failure: the exception message fills the placeholder in
                        // login_server_wrong.
                        Toast.makeText(getContext(), String.format(getResources().getString(R.string.login_server_wrong), e.getMessage()), Toast.LENGTH_LONG).show();
                    }
                };
            }
        });
    }

    private void bindForgetClick() {
        mTvForget.setOnClickListener(new View.OnClickListener() {
            // Created on the first tap and reused after, so the reset listener is attached only
            // once.
            private DialogUserForget forgetDialog;

            @Override
            public void onClick(View v) {
                if (forgetDialog == null) {
                    forgetDialog = new DialogUserForget();
                    forgetDialog.setOnResetListener(new DialogUserForget.ResetListener() {
                        @Override
                        public void onSuccess(String username) {
                            // Copies the account from a successful reset into the login name
                            // field; the password field is left as it is.
                            mEtUserName.setText(username);
                        }
                    });
                }
                String accountName = mEtUserName.getText().toString();
                // The current name text is passed so the reset form opens prefilled; the dialog is
                // shown as a child of this one.
                forgetDialog.show(getChildFragmentManager(), accountName);
            }
        });
    }

    public interface LoginListener {
        void onLoginSuccess(LoginInfo info);
    }
}
