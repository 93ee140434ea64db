package com.zenroza.livemodule.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.b_2;

import com.zenroza.livemodule.R;
import com.zenroza.livemodule.recycler.ProgramRecyclerView;

public class ProgramListFragment_ViewBinding implements Unbinder {
    private ProgramListFragment target;

    public ProgramListFragment_ViewBinding(ProgramListFragment target, View source) {
        this.target = target;

        target.programTitle = b_2.a(source, R.id.program_title, "field 'programTitle'", TextView.class);
        target.programRl = b_2.a(source, R.id.program_rl, "field 'programRl'", ProgramRecyclerView.class);
        target.ivArrow = b_2.a(source, R.id.iv_arrow, "field 'ivArrow'", ImageView.class);
        target.iv_loading = b_2.a(source, R.id.iv_loading, "field 'iv_loading'", ImageView.class);
        target.tvNoData = b_2.a(source, R.id.tv_no_data, "field 'tvNoData'", TextView.class);
        target.tvSort = b_2.a(source, R.id.tvSort, "field 'tvSort'", TextView.class);
        target.favTv = b_2.a(source, R.id.fav_tv, "field 'favTv'", TextView.class);
        target.weekFl = b_2.a(source, R.id.week_epg_fl, "field 'weekFl'", FrameLayout.class);
        target.icon_rl = b_2.a(source, R.id.icon_rl, "field 'icon_rl'", RelativeLayout.class);
    }
}
