/*
 * Registers an OkHttp-based loader with Glide so that GlideUrl image loads are fetched as an
 * InputStream through a custom OkHttpClient. The client runs its application interceptors in the
 * order they were added: HttpHelper.urlRewriteInterceptor, then the header interceptor, then the
 * logging one. Because of that order, the log shows each request after the rewrite and the added
 * headers. The two interceptors defined here are static and keep no fields.
 */
package com.zenroza.requestapi;

import android.content.Context;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CustomGlideModule extends com.bumptech.glide.module.AppGlideModule {

    private static final String TAG = "CustomGlideModule";
    // Replaces the User-Agent and adds the client identity headers to every image request.
    private static Interceptor apiHeaderInterceptor = new Interceptor() {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            // Client info is looked up for each request from the URL after any change by the
            // earlier rewrite interceptor. User-Agent is removed before it is added, which leaves
            // a single value, since addHeader alone would append a second one.
            String[] requestInfo = HttpHelper.getClientInfo(chain.request().url().toString());
            return chain.proceed(
                    chain.request().newBuilder()
                            .removeHeader("User-Agent")
                            .addHeader("User-Agent", HttpHelper.USER_AGENT)
                            .addHeader("Client-ID", requestInfo[0])
                            .addHeader("Client-MID", requestInfo[1])
                            .addHeader("Access-Token", requestInfo[2])
                            .build());
        }
    };
    private static final Interceptor loggingInterceptor = new Interceptor() {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            // The access token is left out of the logged request headers.
            String resStr = String.format("request   url=%s\nrequest headers:\n%s",
                    request.url(), request.newBuilder().removeHeader("Access-Token").build().headers().toString());
            LogUtil.d(TAG, resStr);
            // The token-free copy exists only for the log; the original request is passed on with
            // its Access-Token header.
            Response response = chain.proceed(request);
            resStr = String.format("response  code=%d  url=%s\nresponse headers:\n%s",
                    response.code(), request.url(), response.headers().toString());
            LogUtil.d(TAG, resStr);
            return response;
        }
    };

    @Override
    public void registerComponents(Context context, Glide glide, com.bumptech.glide.Registry registry) {

        LogUtil.d(TAG, "registerComponents " + "Custom OkHttpClient");
        // replace drops Glide's default loaders for GlideUrl to InputStream, so this client
        // handles such loads; the client is built once, at registration.
        registry.replace(com.bumptech.glide.load.model.GlideUrl.class, InputStream.class, new com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader.Factory(
                new OkHttpClient.Builder()
                        .addInterceptor(HttpHelper.urlRewriteInterceptor)
                        .addInterceptor(apiHeaderInterceptor)
                        .addInterceptor(loggingInterceptor)
                        .build()
        ));
    }
}
