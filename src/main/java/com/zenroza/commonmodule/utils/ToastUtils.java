/*
 * Shows short toasts through the base module's ToastUtil, starting from either a view or an
 * activity.
 */
package com.zenroza.commonmodule.utils;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.zenroza.basemodule.util.ToastUtil;

/**
 * 短提示
 */
public class ToastUtils {

    public static void showShortMessage(View view, String message) {
        // The view only supplies its context.
        ToastUtil.makeText(view.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showShortMessage(Activity activity, String message) {
        ToastUtil.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
