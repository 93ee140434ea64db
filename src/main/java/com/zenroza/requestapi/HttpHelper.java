package com.zenroza.requestapi;

import com.zenroza.basemodule.util.ServicePrefs;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;
import okio.Buffer;

public class HttpHelper {
    static String USER_AGENT = "MavisAgent/4.1";
    private static String cacheControl = "only-if-cached, max-stale =86400";
    private static OkHttpClient apiClient;
    private static OkHttpClient secureClient;
    private static OkHttpClient uploadClient;
    static String typeHeader = "PWType";
    private static boolean attackBlocked;

    private static final Interceptor logInterceptor = new Interceptor() {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request()
                    .newBuilder()
                    .gC("User-Agent")
                    .at("User-Agent", USER_AGENT)
                    .build();

            RequestBody requestBody = request.body();
            String bodyString = !TextUtils.isEmpty(request.header("UploadFile")) ?
                    "upload File" : bodyToString(requestBody);
            LogUtil.debug("OkHttpHelper", String.format("request   url=%s\nrequest headers:\n%s%s",
                    new Object[]{request.url().toString(), request.headers().toString(),
                            request.body() != null ? "request    body:\n" + bodyString : ""}));
            Response response = chain.proceed(request);
            String rspData = null;
            if (response.Og() && response.body() != null && TextUtils.isEmpty(request.headers().get("FILE"))) {
                rspData = response.body().string();
                response = response.newBuilder().body(ResponseBody.create(response.body().contentType(), rspData)).build();
            }
            LogUtil.debug("OkHttpHelper", String.format("response code=%d  url=%s\nresponse headers:\n%s%s",
                    response.code(), response.request().url().toString(), response.headers().toString(),
                    rspData != null ? "response   body:\n" + rspData : ""));
            return response;
        }
    };

    private static final Interceptor cacheInterceptor = new Interceptor() {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            if (!isNetworkConnected(appContext)) {
                request = request.newBuilder()
                        .cacheControl(CacheControl.cgo)
                        .build();
                LogUtil.error("OkHttpHelper", "no network");
            }
            Response response = chain.proceed(request);
            if (isNetworkConnected(appContext)) {
                String cacheControl = request.cacheControl().toString();
                return response.newBuilder().av("Cache-Control", cacheControl).gE("Pragma").build();
            } else {
                return response.newBuilder().av("Cache-Control", "public, " + cacheControl).gE("Pragma").build();
            }
        }
    };

    static Interceptor urlRewriteInterceptor = new Interceptor() {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            String tcpProxyUrl = TcpProxyHelper.getLocalTcpProxy(request.url().toString());
            if (tcpProxyUrl != null) {
                request = request.newBuilder()
                        .gB(tcpProxyUrl)
                        .build();
            }

            return chain.proceed(request);
        }
    };

    private static Interceptor attackInterceptor = new Interceptor() {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            if (attackBlocked && request.url().host().equals("cdn.example")) {
                LogUtil.error("OkHttpHelper", "ServerAttackInterceptor=> request url= "
                        + request.url().toString() + " is attackHost");
                return new Response.Builder()
                        .request(request)
                        .protocol(Protocol.HTTP_1_1)
                        .code(503)
                        .gD("ServerAttack Url host")
                        .body(Util.EMPTY_RESPONSE)
                        .build();
            } else {
                return chain.proceed(request);
            }
        }
    };

    private static Interceptor headerInterceptor = new Interceptor() {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            String[] proxyUrlInfo = getClientInfo(chain.request().url().toString());
            Response response = chain.proceed(chain.request()
                    .newBuilder()
                    .at("Content-Type", "application/octet-stream")
                    .at("Connection", "keep-alive")
                    .at("Accept", "*/*")
                    .at("Cookie", "add cookies here")
                    .at("mode", "1")
                    .at("resultType", "1")
                    .gC("User-Agent")
                    .at("User-Agent", USER_AGENT)
                    .at("Client-ID", proxyUrlInfo[0])
                    .at("Client-MID", proxyUrlInfo[1])
                    .at("Access-Token", proxyUrlInfo[2])
                    .build());
            // 返回432时，按响应头time校准时间
            if (response.code() == 432) {
                try {
                    long time = Long.valueOf(response.header("time"));
                    if (time > 0) {
                        LoginManager.getInstance().setUtcTime(time);
                    }
                } catch (Exception e) {
                    LogUtil.logThrowable("OkHttpHelper", e, "response.code() == 432 time");
                }
            }
            return response;
        }
    };

    private static final Interceptor encryptInterceptor = new Interceptor() {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            String requestBody = null;
            int type = 0;
            if (TextUtils.isEmpty(request.header("NoEncryption")) &&
                    TextUtils.isEmpty(request.header("UploadFile"))) {
                if ((request.body() != null) && !TextUtils.isEmpty(requestBody = bodyToString(request.body()))) {
                    String typeValue = request.header(typeHeader);
                    if (!TextUtils.isEmpty(typeValue)) {
                        type = Integer.valueOf(typeValue);
                    }
                    // 对请求数据body进行加密
                    String encryptedBody = LoginManager.getInstance().encryptBody(
                            request.url().toString(), requestBody, type);
                    MediaType mediaType = MediaType.gz("text/plain");

                    Request.Builder builder = request.newBuilder();
                    if (!TextUtils.isEmpty(typeValue)) {
                        builder.gC(typeHeader);
                    }
                    request = builder.c(RequestBody.create(mediaType, encryptedBody)).build();
                }
                Response response = chain.proceed(request);

                String rspData;
                // 对返回数据body进行解密
                if (!TextUtils.isEmpty(requestBody) && response.Og() && response.body() != null &&
                        TextUtils.isEmpty(request.headers().get("FILE"))) {
                    rspData = response.body().string();
                    if (!TextUtils.isEmpty(rspData)) {
                        LogUtil.debug("OkHttpHelper", "response source body：" + rspData);
                        if (!rspData.startsWith("{") || !rspData.endsWith("}")) {
                            rspData = LoginManager.getInstance().decryptBody(
                                    request.url().toString(), requestBody, rspData, type);
                        }
                    }
                    response = response.newBuilder().body(ResponseBody.create(response.body().contentType(), rspData)).build();
                }
                return response;

            } else {
                request = request.newBuilder()
                        .gC("NoEncryption")
                        .build();
                return chain.proceed(request);
            }
        }

    };

    private static String bodyToString(RequestBody requestBody) throws IOException {
        if (requestBody == null || requestBody.contentType() == null
                || requestBody.contentType().toString().contains("multipart")) {
            return null;
        }
        Buffer buffer = new Buffer();
        requestBody.writeTo(buffer);
        return buffer.ahl();
    }

    static Request buildRequest(String url, String requestBody, RequestType type,
                                Map.Entry<String, String>... headers) {

        Request.Builder builder = new Request.Builder()
                .gB(url)
                .at(typeHeader, String.valueOf(type.getType()))
                .c(RequestBody.create(MediaType.gz("text/plain"), requestBody));
        if (headers != null) {
            for (Map.Entry<String, String> header : headers) {
                builder.at(header.getKey(), header.getValue());
            }
        }

        return builder.build();
    }

    public static Response postBody(String url, RequestBody body) throws IOException {
        Request request = new Request.Builder()
                .c(body)
                .gB(url)
                .build();
        return apiClient.newCall(request).execute();
    }

    public static OkHttpClient getApiClient() {
        return apiClient;
    }

    public static OkHttpClient getSecureClient() {
        return secureClient;
    }

    private static Context appContext;

    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String[] getClientInfo(String url) {
        if (!TextUtils.isEmpty(url)) {
            String source = LoginManager.getInstance().signRequest(url,
                    LoginManager.getInstance().getUtcTime() / 1000);
            LogUtil.debug("OkHttpHelper", "getClientInfo url=>" + url);
            String[] result = source.split("\\|");
            if (result.length == 3) {
                return result;
            }
        }
        return new String[]{"", "", ""};
    }

    public static void init(Context context) {
        LogUtil.debug("OkHttpHelper", "s_OkHttpClient setup");
        appContext = context;
        ServicePrefs.init(context);
        attackBlocked = false;
        Cache cache = new Cache(
                new File(appContext.getCacheDir(), "HttpCache"),
                1024 * 1024 * 100);

        SslUtils.ProxyTrustManager trustManager = new SslUtils.ProxyTrustManager();
        SSLSocketFactory sslFactory = SslUtils.createSocketFactory(trustManager);

        // set up api client
        apiClient = new OkHttpClient.Builder()
                .cache(cache)
                .cM(true)
                .cookieJar(new CookieStore())
                .c(20, TimeUnit.SECONDS)
                .e(20, TimeUnit.SECONDS)
                .d(20, TimeUnit.SECONDS)
                .sslSocketFactory(sslFactory, trustManager)
                .hostnameVerifier(new SslUtils.TrustAllHostnameVerifier())
                .a(logInterceptor)
                .a(cacheInterceptor)
                .b(cacheInterceptor)
                .build();
        // set up secure client
        secureClient = new OkHttpClient.Builder()
                .cache(cache)
                .cM(true)
                .cookieJar(new CookieStore())
                .c(20, TimeUnit.SECONDS)
                .e(20, TimeUnit.SECONDS)
                .d(20, TimeUnit.SECONDS)
                .sslSocketFactory(sslFactory, trustManager)
                .hostnameVerifier(new SslUtils.TrustAllHostnameVerifier())
                .a(urlRewriteInterceptor)
                .a(headerInterceptor)
                .a(logInterceptor)
                .a(attackInterceptor)
                .a(encryptInterceptor)
                .a(cacheInterceptor)
                .b(cacheInterceptor)
                .build();
        // set up upload client
        uploadClient = new OkHttpClient.Builder()
                .cache(cache)
                .cM(true)
                .cookieJar(new CookieStore())
                .c(20, TimeUnit.SECONDS)
                .e(20, TimeUnit.SECONDS)
                .d(20, TimeUnit.SECONDS)
                .a(SslFactory.buildSocketFactory(appContext))
                .hostnameVerifier(new SslFactory.AllowAllHostnameVerifier())
                .a(headerInterceptor)
                .a(logInterceptor)
                .a(encryptInterceptor)
                .build();
    }

    enum RequestType {

        PY_SOURCE(1), PY_RESERVE(2);
        int type;

        RequestType(int paramType) {
            type = paramType;
        }

        int getType() {
            return type;
        }
    }

    static void setUserAgent(String userAgent) {
        USER_AGENT = userAgent;
    }

    static class CookieStore implements CookieJar {
        private Map<String, List<Cookie>> cookieStore = new HashMap<>();

        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            LogUtil.info("OkHttpHelper", "saveFromResponse   HttpUrl=>"
                    + url.url().getHost() + "  cookies=>" + cookies.toString());
            cookieStore.put(url.url().getHost(), cookies);
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> cookies = cookieStore
                    .get(url.url().getHost());
            if (cookies == null) {
                cookies = Collections.emptyList();
                cookieStore.put(url.url().getHost(), cookies);
            }
            LogUtil.info("OkHttpHelper", "loadForRequest   HttpUrl=>"
                    + url.toString() + "  cookies=>" + cookies.toString());
            return cookies;
        }
    }
}
