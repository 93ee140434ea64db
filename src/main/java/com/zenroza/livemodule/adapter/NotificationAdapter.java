/*
 * Shows a list of notifications; each row has the notification text and its UTC time formatted as
 * a date and time in the device's default time zone. createBaseViewHolder inflates
 * item_notification for each holder. bind writes to the two views that initView looks up, so
 * initView must run before setData.
 */
package com.zenroza.livemodule.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenroza.basemodule.adapter.BaseAdapter;
import com.zenroza.basemodule.adapter.BaseViewHolder2;
import com.zenroza.commonmodule.bean.NotificationBean;
import com.zenroza.livemodule.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NotificationAdapter extends BaseAdapter<NotificationBean> {


    public NotificationAdapter() {
        super(false, false);
    }


    @Override
    protected BaseViewHolder2<NotificationBean> createBaseViewHolder(ViewGroup parent) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false);
        return new NotificationHolder(inflate);
    }

    /**
     * Extends the raw BaseViewHolder2, so setData receives an Object and casts it to
     * NotificationBean; data of any other type throws ClassCastException.
     */
    private class NotificationHolder extends BaseViewHolder2 {

        private TextView nameView;
        private TextView timeView;

        public NotificationHolder(View itemView) {
            super(itemView);
        }

        public void bind(NotificationBean notificationBean) {
            nameView.setText(notificationBean.getText());
            // Date reads getUtcTime as milliseconds since the epoch, and a new formatter is
            // created on every bind.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            timeView.setText(formatter.format(new Date(notificationBean.getUtcTime())));
        }

        @Override
        public void initView(View view) {
            nameView = view.findViewById(R.id.tv_item_name);
            timeView = view.findViewById(R.id.tv_item_time);
        }

        @Override
        public void setData(Object data) {
            bind((NotificationBean)data);
        }
    }
}
