/*
 * Renders category rows and reports focus on a row as a selection, passing its position, id and
 * name. A row whose bean is marked selected gets the selection background and a visible icon.
 * Focus also shows the icon, and losing focus hides it whether or not the row is marked.
 */
package com.zenroza.livemodule.adapter;

import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zenroza.basemodule.util.Logger;
import com.zenroza.commonmodule.bean.CategoryBean;
import com.zenroza.livemodule.R;
import com.zenroza.livemodule.recycler2.BaseLiveAdapter;

public class ColumnAdapter extends BaseLiveAdapter<CategoryBean, BaseViewHolder> {

    private OnItemSelectListener listener;

    public ColumnAdapter(int resId) {
        super(resId);
    }

    @Override
    protected void convert(BaseViewHolder helper, CategoryBean item) {
        helper.itemView.setFocusable(true);
        Logger.d("ColumnAdapter","ColumnAdapter >> "+item.getName());
        // Hidden first, then shown again below only for the item marked selected.
        helper.getView(R.id.icon_iv).setVisibility(View.GONE);
        helper.setText(R.id.column_tv, item.getName());
        helper.itemView.setOnFocusChangeListener((view, b) -> onFocusChanged(helper, item, view, b));
        if(item.isSelect()){
            helper.itemView.setBackgroundResource(R.drawable.selection_box_bg);
            helper.setGone(R.id.icon_iv,false);
        }else {
            helper.itemView.setBackgroundResource(R.drawable.item_live_bg);
            helper.setGone(R.id.icon_iv,true);
        }
    }

    private void onFocusChanged(BaseViewHolder helper, CategoryBean item,View view, boolean b) {
        Logger.d("ColumnAdapter","setOnFocusChangeListener >> "+b);
        helper.getView(R.id.column_tv).setSelected(b);
        // The icon is shown only when the row gains focus with a listener set; with no listener,
        // focus gain also hides it.
        if (b && listener != null) {
            // Uses the adapter position, where the other adapters in this package report the
            // layout position.
            listener.onItemSelected(helper.getAdapterPosition(), item.getId(), item.getName());
            helper.setGone(R.id.icon_iv,false);
        }else {
            helper.setGone(R.id.icon_iv,true);
        }
    }

    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public interface OnItemSelectListener {
        void onItemSelected(int position, String id, String categoryName);
    }
}
