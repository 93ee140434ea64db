/*
 * Offers three cache actions, one per row. The first clears watch history. The second wipes
 * preferences and caches while keeping the login credentials. The third is a full wipe that runs
 * CacheWiper.clearAllCaches first. onClick picks the action by view id. Each action runs its work
 * on the io scheduler, delivers results on the main thread and is disposed on DESTROY. Each ends
 * in a success toast, or in an error that is logged and shown as a toast. wipeKeepingLogin serves
 * the second and third actions; the third reaches it through chainWipe.
 */
package com.zenroza.livemodule.fragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.trello.rxlifecycle3.android.FragmentEvent;
import com.zenroza.basemodule.base.BaseFragment;
import com.zenroza.basemodule.util.Logger;
import com.zenroza.basemodule.util.SpUtils;
import com.zenroza.basemodule.BaseApplication;
import com.zenroza.commonmodule.cache.CacheWiper;
import com.zenroza.commonmodule.cache.ChannelRepository;
import com.zenroza.commonmodule.utils.CacheCleaner;
import com.zenroza.commonmodule.utils.ToastUtils;
import com.zenroza.livemodule.R2;

public class CacheFragment extends BaseFragment {
    @BindView(R2.id.watch_rl)
    RelativeLayout watchRl;
    @BindView(R2.id.cache_rl)
    RelativeLayout cacheRl;
    @BindView(R2.id.clear_all_rl)
    RelativeLayout clearAllRl;

    /**
     * Failures from this action go to onClearError, whose log tag differs from that of the two
     * wipes.
     */
    private void clearWatchCache() {
        // Results are observed on the Android main thread so the toast calls run there.
        // false selects the watch history (live and VOD); true would clear the favourites
        CacheWiper.clearFavorites(false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(this::onClearSuccess, this::onClearError);
    }

    /**
     * The emitted Boolean is ignored; all three actions share this one success toast.
     */
    private void onClearSuccess(Boolean value) throws Exception {
        ToastUtils.showShortMessage(this.mRootView, getResources().getString(com.zenroza.livemodule.R.string.wipe_clear_ok));
    }

    private void onClearError(Throwable throwable) throws Exception {
        Logger.error("CacheFragment", "wipChannelDeleteAll >> ", throwable);
        ToastUtils.showShortMessage(this.mRootView, getResources().getString(com.zenroza.livemodule.R.string.wipe_clear_failed));
    }

    /**
     * This error handler is shared by the login-preserving wipe and the full wipe.
     */
    private void onWipeAllError(Throwable throwable) throws Exception {
        Logger.error("CacheFragment", "wipeAll >> ", throwable);
        ToastUtils.showShortMessage(this.mRootView, getResources().getString(com.zenroza.livemodule.R.string.wipe_clear_failed));
    }

    /**
     * The map inside wipeKeepingLogin runs only on subscription, so subscribeOn moves the
     * preference clearing and file deletion onto an io thread.
     */
    private void clearCache() {
        this.wipeKeepingLogin()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(this::onClearSuccess, this::onWipeAllError);
    }

    // Clears preferences and caches but restores the stored login credentials
    private Observable<Boolean> wipeKeepingLogin() {
        // The 0 only seeds the chain and is ignored; the map body runs once per subscription.
        return Observable.just(0).map(v -> {
            // The three login values must be read before SpUtils.clear(), or afterwards they would
            // only return defaults. If a key was absent, its default (0 or an empty string) is
            // written back, so the key exists after the wipe.
            int loginMethod = SpUtils.get("key_login_method_type", 0);
            String loginAccount = SpUtils.get("key_login_account_name", "");
            String loginPwd = SpUtils.get("key_login_account_password", "");
            SpUtils.clear();
            SpUtils.put("key_login_method_type", loginMethod);
            SpUtils.put("key_login_account_name", loginAccount);
            SpUtils.put("key_login_account_password", loginPwd);
            // Files and channels are removed only after the preferences have been rebuilt; an
            // exception from either call reaches the subscriber's error handler.
            CacheCleaner.clearAllCache(BaseApplication.getInstance());
            ChannelRepository.clearChannels(BaseApplication.getInstance());
            return true;
        });
    }

    /**
     * If clearAllCaches fails, flatMap never runs and onWipeAllError receives the error. For each
     * value it emits, the login-preserving wipe and the success toast run once.
     */
    public void clearAllCache() {
        // A full wipe runs clearAllCaches first, then chains the same login-preserving wipe.
        CacheWiper.clearAllCaches().flatMap(b -> chainWipe(b)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribe(this::onClearSuccess, this::onWipeAllError);
    }

    @Override
    protected void initData(Bundle arguments) {
    }

    @Override
    protected int getLayoutId() {
        return com.zenroza.livemodule.R.layout.cache_fragment;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setLoadingVisible(boolean visible) {

    }

    @OnClick({R2.id.watch_rl, R2.id.cache_rl, R2.id.clear_all_rl})
    public void onClick(View view) {
        int viewId = view.getId();
        // R ids are compared with if/else because ids in a library module's R class are not
        // compile-time constants and cannot be switch cases.
        if (viewId == com.zenroza.livemodule.R.id.watch_rl) {
            this.clearWatchCache();
        } else if (viewId == com.zenroza.livemodule.R.id.cache_rl) {
            this.clearCache();
        } else if (viewId == com.zenroza.livemodule.R.id.clear_all_rl) {
            this.clearAllCache();
        }
    }

    /**
     * The Boolean from clearAllCaches is ignored; each call returns a fresh wipe that runs on
     * subscription.
     */
    private ObservableSource<Boolean> chainWipe(Boolean aBoolean) throws Exception {
        return wipeKeepingLogin();
    }
}
