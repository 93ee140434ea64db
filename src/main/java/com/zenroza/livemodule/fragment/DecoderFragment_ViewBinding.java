/*
 * Finds the auto, hardware and software rows of the decoder layout by ID and stores them in the
 * fragment's fields, failing when one is missing or is not a RelativeLayout. unbind clears them.
 */
package com.zenroza.livemodule.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenroza.livemodule.R;

public class DecoderFragment_ViewBinding implements Unbinder {
  private DecoderFragment target;

  public DecoderFragment_ViewBinding(DecoderFragment target, View source) {
    this.target = target;

    target.mAutoRl = Utils.findRequiredViewAsType(source, R.id.auto_rl, "field 'mAutoRl'", RelativeLayout.class);
    target.mHardwareRl = Utils.findRequiredViewAsType(source, R.id.hardware_rl, "field 'mHardwareRl'", RelativeLayout.class);
    target.mSoftwareRl = Utils.findRequiredViewAsType(source, R.id.software_rl, "field 'mSoftwareRl'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DecoderFragment target = this.target;
    // target is cleared on the first call, so calling unbind again throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAutoRl = null;
    target.mHardwareRl = null;
    target.mSoftwareRl = null;
  }
}
