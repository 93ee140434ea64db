package com.zenroza.requestapi;

import android.content.Context;

import com.bumptech.glide.e_2;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.aa;
import okhttp3.ac;
import okhttp3.u;
import okhttp3.x;

/**
 * Registers an OkHttp client for Glide image loads, so those loads carry the rewritten URL and the
 * client headers.
 */
public class CustomGlideModule extends com.bumptech.glide.c.a_2 {

    private static final String TAG = "CustomGlideModule";
    // Replaces the User-Agent and adds the client identity headers to every image request.
    private static u apiHeaderInterceptor = new u() {
        @Override
        public ac intercept(u.a_2 chain) throws IOException {
            // The indices 0 to 2 are read below, so the returned array needs at least three
            // entries.
            String[] requestInfo = HttpHelper.getClientInfo(chain.request().afm().toString());
            // The old User-Agent is removed before the new one is added, so the request carries a
            // single value.
            return chain.proceed(
                    chain.request().agO()
                            .gC("User-Agent")
                            .at("User-Agent", HttpHelper.USER_AGENT)
                            .at("Client-ID", requestInfo[0])
                            .at("Client-MID", requestInfo[1])
                            .at("Access-Token", requestInfo[2])
                            .agQ());
        }
    };
    private static final u loggingInterceptor = new u() {
        @Override
        public ac intercept(u.a_2 chain) throws IOException {
            aa request = chain.request();
            // The access token is left out of the logged request headers.
            String resStr = String.format("request   url=%s\nrequest headers:\n%s",
                    request.afm(), request.agO().gC("Access-Token").agQ().agM().toString());
            LogUtil.debug(TAG, resStr);
            // The request is logged before proceeding, so it appears even if the call throws; the
            // response lines are then skipped.
            ac response = chain.proceed(request);
            resStr = String.format("response  accountId=%d  url=%s\nresponse headers:\n%s",
                    response.code(), request.afm(), response.agM().toString());
            LogUtil.debug(TAG, resStr);
            return response;
        }
    };

    @Override
    public void a(Context context, e_2 glide, com.bumptech.glide.j registry) {

        LogUtil.debug(TAG, "registerComponents " + "Custom OkHttpClient");
        // Interceptors run in the order added: the URL is rewritten first, so the header
        // interceptor and the logger see the final URL and headers.
        registry.b(com.bumptech.glide.load.c.g.class, InputStream.class, new com.bumptech.glide.integration.okhttp3.c_2.a_2(
                new x.a_2()
                        .a(HttpHelper.urlRewriteInterceptor)
                        .a(apiHeaderInterceptor)
                        .a(loggingInterceptor)
                        .agG()
        ));
    }
}
