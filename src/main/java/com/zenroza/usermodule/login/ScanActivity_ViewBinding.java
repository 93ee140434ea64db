/*
 * Binds the scanner view from the inflated layout into ScanActivity's field and clears it again on
 * unbind. The view must exist with the matching id and type, or binding fails at once.
 */
package com.zenroza.usermodule.login;

import android.view.View;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.zenroza.usermodule.R;

public class ScanActivity_ViewBinding implements Unbinder {
  private ScanActivity target;

  public ScanActivity_ViewBinding(ScanActivity target, View source) {
    this.target = target;

    target.decoratedBarcodeView = Utils.findRequiredViewAsType(source, R.id.decorated_barcode_view, "field 'decoratedBarcodeView'", DecoratedBarcodeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanActivity target = this.target;
    // Unbinding twice throws, because target is dropped after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.decoratedBarcodeView = null;
  }
}
