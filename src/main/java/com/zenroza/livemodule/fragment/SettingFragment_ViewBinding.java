/*
 * Assigns SettingFragment's list and page container from the inflated layout, throwing if either
 * id is missing or has another type; unbind nulls both fields.
 */
package com.zenroza.livemodule.fragment;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenroza.livemodule.R;
import com.zenroza.livemodule.recycler.SettingRecyclerView;

public class SettingFragment_ViewBinding implements Unbinder {
  private SettingFragment target;

  public SettingFragment_ViewBinding(SettingFragment target, View source) {
    this.target = target;

    target.settingRl = Utils.findRequiredViewAsType(source, R.id.setting_rl, "field 'settingRl'", SettingRecyclerView.class);
    target.settingFl = Utils.findRequiredViewAsType(source, R.id.setting_fl, "field 'settingFl'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    SettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, which is what makes a repeated unbind throw.
    this.target = null;

    target.settingRl = null;
    target.settingFl = null;
  }
}
