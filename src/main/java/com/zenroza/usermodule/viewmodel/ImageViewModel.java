package com.zenroza.usermodule.viewmodel;

import a.a.b.b_2;
import a.a.d.e;

import android.graphics.Bitmap;

import androidx.lifecycle.y;

import com.zenroza.commonmodule.cache.ChannelRepository;

import java.util.Map;

public class ImageViewModel extends y {

  public final String primaryLoginUrl = "http://member.primary.example/login";
  public final String secondaryLoginUrl = "https://member.secondary.example/login";


  public interface ImageCallback {
    void onLoadStart();

    void onLoadSuccess(String url, Bitmap bitmap);

    void onLoadError(Throwable throwable);
  }

  private ImageCallback callback;
  private b_2 disposable;

  public void setCallback(ImageCallback callback) {
    this.callback = callback;
  }

  public b_2 loadImage(int width, int height) {
    disposable = ChannelRepository.loadImages(width, height)
        .d(a.a.i.a_2.afg())
        .c(a.a.a.b.a_2.aeJ())
        .c(new e<b_2>() {
          @Override
          public void accept(b_2 disposable) throws Exception {
            if (callback != null) {
              callback.onLoadStart();
            }
          }
        })
        .a(new e<Map.Entry<String, Bitmap>>() {
          @Override
          public void accept(Map.Entry<String, Bitmap> entry) throws Exception {
            if (callback != null) {
              callback.onLoadSuccess(entry.getKey(), entry.getValue());
            }
          }
        }, new e<Throwable>() {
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
  protected void lp() {
    super.lp();
    if (disposable != null && !disposable.isDisposed()) {
      disposable.dispose();
    }
  }
}
