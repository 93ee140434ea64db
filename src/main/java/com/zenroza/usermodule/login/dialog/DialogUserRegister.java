/*
 * Shows an account registration form in a dialog fragment, with a privacy-policy consent toggle.
 * initData sets up the policy link and the toggle. It also wires the commit button, whose handler
 * checks the name, password, confirmation and consent in that order before calling register.
 * register waits for connectivity and sends the request through TimeManager. On success it shows a
 * dialog whose confirm closes this form and passes the credentials to the RegisterListener; on
 * failure it toasts a message built from the result code. onDismiss disposes the pending request
 * and ends the analytics page started in initData.
 */
package com.zenroza.usermodule.login.dialog;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.zenroza.basemodule.base.BaseDialogFragment;
import com.zenroza.basemodule.util.Logger;
import com.zenroza.basemodule.util.ToastUtil;
import com.zenroza.basemodule.widget.LoadingDialog;
import com.zenroza.commonmodule.bean.ResultBean;
import com.zenroza.commonmodule.manager.TimeManager;
import com.zenroza.commonmodule.dialog.CommonDialog;
import com.zenroza.commonmodule.dialog.ConnectDialogHelper;
import com.zenroza.commonmodule.analytics.Analytics;
import com.zenroza.usermodule.R;
import com.zenroza.usermodule.R2;
import com.zenroza.usermodule.login.LoginStateMessages;

public class DialogUserRegister extends BaseDialogFragment {
    @BindView(R2.id.etuser_name)
    EditText mEtUserName;
    @BindView(R2.id.et_password)
    EditText mEtPassword;
    @BindView(R2.id.et_confirm)
    EditText mEtConfirm;
    @BindView(R2.id.view_select)
    ImageView mViewSelect;
    /**
     * A separate tap target that forwards its clicks to mViewSelect.
     */
    @BindView(R2.id.view_select_click)
    View mViewSelectClick;
    @BindView(R2.id.tv_policy)
    TextView mTvPolicy;
    @BindView(R2.id.tv_commit)
    TextView mTvCommit;
    private LoadingDialog progressDialog;
    private DialogUserRegister.RegisterListener registerListener;

    Disposable registerDisposable;

    @Override
    protected void setLoadingVisible(boolean visible) {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Consent starts accepted; a submit is blocked only if the user unticks it.
        mViewSelect.setSelected(true);
        progressDialog = new LoadingDialog(requireActivity());
        // A space and the policy name are appended to the layout's existing text, and then the
        // label's paint is set to draw underlined.
        mTvPolicy.append(" ");
        mTvPolicy.append(getResources().getString(R.string.privacy_policy));
        mTvPolicy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTvPolicy.setOnClickListener(new View.OnClickListener() {

            // Built on the first tap and reused afterwards.
            private PrivacyPolicyDialog privacyDialog;

            @Override
            public void onClick(View v) {
                if (privacyDialog == null) {
                    privacyDialog = new PrivacyPolicyDialog(getContext());
                }
                privacyDialog.show();
            }
        });

        mViewSelectClick.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // callOnClick runs the toggle's own listener, so tapping either view flips the
                // same state.
                mViewSelect.callOnClick();
            }
        });

        mViewSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewSelect.setSelected(!mViewSelect.isSelected());
            }
        });

        mTvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userName = mEtUserName.getText().toString();
                if (TextUtils.isEmpty(userName)) {
                    Toast.makeText(getContext(), mContext.getResources().getString(R.string.account_cannot_be_empty), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!TimeManager.getInstance().isValidAccount(userName)) {
                    Toast.makeText(getContext(), mContext.getResources().getString(R.string.invalid_account), Toast.LENGTH_SHORT).show();
                    return;
                }

                String password = mEtPassword.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(getContext(), mContext.getResources().getString(R.string.password_cannot), Toast.LENGTH_SHORT).show();
                    return;
                }

                String confirm = mEtConfirm.getText().toString();
                if (!password.equals(confirm)) {
                    Toast.makeText(getContext(), mContext.getResources().getString(R.string.password_equeals), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Consent is checked last, after every field error.
                if (!mViewSelect.isSelected()) {
                    Toast.makeText(getContext(), mContext.getResources().getString(R.string.uncheck_privacy_policy), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Counts only submissions that passed every check.
                Analytics.onEvent(getContext(), "event_register_onclick");

                register(userName, password);
            }
        });

        Analytics.onPageStart("event_register_activity");
        Analytics.onEvent(getContext(), "event_register_activity");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_user_register;
    }

    private void register(String account, String password) {
        ConnectDialogHelper helper = ConnectDialogHelper.getInstance();
        // When offline, the callback re-enters register once a connection becomes available, which
        // repeats this check before sending.
        boolean isConnected = helper.checkConnect(getContext(), getLifecycle(), true, new ConnectDialogHelper.ConnectCallback() {
            @Override
            public void onAvailableConnect() {
                register(account, password);
            }

            @Override
            public void onCancel() {

            }
        });
        // Nothing is sent while offline; any retry comes only through onAvailableConnect.
        if (!isConnected)
            return;

        progressDialog.show();

        // Kept so onDismiss can drop a result that arrives after the dialog closes.
        registerDisposable = TimeManager.getInstance().register(account, password)
                .subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean result) throws Exception {
                        progressDialog.dismiss();
                        // A numeric result of 0 means registered; other codes go through
                        // LoginStateMessages.
                        if (result.getResult() == 0) {
                            Analytics.onEvent(getContext(), "event_register_success");
                            showRegisterSuccess(account, password);
                        } else {
                            String errorMessage = LoginStateMessages.getErrorMessage(result.getResult(), getContext());
                            // Messages that LoginStateMessages reports as unknown are replaced by
                            // the msg_version_name string, then "|E" and the code. For example,
                            // code 12 shows that string followed by "|E12".
                            if (errorMessage.startsWith("unknown mistake: ")) {
                                ToastUtil.makeText(mContext, getString(R.string.msg_version_name) + "|E" + result.getResult(), Toast.LENGTH_LONG).show();
                            }else {
                                ToastUtil.makeText(mContext, errorMessage, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.e("DialogUserRegister", "Request Register Throwable", throwable);
                        progressDialog.dismiss();
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.request_register), Toast.LENGTH_LONG).show();
                    }
                });
    }

    private void showRegisterSuccess(final String account, final String password) {
        CommonDialog commonDialog = new CommonDialog(getContext());
        // Not cancelable and with no cancel listener, so leaving it goes through confirm, where
        // the listener is notified.
        commonDialog.setCancelable(false);
        commonDialog.setOnCancelClickListener(null);
        commonDialog.setOnConfirmClickListener(new CommonDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick(Dialog dialog, View view) {
                dialog.dismiss();
                // Closes the success dialog and this form before handing the account and password
                // to the listener, which must have been set.
                dismiss();
                registerListener.onRegisterSuccess(account, password);
            }
        });
        commonDialog.showMessage(getString(R.string.register_success));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Drops a register result still in flight, so its handlers do not run after closing.
        if (registerDisposable != null) registerDisposable.dispose();
        progressDialog.dismiss();
        Analytics.onPageEnd("event_register_activity");
    }

    public void setOnRegisterListener(DialogUserRegister.RegisterListener registerListener) {
        this.registerListener = registerListener;
    }

    public interface RegisterListener {
        void onRegisterSuccess(String account, String password);
    }
}
