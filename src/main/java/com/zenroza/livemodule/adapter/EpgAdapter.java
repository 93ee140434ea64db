/*
 * Renders one channel's programme guide rows: title, a start-end time range, and colours and a
 * reminder icon. These are chosen by comparing each programme's start and end with TimeManager's
 * UTC time. convert reads fromPage and channelId, so setFromPage and setChannelId must be called
 * before rows bind. Focus on a row is reported to the listener by layout position.
 */
package com.zenroza.livemodule.adapter;

import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zenroza.basemodule.util.Logger;
import com.zenroza.commonmodule.bean.EpgBean;
import com.zenroza.commonmodule.manager.TimeManager;
import com.zenroza.commonmodule.cache.CacheWiper;
import com.zenroza.livemodule.R;
import com.zenroza.livemodule.recycler2.BaseLiveAdapter;
import com.zenroza.livemodule.util.DateUtils;

public class EpgAdapter extends BaseLiveAdapter<EpgBean, BaseViewHolder> {
    private OnEpgClickListener listener;

    private String fromPage;
    private String channelId;
    public EpgAdapter(int resId) {
        super(resId);
    }

    @Override
    protected void convert(BaseViewHolder helper, EpgBean epgBean) {
        // Start and end must be numeric strings in the same unit as getUtcTime, because they are
        // compared with it below. Dashes in the formatted times are removed before the two are
        // joined with "-".
        String startTime = DateUtils.formatHourMinute(Long.parseLong(epgBean.getStart()));
        String endTime = DateUtils.formatHourMinute(Long.parseLong(epgBean.getEnd()));
        helper.setText(R.id.tv_epg_title, epgBean.getTitle())
                .setText(R.id.tv_epg_time, startTime.replace("-","")+"-"+endTime.replace("-",""));
        Logger.d("TAG","startTime >> "+epgBean.getStart());
        Logger.d("TAG","endTime >> "+epgBean.getEnd());
        Logger.d("TAG","epgBean.getTitle() >> "+epgBean.getTitle());
        helper.itemView.setOnFocusChangeListener((view, b) -> onFocusChanged(helper, view, b));
        long utcTime = TimeManager.getInstance().getUtcTime();
        // On ProgramListFragment, the programme airing now (start < now < end) is highlighted;
        // otherwise programmes not yet ended are white and ended ones grey. Example with now at
        // 1500 on that page: 1000–2000 is highlighted, 1600–1800 is white and 500–900 is grey.
        if (fromPage.equals("ProgramListFragment")&&utcTime>Long.parseLong(epgBean.getStart()) && utcTime<Long.parseLong(epgBean.getEnd())){
            helper.setTextColor(R.id.tv_epg_title, getContext().getResources().getColor(R.color.color_69BFFF));
            helper.setTextColor(R.id.tv_epg_time, getContext().getResources().getColor(R.color.color_AAAAAA));
        }else  if (Long.parseLong(epgBean.getEnd()) > utcTime) {
            helper.setTextColor(R.id.tv_epg_title, getContext().getResources().getColor(R.color.color_white));
            helper.setTextColor(R.id.tv_epg_time, getContext().getResources().getColor(R.color.color_AAAAAA));
        }else {
            helper.setTextColor(R.id.tv_epg_title, getContext().getResources().getColor(R.color.color_BBBBBB));
            helper.setTextColor(R.id.tv_epg_time, getContext().getResources().getColor(R.color.color_AAAAAA));
        }
        // Key: programme start in seconds followed by the channel id
        StringBuilder sb = new StringBuilder();
        sb.append(Long.parseLong(epgBean.getStart()) / 1000);
        sb.append(channelId);
        // The reminder icon appears only for a programme that has not started yet and has a
        // subscription stored under the key built above. A start of 1700000000000 on channel 42
        // gives the key "170000000042".
        if (Long.parseLong(epgBean.getStart()) > utcTime&&CacheWiper.isSubscribed(sb.toString())){
            helper.setGone(R.id.time_iv,false);
        }else {
            helper.setGone(R.id.time_iv,true);
        }
        // On ColumnListFragment the icon is always shown, overriding the test above.
        if (fromPage.equals("ColumnListFragment")){
            helper.setGone(R.id.time_iv,false);
        }
        sb.setLength(0);
    }

    private void onFocusChanged(BaseViewHolder helper, View view, boolean b) {
        helper.getView(R.id.tv_epg_title).setSelected(b);
        if (b && listener != null) {
            listener.onEpgClick(helper.getLayoutPosition());
        }
    }

    public void setListener(OnEpgClickListener listener) {
        this.listener = listener;
    }

    public interface OnEpgClickListener {
        void onEpgClick(int position);
    }

    public void setFromPage(String fromPage) {
        this.fromPage = fromPage;
    }
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
