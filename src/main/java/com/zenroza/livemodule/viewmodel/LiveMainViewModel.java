/*
 * Drives the live screen by keeping the shared playback state in PlayAddressUtil up to date and
 * telling a ChannelListener about the results. initialize first settles the starting channel from
 * SessionState: an empty nickname and avatarUrl count as launch, otherwise a channel lookup by id
 * or by key must succeed. Only then are categories requested, then the channels of
 * PlayAddressUtil's category id, then their EPG. onChannelSelected resolves playback addresses and
 * yesterday-plus-today EPG for type "9" channels, and watchUpcomingChannel arms a one-shot timer
 * for the next booked programme. setListener must be called before initialize, because the channel
 * callbacks use the listener without a null check.
 */
package com.zenroza.livemodule.viewmodel;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.text.TextUtils;

import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.zenroza.basemodule.util.Logger;
import com.zenroza.commonmodule.SessionState;
import com.zenroza.commonmodule.bean.CategoryBean;
import com.zenroza.commonmodule.bean.ChannelBean;
import com.zenroza.commonmodule.bean.EpgBean;
import com.zenroza.commonmodule.bean.LinksBean;
import com.zenroza.commonmodule.bean.RootEpgBean;
import com.zenroza.commonmodule.cache.CacheWiper;
import com.zenroza.commonmodule.cache.ChannelRepository;
import com.zenroza.commonmodule.manager.TimeManager;
import com.zenroza.livemodule.util.DateUtils;
import com.zenroza.livemodule.util.PlayAddressUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * <p>Class description: ViewModel for the live main screen. Manages channel loading,
 * EPG fetching, timer-based watch-upcoming, and playback URL resolution.</p>
 */
public class LiveMainViewModel extends ViewModel {

    /**
     * Receives the play URL, channel-list errors and booked-channel starts; onChannelsLoaded and
     * onChannelsError dereference it directly, while the timer callback checks it for null.
     */
    private ChannelListener listener;

    /** Composite disposable holding long-lived subscriptions. */
    private CompositeDisposable disposables = new CompositeDisposable();

    /** Disposable for the deferred "watch upcoming channel" timer. */
    Disposable startTimer;

    /** Disposable released when the model is cleared. */
    private Disposable pendingRequest;

    /** Disposable for the current EPG request. */
    private Disposable epgRequest;

    /**
     * onChannelIdReady is handed the result of PlayAddressUtil.getPlayUrl, onChannelStart the
     * booked channel whose start time arrived, and onError only channel-list failures, since
     * category failures are just logged.
     */
    public interface ChannelListener {
        void onChannelStart(ChannelBean channel);
        void onChannelIdReady(String channelId);
        void onError(Throwable error);
    }

    /**
     * Initialize ViewModel - fetch categories and channels
     */
    public void initialize() {
        // clear disposes the earlier subscriptions but keeps the composite usable, so calling
        // initialize twice does not deliver two sets of results.
        disposables.clear();

        Logger.d("LiveMainModel", "isLaunch >> " + (TextUtils.isEmpty(SessionState.userNickname) && TextUtils.isEmpty(SessionState.avatarUrl)));
        // The emitter sends at most one value and never completes; on launch it emits at once,
        // otherwise only after the lookup returns a non-null first channel with non-null
        // ComsColumnIds, and if that never happens categories are never requested.
        Disposable categorySubscription = Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {

            // The nickname wins when both values are set, so avatarUrl is consulted only when the
            // nickname is empty.
            boolean isLaunch = TextUtils.isEmpty(SessionState.userNickname) && TextUtils.isEmpty(SessionState.avatarUrl);
            if (isLaunch){
                emitter.onNext(isLaunch);
            } else{
                if (!TextUtils.isEmpty(SessionState.userNickname)){ // 获取channelId
                    Logger.d("LiveMainModel", "SessionState.LIVE_CHANNLE_ID >> " + SessionState.userNickname);
                    // The nickname must be decimal integer text; parseInt throws
                    // NumberFormatException otherwise, and Observable.create routes that exception
                    // to onCategoriesError.
                    int[] ints = new int[]{Integer.parseInt(SessionState.userNickname)};
                    Logger.d("LiveMainModel", "ints >> " + ints.length);
                    // The lookup is its own subscription, added to the composite so a later clear
                    // cancels it, and its callback runs on an io thread.
                    Disposable d = ChannelRepository.requestChannelsByIds(ints)
                            .subscribeOn(Schedulers.io())
                            .subscribe(new Consumer<List<ChannelBean>>() {
                                @Override
                                public void accept(List<ChannelBean> channelBeans) throws Exception {
                                    Logger.d("LiveMainModel", "channelBeans >> " + new Gson().toJson(channelBeans));
                                    // The first result is taken as the channel; the first entry of
                                    // its CatagoryList supplies the category id that
                                    // onCategoriesLoaded later reads back through
                                    // PlayAddressUtil.getCategoryId.
                                    ChannelBean channelBean = channelBeans.get(0);
                                    if (channelBean != null && channelBean.getComsColumnIds() != null){
                                        PlayAddressUtil.setCurrentChannel(channelBean);
                                        PlayAddressUtil.setCategoryId(channelBean.getCatagoryList().get(0).getId());
                                        // Emitting from inside the inner callback is what releases
                                        // the outer chain; the value here is always false and
                                        // fetchCategories ignores it anyway.
                                        emitter.onNext(isLaunch);
                                    }

                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {

                                }
                            });
                    disposables.add(d);
                } else if (!TextUtils.isEmpty(SessionState.avatarUrl)){
                    // Same flow as the id branch, but the channel is looked up by the avatarUrl
                    // key, with false as the second argument.
                    Disposable d = ChannelRepository.requestChannelsByKey(SessionState.avatarUrl, false)
                            .subscribeOn(Schedulers.io())
                            .subscribe(new Consumer<List<ChannelBean>>() {
                                @Override
                                public void accept(List<ChannelBean> channelBeans) throws Exception {
                                    Logger.d("LiveMainModel", "channelBeans >> " + new Gson().toJson(channelBeans));
                                    ChannelBean channelBean = channelBeans.get(0);
                                    if (channelBean != null && channelBean.getComsColumnIds() != null){
                                        PlayAddressUtil.setCurrentChannel(channelBean);
                                        PlayAddressUtil.setCategoryId(channelBean.getCatagoryList().get(0).getId());
                                        emitter.onNext(isLaunch);
                                    }

                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {

                                }
                            });
                    disposables.add(d);
                }
            }
        })
                .flatMap(this::fetchCategories)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<List<CategoryBean>>() {
                    @Override
                    public void accept(List<CategoryBean> categoryBeans) throws Exception {
                        // No observeOn precedes this consumer, so onCategoriesLoaded and the
                        // channel request it starts run on an io thread.
                        onCategoriesLoaded(categoryBeans);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) throws Exception {
                        onCategoriesError(error);
                    }
                });

        disposables.add(categorySubscription);
    }

    public void setListener(ChannelListener listener){
        this.listener = listener;
    }

    /**
     * Load channels for a specific category AND fetch EPG data for them
     */
    private void loadChannels(String categoryId) {

        // The EPG request is started inside flatMap as a separate subscription, and the channel
        // list passes through unchanged, so onChannelsLoaded does not wait for EPG.
        Disposable channelWithEpgSubscription = ChannelRepository.requestChannels(categoryId)
                .flatMap(new Function<List<ChannelBean>, ObservableSource<List<ChannelBean>>>() {
                    @Override
                    public ObservableSource<List<ChannelBean>> apply(List<ChannelBean> channelBeans) throws Exception {
                        // Only the first visible category's list is cached, and it is stored under
                        // PlayAddressUtil.getCategoryId rather than under the categoryId argument.
                        if (PlayAddressUtil.getVisibleCategoryList().size() > 0 && categoryId.equals(PlayAddressUtil.getVisibleCategoryList().get(0).getId())){
                            Logger.d("LiveMainModel", "首次保存ALL数据");
                            CacheWiper.addSearchChannels(PlayAddressUtil.getCategoryId(), channelBeans);
                        }
                        final Disposable all_epgSubscription = fetchEpg(channelBeans)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<RootEpgBean>() {
                                          @Override
                                          public void accept(RootEpgBean epgData) throws Exception {
                                              Logger.d("LiveMainModel", "EPG数据请求完成 >> " + (epgData.getData() != null ? epgData.getData().size() : 0));
                                              // A response with null data leaves the previously
                                              // stored entry list in place.
                                              if (epgData.getData() != null) {
                                                  PlayAddressUtil.setEntryList(epgData.getData());
                                              }
                                          }
                                      }, new Consumer<Throwable>() {
                                          @Override
                                          public void accept(Throwable throwable) throws Exception {
                                              Logger.e("LiveMainModel", "requestEpg >>>", throwable);
                                          }
                                      });
                        // Tracked in the composite so a later clear cancels EPG work that is still
                        // in flight.
                        disposables.add(all_epgSubscription);

                        return Observable.just(channelBeans);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ChannelBean>>() {
                    @Override
                    public void accept(List<ChannelBean> channels) throws Exception {
                        onChannelsLoaded(channels);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) throws Exception {
                        onChannelsError(error);
                    }
                });

        disposables.add(channelWithEpgSubscription);
    }

    /**
     * A null or empty list changes nothing and the listener is not called.
     */
    private void onChannelsLoaded(List<ChannelBean> channels) {
        if (channels != null && channels.size() > 0) {
            PlayAddressUtil.setChannelList(channels);
            Logger.e("LiveMainModel", "channelBeans >>> ++++++" +  PlayAddressUtil.getCurrentChannel());
            // findDefaultChannelIndex must return an index inside channels; the result picks the channel
            // that becomes current.
            int index = PlayAddressUtil.findDefaultChannelIndex(channels);
            // This replaces the channel initialize may have stored; the index must fall inside
            // channels or get throws.
            PlayAddressUtil.setCurrentChannel(channels.get(index));
            Logger.e("LiveMainModel", "channelBeans >>> -------" +  PlayAddressUtil.getCurrentChannel());

            // The URL is read only after the current channel is set, so it reflects the channel
            // just chosen.
            String playUrl = PlayAddressUtil.getPlayUrl();
            Logger.d("LiveMainModel", "channelBeans ID >> " + PlayAddressUtil.getCurrentChannel());

            listener.onChannelIdReady(playUrl);
        }
    }

    /**
     * Also receives exceptions thrown inside the flatMap or onChannelsLoaded, because RxJava
     * routes errors thrown by a consumer to its error handler.
     */
    private void onChannelsError(Throwable error) {
        listener.onError(error);
        Logger.e("LiveMainModel", "Throwable 节目列表请求异常>> " , error);
    }

    /**
     * Each call returns a fresh category request; the boolean does not influence it.
     */
    private ObservableSource<List<CategoryBean>> fetchCategories(Boolean isLaunch) {

        return ChannelRepository.requestCategories();
    }

    /**
     * An empty list keeps the previous category list, but the stored category id is still used
     * below.
     */
    private void onCategoriesLoaded(List<CategoryBean> categories) {
        Logger.d("LiveMainModel", "categoryBeans 数据>> " + new Gson().toJson(categories));
        if (categories.size() > 0) {
            Logger.d("LiveMainModel", "categoryBeans >> " + categories.get(0).getId());
            PlayAddressUtil.setCategoryList(categories);
        }

        String categoryId = PlayAddressUtil.getCategoryId();

        Logger.d("LiveMainModel", "categoryID >> " + categoryId);
        // When no category id has been stored, the chain stops here: no channels load and the
        // listener hears nothing.
        if (!TextUtils.isEmpty(categoryId)){
            loadChannels(categoryId);
        }
    }

    private void onCategoriesError(Throwable error) {
        Logger.e("LiveMainModel", "Throwable 栏目列表请求异常>> ", error);
    }

    /**
     * The first link whose mediaType is "PLAYBACK" wins, and the loop breaks even when its httpurl
     * is empty, so later PLAYBACK links are never used; live and base URLs end up equal.
     */
    private void resolvePlaybackUrl(ChannelBean currentChannelBean) {
        ArrayList<LinksBean> linksBeanArrayList = currentChannelBean.getLinks();
        // Reset first so that a channel without a PLAYBACK link does not keep the previous
        // channel's playback and time-shift addresses.
        PlayAddressUtil.setBaseUrl("");
        PlayAddressUtil.setLiveUrl("");
        Logger.d("LiveMainModel", "linksBeanArrayList >> " + new Gson().toJson(linksBeanArrayList));
        if (linksBeanArrayList != null && linksBeanArrayList.size() > 0) {
            for (int i = 0; i < linksBeanArrayList.size(); i++) {
                String mediaType = linksBeanArrayList.get(i).getMediaType();
                if (mediaType != null && mediaType.equals("PLAYBACK")) {
                    String httpurl = linksBeanArrayList.get(i).getHttpurl();
                    Logger.i("LiveMainModel", "onItemSelected 当前拼装的回看地址=>=" + httpurl);
                    if (!TextUtils.isEmpty(httpurl)) {
                        PlayAddressUtil.setBaseUrl(SessionState.buildUrl(httpurl, linksBeanArrayList.get(i).protocolVersion()));
                        PlayAddressUtil.setLiveUrl(PlayAddressUtil.getBaseUrl());
                    }
                    break;
                }
            }
        }
    }

    /**
     * 回看类型的频道：解析回看地址，并加载昨天和今天的EPG
     */
    public void onChannelSelected(ChannelBean channel) {
        // Only type "9" channels are handled; getType must be non-null because equals is called on
        // it.
        if (channel != null && channel.getType().equals("9")){
            resolvePlaybackUrl(channel);

            // Any todayIndex below 1 leaves yesterdayIndex negative, so no EPG is requested and
            // the stored EPG list stays as it was.
            List<String> weekDateStrings = DateUtils.getWeekDateStringsCompact();
            int todayIndex = DateUtils.findTodayIndex(weekDateStrings);
            int yesterdayIndex = todayIndex - 1;
            if (yesterdayIndex >= 0) {
                // Collects yesterday's programmes, then today's; the flatMap and the subscriber
                // touch it one after the other, never at the same time.
                List<EpgBean> epgAllBeans = new ArrayList<>();
                String yesterdayTS = DateUtils.compactDateToMillis(weekDateStrings.get(yesterdayIndex));
                // Disposing the earlier request stops a slow response for a previously selected
                // channel from overwriting this channel's EPG.
                if (epgRequest != null && !epgRequest.isDisposed()){
                    epgRequest.dispose();
                }
                epgRequest = ChannelRepository.requestChannelEpg(channel.getId(), yesterdayTS)
                        .flatMap(epgBeans -> {
                            // If yesterday is empty, an empty list is emitted, so today is never
                            // requested and the subscriber stores nothing.
                            if (epgBeans != null && epgBeans.size() > 0) {
                                epgAllBeans.addAll(epgBeans);
                            } else {
                                return Observable.<List<EpgBean>>just(new ArrayList<>());
                            }
                            String todayTS = DateUtils.compactDateToMillis(weekDateStrings.get(todayIndex));
                            return ChannelRepository.requestChannelEpg(channel.getId(), todayTS);
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<List<EpgBean>>() {
                            @Override
                            public void accept(List<EpgBean> epgBeans) throws Exception {
                                // The combined list is stored, starting at index 0, only when
                                // today is non-empty; yesterday's data alone is never stored.
                                if (epgBeans != null && epgBeans.size() > 0) {
                                    epgAllBeans.addAll(epgBeans);
                                    PlayAddressUtil.setEpgList(epgAllBeans, 0);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                            }
                        });
            }
        }
    }

    /**
     * 到达缓存中频道节目的开始时间后通知监听器
     */
    public void watchUpcomingChannel() {
        // Dates and each date's bookings are kept in ascending order, so the first booking that
        // has not started yet is the next one to wait for.
        List<String> subscribeDates = CacheWiper.getSubscribeDates();
        // With no dates nothing is scheduled and an existing timer keeps running; getSubscribeList
        // must return a non-null list for each date.
        if (subscribeDates == null){
            return;
        }
        ChannelBean upcomingChannel = null;
        // Start times are millisecond strings compared with TimeManager's UTC time; for example,
        // if every booking on the first date has passed, the first future booking on the second
        // date is chosen.
        for (int d = 0; d < subscribeDates.size() && upcomingChannel == null; d++) {
            for (ChannelBean bean : CacheWiper.getSubscribeList(subscribeDates.get(d))) {
                if (Long.parseLong(bean.getStartTime()) > TimeManager.getInstance().getUtcTime()) {
                    upcomingChannel = bean;
                    break;
                }
            }
        }
        if (upcomingChannel != null){
            // Time is read again and the check repeated because the clock moved during the search;
            // for example, start 1,000,060,000 and now 1,000,000,000 give a 60,000 ms delay.
            long now = TimeManager.getInstance().getUtcTime();
            long latelyTime = Long.parseLong(upcomingChannel.getStartTime());
            Logger.d("LiveMainModel", "now >> " + now);
            Logger.d("LiveMainModel", "latelyTime >> " + latelyTime);
            if (latelyTime > now){
                long differenceTime = latelyTime - now;
                Logger.d("LiveMainModel", "differenceTime >> " + differenceTime);
                // Only one timer exists at a time; calling again replaces the pending one.
                if (startTimer != null && !startTimer.isDisposed()){
                    startTimer.dispose();
                }

                startTimer = Observable.just(upcomingChannel)
                        .delay(differenceTime, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ChannelBean>() {
                            @Override
                            public void accept(ChannelBean bean) {
                                Logger.d("LiveMainModel", "订阅时间到");
                                // The booking is cancelled by its key and start time before the
                                // listener is told; that request is subscribed with no consumers,
                                // so its result and errors are not handled here.
                                CacheWiper.cancelSubscribe(bean.getByKey(), bean.getStartTime())
                                        .subscribe();

                                // The timer fires once and does not rearm itself; waiting for the
                                // next booking needs another watchUpcomingChannel call.
                                if (listener != null) {
                                    listener.onChannelStart(bean);
                                }
                            }
                        });
            }
        }
    }

    /**
     * 重新获取节目列表
     */
    public void loadChannelsAndEpg(String categoryId) {
        // Clearing also cancels work started by initialize. Unlike loadChannels, this path never
        // notifies the listener, writes no search cache and reads no play URL.
        disposables.clear();

        // All work happens in doOnNext. The final subscribe() observes only errors, which go to
        // onChannelsError.
        Disposable subscription = ChannelRepository.requestChannels(categoryId)
                .doOnNext(new Consumer<List<ChannelBean>>() {
                    @Override
                    public void accept(List<ChannelBean> channels) throws Exception {

                        Logger.d("LiveMainModel", "使用时间结束后时间 >>" + TimeManager.getInstance().getUtcTime());
                        if (channels != null && channels.size() > 0) {
                            PlayAddressUtil.setChannelList(channels);
                            // As in onChannelsLoaded, the returned index must lie inside channels.
                            int index = PlayAddressUtil.findDefaultChannelIndex(channels);
                            PlayAddressUtil.setCurrentChannel(channels.get(index));

                            // EPG is requested directly with the same scheduler pair that fetchEpg
                            // applies.
                            final Disposable all_epgSubscription = ChannelRepository.requestEpgList(channels)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<RootEpgBean>() {
                                              @Override
                                              public void accept(RootEpgBean epgData) throws Exception {
                                                  if (epgData.getData() != null) {
                                                      PlayAddressUtil.setEntryList(epgData.getData());
                                                  }
                                              }
                                          },
                                            new Consumer<Throwable>() {
                                              @Override
                                              public void accept(Throwable throwable) throws Exception {
                                                  Logger.e("LiveMainModel", "requestChannel >>>", throwable);
                                              }
                                          });
                            disposables.add(all_epgSubscription);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(channels -> { }, this::onChannelsError);

        disposables.add(subscription);
    }

    /**
     * The caller in loadChannels applies the same scheduler pair again; because both are
     * identical, the threads used stay the same.
     */
    private Observable<RootEpgBean> fetchEpg(List<ChannelBean> channels) {
        return ChannelRepository.requestEpgList(channels)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        Logger.d("LiveMainModel", "onCleared >> ");
        if (pendingRequest != null && !pendingRequest.isDisposed()) {
            pendingRequest.dispose();
        }
        if (startTimer != null && !startTimer.isDisposed()) {
            startTimer.dispose();
        }
        disposables.clear();
    }

}
