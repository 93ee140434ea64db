/*
 * Runs a password-reset form inside a dialog fragment: the user asks for an emailed verification
 * code, then submits that code with a new password. initData wires two buttons. The get-code
 * button validates the account, starts a lockout countdown and sends the code request. The commit
 * button validates all four fields before sending the reset request. RxJava consumers handle each
 * result by updating the loading dialog, toasts and countdown, and onDismiss disposes the pending
 * requests. A successful reset hands the account name back through the ResetListener, so one must
 * be registered before showing.
 */
package com.zenroza.usermodule.login.dialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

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
import com.zenroza.basemodule.widget.LoadingDialog;
import com.zenroza.commonmodule.bean.EmailCodeBean;
import com.zenroza.commonmodule.manager.TimeManager;
import com.zenroza.basemodule.util.Logger;
import com.zenroza.usermodule.R;
import com.zenroza.usermodule.R2;

import java.util.concurrent.TimeUnit;

public class DialogUserForget extends BaseDialogFragment {
    @BindView(R2.id.etuser_name)
    EditText mEtUserName;
    @BindView(R2.id.et_code)
    EditText mEtCode;
    @BindView(R2.id.tv_getcode)
    TextView mTvGetCode;
    @BindView(R2.id.et_password)
    EditText mEtPassword;
    @BindView(R2.id.et_confirm)
    EditText mEtConfirm;
    @BindView(R2.id.tv_commit)
    TextView mTvCommit;

    /**
     * Account passed to show; used only to prefill the name field once the view exists.
     */
    private String accountName;
    private DialogUserForget.ResetListener resetListener;
    private LoadingDialog progressDialog;
    /**
     * Kept so onDismiss can dispose a pending code request whose result would otherwise reach a
     * closed dialog.
     */
    private Disposable emailCodeDisposable;
    /**
     * Handle of the running countdown; disposing it ends the countdown and, through doFinally,
     * restores the get-code button.
     */
    private Disposable countdownDisposable;
    Disposable resetDisposable;

    @Override
    public void show(@NonNull FragmentManager fragmentManager, String accountName) {
        // Stored before super.show because onViewCreated, which reads it, runs later.
        this.accountName = accountName;
        super.show(fragmentManager, "DialogUserRegister");
    }

    @Override
    protected void setLoadingVisible(boolean visible) {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        progressDialog = new LoadingDialog(requireActivity());
        // Listeners are bound only after the loading dialog exists, because both click paths call
        // progressDialog.show.
        bindGetCodeClick();
        bindCommitClick();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_user_forget;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.i("DialogUserRegister", "onViewCreated mAccountName=>" + accountName + "  mEtUserName=>" + mEtUserName.getText());
        // With no account given, the field is left untouched.
        if (!TextUtils.isEmpty(accountName)) {
            // Posted to the view's queue so the text is set after the current view setup finishes
            // rather than during it.
            mEtUserName.post(new Runnable() {
                @Override
                public void run() {
                    mEtUserName.setText(accountName);
                }
            });
        }
    }

    private void bindGetCodeClick() {
        mTvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed text is read rather than the accountName field, so edits made after
                // prefilling are what gets sent.
                String accountName = mEtUserName.getText().toString();
                if(TextUtils.isEmpty(accountName)){
                    Toast.makeText(getContext(), mContext.getResources().getString(R.string.account_cannot_be_empty), Toast.LENGTH_SHORT).show();
                    return;
                }

                // TimeManager does the format check; an empty name never reaches it because of the
                // check above.
                if (!TimeManager.getInstance().isValidAccount(accountName)){
                    Toast.makeText(getContext(), mContext.getResources().getString(R.string.invalid_account), Toast.LENGTH_SHORT).show();
                    return;
                }

                requestEmailCode(accountName);
            }
        });
    }

    //取回验证码倒计时60秒
    private void startCountdown() {
        // Disabled first so further taps cannot start a second countdown or request while this one
        // runs.
        mTvGetCode.setClickable(false);
        // An interval starting at 0 emits at once and then every second. Ticks are observed on the
        // main thread, and startCountdown itself runs from a click on that thread, so
        // countdownDisposable is assigned before the first accept reads it.
        countdownDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .compose(bindLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        mTvGetCode.setText(mContext.getResources().getString(R.string.get_code));
                        mTvGetCode.setClickable(true);
                    }
                })
                .subscribe(new Consumer<Long>() {
                    // The counter lives in this subscriber, so each new countdown restarts at 60.
                    private int countdown = 60;
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // The label shows the value before decrementing. The immediate first tick
                        // shows 60, then 59, down to 1. After showing 1 the counter hits 0 and the
                        // stream is disposed, about 59 seconds after the start.
                        mTvGetCode.setText(String.format(mContext.getResources().getString(R.string.get_code_), countdown));
                        countdown--;
                        if (countdown == 0)
                            countdownDisposable.dispose();
                    }
                });
    }

    private void bindCommitClick() {
        mTvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in field order and each returns early, so only the first problem
                // found is toasted.
                String accountName = mEtUserName.getText().toString();
                if(TextUtils.isEmpty(accountName)){
                    Toast.makeText(getContext(), mContext.getResources().getString(R.string.account_cannot_be_empty), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!TimeManager.getInstance().isValidAccount(accountName)){
                    Toast.makeText(getContext(), mContext.getResources().getString(R.string.invalid_account), Toast.LENGTH_SHORT).show();
                    return;
                }

                String code  = mEtCode.getText().toString();
                if(TextUtils.isEmpty(code)){
                    Toast.makeText(getContext(), mContext.getResources().getString(R.string.verification), Toast.LENGTH_SHORT).show();
                    return;
                }
                String pass = mEtPassword.getText().toString();
                if(TextUtils.isEmpty(pass)){
                    Toast.makeText(getContext(), mContext.getResources().getString(R.string.password_cannot), Toast.LENGTH_SHORT).show();
                    return;
                }

                String confirm = mEtConfirm.getText().toString();
                // Exact, case-sensitive match. An empty confirm always fails here because the
                // password was already required to be non-empty.
                if(!pass.equals(confirm)){
                    Toast.makeText(getContext(), mContext.getResources().getString(R.string.password_equeals), Toast.LENGTH_SHORT).show();
                    return;
                }

                resetPassword(accountName, pass, code);
            }
        });
    }

    private void requestEmailCode(String accountName) {
        // The loading dialog and countdown start before the request is made, so the button is
        // locked for the whole time the request is pending.
        progressDialog.show();
        startCountdown();
        emailCodeDisposable = TimeManager.getInstance()
                .requestEmailCode(accountName)
                .subscribe(new Consumer<EmailCodeBean>() {
                    @Override
                    public void accept(EmailCodeBean result) throws Exception {
                        progressDialog.dismiss();
                        // The result is a string code. "0" keeps the countdown running and asks
                        // the user to enter the code. "-302" shows account-not-found, and any
                        // other value shows the failure text with its code. Every non-"0" result
                        // stops the countdown so a new code can be requested at once.
                        if (result.getResult().equals("0")) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.please_enter), Toast.LENGTH_LONG).show();
                            return;
                        } else if(result.getResult().equals("-302"))
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.account_not_fund), Toast.LENGTH_LONG).show();
                        else
                            Toast.makeText(mContext, String.format(mContext.getResources().getString(R.string.failed_to_get), result.getCode()), Toast.LENGTH_LONG).show();
                        countdownDisposable.dispose();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed request is handled like a rejected one: the loading dialog is
                        // hidden, a generic message is shown and the countdown is stopped.
                        progressDialog.dismiss();
                        Logger.e("DialogUserRegister", "Request EmailCode Throwable", throwable);
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.request_emailcode), Toast.LENGTH_LONG).show();
                        countdownDisposable.dispose();
                    }
                });
    }

    private void resetPassword(String accountName, String pass, String code) {
        progressDialog.show();
        // Unlike a successful reset, a failed one leaves the form open so the user can correct it
        // and resubmit.
        resetDisposable = TimeManager.getInstance().resetPassword(accountName, pass, code)
                .subscribe(new Consumer<EmailCodeBean>() {
                    @Override
                    public void accept(EmailCodeBean bean) throws Exception {
                        progressDialog.dismiss();
                        // On "0" the dialog closes before the listener gets the account name.
                        // Other results toast the server message and code joined by a dash, e.g.
                        // message "bad code" with code "12" shows "bad code-12".
                        if (bean.getResult().equals("0")){
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.reset_password), Toast.LENGTH_LONG).show();
                            dismiss();
                            // Expects setOnResetListener to have been called; this is the only
                            // place the listener is used.
                            resetListener.onSuccess(accountName);
                        } else {
                            Toast.makeText(mContext, bean.getMessage() + "-" + bean.getCode(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.e("DialogUserRegister", "Request Register Throwable", throwable);
                        progressDialog.dismiss();
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.resetpassword_exception), Toast.LENGTH_LONG).show();
                    }
                });
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Disposing drops any result still in flight, so its handlers do not run against the
        // closed dialog.
        if (emailCodeDisposable != null) emailCodeDisposable.dispose();
        if (resetDisposable != null) resetDisposable.dispose();
        progressDialog.dismiss();
    }

    /**
     * Should be set before show, since a successful reset calls it.
     */
    public void setOnResetListener(DialogUserForget.ResetListener resetListener) {
        this.resetListener = resetListener;
    }

    /**
     * Receives the account name the reset was made for.
     */
    public interface ResetListener {
        void onSuccess(String username);
    }
}
