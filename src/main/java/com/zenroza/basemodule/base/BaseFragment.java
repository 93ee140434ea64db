/*
 * Runs a fragment's setup hooks once per fragment instance, even though its view may be created
 * many times. onCreateView inflates and binds the root view only the first time and marks the
 * hooks pending. onViewCreated then calls initView and either calls initData at once or, for a
 * lazy fragment that starts hidden, defers initData to the first onHiddenChanged(false). EventBus
 * registration follows each view creation and destruction, the handler's pending messages are
 * dropped with the view, and the ButterKnife binding is released only in onDestroy.
 */
package com.zenroza.basemodule.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
public abstract class BaseFragment extends RxFragment implements Handler.Callback {
    protected Context mContext;
    protected View mRootView;
    private Unbinder unbinder;
    private Handler mHandler;
    /**
     * Saved state kept for the deferred initData call; it is only read while dataPending is true.
     */
    private Bundle pendingState;
    private boolean dataPending;
    /**
     * Set only when a new root view is inflated, so onViewCreated runs the hooks for that first
     * view and not for a reused one.
     */
    private boolean hooksPending;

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

    /**
     * A lazy fragment added hidden loads its data when it is first shown.
     */
    public boolean isLazy() {
        return false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * Main-thread handler whose messages reach handleMessage; cleared with the view.
     */
    protected Handler getHandler() {
        // Created lazily on the main looper with this fragment as callback; its messages go to
        // handleMessage, which by default leaves them unhandled.
        if (mHandler == null) mHandler = new Handler(Looper.getMainLooper(), this);
        return mHandler;
    }

    /**
     * As in BaseDialogFragment, the root view is inflated once and reused when the view is
     * re-created (e.g. back from another screen), so the hooks run once per fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();
        // Registration happens on every view creation, reuse included, and is matched by the
        // unregister in onDestroyView.
        if (useEventBus()) EventBus.getDefault().register(this);
        // A retained root view is returned as it is, so binding and the pending-hooks flag are not
        // repeated.
        if (mRootView != null) return mRootView;
        mRootView = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, mRootView);
        hooksPending = true;
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!hooksPending) return;
        hooksPending = false;
        initView();
        // Example: a lazy fragment added hidden gets initView now and initData only when it is
        // first shown; a visible or non-lazy one loads at once.
        if (isLazy() && isHidden()) {
            dataPending = true;
            pendingState = savedInstanceState;
        } else {
            initData(savedInstanceState);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // dataPending is cleared before initData, so later show and hide cycles never load a
        // second time.
        if (!hidden && dataPending) {
            dataPending = false;
            initData(pendingState);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setLoadingVisible(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passing null clears every callback and message of this handler, so nothing posted
        // through getHandler runs after the view is gone.
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
        if (useEventBus()) EventBus.getDefault().unregister(this);
    }

    /**
     * Views stay bound until here, since subclasses still use them after super.onDestroyView().
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) unbinder.unbind();
    }
}
