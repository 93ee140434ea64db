/*
 * Drives the channel column screen by loading categories, the channels of a category, and
 * favorites. Each load prefers lists already held in PlayAddressUtil; otherwise it fetches through
 * ChannelRepository or CacheWiper on the io scheduler and delivers results on the main thread. A
 * channel or favorite load shows the bare list, then requests EPG for the same channels and calls
 * showChannels again with the entries, so the view gets up to two showChannels calls per load.
 * Channel and favorite work share one CompositeDisposable that each new load clears, while the
 * category request is tracked on its own. After onDestroy the view and favorite model are null, so
 * no other method may be called.
 */
package com.zenroza.livemodule.presenter;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.zenroza.basemodule.util.Logger;
import com.zenroza.commonmodule.bean.CategoryBean;
import com.zenroza.commonmodule.bean.ChannelBean;
import com.zenroza.commonmodule.bean.RootEpgBean;
import com.zenroza.commonmodule.cache.CacheWiper;
import com.zenroza.commonmodule.cache.ChannelRepository;
import com.zenroza.livemodule.contract.ChannelContract;
import com.zenroza.livemodule.repository.FavoriteRepository;
import com.zenroza.livemodule.util.PlayAddressUtil;

import java.util.List;

public class ColumnPresenter {
    /**
     * Set once in the constructor and nulled by onDestroy; every callback below dereferences it on
     * the main thread.
     */
    private ChannelContract.ChannelView view;
    /**
     * Each presenter owns its own FavoriteRepository; onDestroy tears it down and then nulls it.
     */
    private ChannelContract.FavoriteModel favoriteModel = new FavoriteRepository();

    /**
     * Tracks only the category request, so loadCategories can cancel an earlier one without
     * touching channel or favorite work held in disposables.
     */
    private io.reactivex.disposables.Disposable categoryDisposable;
    /**
     * Shared by channel loads, favorite loads and their nested EPG requests. clear() disposes all
     * of them but leaves the container usable for the next load, which dispose() would not.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    public ColumnPresenter(ChannelContract.ChannelView view) {
        this.view = view;
    }

    /** 获取节目列表的Epg信息 */
    private Observable<RootEpgBean> requestEpg(List<ChannelBean> channelBeans) {
        // Schedules the repository's EPG stream on io and delivers on the main thread. Callers
        // that add their own subscribeOn get no further effect, because in RxJava the subscribeOn
        // closest to the source decides the thread.
        return ChannelRepository.requestEpgList(channelBeans)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /** 获取节目列表 */
    public void loadChannels(String categoryID, boolean isRequestEPG, int position) {
        // These are the shared channel list and EPG entries in PlayAddressUtil; both are written
        // back later in this method only when isRequestEPG is true.
        List<ChannelBean> channelCaches = PlayAddressUtil.getChannelList();
        List<RootEpgBean.Entry> entryList = PlayAddressUtil.getEntryList();

        Logger.d("ColumnPresenter", "categoryID >> " + categoryID);
        // 1. 尝试读取缓存
        if (channelCaches.size() > 0 && isRequestEPG) {
            Logger.d("ColumnPresenter", "显示已有缓存节目列表" + channelCaches.size());
            view.showChannels(channelCaches, entryList, false, position);
            return;
        }

        // 2. 显示加载动画
        view.showChannelLoading();
        // Disposes any earlier channel or favorite load and its EPG request, so an older, slower
        // response cannot reach the view after this one starts.
        disposables.clear();

        io.reactivex.disposables.Disposable disposable = ChannelRepository
                .requestChannels(categoryID)
                .flatMap(new Function() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        return updateAndRequestEpg((List<ChannelBean>) o);
                    }

                    /** 更新节目缓存并请求Epg */
                    public ObservableSource<List<ChannelBean>> updateAndRequestEpg(final List<ChannelBean> channelBeans) throws Exception {

                        // The channels are copied into the search cache under
                        // PlayAddressUtil.getCategoryId() only when categoryID matches the first
                        // visible category and the list is non-empty. For example, an empty
                        // response for that category writes nothing.
                        if (PlayAddressUtil.getVisibleCategoryList().size() > 0 &&
                                categoryID.equals(PlayAddressUtil.getVisibleCategoryList().get(0).getId())) {
                            Logger.d("ColumnPresenter", "更新数据库ALL");
                            if (channelBeans.size() > 0) {
                                CacheWiper.addSearchChannels(PlayAddressUtil.getCategoryId(), channelBeans);
                            }
                        }

                        // The EPG request is fired here, independently of the list returned below,
                        // and is tracked in disposables so a later clear cancels it. Its
                        // showChannels call therefore may arrive before or after the one in
                        // onChannelsLoaded.
                        io.reactivex.disposables.Disposable epgDisposable = ColumnPresenter.this
                                .requestEpg(channelBeans)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer() {
                                    @Override
                                    public void accept(Object o) throws Exception {
                                        onEpgLoaded((RootEpgBean) o);
                                    }

                                    /** Epg 获取成功 */
                                    public void onEpgLoaded(RootEpgBean rootEpgBean) throws Exception {
                                        Logger.d("ColumnPresenter", "EPG数据请求完成 >> "
                                                + (rootEpgBean.getData() == null ? 0 : rootEpgBean.getData().size()));
                                        // Entries are stored in shared state only for
                                        // EPG-requesting loads, matching where the channel list is
                                        // stored. The view still receives the data, which may be
                                        // null, in either case.
                                        if (isRequestEPG && rootEpgBean.getData() != null) {
                                            PlayAddressUtil.setEntryList(rootEpgBean.getData());
                                        }
                                        view.showChannels(channelBeans, rootEpgBean.getData(), isRequestEPG, position);
                                    }

                                }, new Consumer() {
                                    @Override
                                    public void accept(Object o) throws Exception {
                                        // EPG errors are only logged; the channel list is shown without it.
                                        Logger.e("ColumnPresenter", "EPG异常 >>> ", (Throwable) o);
                                    }
                                });
                        disposables.add(epgDisposable);

                        // Gson serialises the whole list only for the debug log; the same list is
                        // then passed on unchanged.
                        Logger.d("ColumnPresenter", "节目列表数据 >> " + new Gson().toJson(channelBeans));
                        return Observable.just(channelBeans);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onChannelsLoaded((List<ChannelBean>) o);
                    }

                    /** 节目列表获取成功 */
                    public void onChannelsLoaded(List<ChannelBean> channelBeans) throws Exception {

                        view.hideChannelLoading();
                        // For EPG-requesting loads, the list becomes the shared channel list and
                        // its default channel becomes current. The index from
                        // findDefaultChannelIndex must lie within the list, or get throws.
                        if (isRequestEPG) {
                            PlayAddressUtil.setChannelList(channelBeans);
                            PlayAddressUtil.setCurrentChannel(channelBeans.get(
                                    PlayAddressUtil.findDefaultChannelIndex(channelBeans)));
                        }

                        // Entries are passed as null here; EPG data reaches the view through the
                        // separate call in onEpgLoaded.
                        view.showChannels(channelBeans, null, isRequestEPG, position);
                    }

                }, new Consumer() {
                    public void accept(Object o) throws Exception {
                        onChannelsError((Throwable) o);
                    }

                    /** 节目列表获取失败 */
                    public void onChannelsError(Throwable throwable) throws Exception {
                        Logger.e("ColumnPresenter", "requestChannel >>>", throwable);
                        view.hideChannelLoading();
                        view.showError(throwable.getMessage());
                    }
                });
        disposables.add(disposable);
    }

    /** 加载频道栏目，优先显示缓存 */
    public void loadCategories() {
        // The visible category list is read from shared state, and any non-empty cached list is
        // shown without a request.
        List<CategoryBean> categoryAllCache = PlayAddressUtil.getVisibleCategoryList();

        // 1. 尝试读取缓存
        if (categoryAllCache.size() > 0) {
            Logger.d("ColumnPresenter", "显示已有缓存栏目数据" + categoryAllCache.size());
            view.showCategories(categoryAllCache);
            return;
        }

        // 2. 显示加载动画
        view.showLoading();

        // 3. 取消栏目请求动作
        if (categoryDisposable != null && !categoryDisposable.isDisposed()) {
            categoryDisposable.dispose();
        }

        categoryDisposable = ChannelRepository
                .requestCategories()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onCategoriesLoaded((List<CategoryBean>) o);
                    }

                    /** 栏目数据请求成功 */
                    void onCategoriesLoaded(List<CategoryBean> categoryBeans) throws Exception {
                        Logger.d("ColumnPresenter", "显示栏目列表数据请求成功");
                        view.hideLoading();

                        // A null or empty response only hides loading, and nothing is stored or
                        // shown. Otherwise the response is stored, and the view receives the
                        // visible list read back from PlayAddressUtil rather than the raw
                        // response.
                        if (categoryBeans != null && categoryBeans.size() > 0) {
                            PlayAddressUtil.setCategoryList(categoryBeans);
                            Logger.e("ColumnPresenter", "categoryID >>>" + PlayAddressUtil.getCategoryId());
                            view.hideLoading();
                            view.showCategories(PlayAddressUtil.getVisibleCategoryList());
                        }
                    }

                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onCategoriesError((Throwable) o);
                    }

                    // Errors hide loading and log, without calling showError. The cache stays
                    // empty, so the next loadCategories call requests again.
                    public void onCategoriesError(Throwable throwable) throws Exception {
                        view.hideLoading();
                        Logger.w("ColumnPresenter", "显示栏目数据请求异常 >> ", throwable);
                    }

                });
    }

    /**
     * Cancels channel and favorite loads and their EPG requests, but not the category request,
     * which onDestroy disposes separately.
     */
    public void clear() {
        disposables.clear();
    }

    public void toggleFavorite(ChannelBean channelBean) {
        // The result goes to onFavoriteToggled on true and to showError on false or an error.
        favoriteModel
                .toggleFavorite(channelBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onToggleResult((Boolean) o);
                    }

                    /** 添加/取消收藏 */
                    public void onToggleResult(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            view.onFavoriteToggled();
                        } else {
                            view.showError("添加/取消收藏失败");
                        }
                    }

                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        view.showError("添加/取消收藏失败");
                    }
                });
    }

    /**
     * Zeroes the view's left margin and reapplies the params. The view's layout params must be
     * MarginLayoutParams, or the cast throws ClassCastException.
     */
    public void resetLeftMargin(View contentView) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        layoutParams.leftMargin = 0;
        contentView.setLayoutParams(layoutParams);
        contentView.invalidate();
    }

    /** 收藏列表 */
    public void loadFavorites(boolean isRequestEPG, int position) {

        // Without EPG, favorites come synchronously from CacheWiper.getSubscribeTimeMap(), after
        // hiding the channel indicator. This branch neither starts a request nor cancels one
        // already pending.
        if (!isRequestEPG) {
            view.hideChannelLoading();
            view.showFavorites(CacheWiper.getSubscribeTimeMap());
            return;
        }

        view.showChannelLoading();
        // Like loadChannels, this cancels any channel or favorite work still in flight before the
        // new request starts.
        disposables.clear();

        Logger.d("ColumnPresenter", "请求收藏数据");
        // isRequestEPG is always true here, because the false case returned above.
        io.reactivex.disposables.Disposable disposable = CacheWiper
                .loadChannels(isRequestEPG)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onFavoritesLoaded((List<ChannelBean>) o);
                    }

                    /** 收藏列表获取成功 */
                    public void onFavoritesLoaded(final List<ChannelBean> channelBeans) throws Exception {

                        view.hideChannelLoading();
                        // A null or empty result still calls showChannels, with null channels and
                        // null entries.
                        if (channelBeans == null || channelBeans.size() <= 0) {
                            view.showChannels(null, null, false, position);
                            return;
                        }

                        Logger.d("ColumnPresenter", "请求收藏数据 channelBeans >>" + channelBeans.size());
                        // The list is shown first and the EPG request starts only afterwards, so
                        // for favorites the entries always follow the bare list.
                        view.showChannels(channelBeans, null, false, position);

                        io.reactivex.disposables.Disposable epgDisposable = ChannelRepository
                                .requestEpgList(channelBeans)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer() {
                                    @Override
                                    public void accept(Object o) throws Exception {
                                        onEpgLoaded((RootEpgBean) o);
                                    }

                                    /** EPG获取成功 */
                                    public void onEpgLoaded(RootEpgBean rootEpgBean) throws Exception {
                                        // A null response or null data leaves the bare list on
                                        // screen.
                                        if (rootEpgBean == null || rootEpgBean.getData() == null) {
                                            return;
                                        }

                                        Logger.d("ColumnPresenter",
                                                "请求收藏数据 rootEpgBean >>" + channelBeans.size());
                                        // Favorites always pass false for isRequestEPG, and
                                        // nothing here writes to PlayAddressUtil, unlike
                                        // loadChannels.
                                        view.showChannels(channelBeans, rootEpgBean.getData(), false, position);
                                    }

                                }, new Consumer() {
                                    @Override
                                    public void accept(Object o) throws Exception {
                                        onFavoriteEpgError((Throwable) o);
                                    }

                                    // A failed favorite EPG request is only logged; the bare list
                                    // stays shown.
                                    public void onFavoriteEpgError(Throwable throwable) throws Exception {
                                        Logger.e("ColumnPresenter", "收藏EPG异常 >>> ", throwable);
                                    }

                                });
                        disposables.add(epgDisposable);
                    }

                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onFavoritesError((Throwable) o);
                    }

                    // A failed favorite load is reported to the view as an empty list, not through
                    // showError.
                    public void onFavoritesError(Throwable throwable) throws Exception {
                        Logger.e("ColumnPresenter", "收藏异常 >>> ", throwable);
                        view.hideChannelLoading();
                        view.showChannels(null, null, false, position);
                    }
                });
        disposables.add(disposable);
    }


    /**
     * Disposes the category request, tears down the favorite model and clears shared work before
     * nulling both references. After this the presenter cannot be reused, because view and
     * favoriteModel are null.
     */
    public void onDestroy() {
        if (categoryDisposable != null && !categoryDisposable.isDisposed()) {
            categoryDisposable.dispose();
        }
        favoriteModel.onDestroy();
        clear();
        view = null;
        favoriteModel = null;
    }
}
