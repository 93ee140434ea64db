/*
 * Renders search suggestions as text rows and reports focus on a row as a choice. When a row gains
 * focus and a listener is set, its text gets a blue background and scales up. Any other focus
 * change, including focus gain with no listener, makes the background transparent and scales the
 * text down.
 */
package com.zenroza.livemodule.adapter;

import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zenroza.basemodule.widget.ViewAnimationUtil;
import com.zenroza.livemodule.R;
import com.zenroza.livemodule.recycler2.BaseLiveAdapter;

public class SearchAdapter extends BaseLiveAdapter<String, BaseViewHolder> {
    private OnSearchClickListener listener;

    public SearchAdapter(int resId) {
        super(resId);
    }

    @Override
    protected void convert(BaseViewHolder helper, String s) {
        helper.itemView.setFocusable(true);
        helper.setText(R.id.search_tv, s);
        helper.itemView.setOnFocusChangeListener((view, b) -> onFocusChanged(helper, view, b));
    }

    private void onFocusChanged(BaseViewHolder helper, View view, boolean b) {
        if (b && listener != null) {
            helper.setBackgroundResource(R.id.search_tv,R.color.color_0093FF);
            ViewAnimationUtil.scaleUp(helper.getView(R.id.search_tv));
            // The listener is told only after the highlight and scale-up have started.
            listener.onSearchClick(helper.getLayoutPosition());
        }else {
            helper.setBackgroundResource(R.id.search_tv,R.color.transparent);
            ViewAnimationUtil.scaleDown(helper.getView(R.id.search_tv));
        }
    }

    public void setListener(OnSearchClickListener listener) {
        this.listener = listener;
    }

    public interface OnSearchClickListener {
        void onSearchClick(int position);
    }
}
