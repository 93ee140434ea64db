/*
 * Loads one channel's EPG schedule for a given time value and works out which programme is airing
 * now. requestEpg resets the index, cancels earlier work, fetches on io and delivers on the main
 * thread. A non-empty result is shown at once, while a background scan sets index to the first
 * entry whose start and end bracket the server's UTC time. Because the scan runs on io, getIndex
 * may still return 0 when showEpgs runs. Every subscription goes into one list that clear()
 * disposes.
 */
package com.zenroza.livemodule.presenter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.annotation.SuppressLint;

import com.zenroza.basemodule.util.Logger;
import com.zenroza.commonmodule.bean.EpgBean;
import com.zenroza.commonmodule.cache.ChannelRepository;
import com.zenroza.commonmodule.manager.TimeManager;
import com.zenroza.livemodule.contract.WeekContract;

import java.util.ArrayList;
import java.util.List;

public class WeekPresenter {
    /**
     * Holds the EPG request and any index scans. onDestroy sets it to null, after which clear and
     * requestEpg cannot run.
     */
    private List<Disposable> disposables = new ArrayList<>();
    private WeekContract.WeekView view;
    /**
     * Position of the airing programme; it stays 0 until a scan finds a match and remains 0 if
     * none does.
     */
    private int index = 0;

    public WeekPresenter(WeekContract.WeekView view) {
        this.view = view;
    }

    /**
     * 获取当前时间的Epg索引
     */
    private void  findCurrentEpgIndex(List<EpgBean> epgBeans, ObservableEmitter<Object> emitter) throws Exception {
        Logger.i("WeekPresenter", "getCurrentEpg==index=>" + epgBeans.size());
            long serverTime = TimeManager.getInstance().getUtcTime();
            // Bounds are exclusive on both sides. With a server time of 1000, an entry from 900 to
            // 1100 matches, but one starting exactly at 1000 does not. A start or end that is not
            // numeric makes parseLong throw.
            for (int i = 0; i < epgBeans.size(); i++) {
                String start = epgBeans.get(i).getStart();
                String end = epgBeans.get(i).getEnd();
                // Entries with a null start or end are skipped.
                if (start != null && end != null) {
                    if (serverTime > Long.parseLong(start) && serverTime < Long.parseLong(end)) {
                        index = i;
                        break;
                    }
                }
            }
    }

    private void handleEpgs(List<EpgBean> epgBeans) throws Exception {
        view.hideLoading();
        // A null or empty list leads only to hideLoading, with no showEpgs call and no scan.
        if (epgBeans != null && epgBeans.size() > 0) {
            subscribeEpgIndex(epgBeans);
            view.showEpgs(epgBeans);
        }
        Logger.d("WeekPresenter", "epgBeans >> " + epgBeans);
    }

    private void subscribeEpgIndex(List<EpgBean> epgBeans){
        // The scan runs on the io scheduler and is tracked, so clear() can cancel it along with
        // the request.
        Disposable disposable = Observable
                .create((ObservableOnSubscribe<Object>) emitter -> findCurrentEpgIndex(epgBeans,emitter))
                .subscribeOn(Schedulers.io())
                .subscribe();
        disposables.add(disposable);
    }

    private void handleEpgError(Throwable throwable) throws Exception {
        view.hideLoading();

        view.error();

        Logger.e("WeekPresenter", "epgBeans", throwable);
    }

    @SuppressLint("CheckResult")
    public void requestEpg(String channelId, String mTime) {

        Logger.d("WeekPresenter", "requestEpgBean >> channelId " + channelId + "\n mTime " + mTime);

        // Reset before loading, so the previous channel's index is not reported for this one.
        index = 0;

        view.showLoading();

        // Cancels the previous request and scan before starting the new one.
        clear();

        Disposable disposable = ChannelRepository
                .requestChannelEpg(channelId, mTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<List<EpgBean>>) epgBeans -> handleEpgs(epgBeans),
                        (Consumer<Throwable>) throwable -> handleEpgError(throwable));
        disposables.add(disposable);
    }

    /**
     * Disposes every tracked subscription that is still active, then empties the list so it can be
     * reused.
     */
    public void clear() {
        if (disposables.size() > 0) {
            for (int i = 0; i < disposables.size(); i++) {
                if (!disposables.get(i).isDisposed()) {
                    disposables.get(i).dispose();
                }
            }
        }
        disposables.clear();
    }

    public int getIndex() {
        return index;
    }

    public void onDestroy() {
        clear();
        disposables = null;
        view = null;
    }
}
