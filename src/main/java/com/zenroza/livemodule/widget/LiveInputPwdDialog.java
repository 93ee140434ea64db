/*
 * Collects a password of up to four characters for a parental lock and checks it against a stored
 * value. Characters arrive two ways: from on-screen key buttons in two rows and from hardware key
 * events on the dialog. Both feed appendInput, which reads the current text of key_et, appends to
 * it and writes it back. inputPwd mirrors that text and is what the submit button compares. A
 * match is reported to the registered PwdListener, and a mismatch shows a toast.
 */
package com.zenroza.livemodule.widget;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenroza.basemodule.base.BaseDialogFragment;
import com.zenroza.basemodule.util.Logger;
import com.zenroza.basemodule.util.SpUtils;
import com.zenroza.commonmodule.utils.ToastUtils;
import com.zenroza.livemodule.R;

public class LiveInputPwdDialog extends BaseDialogFragment {
    /**
     * Receives the confirmation; it may stay null, in which case a correct password produces no
     * visible result.
     */
    protected PwdListener pwdListener;
    public final String TAG = LiveInputPwdDialog.class.getSimpleName();
    /**
     * Last composed password; it is null until the first key or delete, so submitting before any
     * input always fails the comparison.
     */
    private String inputPwd;
    @BindView(R.id.key_et)
    public TextView key_et;
    @BindView(R.id.submit_tv)
    public TextView submit_tv;
    @BindView(R.id.pwd_delete_rl)
    public ImageView pwd_delete_rl;
    @BindView(R.id.imm_layout1)
    public LinearLayout imm_layout1;
    @BindView(R.id.imm_layout2)
    public LinearLayout imm_layout2;

    /**
     * Treats every child of the row as a key whose click appends the child's label, so each child
     * must be a TextView or the cast fails on click.
     */
    private void bindKeyButtons(LinearLayout linearLayout) {
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            linearLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appendInput(((TextView) v).getText().toString());
                }
            });
        }
    }

    private void setupKeyListener() {
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                Logger.d(TAG, "mRootView onKey keyCode= " + keyCode);
                // Only key-down events are handled; the matching key-up falls through and returns
                // false.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                        // Digit key codes are consecutive, so subtracting KEYCODE_0 gives the
                        // digit, e.g. KEYCODE_7 gives 7.
                        int number = keyCode - KeyEvent.KEYCODE_0;
                        Logger.d(TAG, " number=  " + number);
                        appendInput(number + "");
                        return true;
                    } else if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) {
                        // The same offset trick for letters gives an uppercase character, e.g.
                        // KEYCODE_C gives 'C'.
                        char ch = (char) ((keyCode - KeyEvent.KEYCODE_A) + 'A');
                        appendInput(String.valueOf(ch));
                        Logger.d(TAG, " char=  " + ch);
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DEL) {
                        Logger.d(TAG, "delete ");
                        deleteLastDigit();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Removes the last character of the trimmed text, e.g. "123" becomes "12"; empty text is left
     * unchanged.
     */
    private void deleteLastDigit() {
        String s = key_et.getText().toString().trim();
        if (s != null && s.length() > 0) {
            s = s.substring(0, s.length() - 1);
            key_et.setText(s);
            inputPwd = s;
        }
    }

    @OnClick(value = {R.id.submit_tv, R.id.pwd_delete_rl})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.submit_tv) {
            // Compares against the value stored under the parental-password key, falling back to
            // the default given here when nothing is stored; the listener always receives code 0.
            if (SpUtils.get("key_parental_pwd", "0000").equals(inputPwd)) {
                if (pwdListener != null)
                    pwdListener.onPwdConfirmed(this, 0);
            } else {
                ToastUtils.showShortMessage(rootView, mContext.getString(R.string.lock_pwd_fail));
            }
        } else if (id == R.id.pwd_delete_rl) {
            // Unlike deleteLastDigit, this path does not trim the text before removing the last
            // character.
            inputPwd = key_et.getText().toString();
            if (inputPwd != null && inputPwd.length() > 0) {
                inputPwd = inputPwd.substring(0, inputPwd.length() - 1);
                key_et.setText(inputPwd);
            }
        }
    }

    private void appendInput(String s) {
        inputPwd = key_et.getText().toString().trim();
        // Four characters is the cap: once it is reached, further input is ignored and a reminder
        // toast is shown, e.g. "1234" plus "5" stays "1234".
        if (!TextUtils.isEmpty(inputPwd) && inputPwd.length() >= 4) {
            ToastUtils.showShortMessage(rootView, getContext().getString(R.string.lock_pwd_remind));
        } else {
            inputPwd = inputPwd +s;
            key_et.setText(inputPwd);
        }
    }

    /**
     * Wires both input paths; the key listener needs the dialog to exist already when this runs.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        setupKeyListener();
        bindKeyButtons(imm_layout1);
        bindKeyButtons(imm_layout2);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_input_dialog;
    }

    @Override
    protected void setLoadingVisible(boolean visible) {

    }

    /**
     * Register before the user submits; a later call replaces the earlier listener.
     */
    public void setOnPwdListener(PwdListener listener) {
        this.pwdListener = listener;
    }

    public interface PwdListener {
        void onPwdConfirmed(DialogFragment dialog, int code);
    }
}
