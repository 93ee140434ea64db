package com.zenroza.commonmodule.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.zenroza.basemodule.networkmonitoring.annotation.NetworkTypeAnnotation;
import com.zenroza.basemodule.networkmonitoring.manager.NetworkManager;
import com.zenroza.basemodule.networkmonitoring.util.NetworkUtil;
import com.zenroza.basemodule.util.Logger;
import com.zenroza.commonmodule.R;
import com.zenroza.commonmodule.manager.TimeManager;

/**
 * 播放/请求前的检查：网络是否可用、账号是否可播放（过期或停用时弹出充值窗口）
 */
public class ConnectDialogHelper {
    private static final ConnectDialogHelper INSTANCE = new ConnectDialogHelper();

    private OnRechargeListener onRechargeListener;
    private Dialog connectDialog;
    private Dialog accountDialog;

    public interface ConnectCallback {
        /** The network is there again (the user retried or it came back by itself). */
        void onAvailableConnect();

        void onCancel();
    }

    public interface OnRechargeListener {
        void onRecharge();
    }

    public static ConnectDialogHelper getInstance() {
        return INSTANCE;
    }

    public void setOnRechargeListener(OnRechargeListener listener) {
        onRechargeListener = listener;
    }

    /**
     * True when the network is connected. Otherwise it waits for the network while the lifecycle
     * lives (with force, behind a retry/cancel dialog) and returns false; the callback then tells
     * how the wait ended.
     */
    public boolean checkConnect(Context context, Lifecycle lifecycle, boolean force, ConnectCallback callback) {
        if (NetworkUtil.isNetworkConnected()) {
            return true;
        }
        Logger.d("ConnectDialogHelper", "network unavailable, force=" + force);
        NetworkWaiter waiter = new NetworkWaiter(lifecycle, callback);
        NetworkManager.getDefault().registerObserver(waiter);
        lifecycle.addObserver(waiter);
        Activity activity = findActivity(context);
        if (force && activity != null && !activity.isFinishing()) {
            dismiss(connectDialog);
            connectDialog = new AlertDialog.Builder(activity)
                    .setMessage(R.string.connect_network_unavailable)
                    .setCancelable(false)
                    .setPositiveButton(R.string.connect_retry, (dialog, which) -> {
                        if (NetworkUtil.isNetworkConnected()) {
                            waiter.finish(true);
                        } else {
                            checkConnect(context, lifecycle, true, callback);
                            waiter.stop();
                        }
                    })
                    .setNegativeButton(R.string.connect_cancel, (dialog, which) -> waiter.finish(false))
                    .show();
        }
        return false;
    }

    /**
     * The account may play: logged in with days left. Shows nothing.
     */
    public boolean canPlay() {
        Integer state = TimeManager.getInstance().loginState.getValue();
        return state != null && state == 2 && TimeManager.getInstance().getExpirationDays() > 0;
    }

    /**
     * Like canPlay, but a logged-in account without days left gets the expired-account dialog.
     */
    public boolean checkPlayable(Context context) {
        if (canPlay()) {
            return true;
        }
        Integer state = TimeManager.getInstance().loginState.getValue();
        Activity activity = findActivity(context);
        if (state != null && state == 2 && activity != null) {
            showAccountDialog(activity, R.string.state_error_account_expired);
        }
        return false;
    }

    /**
     * Takes over a login status whose error is an expired or stopped account: shows the
     * recharge dialog and returns true. Any other status is left to the caller.
     */
    public boolean showDialog(Activity activity, Bundle bundle) {
        if (bundle == null || !"LoginError".equals(bundle.getString("key_action"))) {
            return false;
        }
        int message;
        switch (bundle.getInt("key_data")) {
            case -324:
                message = R.string.state_error_account_expired;
                break;
            case -330:
                message = R.string.state_error_trial_expired;
                break;
            case -303:
                message = R.string.state_error_account_suspended;
                break;
            default:
                return false;
        }
        showAccountDialog(activity, message);
        return true;
    }

    private void showAccountDialog(Activity activity, int message) {
        if (activity.isFinishing()) {
            return;
        }
        dismiss(accountDialog);
        accountDialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.account_dialog_recharge, (dialog, which) -> {
                    if (onRechargeListener != null) {
                        onRechargeListener.onRecharge();
                    }
                })
                .setNegativeButton(R.string.connect_cancel, null)
                .show();
    }

    private void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Waits for the network for one caller; public so that NetStateReceiver can call it.
     */
    public class NetworkWaiter implements LifecycleEventObserver {
        private final Lifecycle lifecycle;
        private final ConnectCallback callback;

        NetworkWaiter(Lifecycle lifecycle, ConnectCallback callback) {
            this.lifecycle = lifecycle;
            this.callback = callback;
        }

        @NetworkTypeAnnotation
        public void onNetworkChanged(int type) {
            if (type != 0 && lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                finish(true);
            }
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                stop();
            }
        }

        void stop() {
            NetworkManager.getDefault().unregisterObserver(this);
            lifecycle.removeObserver(this);
        }

        void finish(boolean connected) {
            stop();
            dismiss(connectDialog);
            if (connected) {
                callback.onAvailableConnect();
            } else {
                callback.onCancel();
            }
        }
    }
}
