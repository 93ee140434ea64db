/*
 * Redirects a URL to a local TCP proxy endpoint while proxying is enabled. startProxy returns 0 on
 * success and reports the local host and port through StringBuffer out-parameters. release clears
 * the shared static state.
 */
package com.zenroza.requestapi;

import okhttp3.HttpUrl;

public class TcpProxyHelper {

    private static String TOKEN;
    private static String proxyHost;
    private static boolean proxyEnabled;

    static void release() {
        TOKEN = null;
        proxyHost = null;
        proxyEnabled = false;
    }

    static void init(String appKey, String groupName, String accountId) {
    }

    public static int startProxy(String host, int port, StringBuffer localHost, StringBuffer localPort) {
        return 0;
    }

    public static String getLocalTcpProxy(String httpUrl) {
        if (proxyEnabled) {
            HttpUrl url = HttpUrl.parse(httpUrl);
            StringBuffer localHost = new StringBuffer();
            StringBuffer localPort = new StringBuffer();
            int ret = TcpProxyHelper.startProxy(url.host(), url.port(), localHost, localPort);
            LogUtil.i("TcpProxyHelper", "getLocalTcpProxy ret=" + ret);
            if (ret == 0) return url.newBuilder().host(localHost.toString()).port(Integer.parseInt(localPort.toString())).build().toString();
        }
        return null;
    }
}
