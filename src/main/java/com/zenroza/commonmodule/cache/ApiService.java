/*
 * Keeps a single OkHttp client with 20 second connect and read timeouts for content requests. get
 * wraps one call in an HttpJsonObservable that emits the JSON text. request builds the content URL
 * from ChannelRepository's current server and saves each successful answer in LruDiskCache under
 * the key and language. On any error, request answers from that cache instead and fails with the
 * original error only when there is no cache or no cached entry.
 */
package com.zenroza.commonmodule.cache;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import com.zenroza.basemodule.util.Logger;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 内容接口：按路径的MD5键请求JSON，成功后写入磁盘缓存，失败时读缓存
 */
public class ApiService {
    private static final String TAG = "ApiService";
    private static final ApiService INSTANCE = new ApiService();

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();

    public static ApiService getInstance() {
        return INSTANCE;
    }

    /**
     * @param key      MD5 hex of the API path
     * @param language content language
     */
    public Observable<String> request(final String key, final String language) {
        // key and language go into the path and query unencoded, e.g. key abc and language en give
        // <server>/cms/abc?language=en.
        String url = ChannelRepository.getCmsUrl() + "/cms/" + key + "?language=" + language;
        return get(url)
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String json) throws Exception {
                        LruDiskCache cache = LruDiskCache.getInstance();
                        // Caching is skipped when there is no disk cache instance.
                        if (cache != null) cache.write(key, language, 1, json);
                    }
                })
                .onErrorResumeNext(new Function<Throwable, Observable<String>>() {
                    @Override
                    public Observable<String> apply(Throwable throwable) throws Exception {
                        Logger.w(TAG, "request " + key, throwable);
                        LruDiskCache cache = LruDiskCache.getInstance();
                        if (cache == null) return Observable.error(throwable);
                        // switchIfEmpty turns a cache miss back into the original network error,
                        // so subscribers get either data or that error.
                        return cache.loadString(key, language, 0).switchIfEmpty(Observable.<String>error(throwable));
                    }
                });
    }

    /**
     * GET a JSON answer; "result":0 answers get their payload moved under "data".
     */
    public Observable<String> get(String url) {
        return new HttpJsonObservable(client.newCall(new Request.Builder().url(url).build()));
    }
}
