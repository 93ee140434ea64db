/*
 * Binds NotificationFragment's five view fields by id and type from the inflated layout and clears
 * them in unbind. Binding fails at construction if any view is missing or of another type. No
 * listeners are attached, so unbind only nulls fields, and a second call throws because target is
 * already null.
 */
package com.zenroza.livemodule.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenroza.basemodule.widget.FocusLimitRecyclerView;
import com.zenroza.livemodule.R;

public class NotificationFragment_ViewBinding implements Unbinder {
  private NotificationFragment target;

  public NotificationFragment_ViewBinding(NotificationFragment target, View source) {
    this.target = target;

    target.mNotificationLayout = Utils.findRequiredViewAsType(source, R.id.notification_layout, "field 'mNotificationLayout'", FrameLayout.class);
    // The view must be a FocusLimitRecyclerView, since the fragment sets its key dispatch listener
    // on it.
    target.mNotificationRecycleView = Utils.findRequiredViewAsType(source, R.id.notification_recycle_view, "field 'mNotificationRecycleView'", FocusLimitRecyclerView.class);
    target.mTvInfoContent = Utils.findRequiredViewAsType(source, R.id.tv_info_content, "field 'mTvInfoContent'", TextView.class);
    target.mTvInfoTime = Utils.findRequiredViewAsType(source, R.id.tv_info_time, "field 'mTvInfoTime'", TextView.class);
    target.mLlNotificationInfo = Utils.findRequiredViewAsType(source, R.id.ll_notification_info, "field 'mLlNotificationInfo'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    NotificationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's bound views are null and must not be used.
    target.mNotificationLayout = null;
    target.mNotificationRecycleView = null;
    target.mTvInfoContent = null;
    target.mTvInfoTime = null;
    target.mLlNotificationInfo = null;
  }
}
