/*
 * Makes toasts with the application context, so a toast holds no reference to the calling
 * activity.
 */
package com.zenroza.basemodule.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具
 */
public class ToastUtil {

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context.getApplicationContext(), text, duration);
    }
}
