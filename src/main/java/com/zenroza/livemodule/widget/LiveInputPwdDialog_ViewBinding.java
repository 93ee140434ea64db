/*
 * Binds the dialog's annotated fields to views found in an inflated layout and routes clicks on
 * the submit and delete views to the dialog's onClick. The constructor does all lookups at once.
 * unbind reverses them by clearing the fields and detaching the listeners, and it may run only
 * once.
 */
package com.zenroza.livemodule.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenroza.livemodule.R;

public class LiveInputPwdDialog_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind is detected.
     */
    private LiveInputPwdDialog target;

    /**
     * Kept so unbind can detach the click listeners it attached.
     */
    private View submitTvView;
    private View pwdDeleteRlView;

    @UiThread
    public LiveInputPwdDialog_ViewBinding(LiveInputPwdDialog target, View source) {
        this.target = target;

        View view;
        // A required lookup fails at bind time if the id is missing or the view has the wrong
        // type, instead of leaving a null field.
        target.key_et = Utils.findRequiredViewAsType(source, R.id.key_et, "field 'key_et'", TextView.class);
        view = Utils.findRequiredView(source, R.id.submit_tv, "field 'submit_tv' and method 'onClick'");
        target.submit_tv = Utils.castView(view, R.id.submit_tv, "field 'submit_tv'", TextView.class);
        submitTvView = view;
        // The debouncing listener ignores clicks that follow too closely after one already
        // handled, so a quick double tap on submit runs one check.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.pwd_delete_rl, "field 'pwd_delete_rl' and method 'onClick'");
        target.pwd_delete_rl = Utils.castView(view, R.id.pwd_delete_rl, "field 'pwd_delete_rl'", ImageView.class);
        pwdDeleteRlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.imm_layout1 = Utils.findRequiredViewAsType(source, R.id.imm_layout1, "field 'imm_layout1'", LinearLayout.class);
        target.imm_layout2 = Utils.findRequiredViewAsType(source, R.id.imm_layout2, "field 'imm_layout2'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LiveInputPwdDialog target = this.target;
        // Calling unbind a second time throws here rather than doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.key_et = null;
        target.submit_tv = null;
        target.pwd_delete_rl = null;
        target.imm_layout1 = null;
        target.imm_layout2 = null;

        // Detaching the listeners drops the references to the dialog held by the anonymous click
        // listeners.
        submitTvView.setOnClickListener(null);
        submitTvView = null;
        pwdDeleteRlView.setOnClickListener(null);
        pwdDeleteRlView = null;
    }
}
