/*
 * Lists notifications in a FocusLimitRecyclerView filled from TimeManager's notification LiveData.
 * The LiveData is observed with this fragment as lifecycle owner, so updates stop when the
 * fragment is destroyed. D-pad left inside the list is consumed and posted as a tagged FocusEvent,
 * which the function column answers by focusing its notification entry. The other bound views are
 * held but never changed here.
 */
package com.zenroza.livemodule.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.zenroza.basemodule.base.BaseFragment;
import com.zenroza.basemodule.widget.FocusLimitRecyclerView;
import com.zenroza.commonmodule.manager.TimeManager;
import com.zenroza.livemodule.R;
import com.zenroza.livemodule.R2;
import com.zenroza.livemodule.adapter.NotificationAdapter;
import com.zenroza.livemodule.event.FocusEvent;

import org.simple.eventbus.EventBus;

public class NotificationFragment  extends BaseFragment {

    @BindView(R2.id.notification_layout)
    FrameLayout mNotificationLayout;
    @BindView(R2.id.notification_recycle_view)
    FocusLimitRecyclerView mNotificationRecycleView;
    @BindView(R2.id.tv_info_content)
    TextView mTvInfoContent;
    @BindView(R2.id.tv_info_time)
    TextView mTvInfoTime;
    @BindView(R2.id.ll_notification_info)
    LinearLayout mLlNotificationInfo;

    private NotificationAdapter notificationAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.notification_fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mNotificationRecycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        mNotificationRecycleView.setOnDispatchKeyListener(new FocusLimitRecyclerView.KeyDispatchListener() {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                // Only the key-down of D-pad left is taken; every other key returns false and is
                // left to the list's normal handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                    EventBus.getDefault().post(new FocusEvent(), "NotificationFragment.leftFocus");
                    return true;
                }

                return false;

            }
        });
        // The adapter is attached with no items here; the pushed messages fill it.
        notificationAdapter = new NotificationAdapter();
        mNotificationRecycleView.setAdapter(notificationAdapter);
        // setData receives each emitted list, and LiveData also delivers the current value once
        // the owner is started.
        TimeManager.getInstance().getNotifications().observe(this, notificationAdapter::setData);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setLoadingVisible(boolean isParentVisible) {

    }
}
