/*
 * Dialog where the user types a recharge code and submits it through TimeManager. initData creates
 * the loading dialog, wires the confirm button and logs the page start. A submission first checks
 * connectivity through ConnectDialogHelper and sends the code only when a connection is present,
 * showing the loading dialog while the request runs. Result 0 refreshes the account and closes the
 * dialog, and any other result shows its code. onDismiss disposes a pending request, hides the
 * loading dialog and ends page timing.
 */
package com.zenroza.usermodule.recharge.dialog;

import android.content.DialogInterface;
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
import com.zenroza.basemodule.widget.LoadingDialog;
import com.zenroza.commonmodule.analytics.Analytics;
import com.zenroza.commonmodule.bean.ResultBean;
import com.zenroza.commonmodule.dialog.ConnectDialogHelper;
import com.zenroza.commonmodule.manager.TimeManager;
import com.zenroza.usermodule.R;
import com.zenroza.usermodule.R2;

import io.reactivex.disposables.Disposable;

public class DialogRecharge extends BaseDialogFragment {

    @BindView(R2.id.et_code)
    EditText mEtCode;
    @BindView(R2.id.tv_confirm)
    TextView mTvConfirm;
    @BindView(R2.id.iv_avatar)
    ImageView mIvAvatar;

    /**
     * Created in initData; onDismiss calls dismiss on it directly, so it relies on initData having
     * run.
     */
    private LoadingDialog loadingDialog;
    /**
     * Latest request, kept so onDismiss can dispose it.
     */
    private Disposable rechargeDisposable;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_recharge;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadingDialog = new LoadingDialog(getContext());
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = mEtCode.getText().toString();
                // Only an empty string is rejected; a code of spaces is still submitted.
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.code_empty), Toast.LENGTH_SHORT).show();
                } else {
                    submitRechargeCode(code);
                }
            }

        });
        Analytics.onPageStart("event_code_recharge_activity");
        Analytics.onEvent(getContext(), "event_code_recharge_activity");
    }

    @Override
    protected void initView() {

    }

    private void submitRechargeCode(String code) {
        // When checkConnect returns false the method stops here; the callback calls
        // submitRechargeCode again with the same code once a connection is available, which
        // repeats the check and then sends.
        if (!ConnectDialogHelper.getInstance().checkConnect(getContext(), getLifecycle(), true, new ConnectDialogHelper.ConnectCallback() {
            @Override
            public void onAvailableConnect() {
                submitRechargeCode(code);
            }

            @Override
            public void onCancel() {
            }
        })) {
            return;
        }

        loadingDialog.show();
        rechargeDisposable = TimeManager.getInstance()
                .rechargeCode(code)
                .subscribe(
                        (ResultBean bean) -> {
                            loadingDialog.dismiss();
                            // On result 0 the account is refreshed and the dialog is dismissed,
                            // which also runs onDismiss; otherwise the code is appended to the
                            // failure text and the dialog stays open for another try.
                            if (bean.getResult() == 0) {
                                Analytics.onEvent(getContext(), "event_code_recharge_success");
                                TimeManager.getInstance().refreshAccount();
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.recharge_code), Toast.LENGTH_LONG).show();
                                dismiss();
                            } else {
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.code_failed) + bean.getResult(), Toast.LENGTH_LONG).show();
                            }
                        },
                        throwable -> {
                            // On an error the dialog stays open, so the user can submit again.
                            Logger.e("DialogRecharge", "Recharge Code Throwable", throwable);
                            loadingDialog.dismiss();
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.recharge_code_exception), Toast.LENGTH_LONG).show();
                        }
                );
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Disposing the request stops its callbacks from running after the dialog has closed.
        if (rechargeDisposable != null) rechargeDisposable.dispose();
        loadingDialog.dismiss();
        Analytics.onPageEnd("event_code_recharge_activity");
    }

    @Override
    protected void setLoadingVisible(boolean isLoadingVisible) {

    }
}
