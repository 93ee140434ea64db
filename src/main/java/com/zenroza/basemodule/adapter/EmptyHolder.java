/*
 * Drives the empty-page row: a subclass sets itemView and switches it between empty, loading and
 * retry looks, and createViewHolder wraps that view in a holder that binds nothing.
 */
package com.zenroza.basemodule.adapter;

import android.view.View;

public abstract class EmptyHolder {

    public View itemView;

    public abstract void showEmpty();

    public void showLoading() {
    }

    public abstract void showRetry();

    BaseViewHolder2 createViewHolder() {
        return new DefaultEmptyHolder(itemView);
    }

    public interface EmptyCallback {
    }

    private static class DefaultEmptyHolder extends BaseViewHolder2 {

        public DefaultEmptyHolder(View itemView) {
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
