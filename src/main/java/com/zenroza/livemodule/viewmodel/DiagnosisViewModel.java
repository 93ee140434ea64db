/*
 * Runs a three-stage network diagnosis (local router, internet reachability, then the live
 * stream's server) and reports each stage's pass or fail to one listener. checkRouterConnection
 * decides synchronously on the caller's thread and starts the internet check only on success. The
 * internet check sends an HTTP request on an I/O thread and, if the reply succeeds, starts the
 * server ping, which also runs on an I/O thread. Internet and server results arrive on the Android
 * main thread. onCleared clears the composite that holds the internet-check subscription and drops
 * the listener.
 */
package com.zenroza.livemodule.viewmodel;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.net.Uri;
import android.text.TextUtils;

import androidx.lifecycle.ViewModel;

import com.zenroza.basemodule.networkmonitoring.util.NetworkUtil;
import com.zenroza.basemodule.util.Logger;
import com.zenroza.commonmodule.CommonApp;
import com.zenroza.commonmodule.utils.ConfigUtils;
import com.zenroza.livemodule.player.LivePlayHandler;
import com.zenroza.requestapi.LoginManager;
import com.zenroza.requestapi.HttpHelper;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class DiagnosisViewModel extends ViewModel {

    /**
     * onRouterResult runs on whichever thread called checkRouterConnection, while onInternetResult
     * and onServerResult run on the Android main thread.
     */
    public interface DiagnosisCallback {
        void onRouterResult(boolean routerResult);

        void onInternetResult(boolean internetResult);

        void onServerResult(boolean serverResult);
    }

    /**
     * Holds the internet-check subscription so that onCleared can dispose it.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private DiagnosisCallback listener;

    /**
     * Only the first non-null listener is kept, and later calls are ignored. onCleared resets it
     * to null, which lets a new listener be set.
     */
    public void setListener(DiagnosisCallback listener) {
        if (this.listener == null) {
            this.listener = listener;
        }
    }

    public void checkRouterConnection() {
        int netWorkType = NetworkUtil.getNetworkType(CommonApp.getInstance());
        Logger.i("DiagnosisModel", "checkConnectRouter......start");
        // Starts false, so a network type other than 1 or 2 reports the router as failed.
        boolean isSuccessful = false;
        // Type 1 checks the Wi-Fi route address and type 2 checks the gateway.
        if (netWorkType == 1) {
            String routeIp = ConfigUtils.getWifiRouteIPAddress();
            Logger.i("DiagnosisModel", "checkConnectRouter_getWifiRouteIPAddress==>" + routeIp);
            if (!TextUtils.isEmpty(routeIp) && !routeIp.equals("0.0.0.0")) {
                isSuccessful = true;
            }
        } else if (netWorkType == 2) {
            String gateWay = ConfigUtils.getGateWay();
            Logger.i("DiagnosisModel", "checkConnectRouter_getGateWay==>" + gateWay);
            // An empty gateway or the literal "dev" counts as failure.
            if (!TextUtils.isEmpty(gateWay) && !gateWay.equals("dev")) {
                isSuccessful = true;
            }
        }
        // The router result is reported before the next stage starts, so it always reaches the
        // listener first.
        if (listener != null) {
            listener.onRouterResult(isSuccessful);
        }
        if (isSuccessful) {
            checkInternetConnection();
        }
    }

    private void checkInternetConnection() {
        // 设置 iptv.server 指向本机的测试服务器时，检查的是它的时间接口
        final String server = LoginManager.getServerSetting();
        // With no server setting, this probes a fixed public URL. Otherwise it appends "/time" to
        // the setting, so a setting S gives S + "/time".
        final String internetUrl = TextUtils.isEmpty(server) ? "http://www.baidu.com" : server + "/time";
        Logger.i("DiagnosisModel", "checkConnectInternet......" + internetUrl + "..._...start");


        // just("") only triggers a single run of the request below; its value is ignored.
        Disposable disposable = Observable.just("")
                .flatMap(new Function<String, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(String s) throws Exception {
                        // POSTs an empty text/plain body. Any 2xx status makes isSuccessful true.
                        Request apiRequest = new Request.Builder()
                                .url(internetUrl)
                                .post(RequestBody.create(MediaType.parse("text/plain"), ""))
                                .build();
                        // try-with-resources closes the response on both paths. An IOException
                        // such as a timeout becomes false instead of an error, so the error
                        // consumer receives only other failures.
                        try (Response response = HttpHelper.getApiClient().newCall(apiRequest).execute()) {
                            Logger.d("DiagnosisModel", "response >> " + response.toString());
                            return Observable.just(response.isSuccessful());
                        } catch (IOException e) {
                            e.printStackTrace();
                            return Observable.just(false);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                // finally in android main thread
                .observeOn(AndroidSchedulers.mainThread())
                // success block
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isSuccessful) throws Exception {
                        Logger.d("DiagnosisModel", "isSuccessful ++++>> " + isSuccessful);
                        // Only a reachable internet moves on to the server ping, which starts its
                        // own separate subscription.
                        if (isSuccessful) {
                            if (listener != null) {
                                listener.onInternetResult(true);
                            }
                            checkServerConnection();
                        } else {
                            if (listener != null) {
                                listener.onInternetResult(false);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Any other failure in the chain is also reported as no internet, so the
                    // server stage does not run.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.e("DiagnosisModel", "checkConnectInternet >> ", throwable);
                        if (listener != null) {
                            listener.onInternetResult(false);
                        }
                    }
                });

        compositeDisposable.add(disposable);
    }

    /**
     * Emits at most one value and never completes. If the ping result is empty, the error path
     * reports the server as unreachable.
     */
    public void checkServerConnection() {
        Logger.i("DiagnosisModel", "checkConnectServer......start");
        // The ping blocks, so subscribeOn moves it onto an I/O thread.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                Logger.i("DiagnosisModel", "linePing...start..");
                // Pings the host of the URL held by the live player.
                String ping = NetworkUtil.ping(Uri.parse(LivePlayHandler.getInstance().getUrl()).getHost());
                Logger.i("DiagnosisModel", "linePing_返回的结果数据:" + ping + "###address=>" + LivePlayHandler.getInstance().getUrl());
                if (!TextUtils.isEmpty(ping)) {
                    emitter.onNext(ping);
                } else {
                    emitter.onError(new IOException("ping gave no result"));
                }
            }
        })
                .subscribeOn(Schedulers.io())
                // finally in android main thread
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        Logger.i("DiagnosisModel", "linePing_返回的结果数据:" + s);
                        // Starts true: a non-empty result passes unless its loss field reaches the
                        // threshold.
                        boolean serverResult = true;
                        if (!TextUtils.isEmpty(s)) {
                            // the second comma-separated field; 95 or more counts as unreachable
                            String[] split = s.split(",");
                            // With fewer than two fields, for example a result with no comma, the
                            // check is skipped and the server counts as reachable. A result of
                            // "a,97" gives 97 and fails.
                            if (split.length >= 2) {
                                Integer lostRate = Integer.valueOf(split[1]);
                                if (lostRate >= 95) {
                                    serverResult = false;
                                }
                            }
                        }
                        if (listener != null) {
                            listener.onServerResult(serverResult);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            Logger.i("DiagnosisModel", "linePing onError: " + e.toString());
                        }

                        if (listener != null) {
                            listener.onServerResult(false);
                        }
                    }

                    @Override
                    public void onComplete() {
                        Logger.i("DiagnosisModel", "linePing onComplete: ");
                    }
                });
    }

    @Override
    protected void onCleared() {
        compositeDisposable.clear();
        listener = null;
    }
}
