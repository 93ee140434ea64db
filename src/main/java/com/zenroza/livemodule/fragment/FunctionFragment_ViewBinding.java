/*
 * Connects FunctionFragment's view fields to the inflated layout and routes clicks to its onClick.
 * The constructor looks up each view in source by id, casts it to the field's type and stores it
 * on the target. Ten views get a debouncing click listener that forwards to target.onClick and are
 * kept here so unbind can detach those listeners. unbind clears the target's fields and the
 * listeners and may run only once.
 */
package com.zenroza.livemodule.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenroza.livemodule.R;

public class FunctionFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to detect a second call.
   */
  private FunctionFragment target;

  /**
   * Views holding click listeners, kept only so unbind can remove each one. The five entry views
   * are also target fields; the five *_click_rl views exist here only as click targets.
   */
  private View viewNotificationRl;

  private View viewNotificationMobile;

  private View viewNotificationSetting;

  private View viewNotificationSearch;

  private View viewNotificationCategory;

  private View viewNotificationClickRl;

  private View viewCategoryClickRl;

  private View viewSearchClickRl;

  private View viewSettingClickRl;

  private View viewMobileClickRl;

  public FunctionFragment_ViewBinding(final FunctionFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from source, using the quoted text to name the
    // field and method in the message. A layout missing any of these views therefore fails at bind
    // time rather than on first use.
    view = Utils.findRequiredView(source, R.id.notification_rl, "field 'notificationRl' and method 'onClick'");
    // Throws if the found view is not a RelativeLayout.
    target.notificationRl = Utils.castView(view, R.id.notification_rl, "field 'notificationRl'", RelativeLayout.class);
    viewNotificationRl = view;
    // The debouncing listener ignores further clicks until the main thread has moved past the
    // first, so a rapid double press reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.notification_mobile, "field 'notificationMobile' and method 'onClick'");
    target.notificationMobile = Utils.castView(view, R.id.notification_mobile, "field 'notificationMobile'", RelativeLayout.class);
    viewNotificationMobile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.notification_setting, "field 'notificationSetting' and method 'onClick'");
    target.notificationSetting = Utils.castView(view, R.id.notification_setting, "field 'notificationSetting'", RelativeLayout.class);
    viewNotificationSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.notification_search, "field 'notificationSearch' and method 'onClick'");
    target.notificationSearch = Utils.castView(view, R.id.notification_search, "field 'notificationSearch'", RelativeLayout.class);
    viewNotificationSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.notification_category, "field 'notificationCategory' and method 'onClick'");
    target.notificationCategory = Utils.castView(view, R.id.notification_category, "field 'notificationCategory'", RelativeLayout.class);
    viewNotificationCategory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Icons and the two layouts get no listener here, so each is found and cast in one call and
    // not retained.
    target.categoryIv = Utils.findRequiredViewAsType(source, R.id.icon_category_iv, "field 'categoryIv'", ImageView.class);
    target.searchIv = Utils.findRequiredViewAsType(source, R.id.search_iv, "field 'searchIv'", ImageView.class);
    target.notificationIv = Utils.findRequiredViewAsType(source, R.id.notification_iv, "field 'notificationIv'", ImageView.class);
    target.mobileIv = Utils.findRequiredViewAsType(source, R.id.mobile_iv, "field 'mobileIv'", ImageView.class);
    target.settinIv = Utils.findRequiredViewAsType(source, R.id.setting_iv, "field 'settinIv'", ImageView.class);
    target.iconTextLl = Utils.findRequiredViewAsType(source, R.id.icon_text_ll, "field 'iconTextLl'", LinearLayout.class);
    target.iconLl = Utils.findRequiredViewAsType(source, R.id.icon_ll, "field 'iconLl'", LinearLayout.class);
    // The *_click_rl views are click targets only; no fragment field refers to them.
    view = Utils.findRequiredView(source, R.id.category_click_rl, "method 'onClick'");
    viewCategoryClickRl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_click_rl, "method 'onClick'");
    viewSearchClickRl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_click_rl, "method 'onClick'");
    viewSettingClickRl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mobile_click_rl, "method 'onClick'");
    viewMobileClickRl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.notification_click_rl, "method 'onClick'");
    viewNotificationClickRl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FunctionFragment target = this.target;
    // A second unbind throws instead of running again on cleared state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on the fragment's bound view fields are null, so none of FunctionFragment's view
    // code may run after unbind.
    target.notificationRl = null;
    target.notificationMobile = null;
    target.notificationSetting = null;
    target.notificationSearch = null;
    target.notificationCategory = null;
    target.categoryIv = null;
    target.searchIv = null;
    target.notificationIv = null;
    target.mobileIv = null;
    target.settinIv = null;
    target.iconTextLl = null;
    target.iconLl = null;

    // Removing each listener drops the view's reference back to this binding and its target before
    // the stored reference is cleared.
    viewNotificationRl.setOnClickListener(null);
    viewNotificationRl = null;
    viewNotificationMobile.setOnClickListener(null);
    viewNotificationMobile = null;
    viewNotificationSetting.setOnClickListener(null);
    viewNotificationSetting = null;
    viewNotificationSearch.setOnClickListener(null);
    viewNotificationSearch = null;
    viewNotificationCategory.setOnClickListener(null);
    viewNotificationCategory = null;
    viewCategoryClickRl.setOnClickListener(null);
    viewCategoryClickRl = null;
    viewSearchClickRl.setOnClickListener(null);
    viewSearchClickRl = null;
    viewSettingClickRl.setOnClickListener(null);
    viewSettingClickRl = null;
    viewMobileClickRl.setOnClickListener(null);
    viewMobileClickRl = null;
    viewNotificationClickRl.setOnClickListener(null);
    viewNotificationClickRl = null;
  }
}
