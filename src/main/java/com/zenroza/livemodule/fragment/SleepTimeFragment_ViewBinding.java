/*
 * Binds eight views of a SleepTimeFragment layout into the fragment's fields and clears them
 * again. The constructor looks each view up by id in the given root view and casts it to the
 * expected type, failing if it is missing or of another type. unbind then nulls the same eight
 * fields and can succeed only once per binding.
 */
package com.zenroza.livemodule.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenroza.livemodule.R;

public class SleepTimeFragment_ViewBinding implements Unbinder {
  private SleepTimeFragment target;

  public SleepTimeFragment_ViewBinding(SleepTimeFragment target, View source) {
    this.target = target;

    target.minutesRl = Utils.findRequiredViewAsType(source, R.id.minutes_rl, "field 'minutesRl'", RelativeLayout.class);
    target.oneRl = Utils.findRequiredViewAsType(source, R.id.one_rl, "field 'oneRl'", RelativeLayout.class);
    target.twoRl = Utils.findRequiredViewAsType(source, R.id.two_rl, "field 'twoRl'", RelativeLayout.class);
    target.fourRl = Utils.findRequiredViewAsType(source, R.id.four_rl, "field 'fourRl'", RelativeLayout.class);
    target.minutesIv = Utils.findRequiredViewAsType(source, R.id.minutes_iv, "field 'minutesIv'", ImageView.class);
    target.oneIv = Utils.findRequiredViewAsType(source, R.id.one_iv, "field 'oneIv'", ImageView.class);
    target.twoIv = Utils.findRequiredViewAsType(source, R.id.two_iv, "field 'twoIv'", ImageView.class);
    target.fourIv = Utils.findRequiredViewAsType(source, R.id.four_iv, "field 'fourIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    SleepTimeFragment target = this.target;
    // A second unbind throws here, because the first one set target to null on the next line.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.minutesRl = null;
    target.oneRl = null;
    target.twoRl = null;
    target.fourRl = null;
    target.minutesIv = null;
    target.oneIv = null;
    target.twoIv = null;
    target.fourIv = null;
  }
}
