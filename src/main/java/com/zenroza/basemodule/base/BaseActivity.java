/*
 * Gives activities a fixed start-up order and routes key events to fragments. onCreate inflates
 * the layout from getLayoutId, binds views with ButterKnife and then calls initView, initListener
 * and initData in that order, so subclasses override only the hooks they need. Fragments register
 * an OnKeyDownListener through addOnKeyDownListener, and key events are offered to the listeners
 * of added fragments before the default activity handling. The listener map is shared by
 * registration, removal and dispatch, and an entry is pruned when its fragment's lifecycle reaches
 * ON_DESTROY.
 */
package com.zenroza.basemodule.base;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import butterknife.ButterKnife;

/**
 * 基础activity：加载布局、绑定视图，并把按键分发给已注册的fragment监听
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Key listener of a fragment; both keys are passed on unless a listener consumes them.
     */
    public static abstract class OnKeyDownListener {
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            return false;
        }

        public boolean onKeyUp(int keyCode, KeyEvent event) {
            return false;
        }

        /**
         * Set by addOnKeyDownListener; it stays null for a listener that was never registered, so
         * remove() then does nothing.
         */
        private Runnable remover;

        /** Unregisters this listener. */
        public void remove() {
            if (remover != null) remover.run();
        }
    }

    /**
     * Keyed by fragment, so each fragment has at most one listener; the map's insertion order
     * decides dispatch order in activeListeners.
     */
    private final LinkedHashMap<Fragment, OnKeyDownListener> keyListeners = new LinkedHashMap<>();

    protected abstract int getLayoutId();

    protected void initView() {
    }

    protected void initListener() {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    protected void setLoadingVisible(boolean visible) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId();
        // 0 means the layout is not ready yet, so none of the hooks run
        if (layoutId == 0) return;
        setContentView(layoutId);
        ButterKnife.bind(this);
        initView();
        initListener();
        initData(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so subclasses that override setLoadingVisible get their loading
        // view switched off whenever the screen comes back to the front.
        setLoadingVisible(false);
    }

    /**
     * One listener per fragment; it is dropped when the fragment is destroyed.
     */
    public void addOnKeyDownListener(final Fragment fragment, OnKeyDownListener listener) {
        // The lifecycle observer is added only on a fragment's first registration, so replacing
        // its listener does not stack observers; at destroy it removes whatever listener is
        // current.
        if (!keyListeners.containsKey(fragment)) {
            fragment.getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY) keyListeners.remove(fragment);
                }
            });
        }
        keyListeners.put(fragment, listener);
        // The remover deletes the entry only while it still holds this listener, so calling
        // remove() on a replaced listener leaves the newer one in place.
        listener.remover = () -> {
            if (keyListeners.get(fragment) == listener) keyListeners.remove(fragment);
        };
    }

    private List<OnKeyDownListener> activeListeners() {
        List<OnKeyDownListener> list = new ArrayList<>();
        for (java.util.Map.Entry<Fragment, OnKeyDownListener> entry : keyListeners.entrySet()) {
            // Fragments that are not currently added are skipped. Inserting at index 0 reverses
            // map order, so the fragment registered last is asked first; re-registering a fragment
            // keeps its original place. The fresh list also lets a listener remove itself during
            // dispatch without changing the map being walked.
            if (entry.getKey().isAdded()) list.add(0, entry.getValue());
        }
        return list;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        for (OnKeyDownListener listener : activeListeners()) {
            // The first listener that returns true consumes the event; if none does, the default
            // activity handling runs.
            if (listener.onKeyDown(keyCode, event)) return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        for (OnKeyDownListener listener : activeListeners()) {
            if (listener.onKeyUp(keyCode, event)) return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
