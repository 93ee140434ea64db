package com.zenroza.commonmodule.cache;

import a.a.j_2;
import a.a.o;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

final class HttpJsonObservable extends j_2<String> {

  private final Call call;

  HttpJsonObservable(Call originalCall) {
    this.call = originalCall;
  }

  // When "result" is 0 and exactly one member is an object or array, moves that member under "data".
  private String extractData(String data) {
    try {
      JsonObject rootResult = new JsonParser().parse(data).getAsJsonObject();
      if (rootResult.ec("result").getAsInt() != 0) {
        return data;
      }
      Set<Map.Entry<String, JsonElement>> entries = rootResult.entrySet();
      Map.Entry<String, JsonElement> result = null;
      for (Map.Entry<String, JsonElement> entry : entries) {
        if (entry.getValue().SK() || entry.getValue().SJ()) {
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
      rootResult.eb(result.getKey());
      rootResult.add("data", result.getValue());
      return rootResult.toString();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return data;
  }

  @Override
  protected void a(o<? super String> observer) {
    // Clone the call for each new observer.
    Call call = this.call.clone();
    observer.onSubscribe(new CallDisposable(call));

    boolean terminated = false;
    try {
      Response response = call.execute();
      if (!call.isCanceled()) {
        if (!response.Og()) {
          throw new IllegalStateException("http Error code=" + response.code());
        }
        String data = extractData(response.body().string());
        observer.onNext(data);
      }
      if (!call.isCanceled()) {
        terminated = true;
        observer.onComplete();
      }
    } catch (Throwable t) {
      ChannelRepository.onRequestError();
      a.a.c.b_2.A(t);
      if (terminated) {
        a.a.h.a_2.onError(t);
      } else if (!call.isCanceled()) {
        try {
          observer.onError(t);
        } catch (Throwable inner) {
          a.a.c.b_2.A(inner);
          a.a.h.a_2.onError(new a.a.c.a_2(t, inner));
        }
      }
    }
  }

  private static final class CallDisposable implements a.a.b.b_2 {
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
