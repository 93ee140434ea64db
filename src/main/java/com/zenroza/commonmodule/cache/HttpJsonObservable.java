/*
 * Wraps an OkHttp Call as an Observable that emits one JSON string per subscription. Each
 * subscriber runs its own clone of the call synchronously on the subscribing thread. Disposing the
 * stream cancels that clone. A successful body passes through extractData before onNext and
 * onComplete. Non-2xx responses and thrown errors reach onError unless the call was canceled, in
 * which case nothing is delivered.
 */
package com.zenroza.commonmodule.cache;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

final class HttpJsonObservable extends Observable<String> {

  private final Call call;

  HttpJsonObservable(Call originalCall) {
    this.call = originalCall;
  }

  // When "result" is 0 and exactly one member is an object or array, moves that member under "data".
  private String extractData(String data) {
    // A parse failure, a non-object root, or a missing or non-numeric "result" throws here and
    // falls through to returning the input unchanged.
    try {
      JsonObject rootResult = new JsonParser().parse(data).getAsJsonObject();
      if (rootResult.get("result").getAsInt() != 0) {
        return data;
      }
      Set<Map.Entry<String, JsonElement>> entries = rootResult.entrySet();
      Map.Entry<String, JsonElement> result = null;
      // For example {"result":0,"list":[1],"msg":"ok"} becomes {"result":0,"msg":"ok","data":[1]},
      // while two object or array members leave the text as is.
      for (Map.Entry<String, JsonElement> entry : entries) {
        if (entry.getValue().isJsonObject() || entry.getValue().isJsonArray()) {
          if (result != null) {
            return data;
          } else {
            result = entry;
          }
        }
      }
      if (result == null) {
        return data;
      }
      rootResult.remove(result.getKey());
      rootResult.add("data", result.getValue());
      return rootResult.toString();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return data;
  }

  @Override
  protected void subscribeActual(Observer<? super String> observer) {
    // Clone the call for each new observer.
    Call call = this.call.clone();
    // Registered before execute so that a dispose during the blocking request can cancel this
    // clone.
    observer.onSubscribe(new CallDisposable(call));

    // Set just before onComplete, so an exception thrown by onComplete goes to the global RxJava
    // handler instead of causing a second terminal event.
    boolean terminated = false;
    try {
      Response response = call.execute();
      // A cancel that lands while execute runs suppresses both onNext and onComplete, but the
      // response is still closed.
      if (!call.isCanceled()) {
        if (!response.isSuccessful()) {
          response.close();
          throw new IllegalStateException("http Error code=" + response.code());
        }
        String data = extractData(response.body().string());
        observer.onNext(data);
      }
      response.close();
      if (!call.isCanceled()) {
        terminated = true;
        observer.onComplete();
      }
    } catch (Throwable t) {
      ChannelRepository.onRequestError();
      Exceptions.throwIfFatal(t);
      if (terminated) {
        RxJavaPlugins.onError(t);
      } else if (!call.isCanceled()) {
        try {
          observer.onError(t);
        } catch (Throwable inner) {
          Exceptions.throwIfFatal(inner);
          RxJavaPlugins.onError(new CompositeException(t, inner));
        }
      }
    }
  }

  /**
   * Holds the cloned call; isDisposed also reports true once the call was canceled some other way.
   */
  private static final class CallDisposable implements Disposable {
    private final Call call;
    private boolean canceled;

    CallDisposable(Call call) {
      this.call = call;
    }

    @Override
    public void dispose() {
      canceled = true;
      Call call;
      synchronized (this) {
        call = this.call;
      }
      if (call != null) call.cancel();
    }

    @Override
    public boolean isDisposed() {
      if (canceled) return true;
      synchronized (this) {
        return call != null && call.isCanceled();
      }
    }
  }
}
