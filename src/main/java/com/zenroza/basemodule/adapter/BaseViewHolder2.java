/*
 * Base holder for BaseAdapter rows: it keeps the bound item in data and a focusable flag that
 * makes BaseAdapter install a focus listener calling onFocusChanged.
 */
package com.zenroza.basemodule.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 直接继承于RecyclerView.ViewHolder
 *
 */
public abstract class BaseViewHolder2<T> extends RecyclerView.ViewHolder {
    public BaseViewHolder2(View itemView) {
        this(itemView, false);
    }

    /**
     * @param itemView
     * @param focusable 是否需要处理焦点变化
     */
    public BaseViewHolder2(View itemView, boolean focusable) {
        super(itemView);
        this.focusable = focusable;
        // initView runs inside the superclass constructor, before a subclass's own field
        // initializers, so it sees those fields at their default values.
        initView(itemView);
    }

    public abstract void initView(View view);

    public T data;

    public abstract void setData(T data);

    final boolean focusable;

    public void onFocusChanged(boolean hasFocus, int position) {

    }
}
