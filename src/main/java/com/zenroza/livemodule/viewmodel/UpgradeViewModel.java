/*
 * Asks the upgrade server whether a newer app build exists, then hands the parsed reply or any
 * failure to a callback on the main thread. checkUpgrade builds a request from the app's version
 * name and code, encrypts its JSON, and posts it on an I/O thread. It then decrypts the reply and
 * parses it into UpgradeInfo. Only one check is in flight at a time: a new call disposes the
 * previous one, and disposing also cancels its HTTP call.
 */
package com.zenroza.livemodule.viewmodel;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import androidx.lifecycle.ViewModel;

import com.zenroza.basemodule.util.Logger;
import com.zenroza.basemodule.util.SpUtils;
import com.zenroza.commonmodule.CommonApp;
import com.zenroza.commonmodule.upgrade2.UpgradeManager;
import com.zenroza.commonmodule.upgrade2.model.UpgradeInfo;
import com.zenroza.commonmodule.upgrade2.model.UpgradeRequest;
import com.zenroza.commonmodule.utils.ConfigUtils;
import com.zenroza.commonmodule.utils.JsonUtils;
import com.zenroza.commonmodule.utils.ParamDecryptor;
import com.zenroza.requestapi.HttpHelper;

import java.io.Serializable;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UpgradeViewModel extends ViewModel {

    public interface UpgradeCallback {
        void onUpgradeAvailable(UpgradeInfo upgradeInfo);

        void onUpgradeError(Throwable throwable);
    }

    /**
     * Must be set before a check finishes, because both result paths call it without a null check.
     */
    private UpgradeCallback callback;
    /**
     * Subscription of the current check. It is replaced on each checkUpgrade and disposed in
     * onCleared.
     */
    private Disposable disposable;

    public void setCallback(UpgradeCallback callback) {
        this.callback = callback;
    }

    public void checkUpgrade() {
        final UpgradeRequest upgradeRequest = new UpgradeRequest(CommonApp.getInstance());
        upgradeRequest.setVersion(ConfigUtils.getAppVersionName(CommonApp.getInstance()));
        upgradeRequest.setVersionCode(ConfigUtils.getVersionCode(CommonApp.getInstance()));

        // Writes null under the ignore-version key before every check.
        SpUtils.put("key_upgrade_ignore_version_code", (Serializable) null);

        // Cancels any earlier check so that only the latest one delivers a result.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        disposable = Observable.create(new ObservableOnSubscribe<UpgradeInfo>() {
            @Override
            public void subscribe(ObservableEmitter<UpgradeInfo> emitter) throws Exception {

                // Serialization, encryption and the request all happen inside subscribe, so they
                // run on the I/O thread.
                String jsonStr = JsonUtils.toJson(upgradeRequest.updateAccountInfo());
                String encodeData = ParamDecryptor.encrypt(jsonStr, "UPGRADE_CRYPT_KEY_PLACEHOLDER");
                Logger.d("AboutViewModel", "requestUpgrade request json=>" + jsonStr + "   encodeData=>" + encodeData);

                Request apiRequest = new Request.Builder()
                        .addHeader("NoEncryption", "NoEncryption")
                        .url(UpgradeManager.getServerUrl() + "/app_manager/check_upgrade")
                        .post(RequestBody.create(MediaType.parse("text/plain"), encodeData))//请求参数
                        .build();

                final Call call = HttpHelper.getApiClient().newCall(apiRequest);
                // Disposing the subscription cancels the OkHttp call, which stops the blocking
                // execute below.
                emitter.setCancellable(() -> call.cancel());//取消

                // Observable.create routes any exception thrown from here on, including decryption
                // or parsing failures, to the error consumer.
                Response response = call.execute();
                if (response.isSuccessful()) {
                    // string() reads the whole body and closes it.
                    String str = response.body().string();
                    String decodeStr = ParamDecryptor.decrypt(str, "UPGRADE_CRYPT_KEY_PLACEHOLDER");
                    Logger.d("AboutViewModel", "requestUpgrade response data=>" + str + "   decodeData=>" + decodeStr);

                    emitter.onNext(JsonUtils.fromJson(decodeStr, UpgradeInfo.class));
                    emitter.onComplete();
                } else {
                    // Closes the unread response to release it, then reports the status code as an
                    // error.
                    response.close();
                    emitter.onError(new IllegalStateException("requestUpgrade http response code=" + response.code()));
                }
            }
        })
                .subscribeOn(Schedulers.io())
                // finally in android main thread
                .observeOn(AndroidSchedulers.mainThread())
                // success block
                .subscribe(new Consumer<UpgradeInfo>() {
                    @Override
                    public void accept(UpgradeInfo upgradeInfo) throws Exception {
                        // Runs on the main thread with the parsed reply, once per check.
                        callback.onUpgradeAvailable(upgradeInfo);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.e("AboutViewModel", "checkUpgrade throwable", throwable);
                        callback.onUpgradeError(throwable);
                    }
                });
    }

    @Override
    protected void onCleared() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
