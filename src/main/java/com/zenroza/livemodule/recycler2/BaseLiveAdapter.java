package com.zenroza.livemodule.recycler2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public abstract class BaseLiveAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {

    /**
     * Every instance calls setHasStableIds(true) at construction. The two overrides below only pass through to
     * super.
     */
    public BaseLiveAdapter(int layoutResId) {
        super(layoutResId);
        setHasStableIds(true);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }
}
