/*
 * Connects the fragment's view fields to views in the inflated layout and releases them again. The
 * constructor looks up each id in source and casts it to the field's type, and unbind sets the
 * same fields to null so the fragment no longer holds the views.
 */
package com.zenroza.livemodule.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenroza.livemodule.R;
import com.zenroza.livemodule.recycler.EPGRecyclerView;
import com.zenroza.livemodule.recycler.WeekRecyclerView;

public class WeekEpgFragment_ViewBinding implements Unbinder {
  private WeekEpgFragment target;

  public WeekEpgFragment_ViewBinding(WeekEpgFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing or the view has another type, naming the
    // field in its message.
    target.weekRl = Utils.findRequiredViewAsType(source, R.id.week_rl, "field 'weekRl'", WeekRecyclerView.class);
    target.epgRl = Utils.findRequiredViewAsType(source, R.id.epg_rl, "field 'epgRl'", EPGRecyclerView.class);
    target.iv_loading = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'iv_loading'", ImageView.class);
    target.tvNoEPG = Utils.findRequiredViewAsType(source, R.id.tv_no_epg, "field 'tvNoEPG'", TextView.class);
    target.friTitle = Utils.findRequiredViewAsType(source, R.id.fri_title, "field 'friTitle'", TextView.class);
    target.bottomTv = Utils.findRequiredViewAsType(source, R.id.bottom_tv, "field 'bottomTv'", TextView.class);
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'ivArrow'", ImageView.class);
  }

  @Override
  public void unbind() {
    WeekEpgFragment target = this.target;
    // A second unbind throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.weekRl = null;
    target.epgRl = null;
    target.iv_loading = null;
    target.tvNoEPG = null;
    target.friTitle = null;
    target.bottomTv = null;
    target.ivArrow = null;
  }
}
