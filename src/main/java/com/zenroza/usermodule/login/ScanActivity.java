/*
 * Full-screen activity that hosts a barcode scanner view and hands it to the scanner library's
 * CaptureManager, which owns the camera and decoder. initData builds the manager from the
 * launching Intent. Every lifecycle, permission and state-saving callback is then forwarded to it,
 * so it must exist before those callbacks fire. Decoding starts only once the base class reports
 * loading as hidden.
 */
package com.zenroza.usermodule.login;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.CaptureManager;
import com.zenroza.basemodule.base.BaseActivity;
import com.zenroza.usermodule.R;
import com.zenroza.usermodule.R2;

public class ScanActivity extends BaseActivity {

  @BindView(R2.id.decorated_barcode_view)
  DecoratedBarcodeView decoratedBarcodeView;

  private CaptureManager barcodeCapture;

  @Override
  protected int getLayoutId() {
    // Window flags are applied as a side effect of the layout lookup, and again on every focus
    // change.
    setFullscreenFlags();
    return R.layout.activity_scan;
  }

  private void setFullscreenFlags(){
    int option;
    // IMMERSIVE_STICKY exists only from KitKat on. Older versions fall back to LOW_PROFILE, which
    // dims the bars instead of keeping them hidden.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
      option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    }else {
      option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_LOW_PROFILE;
    }
    getWindow().getDecorView().setSystemUiVisibility(option);
    // Keeps the display awake while the camera is scanning.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    // User interaction can clear the hide-navigation and fullscreen flags, so they are set again
    // whenever window focus changes either way.
    setFullscreenFlags();
  }

  @Override
  protected void initData(Bundle bundle) {
    // 实例化扫描控件
    barcodeCapture = new CaptureManager(this, decoratedBarcodeView);
    barcodeCapture.initializeFromIntent(getIntent(), bundle);// 初始化摄像头以及解码器
    // Hides the library's status text over the camera preview.
    decoratedBarcodeView.getStatusView().setVisibility(View.GONE);
  }

  @Override
  protected void initView() {
  }

  @Override
  protected void setLoadingVisible(boolean bVisible) {
    if (!bVisible) {
      // Decoding begins only when loading is reported hidden; a true value does nothing.
      barcodeCapture.decode();// 启动摄像头显示以及解码功能
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    barcodeCapture.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The scanner view gets the first chance at each key. Only keys it does not consume reach the
    // default handling, such as Back.
    return decoratedBarcodeView.onKeyDown(keyCode,event) || super.onKeyDown(keyCode,event);
  }

  @Override
  protected void onPause() {
    super.onPause();
    barcodeCapture.onPause();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    barcodeCapture.onRequestPermissionsResult(requestCode,permissions,grantResults);
  }

  @Override
  protected void onResume() {
    super.onResume();
    barcodeCapture.onResume();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    barcodeCapture.onSaveInstanceState(outState);
  }
}
