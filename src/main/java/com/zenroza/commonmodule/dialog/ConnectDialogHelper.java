package com.zenroza.commonmodule.dialog;

import android.app.Activity;
import android.os.Bundle;

// TEMPORARY: replaced by the user module's ConnectDialogHelper when it lands
public class ConnectDialogHelper {
    private static final ConnectDialogHelper INSTANCE = new ConnectDialogHelper();

    public interface OnRechargeListener {
        void onRecharge();
    }

    public static ConnectDialogHelper getInstance() {
        return INSTANCE;
    }

    public void setOnRechargeListener(OnRechargeListener listener) {
    }

    public boolean showDialog(Activity activity, Bundle bundle) {
        return false;
    }
}
