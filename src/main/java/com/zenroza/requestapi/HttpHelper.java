/*
 * Sets up three shared OkHttp clients with their interceptor chains, a shared disk cache and
 * per-host cookie jars, plus helpers for building and sending requests. init must run first; until
 * then every client is null and the cache interceptor has no context. On secureClient a request
 * passes URL rewriting, header stamping, logging, the cdn.example block, body encryption and the
 * cache rules in that order, and the response comes back through the same chain in reverse. The
 * encryption step reads the header set by buildRequest, and the header step calls getClientInfo
 * for signed credentials.
 */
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
    /**
     * Read on every request by the log and header interceptors, so a value set through
     * setUserAgent after login applies to every later request.
     */
    static String USER_AGENT = "MavisAgent/4.1";
    /**
     * Used only by cacheInterceptor's offline branch, where it is prefixed with "public, " and
     * written as the response's Cache-Control.
     */
    private static String cacheControl = "only-if-cached, max-stale =86400";
    private static OkHttpClient apiClient;
    private static OkHttpClient secureClient;
    private static OkHttpClient uploadClient;
    /**
     * Name of the header that carries a RequestType number from buildRequest to
     * encryptInterceptor, which parses it and removes it before the request is sent.
     */
    static String typeHeader = "PWType";
    /**
     * Reset to false by init and read only by attackInterceptor.
     */
    private static boolean attackBlocked;

    /**
     * Replaces User-Agent and logs the request and response. A response body can be read only
     * once, so the logged text is wrapped in a new body for later readers.
     */
    private static final Interceptor logInterceptor = new Interceptor() {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request()
                    .newBuilder()
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", USER_AGENT)
                    .build();

            RequestBody requestBody = request.body();
            // Upload requests log a placeholder instead of their body, and bodyToString returns
            // null for multipart or untyped bodies.
            String bodyString = !TextUtils.isEmpty(request.header("UploadFile")) ?
                    "upload File" : bodyToString(requestBody);
            LogUtil.d("OkHttpHelper", String.format("request   url=%s\nrequest headers:\n%s%s",
                    new Object[]{request.url().toString(), request.headers().toString(),
                            request.body() != null ? "request    body:\n" + bodyString : ""}));
            Response response = chain.proceed(request);
            String rspData = null;
            // Responses to requests marked with a FILE header are not buffered into a string, so
            // file downloads keep their stream.
            if (response.isSuccessful() && response.body() != null && TextUtils.isEmpty(request.headers().get("FILE"))) {
                rspData = response.body().string();
                response = response.newBuilder().body(ResponseBody.create(response.body().contentType(), rspData)).build();
            }
            LogUtil.d("OkHttpHelper", String.format("response code=%d  url=%s\nresponse headers:\n%s%s",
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
                        .cacheControl(CacheControl.FORCE_CACHE)
                        .build();
                LogUtil.e("OkHttpHelper", "no network");
            }
            Response response = chain.proceed(request);
            if (isNetworkConnected(appContext)) {
                // Online, the request's own cache directives are copied onto the response,
                // replacing whatever the server sent.
                String cacheControl = request.cacheControl().toString();
                return response.newBuilder().header("Cache-Control", cacheControl).removeHeader("Pragma").build();
            } else {
                // This cacheControl is the static field, because the local of the same name exists
                // only in the if branch.
                return response.newBuilder().header("Cache-Control", "public, " + cacheControl).removeHeader("Pragma").build();
            }
        }
    };

    /**
     * Runs first on secureClient, so the header and encryption steps that pass the URL to
     * LoginManager see the rewritten URL. A null from TcpProxyHelper leaves the request unchanged.
     */
    static Interceptor urlRewriteInterceptor = new Interceptor() {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            String tcpProxyUrl = TcpProxyHelper.getLocalTcpProxy(request.url().toString());
            if (tcpProxyUrl != null) {
                request = request.newBuilder()
                        .url(tcpProxyUrl)
                        .build();
            }

            return chain.proceed(request);
        }
    };

    /**
     * While attackBlocked is set, requests to host cdn.example never reach the network. They get a
     * locally built 503 with an empty body, which logInterceptor, earlier in the chain, still
     * logs.
     */
    private static Interceptor attackInterceptor = new Interceptor() {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            if (attackBlocked && request.url().host().equals("cdn.example")) {
                LogUtil.e("OkHttpHelper", "ServerAttackInterceptor=> request url= "
                        + request.url().toString() + " is attackHost");
                return new Response.Builder()
                        .request(request)
                        .protocol(Protocol.HTTP_1_1)
                        .code(503)
                        .message("ServerAttack Url host")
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
            // getClientInfo returns three empty strings when no valid triple is available, so the
            // three credential headers are always present, possibly empty.
            String[] clientInfo = getClientInfo(chain.request().url().toString());
            Response response = chain.proceed(chain.request()
                    .newBuilder()
                    .addHeader("Content-Type", "application/octet-stream")
                    .addHeader("Connection", "keep-alive")
                    .addHeader("Accept", "*/*")
                    .addHeader("Cookie", "add cookies here")
                    .addHeader("mode", "1")
                    .addHeader("resultType", "1")
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", USER_AGENT)
                    .addHeader("Client-ID", clientInfo[0])
                    .addHeader("Client-MID", clientInfo[1])
                    .addHeader("Access-Token", clientInfo[2])
                    .build());
            // 返回432时，按响应头time校准时间
            if (response.code() == 432) {
                try {
                    // A missing or non-numeric time header throws here. The exception is logged
                    // and the 432 response is still returned unchanged.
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

    /**
     * Encrypts the request body and decrypts the reply with LoginManager.ai, keyed by the URL, the
     * plain request body and the type from typeHeader.
     */
    private static final Interceptor encryptInterceptor = new Interceptor() {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            String requestBody = null;
            int type = 0;
            // Requests marked NoEncryption or UploadFile skip encryption. NoEncryption is stripped
            // in the else branch so it never reaches the server.
            if (TextUtils.isEmpty(request.header("NoEncryption")) &&
                    TextUtils.isEmpty(request.header("UploadFile"))) {
                // An absent, multipart or empty body is sent as is. requestBody then stays empty,
                // which also turns off decryption of the response below.
                if ((request.body() != null) && !TextUtils.isEmpty(requestBody = bodyToString(request.body()))) {
                    String typeValue = request.header(typeHeader);
                    if (!TextUtils.isEmpty(typeValue)) {
                        // The type defaults to 0 without the header. A value that is not an
                        // integer throws NumberFormatException out of the interceptor.
                        type = Integer.valueOf(typeValue);
                    }
                    // 对请求数据body进行加密
                    String encryptedBody = LoginManager.getInstance().ai(
                            request.url().toString(), requestBody, type);
                    MediaType mediaType = MediaType.parse("text/plain");

                    Request.Builder builder = request.newBuilder();
                    if (!TextUtils.isEmpty(typeValue)) {
                        builder.removeHeader(typeHeader);
                    }
                    // The encrypted text replaces the body as a text/plain POST, whatever the
                    // original method was.
                    request = builder.post(RequestBody.create(mediaType, encryptedBody)).build();
                }
                Response response = chain.proceed(request);

                String rspData;
                // 对返回数据body进行解密
                if (!TextUtils.isEmpty(requestBody) && response.isSuccessful() && response.body() != null &&
                        TextUtils.isEmpty(request.headers().get("FILE"))) {
                    // Decryption needs the original plain requestBody and type, which is why they
                    // are kept from the request step.
                    rspData = response.body().string();
                    if (!TextUtils.isEmpty(rspData)) {
                        LogUtil.d("OkHttpHelper", "response source body：" + rspData);
                        // A reply already shaped as a JSON object, starting with { and ending with
                        // }, is passed through; anything else is decrypted. An empty reply is
                        // rewrapped as is.
                        if (!rspData.startsWith("{") || !rspData.endsWith("}")) {
                            rspData = LoginManager.getInstance().ai(
                                    request.url().toString(), requestBody, rspData, type);
                        }
                    }
                    response = response.newBuilder().body(ResponseBody.create(response.body().contentType(), rspData)).build();
                }
                return response;

            } else {
                request = request.newBuilder()
                        .removeHeader("NoEncryption")
                        .build();
                return chain.proceed(request);
            }
        }

    };

    /**
     * Returns null for a null body, a body without a content type, or a multipart body. Otherwise
     * it serialises the body into an okio Buffer and reads it as UTF-8.
     */
    private static String bodyToString(RequestBody requestBody) throws IOException {
        if (requestBody == null || requestBody.contentType() == null
                || requestBody.contentType().toString().contains("multipart")) {
            return null;
        }
        Buffer buffer = new Buffer();
        requestBody.writeTo(buffer);
        return buffer.readUtf8();
    }

    /**
     * Always builds a text/plain POST tagged with the type number in typeHeader. On secureClient,
     * encryptInterceptor consumes that tag. Extra headers are added after it, so duplicate names
     * are appended, not replaced.
     */
    static Request buildRequest(String url, String requestBody, RequestType type,
                                Map.Entry<String, String>... headers) {

        Request.Builder builder = new Request.Builder()
                .url(url)
                .addHeader(typeHeader, String.valueOf(type.getType()))
                .post(RequestBody.create(MediaType.parse("text/plain"), requestBody));
        if (headers != null) {
            for (Map.Entry<String, String> header : headers) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }

        return builder.build();
    }

    public static Response postBody(String url, RequestBody body) throws IOException {
        Request request = new Request.Builder()
                .post(body)
                .url(url)
                .build();
        // Synchronous call on apiClient, which has logging and caching but no encryption or
        // credential headers. It needs init to have run, since apiClient is null before that.
        return apiClient.newCall(request).execute();
    }

    public static OkHttpClient getApiClient() {
        return apiClient;
    }

    public static OkHttpClient getSecureClient() {
        return secureClient;
    }

    private static Context appContext;

    /**
     * Any exception, such as a null context before init, is caught and reported as disconnected.
     */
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
            String source = LoginManager.getInstance().ai(url,
                    LoginManager.getInstance().getUtcTime() / 1000);
            LogUtil.d("OkHttpHelper", "getClientInfo url=>" + url);
            // The pipe is escaped because split takes a regex. Trailing empty parts are dropped,
            // so "a|b|" yields two parts and falls back to three empty strings, while "a|b|c" is
            // returned as is.
            String[] result = source.split("\\|");
            if (result.length == 3) {
                return result;
            }
        }
        return new String[]{"", "", ""};
    }

    public static void init(Context context) {
        LogUtil.d("OkHttpHelper", "s_OkHttpClient setup");
        appContext = context;
        ServicePrefs.init(context);
        attackBlocked = false;
        // One 100 MiB cache directory, HttpCache under the app cache dir, is shared by all three
        // clients.
        Cache cache = new Cache(
                new File(appContext.getCacheDir(), "HttpCache"),
                1024 * 1024 * 100);

        SslUtils.ProxyTrustManager trustManager = new SslUtils.ProxyTrustManager();
        // apiClient and secureClient share this trust manager and socket factory. Each client gets
        // its own CookieStore, so cookies are not shared between clients.
        SSLSocketFactory sslFactory = SslUtils.createSocketFactory(trustManager);

        // set up api client
        apiClient = new OkHttpClient.Builder()
                .cache(cache)
                .retryOnConnectionFailure(true)
                .cookieJar(new CookieStore())
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .sslSocketFactory(sslFactory, trustManager)
                .hostnameVerifier(new SslUtils.TrustAllHostnameVerifier())
                .addInterceptor(logInterceptor)
                .addInterceptor(cacheInterceptor)
                .addNetworkInterceptor(cacheInterceptor)
                .build();
        // set up secure client
        secureClient = new OkHttpClient.Builder()
                .cache(cache)
                .retryOnConnectionFailure(true)
                .cookieJar(new CookieStore())
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .sslSocketFactory(sslFactory, trustManager)
                .hostnameVerifier(new SslUtils.TrustAllHostnameVerifier())
                .addInterceptor(urlRewriteInterceptor)
                .addInterceptor(headerInterceptor)
                .addInterceptor(logInterceptor)
                .addInterceptor(attackInterceptor)
                .addInterceptor(encryptInterceptor)
                .addInterceptor(cacheInterceptor)
                .addNetworkInterceptor(cacheInterceptor)
                .build();
        // set up upload client, when its client certificate is in the assets
        SSLSocketFactory uploadFactory = SslFactory.buildSocketFactory(appContext);
        // uploadClient is built only when SslFactory returns a factory; otherwise the field is
        // left as it was. Its chain has no URL rewrite, cdn.example block or cache interceptor.
        if (uploadFactory != null) uploadClient = new OkHttpClient.Builder()
                .cache(cache)
                .retryOnConnectionFailure(true)
                .cookieJar(new CookieStore())
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .sslSocketFactory(uploadFactory)
                .hostnameVerifier(new SslFactory.AllowAllHostnameVerifier())
                .addInterceptor(headerInterceptor)
                .addInterceptor(logInterceptor)
                .addInterceptor(encryptInterceptor)
                .build();
    }

    /**
     * The number sent in typeHeader and handed to LoginManager.ai as the encryption type.
     */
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

    /**
     * Keeps cookies in memory only, keyed by host name alone.
     */
    static class CookieStore implements CookieJar {
        private Map<String, List<Cookie>> cookieStore = new HashMap<>();

        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            LogUtil.i("OkHttpHelper", "saveFromResponse   HttpUrl=>"
                    + url.url().getHost() + "  cookies=>" + cookies.toString());
            // Each response replaces the host's whole list, so cookies from earlier responses to
            // the same host are dropped, not merged.
            cookieStore.put(url.url().getHost(), cookies);
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> cookies = cookieStore
                    .get(url.url().getHost());
            // An unknown host gets an empty list, which is stored so later lookups hit the map.
            if (cookies == null) {
                cookies = Collections.emptyList();
                cookieStore.put(url.url().getHost(), cookies);
            }
            LogUtil.i("OkHttpHelper", "loadForRequest   HttpUrl=>"
                    + url.toString() + "  cookies=>" + cookies.toString());
            return cookies;
        }
    }
}
