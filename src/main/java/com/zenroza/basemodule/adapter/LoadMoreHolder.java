/*
 * Drives the load-more row: a subclass sets itemView and shows loading or failure on it,
 * createViewHolder wraps that view in a holder that binds nothing, and BaseAdapter calls
 * onLoadMore through LoadMoreCallback when the row binds.
 */
package com.zenroza.basemodule.adapter;

import android.view.View;

/**
 * 加载箭头
 *
 */
public abstract class LoadMoreHolder {

    public View itemView;

    public abstract void showLoading();

    public abstract void showLoadFailed();

    BaseViewHolder2 createViewHolder() {
        return new DefaultLoadMoreHolder(itemView);
    }

    public interface LoadMoreCallback {
        void onLoadMore();
    }

    private static class DefaultLoadMoreHolder extends BaseViewHolder2 {

        public DefaultLoadMoreHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initView(View view) {
        }

        @Override
        public void setData(Object o) {

        }
    }

}
