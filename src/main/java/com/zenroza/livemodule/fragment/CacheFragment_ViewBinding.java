/*
 * Binds CacheFragment's three rows to their fields and wires clicks on each row to the single
 * onClick(View), which picks the action from the clicked view's id. For each row, the constructor
 * finds the view, failing if it is absent, and casts it to RelativeLayout for the field. It also
 * keeps the plain reference for unbinding and sets a debouncing listener. unbind runs once; it
 * nulls the fields, removes the three listeners and drops the target.
 */
package com.zenroza.livemodule.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenroza.livemodule.R;

public class CacheFragment_ViewBinding implements Unbinder {
    private CacheFragment target;

    /**
     * Plain View references are kept so unbind can remove the listeners independently of the
     * fragment fields it nulls.
     */
    private View watchView;
    private View cacheView;
    private View clearAllView;

    public CacheFragment_ViewBinding(final CacheFragment target, View source) {
        this.target = target;

        // The message names both the field and the method, because one view serves both.
        View view = Utils.findRequiredView(source, R.id.watch_rl, "field 'watchRl' and method 'onClick'");
        // castView throws if the view found under this id is not a RelativeLayout.
        target.watchRl = Utils.castView(view, R.id.watch_rl, "field 'watchRl'", RelativeLayout.class);
        watchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // The clicked view is passed on so that onClick can tell the three rows apart by
                // id.
                target.onClick(clickedView);
            }
        });
        // The same local variable is reused for each row; the separate fields keep each row's
        // reference.
        view = Utils.findRequiredView(source, R.id.cache_rl, "field 'cacheRl' and method 'onClick'");
        target.cacheRl = Utils.castView(view, R.id.cache_rl, "field 'cacheRl'", RelativeLayout.class);
        cacheView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.clear_all_rl, "field 'clearAllRl' and method 'onClick'");
        target.clearAllRl = Utils.castView(view, R.id.clear_all_rl, "field 'clearAllRl'", RelativeLayout.class);
        clearAllView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        CacheFragment target = this.target;
        // A second unbind call throws instead of repeating the clean-up.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.watchRl = null;
        target.cacheRl = null;
        target.clearAllRl = null;

        // Removing the listeners releases the anonymous listeners, which each hold the final
        // target reference.
        watchView.setOnClickListener(null);
        watchView = null;
        cacheView.setOnClickListener(null);
        cacheView = null;
        clearAllView.setOnClickListener(null);
        clearAllView = null;
    }
}
