/*
 * Renders day rows from date strings, showing the weekday name from DateUtils and the part of the
 * string from index 7 on. When marking is enabled in config or PlayAddressUtil.getEpgId is
 * non-empty, the row equal to that id gets a mark icon and a highlighted background. Focus then
 * moves the same mark to the focused row and reports its view and position.
 */
package com.zenroza.livemodule.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zenroza.basemodule.util.Logger;
import com.zenroza.commonmodule.utils.ConfigUtils;
import com.zenroza.livemodule.R;
import com.zenroza.livemodule.recycler2.BaseLiveAdapter;
import com.zenroza.livemodule.util.DateUtils;
import com.zenroza.livemodule.util.PlayAddressUtil;

public class WeekAdapter extends BaseLiveAdapter<String, BaseViewHolder> {

    private OnWeekSelectListener listener;

    private String fromPage;

    public WeekAdapter(int resId) {
        super(resId);
    }

    @Override
    protected void convert(BaseViewHolder helper, String s) {
        helper.itemView.setFocusable(true);
        Logger.d("WeekAdapter","convert >> "+s);
        helper.setText(R.id.tv_top, DateUtils.getWeekdayName(s))
                .setText(R.id.tv_below, s.substring(7));
        String currentWeek = PlayAddressUtil.getEpgId();
        // With the config flag on and an empty current id, no row equals it, so every row gets the
        // default background and no icon.
        if (ConfigUtils.isWeekMarkEnabled()||!TextUtils.isEmpty(currentWeek)) {
            Logger.d("WeekAdapter"," s>> "+s+ "currentWeek >> "+currentWeek );
            helper.setGone(R.id.icon_iv, !s.equals(currentWeek));
            helper.getView(R.id.week_ll).setBackgroundResource(s.equals(currentWeek)?R.drawable.circular_week:R.drawable.circular_week_default);
        }
        helper.itemView.setOnFocusChangeListener((view, b) -> onFocusChanged(helper, view, b));

    }

    private void onFocusChanged(BaseViewHolder helper, View view, boolean b) {
        Logger.d("WeekAdapter","b >> "+b);
        // Focus overrides the mark set in convert: the focused row shows the icon, and a row
        // losing focus hides it even if it is the current day.
        helper.setGone(R.id.icon_iv, !b);
        helper.getView(R.id.week_ll).setBackgroundResource(b?R.drawable.circular_week:R.drawable.circular_week_default);
        if (b && listener != null) {
            listener.onWeekSelected(view,helper.getLayoutPosition());
        }
    }


    public void setListener(OnWeekSelectListener listener) {
        this.listener = listener;
    }

    public interface OnWeekSelectListener {
        void onWeekSelected(View view, int position);
    }

    public void setFromPage(String fromPage){
        this.fromPage = fromPage;
    }
}
