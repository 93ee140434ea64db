package com.zenroza.livemodule.recycler2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public abstract class BaseLiveAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {

    /**
     * Every instance calls aG(true) at construction. The two overrides below only pass through to
     * super.
     */
    public BaseLiveAdapter(int layoutResId) {
        super(layoutResId);
        aG(true);
    }

    @Override
    public void aG(boolean hasStableIds) {
        super.aG(hasStableIds);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }
}
