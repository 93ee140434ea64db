/*
 * Builds a QR code bitmap from two asynchronous sources and hands it to a registered callback.
 * loadQrCode zips the base URL observable with the token request, so the bitmap is built only
 * after both have emitted, and a non-zero token result fails the chain instead. Success and error
 * both arrive on the Android main thread through the callback set with setCallback, and
 * finishAction runs after either outcome. The subscription is kept so onCleared can dispose it.
 */
package com.zenroza.livemodule.fragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import android.graphics.Bitmap;

import androidx.lifecycle.ViewModel;

import com.zenroza.basemodule.util.Logger;
import com.zenroza.commonmodule.bean.QRCodeBean;
import com.zenroza.commonmodule.manager.TimeManager;
import com.zenroza.commonmodule.upgrade2.UpgradeManager;
import com.zenroza.commonmodule.utils.ParamDecryptor;
import com.zenroza.commonmodule.utils.QrCodeUtil;

public class QrCodeViewModel extends ViewModel {

    /**
     * Holds only the most recent subscription; a later loadQrCode call replaces the reference.
     */
    private Disposable disposable;
    private QrCodeCallback callback;

    public void loadQrCode(Action finishAction, int width, int height) {
        // zip pairs the first emission of each source; an error from either source ends the chain
        // and reaches onQrCodeError.
        disposable = Observable
                .zip(UpgradeManager.getInstance()
                                .getQrCodeUrl(),
                        TimeManager.getInstance()
                                .requestQrCodeToken(),
                        new BiFunction<String, QRCodeBean, Bitmap>() {
                            @Override
                            public Bitmap apply(String baseUrl, QRCodeBean qrCodeBean) throws Exception {
                                // Throwing here turns a server-side failure into a normal stream
                                // error, so the callback gets onQrCodeError with the result code
                                // and message.
                                if (qrCodeBean.getResult() != 0) {
                                    throw new IllegalStateException("getQrcodeToken result=" + qrCodeBean
                                            .getResult() + "  message=>" + qrCodeBean.getMessage());
                                }
                                String qrCodeToken = ParamDecryptor.sign(qrCodeBean.getQRCodeToken(), "YOUR_QR_PARAM_KEY", 10);
                                // One trailing slash is trimmed so the query attaches directly to
                                // the path, e.g. "base/" becomes "base?param=<token>", while
                                // "base" stays as it is.
                                String path = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
                                path = path + "?param=" + qrCodeToken;
                                Logger.i("QrCodeViewModel", "path=>" + path);
                                // The bitmap is built before observeOn, so this work runs on the
                                // thread that delivered the zipped values, not on the main thread.
                                return QrCodeUtil.createQrBitmap(path, width, height);
                            }
                        })
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(finishAction)
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) throws Exception {
                        // callback is used without a null check, so setCallback must be called
                        // before a result arrives.
                        callback.onQrCodeReady(bitmap);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        callback.onQrCodeError(throwable);
                    }
                });
    }

    public void setCallback(QrCodeCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onCleared() {
        // The null check covers a ViewModel cleared before loadQrCode ever ran.
        if (disposable != null && !disposable.isDisposed())
            disposable.dispose();
    }

    public interface QrCodeCallback {
        void onQrCodeReady(Bitmap bitmap);

        void onQrCodeError(Throwable throwable);
    }
}
