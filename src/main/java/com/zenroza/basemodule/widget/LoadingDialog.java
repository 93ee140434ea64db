/*
 * Non-cancelable full-screen dialog that plays an AnimationDrawable while shown and stops it on
 * dismiss. The constructor installs its own show and dismiss listeners on the base class. The
 * overridden setters only store caller listeners, which those internal listeners call after
 * starting or stopping the animation.
 */
package com.zenroza.basemodule.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenroza.basemodule.R;

public class LoadingDialog extends BaseDialog {
    private DialogInterface.OnShowListener onShowListener;
    private DialogInterface.OnDismissListener onDismissListener;
    private final ImageView mIvLoading;
    private final FrameLayout loadingLayout;

    public LoadingDialog(Context context) {
        // A resId of 0 keeps the image defined in the layout.
        this(context, 0);
    }

    public LoadingDialog(Context context, int resId) {
        super(context, R.style.Dialog_Fullscreen);
        setContentView(R.layout.dialog_loading);
        loadingLayout = findViewById(R.id.layout_loading);
        mIvLoading = findViewById(R.id.iv_loading);
        // The image must be an AnimationDrawable, because the show and dismiss listeners cast the
        // drawable to that type.
        if (resId != 0) {
            mIvLoading.setImageResource(resId);
        }
        setCancelable(false);
        // super is called so these wrappers reach the dialog; the overridden setters would only
        // store them in fields.
        super.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ((AnimationDrawable) mIvLoading.getDrawable()).start();
                if (onShowListener != null) {
                    onShowListener.onShow(dialog);
                }
            }
        });
        super.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((AnimationDrawable) mIvLoading.getDrawable()).stop();
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(dialog);
                }
            }
        });
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        onDismissListener = listener;
    }

    @Override
    public void setOnShowListener(DialogInterface.OnShowListener listener) {
        onShowListener = listener;
    }
}
