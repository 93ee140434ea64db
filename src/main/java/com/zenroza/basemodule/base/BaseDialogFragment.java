/*
 * Abstract base for full-screen dialog fragments: it builds one BaseDialog, inflates the subclass
 * layout once, binds views with ButterKnife, registers with NetworkManager, then calls initView
 * before initData. The cached root view and dialog are reused, and onDestroy detaches the view,
 * clears pending handler work and unregisters the observer.
 */
package com.zenroza.basemodule.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.zenroza.basemodule.R;
import com.zenroza.basemodule.networkmonitoring.manager.NetworkManager;
import com.zenroza.basemodule.widget.BaseDialog;
import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.components.support.RxAppCompatDialogFragment;

/**
 * 基础dialog fragment
 */

public abstract class BaseDialogFragment extends RxAppCompatDialogFragment
        implements Handler.Callback {
    protected Context mContext;
    protected Dialog dialog;
    protected ViewGroup rootView;
    private ImageView statusImage;
    private Handler mHandler;


    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void setLoadingVisible(boolean visible);

    protected abstract void initView();

    protected abstract int getLayoutId();

    /**
     * Streams composed with this transformer are completed at the lifecycle event matching the one
     * they were subscribed in.
     */
    public  <T> LifecycleTransformer<T> bindLifecycle() {
        return this.bindToLifecycle();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false leaves messages unconsumed; subclasses override to handle them.
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loading indicator starts hidden once the host activity exists.
        setLoadingVisible(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Only the first call builds a dialog; later calls return the same instance.
        if (dialog == null) {
            dialog = new BaseDialog(requireActivity(), R.style.Dialog_Fullscreen);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated only once and reused on later calls
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(getLayoutId(), null);
            ButterKnife.bind(this, rootView);
            // Paired with the unregister call in onDestroy.
            NetworkManager.getDefault().registerObserver(this);
            initView();
            initData(savedInstanceState);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((ViewGroup) rootView.getParent()).removeView(rootView);
        if (mHandler != null) {
            // A null token removes every pending callback and message.
            mHandler.removeCallbacksAndMessages(null);
        }
        statusImage = null;
        NetworkManager.getDefault().unregisterObserver(this);
    }


}
