/*
 * ViewModel that loads images from ChannelRepository on an IO thread. It reports the start, each
 * loaded url and bitmap pair, and any error to one registered callback on the main thread. The
 * latest subscription is kept so it can be disposed when the ViewModel is cleared.
 */
package com.zenroza.usermodule.viewmodel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.graphics.Bitmap;

import androidx.lifecycle.ViewModel;

import com.zenroza.commonmodule.cache.ChannelRepository;

import java.util.Map;

public class ImageViewModel extends ViewModel {

  public final String primaryLoginUrl = "http://member.primary.example/login";
  public final String secondaryLoginUrl = "https://member.secondary.example/login";


  public interface ImageCallback {
    void onLoadStart();

    void onLoadSuccess(String url, Bitmap bitmap);

    void onLoadError(Throwable throwable);
  }

  private ImageCallback callback;
  private Disposable disposable;

  /**
   * May be set or replaced at any time; events that arrive while it is null are dropped.
   */
  public void setCallback(ImageCallback callback) {
    this.callback = callback;
  }

  /**
   * Each emitted entry carries a url key and its bitmap, so onLoadSuccess can fire several times
   * per call. The returned Disposable lets the caller cancel early, while the field keeps only the
   * latest one for onCleared.
   */
  public Disposable loadImage(int width, int height) {
    disposable = ChannelRepository.loadImages(width, height)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnSubscribe(new Consumer<Disposable>() {
          @Override
          public void accept(Disposable disposable) throws Exception {
            if (callback != null) {
              callback.onLoadStart();
            }
          }
        })
        .subscribe(new Consumer<Map.Entry<String, Bitmap>>() {
          @Override
          public void accept(Map.Entry<String, Bitmap> entry) throws Exception {
            if (callback != null) {
              callback.onLoadSuccess(entry.getKey(), entry.getValue());
            }
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) throws Exception {
            if (callback != null) {
              callback.onLoadError(throwable);
            }
          }
        });
    return disposable;
  }

  @Override
  protected void onCleared() {
    super.onCleared();
    // Disposing stops any further delivery once the ViewModel is cleared, so no callback reaches a
    // finished screen.
    if (disposable != null && !disposable.isDisposed()) {
      disposable.dispose();
    }
  }
}
