/*
 * Connects AboutFragment's five text fields and its update button to views in the inflated layout,
 * and unbind undoes the connection. The constructor looks up each view by id and fails with a
 * message naming the field if the layout lacks it. It routes update_tv clicks to target.onClick
 * through a debouncing listener. unbind may run only once; it clears the fields, detaches the
 * listener and drops the target.
 */
package com.zenroza.livemodule.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.zenroza.livemodule.R;

public class AboutFragment_ViewBinding implements Unbinder {
    private AboutFragment target;

    /**
     * The update view is kept so that unbind can detach its click listener.
     */
    private View updateView;

    public AboutFragment_ViewBinding(final AboutFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view is not a TextView, and the
        // quoted text names the field in that error.
        target.verisonTv = Utils.findRequiredViewAsType(source, R.id.verison_tv, "field 'verisonTv'", TextView.class);
        target.accountTv = Utils.findRequiredViewAsType(source, R.id.account_tv, "field 'accountTv'", TextView.class);
        target.deviceTv = Utils.findRequiredViewAsType(source, R.id.device_tv, "field 'deviceTv'", TextView.class);
        target.systemTv = Utils.findRequiredViewAsType(source, R.id.system_tv, "field 'systemTv'", TextView.class);
        target.addressTv = Utils.findRequiredViewAsType(source, R.id.address_tv, "field 'addressTv'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.update_tv, "method 'onClick'");
        updateView = view;
        // The debouncing listener swallows repeat clicks in quick succession before reaching
        // target.onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        AboutFragment target = this.target;
        // A second unbind call throws instead of silently clearing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.verisonTv = null;
        target.accountTv = null;
        target.deviceTv = null;
        target.systemTv = null;
        target.addressTv = null;

        updateView.setOnClickListener(null);
        updateView = null;
    }
}
