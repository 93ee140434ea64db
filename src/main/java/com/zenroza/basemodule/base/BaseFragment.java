package com.zenroza.basemodule.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.trello.rxlifecycle3.components.support.RxFragment;

import org.simple.eventbus.EventBus;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 基础fragment，钩子与BaseDialogFragment相同
 */
public abstract class BaseFragment extends RxFragment {
    protected Context mContext;
    protected View rootView;
    private Unbinder unbinder;

    protected abstract int getLayoutId();

    protected void initView() {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    protected void setLoadingVisible(boolean visible) {
    }

    /**
     * Fragments with @Subscriber methods return true.
     */
    public boolean useEventBus() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();
        rootView = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, rootView);
        if (useEventBus()) EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setLoadingVisible(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (useEventBus()) EventBus.getDefault().unregister(this);
        if (unbinder != null) unbinder.unbind();
    }
}
