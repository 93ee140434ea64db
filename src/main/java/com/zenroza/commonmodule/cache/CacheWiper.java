/*
 * Keeps live favourites, live and VOD watch history, the last search results and programme
 * subscriptions in a greenDAO database, with static in-memory maps kept beside the tables for fast
 * lookups. init must run first: it opens the database, builds the shared session and calls
 * initCaches, which creates the maps and fills them from the tables on the IO scheduler. Most
 * public methods return Rx streams that change a map and its table together only once subscribed;
 * addSearchChannels and initCaches subscribe to their own streams. Subscriptions are indexed
 * twice, by key in subscribeChannels and by formatDate day string in subscribeTimeMap, and each
 * add, cancel or startup load posts true to subscribeChanged.
 */
package com.zenroza.commonmodule.cache;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.internal.LinkedTreeMap;
import com.zenroza.basemodule.util.Logger;
import com.zenroza.commonmodule.bean.ChannelBean;
import com.zenroza.commonmodule.manager.TimeManager;
import com.zenroza.commonmodule.table.ChannelDaoMaster;
import com.zenroza.commonmodule.table.ChannelDaoSession;
import com.zenroza.commonmodule.table.ChannelInfo;
import com.zenroza.commonmodule.table.LiveFavChannelInfo;
import com.zenroza.commonmodule.table.LiveFavChannelInfoDao;
import com.zenroza.commonmodule.table.LiveHisChannelInfo;
import com.zenroza.commonmodule.table.SearchChannelInfo;
import com.zenroza.commonmodule.table.SearchChannelInfoDao;
import com.zenroza.commonmodule.table.SubscribeChannelInfo;
import com.zenroza.commonmodule.table.SubscribeChannelInfoDao;
import com.zenroza.commonmodule.table.VodFavChannelInfo;
import com.zenroza.commonmodule.table.VodFavChannelInfoDao;
import com.zenroza.commonmodule.table.VodHisChannelInfo;
import com.zenroza.commonmodule.table.VodHisChannelInfoDao;
import com.zenroza.commonmodule.utils.JsonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.database.Database;

/**
 * 数据库工具
 * 收藏 观看历史
 */
public class CacheWiper {

    /**
     * Log tag shared by every Logger call in this class.
     */
    private static final String DAO_HELPER = "DaoHelper";

    /**
     * Set only by init; before that it is null, and any method that reaches a DAO throws a
     * NullPointerException.
     */
    private static ChannelDaoSession daoSession;

    /**
     * 直播收藏
     */
    private static Map<Long, Object> liveFavIds;

    /**
     * 点播收藏
     */
    private static LinkedTreeMap<Long, Object> vodFavIds;

    /**
     * 点播观看历史
     */
    private static LinkedTreeMap<Long, Object> vodHisIds;

    /**
     * Last stored search results keyed by channel name, so channels sharing a name keep only the
     * one put last.
     */
    private static LinkedTreeMap<String, ChannelBean> searchChannels;

    /**
     * Upcoming subscriptions keyed by ChannelBean.getByKey(), used by isSubscribed.
     */
    private static LinkedTreeMap<String, ChannelBean> subscribeChannels;

    /**
     * Subscriptions grouped by the formatDate day string, each list kept sorted by numeric start
     * time ascending.
     */
    private static LinkedTreeMap<String, List<ChannelBean>> subscribeTimeMap;

    /**
     * Shared placeholder value, so the id maps act as sets where only the keys matter.
     */
    private static final Object PRESENT = new Object();

    /**
     * Starts false and is posted true after each subscription change, so observers can re-read the
     * subscription maps.
     */
    public static MutableLiveData<Boolean> subscribeChanged = new MutableLiveData<>(false);

    /**
     * Replaces every map with a fresh empty one, then starts five independent loads, one per
     * table, on Schedulers.io(). The loads are not ordered against each other or against callers,
     * so a lookup made right after init can miss rows that are still loading. Each error is turned
     * into an empty completion, so a failing table leaves its map holding only the rows read
     * before the failure, and nothing reports it.
     */
    private static void initCaches() {
        // Only the live-favourite map is wrapped in a synchronized view; the other maps are plain
        // LinkedTreeMaps.
        liveFavIds = Collections.synchronizedMap(new LinkedTreeMap<Long, Object>());
        vodFavIds = new LinkedTreeMap<>();
        vodHisIds = new LinkedTreeMap<>();
        searchChannels = new LinkedTreeMap<>();
        subscribeChannels = new LinkedTreeMap<>();
        subscribeTimeMap = new LinkedTreeMap<>();
        // The DAO getter runs at once on the calling thread; only the loadAll in doOnNext runs on
        // the IO thread, and the bare subscribe() keeps no handle.
        Observable.just(daoSession.getLiveFavChannelInfoDao())
            .subscribeOn(Schedulers.io())
            .doOnNext(new Consumer<LiveFavChannelInfoDao>() {
                @Override
                public void accept(LiveFavChannelInfoDao dao) throws Exception {
                    List<LiveFavChannelInfo> channelInfos = dao.loadAll();
                    for (ChannelInfo channel : channelInfos) {
                        // The row id is the key, matching the Long ids that isLiveFav and
                        // deleteLiveChannels use.
                        liveFavIds.put(channel.getRowId(), PRESENT);
                    }
                }
            })
            .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends LiveFavChannelInfoDao>>() {
                @Override
                public ObservableSource<? extends LiveFavChannelInfoDao> apply(Throwable throwable) throws Exception {
                    // A load failure completes quietly instead of reaching the bare subscribe() as
                    // an error.
                    return Observable.empty();
                }
            }).subscribe();

        Observable.just(daoSession.getVodFavChannelInfoDao())
            .subscribeOn(Schedulers.io())
            .doOnNext(new Consumer<VodFavChannelInfoDao>() {
                @Override
                public void accept(VodFavChannelInfoDao dao) throws Exception {
                    List<VodFavChannelInfo> channelInfos = dao.loadAll();
                    for (VodFavChannelInfo channel : channelInfos) {
                        vodFavIds.put(channel.getRowId(), PRESENT);
                    }
                }
            })
            .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends VodFavChannelInfoDao>>() {
                @Override
                public ObservableSource<? extends VodFavChannelInfoDao> apply(Throwable throwable) throws Exception {
                    return Observable.empty();
                }
            }).subscribe();

        Observable.just(daoSession.getVodHisChannelInfoDao())
            .subscribeOn(Schedulers.io())
            .doOnNext(new Consumer<VodHisChannelInfoDao>() {
                @Override
                public void accept(VodHisChannelInfoDao dao) throws Exception {
                    List<VodHisChannelInfo> channelInfos = dao.loadAll();
                    for (VodHisChannelInfo channel : channelInfos) {
                        vodHisIds.put(channel.getRowId(), PRESENT);
                    }
                }
            })
            .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends VodHisChannelInfoDao>>() {
                @Override
                public ObservableSource<? extends VodHisChannelInfoDao> apply(Throwable throwable) throws Exception {
                    return Observable.empty();
                }
            }).subscribe();

        Observable.just(daoSession.getSearchChannelInfoDao())
            .doOnNext(new Consumer<SearchChannelInfoDao>() {
                @Override
                public void accept(SearchChannelInfoDao searchChannelInfoDao) throws Exception {
                    Logger.debug(DAO_HELPER, "sSearchChannels >> " + searchChannels.size());
                    List<SearchChannelInfo> searchChannelInfoList = searchChannelInfoDao.loadAll();
                    for (int i = 0; i < searchChannelInfoList.size(); i++) {
                        // Each row holds a serialized ChannelBean; a null result from
                        // JsonUtils.fromJson would throw on getName and end this load through
                        // onErrorResumeNext.
                        ChannelBean fromJson = JsonUtils.fromJson(searchChannelInfoList.get(i).getChannelBeans(), ChannelBean.class);
                        searchChannels.put(fromJson.getName(), fromJson);
                    }
                    Logger.debug(DAO_HELPER, "sSearchChannels >> " + searchChannels.size());
                }
            })
            .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends SearchChannelInfoDao>>() {
                @Override
                public ObservableSource<? extends SearchChannelInfoDao> apply(Throwable throwable) throws Exception {
                    return Observable.empty();
                }
            }).subscribeOn(Schedulers.io()).subscribe();

        Observable.just(daoSession.getSubscribeChannelInfoDao())
            .doOnNext(new Consumer<SubscribeChannelInfoDao>() {
                @Override
                public void accept(SubscribeChannelInfoDao dao) throws Exception {
                    Logger.debug(DAO_HELPER, "sSubscribeChannels >> " + subscribeChannels.size());
                    List<SubscribeChannelInfo> subscribeChannelInfoList = dao.loadAll();
                    for (int i = 0; i < subscribeChannelInfoList.size(); i++) {
                        // A new list is created for every row but only stored when its day has no
                        // list yet.
                        List<ChannelBean> subscribeBeans = new ArrayList<>();
                        ChannelBean fromJson = JsonUtils.fromJson(subscribeChannelInfoList.get(i).getChannelBeans(), ChannelBean.class);
                        // Rows with no parsed bean or an empty start time are skipped and stay in
                        // the table.
                        if (fromJson != null && !TextUtils.isEmpty(fromJson.getStartTime())) {
                            String startTime = fromJson.getStartTime();
                            // The start time is compared as epoch milliseconds with TimeManager's
                            // UTC time: with a start of 5000 and a current time of 4000 the row is
                            // kept, with a current time of 6000 it is deleted. A non-numeric start
                            // time throws here, ending the loop before subscribeChanged is posted.
                            if (Long.parseLong(startTime) > TimeManager.getInstance().getUtcTime()) {
                                subscribeChannels.put(fromJson.getByKey(), fromJson);
                                // The day string decides which bucket of subscribeTimeMap the bean
                                // joins.
                                String timeStr = formatDate(fromJson.getStartTime());
                                if (subscribeTimeMap.containsKey(timeStr)) {
                                    List<ChannelBean> timeCacheList = subscribeTimeMap.get(timeStr);

                                    // The bean is appended to the stored list itself, then the
                                    // list is re-sorted so it stays in start-time order.
                                    timeCacheList.add(fromJson);
                                    Logger.debug(DAO_HELPER, "sTimeExpired >> " + (subscribeTimeMap.get(timeStr)).size());
                                    //保存排序
                                    Collections.sort(timeCacheList, new Comparator<ChannelBean>() {
                                        @Override
                                        public int compare(ChannelBean channelBean, ChannelBean t1) {
                                            //时间升序
                                            return Long.parseLong(channelBean.getStartTime()) > Long.parseLong(t1.getStartTime()) ? 1 : -1;
                                        }
                                    });
                                    // Puts back the same list instance, so the map entry is
                                    // unchanged.
                                    subscribeTimeMap.put(timeStr, timeCacheList);
                                    Logger.debug(DAO_HELPER, "再次添加");
                                    Logger.debug(DAO_HELPER, "sTimeExpired >> " + (subscribeTimeMap.get(timeStr)).size());
                                } else {
                                    subscribeBeans.add(fromJson);
                                    subscribeTimeMap.put(timeStr, subscribeBeans);
                                    Logger.debug(DAO_HELPER, "首次添加");
                                }
                            } else {
                                //删除过期的数据
                                daoSession.getSubscribeChannelInfoDao().deleteByKey(Long.parseLong(fromJson.getByKey()));
                            }
                        }
                    }
                    // Posted once after the whole table is processed, even when no row was kept.
                    subscribeChanged.postValue(true);
                    // postValue hands the value to the main thread later, so getValue here may
                    // still show the earlier value.
                    Logger.debug(DAO_HELPER, "aBoolean >> " + subscribeChanged.getValue());
                    Logger.debug(DAO_HELPER, "sSubscribeChannels >> " + subscribeChannels.size());
                }
            })
            .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends SubscribeChannelInfoDao>>() {
                @Override
                public ObservableSource<? extends SubscribeChannelInfoDao> apply(Throwable throwable) throws Exception {
                    return Observable.empty();
                }
            }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Clears the live-favourite, VOD-favourite and VOD-history maps and five tables; search
     * results and subscriptions are left alone. With no subscribeOn it runs on the subscribing
     * thread. Any failure emits false instead of an error, and whatever was cleared before the
     * failing step stays cleared.
     */
    public static Observable<Boolean> clearAllCaches() {
        return Observable.just("")
            .map(new Function<String, Boolean>() {
                @Override
                public Boolean apply(String ignored) throws Exception {
                    try {
                        liveFavIds.clear();
                        vodFavIds.clear();
                        vodHisIds.clear();
                        daoSession.getLiveFavChannelInfoDao().deleteAll();
                        daoSession.getVodFavChannelInfoDao().deleteAll();
                        daoSession.getLiveHisChannelInfoDao().deleteAll();
                        daoSession.getVodHisChannelInfoDao().deleteAll();
                        daoSession.getHistoryStatusInfoDao().deleteAll();
                    } catch (Exception e) {
                        Logger.error(DAO_HELPER, " deleteAll >>>>", e);
                        return false;
                    }

                    return true;
                }
            });
    }


    /**
     * With isFav true, marks the id in liveFavIds and insert-or-replaces a favourite row; with
     * false, writes a live-history row and leaves liveFavIds untouched. It runs on the IO thread
     * and emits true, or false if any id fails to parse or a write fails.
     */
    public static Flowable<Boolean> saveLiveChannel(boolean isFav, ChannelBean bean, String categoryId) {
        return Flowable.just(isFav)
            .map(new Function<Boolean, Boolean>() {
                @Override
                public Boolean apply(Boolean isFav) throws Exception {
                    try {
                        Logger.debug(DAO_HELPER, "bean +getCategoryId>> " + bean.getCategoryId());
                        Logger.debug(DAO_HELPER, "bean +getId>> " + bean.getId());
                        Logger.debug(DAO_HELPER, "categoryId>> " + categoryId);
                        if (isFav) {
                            // The map is updated before the insert, so a failed insert still
                            // leaves the id marked as a favourite.
                            liveFavIds.put(Long.parseLong(bean.getId()), PRESENT);
                            // The bean's own category wins; with an empty bean category and
                            // categoryId "7", the row is stored under category 7.
                            daoSession.getLiveFavChannelInfoDao().insertOrReplace(new LiveFavChannelInfo(Long.parseLong(bean.getId()),
                                Long.parseLong(TextUtils.isEmpty(bean.getCategoryId()) ? categoryId : bean.getCategoryId()), JsonUtils.toJson(bean)));
                        } else {
                            // History rows take only the categoryId argument, so it must be a
                            // numeric string or the call emits false.
                            daoSession.getLiveHisChannelInfoDao().insertOrReplace(new LiveHisChannelInfo(Long.parseLong(bean.getId()), Long.parseLong(categoryId), JsonUtils.toJson(bean)));
                        }

                    } catch (Exception ex) {
                        Logger.error(DAO_HELPER, "addLiveChannel isFav=" + isFav, ex);
                        return false;
                    }
                    return true;
                }
            })
            .subscribeOn(Schedulers.io());
    }

    /**
     * @param isFav true收藏 false记录
     */
    public static Flowable<Boolean> deleteLiveChannels(boolean isFav, final ChannelBean... beans) {
        // Without subscribeOn this runs on the subscribing thread. Beans are handled in order and
        // the first failure stops the loop and emits false, leaving earlier beans already deleted;
        // an empty beans array emits true.
        return Flowable.just(isFav)
            .map(new Function<Boolean, Boolean>() {
                @Override
                public Boolean apply(Boolean isFav) throws Exception {
                    try {
                        for (ChannelBean bean : beans) {
                            if (isFav) {
                                liveFavIds.remove(Long.parseLong(bean.getId()));
                                daoSession.getLiveFavChannelInfoDao().deleteByKey(Long.parseLong(bean.getId()));// By key为主键==Id
                            } else {
                                daoSession.getLiveHisChannelInfoDao().deleteByKey(Long.parseLong(bean.getId()));
                            }
                        }

                    } catch (Exception ex) {
                        Logger.error(DAO_HELPER, "deleteLiveChannel isFav=" + isFav, ex);
                        return false;
                    }
                    return true;
                }
            });
    }

    /**
     * Adds the subscription to both maps, posts subscribeChanged and then insert-or-replaces the
     * row, using rowId both as primary key and as the second column. It runs on the IO thread once
     * subscribed and emits a single empty string; exceptions reach the subscriber as errors.
     */
    public static Observable<String> addSubscribe(long rowId, String key, ChannelBean bean) {
        return Observable.just("")
            .doOnNext(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    addSubscribeNow(s);
                }

                private void addSubscribeNow(String s) throws Exception {
                    Logger.debug(DAO_HELPER, "添加订阅");
                    subscribeChannels.put(key, bean);
                    List<ChannelBean> timeCacheList = new ArrayList<>();
                    // A null or non-numeric start time throws here, after key is already in
                    // subscribeChannels but before the day bucket or the row are written.
                    String timeStr = formatDate(bean.getStartTime());
                    //按时间归类
                    if (subscribeTimeMap.containsKey(timeStr)) {
                        Logger.debug(DAO_HELPER, "channelBean >> " + bean.getStartTime());
                        List<ChannelBean> cachedList = subscribeTimeMap.get(timeStr);
                        // Appending to the cached list changes it in place before it is re-sorted.
                        cachedList.add(bean);
                        //保存排序
                        Collections.sort(cachedList, new Comparator<ChannelBean>() {
                            @Override
                            public int compare(ChannelBean channelBean, ChannelBean t1) {
                                //时间升序
                                return Long.parseLong(channelBean.getStartTime()) > Long.parseLong(t1.getStartTime()) ? 1 : -1;
                            }
                        });
                        subscribeTimeMap.put(timeStr, cachedList);
                        Logger.debug(DAO_HELPER, "saveSubscribe >> " + timeCacheList.size());
                        Logger.debug(DAO_HELPER, "sTimeExpired >> " + subscribeTimeMap.size());
                    } else {
                        timeCacheList.add(bean);
                        subscribeTimeMap.put(timeStr, timeCacheList);
                    }
                    // Posted before the insert, so an observer can see the maps updated while the
                    // row is not yet written.
                    subscribeChanged.postValue(true);
                    daoSession.getSubscribeChannelInfoDao().insertOrReplace(new SubscribeChannelInfo(rowId, rowId, JsonUtils.toJson(bean)));
                }
            }).subscribeOn(Schedulers.io());
    }

    /**
     * Removes the key from subscribeChannels, drops from that day's bucket every entry whose start
     * time string equals startTime, removes the bucket when it becomes empty, posts
     * subscribeChanged and deletes the row by the key parsed as a long. Work runs on the IO thread
     * and the empty emission is delivered on the Android main thread.
     */
    public static Observable<String> cancelSubscribe(String key,String startTime) {
        return Observable.just(key)
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String id) throws Exception {
                        removeSubscribe(id);
                    }
                    private void removeSubscribe(String id) throws Exception {
                        subscribeChannels.remove(id);
                        // The bucket is found from the startTime argument, so it must be the same
                        // epoch-millisecond string the subscription was stored with.
                        String timeStr=formatDate(startTime);
                        if (subscribeTimeMap.containsKey(timeStr)){
                            List<ChannelBean> timeCacheList = subscribeTimeMap.get(timeStr);
                            Logger.debug(DAO_HELPER, "cancelSubscribe 1111 >> " + timeCacheList.size());
                            Iterator<ChannelBean> it = timeCacheList.iterator();
                            Logger.debug(DAO_HELPER, "timeId >> " + startTime);
                            while (it.hasNext()) {
                                ChannelBean subscribeBean = it.next();
                                Logger.debug(DAO_HELPER, "channelBean.getStartTime() >> " + subscribeBean.getStartTime());
                                // Matching is by exact start-time string, not by key, so two
                                // entries starting at the same moment are both removed from this
                                // bucket.
                                if (subscribeBean.getStartTime().equals(startTime)) {
                                    it.remove();
                                }
                            }
                            Logger.debug(DAO_HELPER, "cancelSubscribe >> " + timeCacheList.size());
                            // Dropping the empty bucket keeps its day out of getSubscribeDates.
                            if (timeCacheList.size() == 0) {
                                subscribeTimeMap.remove(timeStr);
                            } else {
                                subscribeTimeMap.put(timeStr, timeCacheList);
                            }
                        }
                        subscribeChanged.postValue(true);
                        // A non-numeric id throws here, after the maps are already changed.
                        daoSession.getSubscribeChannelInfoDao().deleteByKey(Long.parseLong(id));
                    }
                }).subscribeOn(Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Linear search that removes and returns the first entry with the given row id, or null when
     * none matches; removing it means a later duplicate id finds nothing.
     */
    private static final ChannelInfo removeById(LinkedList<ChannelInfo> list, long id) {
        Iterator<ChannelInfo> it = list.iterator();
        while (it.hasNext()) {
            ChannelInfo info = it.next();
            if (info.getRowId() == id) {
                it.remove();
                return info;
            }
        }
        return null;
    }

    /**
     * Schedules the work on the IO thread and returns at once. For each remote bean whose id is
     * still in the cached list, the stored category id is copied onto the bean, the bean is
     * re-serialized into the row and the row is updated; remote beans without a cached row are
     * skipped. isLive true casts rows to favourite rows and false to history rows, so the cached
     * list must come from the matching table.
     */
    private static final void updateChannels(final boolean isLive, List<ChannelBean> beans, final LinkedList<ChannelInfo> cached) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                for (ChannelBean bean : beans) {
                    // Each cached row is consumed on its first match, so it is updated at most
                    // once.
                    ChannelInfo info = removeById(cached, Long.parseLong(bean.getId()));
                    if (info != null) {
                        bean.setCategoryId(String.valueOf(info.getCategoryId()));
                        info.setChannelJson(JsonUtils.toJson(bean));
                        if (isLive) {
                            daoSession.getLiveFavChannelInfoDao().update((LiveFavChannelInfo) info);
                        } else {
                            daoSession.getLiveHisChannelInfoDao().update((LiveHisChannelInfo) info);
                        }
                    }
                }
            }
        });
    }

    /**
     * Answers from memory only, so it reports false until the startup load of the favourite table
     * has finished.
     */
    public static final boolean isLiveFav(Long channelId) {
        return liveFavIds.containsKey(channelId);
    }

    /**
     * Answers from the VOD-history id set filled by initCaches.
     */
    public static final boolean isVodHis(Long channelId) {
        return vodHisIds.containsKey(channelId);
    }

    /**
     * 加载 isLive收藏 or 记录观看列表
     */
    public static Observable<List<ChannelBean>> loadChannels(final boolean isLive) {
        // isLive true reads the live-favourite table, false the live-history table. An empty table
        // emits one empty list without a remote call; otherwise the stored beans are emitted first
        // and, if the remote request succeeds, the refreshed list second. Without subscribeOn the
        // table read runs on the subscribing thread.
        return Observable.just(isLive)
                .flatMap(new Function<Boolean, ObservableSource<List<ChannelBean>>>() {
                    /**
                     * 从本地缓存组装
                     */
                    private Observable<List<ChannelBean>> parseCached(List<ChannelInfo> list) {
                        return Observable.just(list)
                                .map(new Function<List<ChannelInfo>, List<ChannelBean>>() {
                                    @Override
                                    public List<ChannelBean> apply(List<ChannelInfo> channelInfos) throws Exception {
                                        List<ChannelBean> beanList = new ArrayList<>();
                                        for (ChannelInfo info : channelInfos) {
                                            // Beans are rebuilt from the stored JSON in table
                                            // order; a JSON string that fails to parse to an
                                            // object adds a null entry.
                                            beanList.add(JsonUtils.fromJson(info.getChannelJson(), ChannelBean.class));
                                        }
                                        return beanList;
                                    }
                                });
                    }

                    /**
                     * 更新本地temp
                     * @param channelInfos 缓存对象
                     */
                    private final Observable<List<ChannelBean>> fetchRemote(List<ChannelInfo> channelInfos) {
                        // Requests fresh data for every cached id and writes it back to the
                        // matching table before passing the list on.
                        return Observable.just(channelInfos)
                                .flatMap(new Function<List<ChannelInfo>, ObservableSource<List<ChannelBean>>>() {
                                    @Override
                                    public ObservableSource<List<ChannelBean>> apply(List<ChannelInfo> list) throws Exception {
                                        int[] channelIds = new int[list.size()];
                                        for (int i = 0; i < list.size(); i++) {
                                            // intValue keeps only the low 32 bits of the row id,
                                            // so an id of 4294967297 is sent as 1.
                                            channelIds[i] = list.get(i).getRowId().intValue();
                                        }
                                        Logger.debug(DAO_HELPER, "channelIds >> " + channelIds.length);
                                        // updateChannels only schedules the write, so the
                                        // refreshed list is emitted before the rows are updated.
                                        return ChannelRepository.requestChannelsByIds(channelIds)
                                                .doOnNext(new Consumer<List<ChannelBean>>() {
                                                    @Override
                                                    public void accept(List<ChannelBean> upList) throws Exception {
                                                        Logger.debug(DAO_HELPER, "upList >> " + upList.size());
                                                        //更新
                                                        updateChannels(isLive, upList, new LinkedList<>(list));
                                                    }
                                                });
                                    }
                                })
                                .onErrorResumeNext(new Function<Throwable, ObservableSource<List<ChannelBean>>>() {
                                    @Override
                                    public ObservableSource<List<ChannelBean>> apply(Throwable throwable) throws Exception {
                                        return Observable.empty();//ignore
                                    }
                                });
                    }

                    @Override
                    public ObservableSource<List<ChannelBean>> apply(Boolean isLive) throws Exception {
                        List<ChannelInfo> channelInfos;
                        if (isLive) {//live
                            // Both tables' row types are handled as ChannelInfo, which parseCached
                            // and fetchRemote rely on.
                            channelInfos = new ArrayList<>(daoSession.getLiveFavChannelInfoDao().loadAll());
                        } else {
                            channelInfos = new ArrayList<>(daoSession.getLiveHisChannelInfoDao().loadAll());
                        }

                        if (channelInfos.isEmpty()) {
                            // A single empty list keeps callers from waiting on a second emission.
                            return Observable.just(new ArrayList<>());
                        } else {
                            Logger.debug(DAO_HELPER, "liveInfos >> " + channelInfos.size());
                            // Both the cached list and the remote refresh are passed to Observable.concat.
                            // Remote failures are mapped to Observable.empty() so that they do not surface
                            // as errors here.
                            return Observable.concat(parseCached(channelInfos), fetchRemote(channelInfos));
                        }
                    }
                });
    }

    /**
     * isLive true clears live favourites; false clears the VOD-history map and the live-history,
     * VOD-history and history-status tables, not any favourites. It runs on the subscribing thread
     * and emits false if a delete throws, keeping earlier clears.
     */
    public static Observable<Boolean> clearFavorites(final boolean isLive) {
        return Observable.just(isLive)
                .map(new Function<Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean isLive) throws Exception {
                        try {
                            if (isLive) {
                                liveFavIds.clear();
                                daoSession.getLiveFavChannelInfoDao().deleteAll();
                            } else {
                                vodHisIds.clear();
                                daoSession.getLiveHisChannelInfoDao().deleteAll();
                                daoSession.getVodHisChannelInfoDao().deleteAll();
                                daoSession.getHistoryStatusInfoDao().deleteAll();
                            }
                        } catch (Exception e) {
                            Logger.error(DAO_HELPER, " deleteAll >>>>", e);
                            return false;
                        }
                        return true;
                    }
                });
    }

    /**
     * 清空搜索频道
     * @param channels 需要存储的频道
     */
    public static void addSearchChannels(String categoryId, List<ChannelBean> channels) {
        // Replaces the stored search results with the given list on the IO thread; the caller gets
        // no result, and since subscribe() has no error consumer, failures go to RxJava's global
        // error handler.
        Observable.just(channels)
            .doOnNext(new Consumer<List<ChannelBean>>() {
                @Override
                public void accept(List<ChannelBean> channelBeanList) throws Exception {
                    addSearch(channelBeanList);
                }

                private void addSearch(List<ChannelBean> channelBeanList) throws Exception {
                    Logger.debug(DAO_HELPER, "addSearchChannel >> ");
                    //清空数据库
                    daoSession.getSearchChannelInfoDao().deleteAll();
                    searchChannels.clear();
                    for (int i = 0; i < channelBeanList.size(); i++) {
                        // Two channels with the same name keep one map entry but two table rows,
                        // keyed by their ids.
                        searchChannels.put(channelBeanList.get(i).getName(), channelBeanList.get(i));
                        // Every row takes the shared categoryId, which must be a numeric string.
                        daoSession.getSearchChannelInfoDao().insertOrReplace(new SearchChannelInfo(Long.parseLong(channelBeanList.get(i).getId()),
                                Long.parseLong(categoryId), JsonUtils.toJson(channelBeanList.get(i))));
                    }
                }
            }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Scans the in-memory search results and emits one list of channels whose trimmed name matches
     * the key, in insertion order; an empty key matches every entry. Any exception becomes an
     * empty completion with no list. It runs on the subscribing thread.
     */
    public static Observable<List<ChannelBean>> searchChannels(String key) {
        return Observable.just(key)
            .flatMap(new Function<String, ObservableSource<List<ChannelBean>>>() {
                @Override
                public ObservableSource<List<ChannelBean>> apply(String searchKey) throws Exception {
                    Logger.debug(DAO_HELPER, "searchKey >> " + searchKey);
                    Logger.debug(DAO_HELPER, "searchKey >> " + searchChannels.size());
                    Iterator<Map.Entry<String, ChannelBean>> channelBeanEntry = searchChannels.entrySet().iterator();
                    List<ChannelBean> result = new ArrayList<>();
                    while (channelBeanEntry.hasNext()) {
                        Map.Entry<String, ChannelBean> next = channelBeanEntry.next();
                        if (matchesKeyword(searchKey, next.getKey().trim())) {
                            Logger.error(DAO_HELPER, "next >> 有数据");
                            result.add(next.getValue());
                        }
                    }
                    return Observable.just(result);
                }
            }).onErrorResumeNext(new Function<Throwable, ObservableSource<? extends List<ChannelBean>>>() {
                    @Override
                    public ObservableSource<? extends List<ChannelBean>> apply(Throwable throwable) throws Exception {
                        Logger.debug(DAO_HELPER, "searchKey >> 出错啦");
                        return Observable.empty();
                    }
                });
    }

    /***
     * 判断给定字符串是否存在匹配
     */
    private static boolean matchesKeyword(String searchKey, String name) {
        // Case-insensitive ordered subsequence match. Tracing key "cn" on "China News": 'C' is
        // found at 0, leaving "HINA NEWS"; 'N' is found at 3, leaving "EWS"; result true. Key "nc"
        // finds 'N' and leaves " NEWS", where 'C' is missing, so false.
        if (searchKey == null || searchKey.length() == 0) return true;

        searchKey = searchKey.toUpperCase();
        name = name.toUpperCase();
        for (char c : searchKey.toCharArray()) {
            //逐个查找字母,看是否在title中存在并且顺序也要一致
            if ((name.toUpperCase().indexOf(c)) >= 0) {
                // Keeping only the text after the match makes each later key character come later
                // in the name, and a repeated key character needs a separate occurrence.
                name = name.substring(name.toUpperCase().indexOf(c) + 1);
            } else {
                //发现一个没有匹配字母,则返回false,表示查询不匹配
                return false;
            }
        }
        //全部字母都找到,则查询匹配
        return true;
    }

    /**
     * Converts an epoch-millisecond string into a "yyyyMM-dd" day key in the device's default time
     * zone; "0" with a UTC zone gives "197001-01". A null or non-numeric input throws
     * NumberFormatException.
     */
    public static String formatDate(String startTime) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMM-dd");
        String dd = dateFormat.format(new Date(Long.parseLong(startTime)));
        Logger.debug(DAO_HELPER, "dd >> " + dd);
        return dd;
    }


    /**
     * Returns a sorted copy of the day keys, or null rather than an empty list when there are no
     * subscriptions.
     */
    public static List<String> getSubscribeDates() {
        if (subscribeTimeMap.size() > 0) {
            List<String> timeExpiredList = new ArrayList<>(subscribeTimeMap.keySet());
            return sortDates(timeExpiredList);
        } else {
            return null;
        }
    }


    /**
     * Checks only the in-memory map, so a subscription is not seen until its startup load or
     * addSubscribe has stored it.
     */
    public static boolean isSubscribed(String key) {
        return subscribeChannels.containsKey(key);
    }

    /**
     * Finds the day bucket for startTime and returns its first entry with the same start-time
     * string; returns null on a miss or on any exception, such as a non-numeric startTime.
     */
    public static ChannelBean findSubscribe(String startTime) {
        try {
            if (subscribeTimeMap.size() > 0) {
                String date = formatDate(startTime);
                if (subscribeTimeMap.containsKey(date)) {
                    List<ChannelBean> timeCacheList = subscribeTimeMap.get(date);
                    for (int i = 0; i < timeCacheList.size(); i++) {
                        if (timeCacheList.get(i).getStartTime().equals(startTime)) {
                            return timeCacheList.get(i);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the stored bucket list itself, so changes made by the caller change the cache.
     */
    public static List<ChannelBean> getSubscribeList(String date){
        if(subscribeTimeMap.size()>0&&subscribeTimeMap.containsKey(date)){
            return subscribeTimeMap.get(date);
        }else {
            return null;
        }
    }

    /**
     * Hands out the live map, not a copy, under a raw type.
     */
    public static LinkedTreeMap getSubscribeTimeMap() {
        return subscribeTimeMap;
    }

    public static LinkedTreeMap getSearchChannels() {
        return searchChannels;
    }


    /**
     * Sorts the list in place by comparing every pair i < j and swapping when the earlier date is
     * later, so ["202405-02", "202404-30"] becomes ["202404-30", "202405-02"]. A pair with an
     * unparseable string is left as it is. The same list is returned.
     */
    public static List<String> sortDates(List<String> dates) {
        for (int i = 0; i < dates.size() - 1; i++) {
            for (int j = i + 1; j < dates.size(); j++) {
                String date1 = dates.get(i);
                String date2 = dates.get(j);
                // A new formatter is built for each pair compared.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM-dd");
                Date d1 = null;
                try {
                    d1 = sdf.parse(date1);
                    Date d2 = sdf.parse(date2);
                    if (d1.after(d2)) {
                        dates.set(i, date2);
                        dates.set(j, date1);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return dates;
    }

    /**
     * 初始化数据库
     */
    public static void init(Context context) {
        // Opens the "fav_his_channel_db" database; on schema upgrades it calls
        // MigrationHelper.migrate with the database.
        ChannelDaoMaster.DevOpenHelper helper = new ChannelDaoMaster.DevOpenHelper(context, "fav_his_channel_db") {
            @Override
            public void onUpgrade(Database db, int oldVersion, int newVersion) {
                Logger.debug(DAO_HELPER, "DaoMaster onUpgrade oldVersion=" + oldVersion + "  newVersion=" + newVersion);
                MigrationHelper.getInstance().migrate(db);
            }
        };

        // getWritableDb opens or creates the database on the calling thread.
        ChannelDaoMaster daoMaster = new ChannelDaoMaster(helper.getWritableDb());

        daoSession = daoMaster.newSession();

        // Returns before the caches are filled, since each load runs on the IO scheduler.
        initCaches();
    }
}
