/*
 * Butter Knife view binding for ProgramListFragment. The constructor looks up nine views in the
 * inflated layout by id and writes them into the fragment's fields, and unbind() clears those
 * fields again. findRequiredViewAsType throws when a view is missing or has another type, so the
 * layout must contain all nine ids with matching classes.
 */
package com.zenroza.livemodule.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenroza.livemodule.R;
import com.zenroza.livemodule.recycler.ProgramRecyclerView;

public class ProgramListFragment_ViewBinding implements Unbinder {
    private ProgramListFragment target;

    public ProgramListFragment_ViewBinding(ProgramListFragment target, View source) {
        this.target = target;

        target.programTitle = Utils.findRequiredViewAsType(source, R.id.program_title, "field 'programTitle'", TextView.class);
        target.programRl = Utils.findRequiredViewAsType(source, R.id.program_rl, "field 'programRl'", ProgramRecyclerView.class);
        target.ivArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'ivArrow'", ImageView.class);
        target.iv_loading = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'iv_loading'", ImageView.class);
        target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvNoData'", TextView.class);
        target.tvSort = Utils.findRequiredViewAsType(source, R.id.tvSort, "field 'tvSort'", TextView.class);
        target.favTv = Utils.findRequiredViewAsType(source, R.id.fav_tv, "field 'favTv'", TextView.class);
        target.weekFl = Utils.findRequiredViewAsType(source, R.id.week_epg_fl, "field 'weekFl'", FrameLayout.class);
        target.icon_rl = Utils.findRequiredViewAsType(source, R.id.icon_rl, "field 'icon_rl'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        ProgramListFragment target = this.target;
        // A second unbind() throws because the first one nulled target. Nulling the fields
        // releases the fragment's references to the old view hierarchy.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.programTitle = null;
        target.programRl = null;
        target.ivArrow = null;
        target.iv_loading = null;
        target.tvNoData = null;
        target.tvSort = null;
        target.favTv = null;
        target.weekFl = null;
        target.icon_rl = null;
    }
}
