/*
 * Builds its view from dialog_common in the constructor and rewires the confirm and cancel buttons
 * whenever a listener is set; showMessage fills in the text and shows the dialog.
 */
package com.zenroza.commonmodule.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenroza.commonmodule.R;

/**
 * 确认对话框：一条消息，确认和取消按钮；没有取消监听时不显示取消按钮
 */
public class CommonDialog extends Dialog {

    public interface OnConfirmClickListener {
        void onConfirmClick(Dialog dialog, View view);
    }

    public interface OnCancelClickListener {
        void onCancelClick(Dialog dialog, View view);
    }

    private final TextView tvMessage;
    private final TextView tvCancel;

    public CommonDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_common);
        tvMessage = findViewById(R.id.tv_message);
        tvCancel = findViewById(R.id.tv_cancel);
        // Installing null listeners gives the defaults: confirm just dismisses, and cancel starts
        // hidden.
        setOnConfirmClickListener(null);
        setOnCancelClickListener(null);
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        findViewById(R.id.tv_confirm).setOnClickListener(view -> {
            // A non-null confirm listener replaces the dismiss, so it must close the dialog itself
            // if it wants it gone.
            if (listener == null) dismiss();
            else listener.onConfirmClick(this, view);
        });
    }

    public void setOnCancelClickListener(OnCancelClickListener listener) {
        // Visibility follows the listener, so setting null later hides a cancel button that was
        // shown.
        tvCancel.setVisibility(listener == null ? View.GONE : View.VISIBLE);
        tvCancel.setOnClickListener(view -> listener.onCancelClick(this, view));
    }

    public void showMessage(String message) {
        tvMessage.setText(message);
        show();
    }
}
