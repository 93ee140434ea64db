/*
 * Manages a device's login against a regional back end and keeps a server-corrected clock. The
 * static create method builds the single instance on the main thread, chooses its host list and
 * starts a background UtcTimeSync that polls time URLs until one answers. Each login method stores
 * credentials in the shared UserInfo and returns a LoginCall, kept as currentCall. That call posts
 * UserInfo as JSON to a path on the current host, moves to the next host on failure and reports
 * the outcome to the LoginModule listener. Methods that call ai from another thread post
 * themselves to mHandler and block until that task has run.
 */
package com.zenroza.requestapi;

import com.zenroza.basemodule.util.ServicePrefs;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zenroza.requestapi.bean.BackupLoginInfo;
import com.zenroza.requestapi.bean.HeadInfo;
import com.zenroza.requestapi.bean.LoginInfo;
import com.zenroza.requestapi.bean.UserInfo;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CancellationException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginManager extends NativeLogin {

    /**
     * Each area pairs a type number, passed to ai in the constructor, with two base URLs; pickHost
     * starts at a random one of them.
     */
    public enum ServerArea {
        RICH(1, new String[]{"https://rich.beta.example", "https://rich.delta.example"}),
        ATV(2, new String[]{"https://atv.beta.example", "https://atv.delta.example"}),
        BMOVIE(3, new String[]{"https://bmovie.beta.example", "https://bmovie.delta.example"});
        private int type;
        private String[] hosts;

        ServerArea(int type, String[] hosts) {
            this.type = type;
            this.hosts = hosts;
        }
    }

    private static final String NATIVE = "LoginManager";
    /**
     * UtcTimeSync tries these in turn, one per attempt. Indexes 2 and 5 are the same service over
     * HTTPS and HTTP and get their own parsing in run, so the order here matters.
     */
    private static final String[] timeUrls = new String[]{
            "https://time.alpha.example/time", "https://time.beta.example/time", "https://worldtimeapi.org/api/ip",
            "http://time.alpha.example/time", "http://time.beta.example/time", "http://worldtimeapi.org/api/ip",};
    private static final String[] testHosts = new String[]{"https://portal-test.gamma.example"};
    // Base URL of a back end used instead of the hosts above (e.g. "http://127.0.0.1:8080"), from
    // the system property or the login preference of this name; empty keeps the hosts in the code.
    public static final String SERVER_SETTING = "iptv.server";
    /**
     * Every create call replaces this; getInstance returns null until the first one.
     */
    private static LoginManager instance;
    private final LoginModule listener;
    private UserInfo userInfo;
    private List<String> hosts;
    private String currentHost;
    /**
     * The login in flight. logout cancels it, and executeLogin and LoginCall.cancel set it back to
     * null.
     */
    private LoginCall currentCall;
    /**
     * Fallback base URL for requestAsString. It is loaded from the backup_url preference in
     * non-test mode and updated by BackupLoginTask.
     */
    private String backupUrl;
    /**
     * utcTime is the last server time in milliseconds and utcBaseElapsed is the elapsedRealtime
     * when it was set; getUtcTime adds the time passed since then.
     */
    private long utcTime;
    private String cdnIp;
    private long utcBaseElapsed;

    private LoginManager(boolean isTest, ServerArea serverArea, LoginModule listener, Context context, String serial,
                         String language, String channel_code) {
        ai(LogUtil.debugEnabled, LogUtil.logLevel);
        ai(isTest, serverArea.type, 0);
        this.listener = listener;
        userInfo = new UserInfo(context, language, channel_code);
        String deviceId = userInfo.getDeviceId();
        ai(deviceId, TextUtils.isEmpty(serial) ? "NULL" : serial, userInfo.getWifi_mac(),
                userInfo.getIjkUserAgent(), userInfo.getPlayUrlUA());
        // Test mode uses the single test host and leaves backupUrl null, so requestAsString has no
        // fallback.
        if (isTest) hosts = Arrays.asList(testHosts);
        else {
            hosts = Arrays.asList(serverArea.hosts);
            backupUrl = ServicePrefs.get("backup_url", "");
        }
        // A configured server overrides either list and leaves one host, so pickHost(true) keeps
        // returning it.
        if (!TextUtils.isEmpty(getServerSetting())) hosts = Arrays.asList(getServerSetting());
        // Seeds the clock with the device time and a loopback address, so getUtcTime and cdnIp
        // have values before the first sync answers.
        setUtcTime(System.currentTimeMillis(), "127.0.0.1");
        syncTimeTask = new UtcTimeSync();
        syncTimeTask.start();
    }

    static LoginManager create(boolean isTest, ServerArea serverArea, LoginModule listener, Context context, String
            serial,
                               String language, String channel_code) {
        // Only the main thread may build the instance; any other caller gets a RuntimeException
        // before any state changes.
        if (Looper.getMainLooper() != Looper.myLooper())
            throw new RuntimeException("LoginManager method must be called by the main thread");

        // The previous instance is handed to its own ai method before the static reference is
        // replaced.
        if (null != instance) {
            instance.ai(instance);
        }
        instance = new LoginManager(isTest, serverArea, listener, context, serial, language, channel_code);
        return instance;
    }

    static LoginManager getInstance() {
        return instance;
    }

    /**
     * The system property wins; when it is missing or empty, the stored preference of the same
     * name is used.
     */
    public static String getServerSetting() {
        String server = System.getProperty(SERVER_SETTING);
        return TextUtils.isEmpty(server) ? ServicePrefs.get(SERVER_SETTING, "") : server;
    }

    private UtcTimeSync syncTimeTask;

    /**
     * Returns a sticky current host. The first call picks a random index in [0, size); later calls
     * keep that host unless changeNext moves one step round the list, e.g. from index 1 of two
     * hosts back to index 0. Returns null only when the list is empty.
     */
    private String pickHost(boolean changeNext) {
        if (hosts.isEmpty()) return null;
        if (null == currentHost) {
            int index = (new Random()).nextInt(hosts.size()) % hosts.size();
            currentHost = hosts.get(index);
        } else if (changeNext) {
            int index = (hosts.indexOf(currentHost) + 1) % hosts.size();
            currentHost = hosts.get(index);
        }
        return currentHost;
    }

    public final UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Like the other login methods, this only prepares UserInfo and stores a new LoginCall;
     * nothing goes over the network until await is called. Unlike the serial and token logins, it
     * does not log out first.
     */
    final CountableResource<LoginInfo> loginByQrcode(String qrCodeData) {
        userInfo.loginByQrcodeToken(qrCodeData);
        currentCall = new LoginCall(3, "/bs/login_QRCode", "", userInfo);
        return currentCall;
    }

    final CountableResource<LoginInfo> loginByAccount(String account, String password) {
        userInfo.loginByAccount(account, password);
        currentCall = new LoginCall(4, "/bs/login", account, userInfo);
        return currentCall;
    }

    /**
     * Calls logout first, which runs stopNative and cancels any pending call before UserInfo is
     * changed.
     */
    final CountableResource<LoginInfo> loginByDeviceSN(String deviceSN) {
        logout();
        userInfo.loginByDeviceSN(deviceSN);
        currentCall = new LoginCall(2, "/bs/login_atv", "", userInfo);
        return currentCall;
    }

    final CountableResource<LoginInfo> loginByToken(int authType, String userId, String account, String
            token) {
        logout();
        userInfo.loginByToken(userId, token);
        currentCall = new LoginCall(authType, "/bs/login", account, userInfo);
        return currentCall;
    }

    /**
     * Returns a single-use request: execute and await do the same thing, and a second call throws.
     * It uses the sticky current host and never rotates it on failure.
     */
    final public PageRequest<String> requestAsString(String apiPath, String payload, Map.Entry<String, String>... headers) {
        return new PageRequest<String>() {
            private volatile boolean started;
            private Call okHttpCall;
            private volatile boolean isCancel;

            public String execute() throws IOException, IllegalStateException {
                synchronized (this) {
                    if (started) throw new RuntimeException("Already isExecute");
                    started = true;
                }
                String host = pickHost(false);
                String msg = "";
                // Loops at most twice. A non-2xx answer from the current host switches to
                // backupUrl and keeps its code in msg, and a second failure throws with both
                // codes, e.g. "m=>http_code=502 b=>http_code=503". With no backup URL the first
                // failure throws. An IOException from execute propagates without a fallback.
                while (true) {
                    // Checked before each attempt, so a cancel between the two attempts stops the
                    // fallback.
                    if (isCancel) throw new CancellationException();
                    final Request request = HttpHelper.buildRequest(host + apiPath, payload,
                            HttpHelper.RequestType.PY_SOURCE, headers);
                    okHttpCall = HttpHelper.getSecureClient().newCall(request);
                    final Response response = okHttpCall.execute();
                    if (response.isSuccessful()) {
                        return response.body().string();
                    } else {
                        response.close();
                        if (TextUtils.isEmpty(backupUrl)) throw new IllegalStateException("http response not " +
                                "successful, http_code=" + response.code());
                        else if (host == backupUrl)
                            throw new IllegalStateException("http response not successful," + msg
                                    + " b=>http_code=" + response.code());
                        else {
                            host = backupUrl;
                            msg = "m=>http_code=" + response.code();
                        }
                    }
                }
            }

            @Override
            public String await() throws IOException, IllegalStateException {
                return execute();
            }

            @Override
            public void cancel() {
                // Also aborts the OkHttp call in progress, whose execute then throws an
                // IOException.
                if (!isCancel) {
                    isCancel = true;
                    if (null != okHttpCall) okHttpCall.cancel();
                }
            }
        };

    }

    /**
     * On the main thread this runs ai directly. From any other thread it posts a task to mHandler
     * that calls this method again, and blocks until that task has run.
     */
    final public void sendNotifyState(int what, int state, String extra) {
        Looper looper = Looper.myLooper();
        if (looper == Looper.getMainLooper()) {
            ai(what, state, extra);
        } else {
            Runnable proxyTask = new Runnable() {
                @Override
                public void run() {
                    synchronized (this) {
                        sendNotifyState(what, state, extra);
                        notifyAll();
                    }
                }
            };
            // The caller holds the task's lock while posting, so run cannot enter its synchronized
            // block and call notifyAll until wait has released the lock. Without this the notify
            // could fire first and the caller would wait forever. An interrupt ends the wait early
            // and is only printed.
            synchronized (proxyTask) {
                try {
                    mHandler.post(proxyTask);
                    proxyTask.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Same pattern as sendNotifyState: ai() runs directly on the main thread, and otherwise
     * through mHandler while the caller waits.
     */
    public void stopNative() {
        Looper looper = Looper.getMainLooper();
        if (looper == Looper.myLooper()) {
            ai();
        } else {
            Runnable proxyTask = new Runnable() {
                @Override
                public void run() {
                    synchronized (this) {
                        ai();
                        notifyAll();
                    }
                }
            };
            synchronized (proxyTask) {
                try {
                    mHandler.post(proxyTask);
                    proxyTask.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected String onRequest(String request, int code) {
        return null;
    }

    /**
     * Logged as a heartbeat failure and forwarded to the listener with the same code and message.
     */
    @Override
    protected void onResultCode(int code, String msg) {
        LogUtil.w(NATIVE, "onBeatFailed  what=" + code + " msg=>" + msg);
        listener.onHeartbeatFailed(code, msg);
    }

    @Override
    public void onHeadInfo(HeadInfo info, String json) {
        listener.onHeartbeat(info, json);
    }

    /**
     * Builds the login report from the LoginInfo and the device fields of userInfo and passes its
     * JSON text to ai. Off the main thread it goes through mHandler like sendNotifyState. isChild
     * is added only for auth type 3. A JSONException stops filling fields, but the partial object
     * is still sent.
     */
    final public void reportLoginInfo(final int authType, final LoginInfo loginInfo) {
        Looper looper = Looper.myLooper();
        if (looper == Looper.getMainLooper()) {
            JSONObject json = new JSONObject();
            try {
                json.put("cmd", 20);
                json.put("accountId", loginInfo.getAccountId());
                json.put("token", loginInfo.getToken());
                json.put("language", userInfo.language);
                json.put("channel_code", userInfo.channel_code);
                json.put("brand_name", userInfo.brand_name);
                json.put("model", userInfo.model);
                json.put("android_id", userInfo.android_id);
                json.put("meid", userInfo.meid);
                json.put("imei", userInfo.imei);
                json.put("serial_no", userInfo.serial_no);
                json.put("app_name", userInfo.app_name);
                json.put("app_package", userInfo.app_package);
                json.put("app_version", userInfo.app_version);
                if (3 == authType) {
                    json.put("isChild", 1);
                }
            } catch (JSONException e) {
            }
            ai(json.toString());
        } else {
            Runnable proxyTask = new Runnable() {
                @Override
                public void run() {
                    synchronized (this) {
                        reportLoginInfo(authType, loginInfo);
                        notifyAll();
                    }
                }
            };
            synchronized (proxyTask) {
                try {
                    mHandler.post(proxyTask);
                    proxyTask.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only the first IP argument is kept, and passing none keeps the previous cdnIp. ai receives
     * whole seconds, e.g. 12,345 ms becomes 12.
     */
    final public void setUtcTime(long utcMillisTime, String... cndIps) {
        if (null != cndIps && cndIps.length > 0) {
            cdnIp = cndIps[0];
        }
        utcTime = utcMillisTime;
        utcBaseElapsed = SystemClock.elapsedRealtime();
        ai(utcTime / 1000, cdnIp);
        LogUtil.i(NATIVE, "setUtcTime  utcSecTime = %s  cdnIP=%s", utcTime, cdnIp);
    }

    /**
     * Advances the stored time by the monotonic clock, so changes to the device clock do not
     * affect it. For example, utcTime 1,000,000 set at elapsed 5,000 gives 1,003,000 at elapsed
     * 8,000. Zero falls back to the device clock.
     */
    final public long getUtcTime() {
        if (utcTime == 0) return System.currentTimeMillis();
        long elapsedRealtime = SystemClock.elapsedRealtime();
        return utcTime + (elapsedRealtime - utcBaseElapsed);
    }

    /**
     * Runs on the main thread like the other marshalled methods. canceledByLogout is set before
     * cancel so that executeLogin's CancellationException says the call came from logout.
     */
    final public void logout() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            stopNative();
            if (currentCall != null) {
                currentCall.canceledByLogout = true;
                currentCall.cancel();
            }
        } else {
            Runnable proxyTask = new Runnable() {
                @Override
                public void run() {
                    synchronized (this) {
                        logout();
                        notifyAll();
                    }
                }
            };
            synchronized (proxyTask) {
                try {
                    mHandler.post(proxyTask);
                    proxyTask.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //define remote call
    private class LoginCall implements CountableResource<LoginInfo> {
        /**
         * started blocks a second run, isCancel is read across threads between the steps of the
         * login, and isFinished tells cancel whether to wait.
         */
        private volatile boolean started;
        private volatile boolean isCancel;
        private volatile boolean isFinished;
        private CallWrapper okHttpCall;
        private boolean canceledByLogout;
        private final int loginType;
        private final String apiPath;
        private final String account;
        private final UserInfo userInfo;

        public LoginCall(int loginType, String apiPath, String account, UserInfo userInfo) {
            this.loginType = loginType;
            this.apiPath = apiPath;
            this.account = account;
            this.userInfo = userInfo;
        }

        @Override
        public int getLoginType() {
            return loginType;
        }

        @Override
        public LoginInfo await() throws IOException, IllegalStateException {
            return executeLogin();
        }

        /**
         * Makes one attempt on the current host and returns the body with its six-character
         * "succ=>" prefix removed. Failures come back from CallWrapper as text such as
         * "http|c->500" and are thrown as an IllegalStateException with an "m=>" prefix. If
         * cancelled at any point, it returns null without throwing and leaves executeLogin to
         * report the cancellation.
         */
        private String _loginServer() throws IllegalStateException {
            boolean isSuccessful = false;
            String json = new com.google.gson.Gson().toJson(userInfo);
            LogUtil.d(NATIVE, "LoginCall->   path=" + apiPath);
            String errorMsg = null;
            String result = null;
            if (!isCancel) {
                final Request request = HttpHelper.buildRequest(pickHost(false) + apiPath, json,
                        HttpHelper.RequestType.PY_SOURCE);
                okHttpCall = new CallWrapper(HttpHelper.getSecureClient().newCall(request));
                // Rechecked after building the request, so a cancel that arrived meanwhile skips
                // the network call.
                if (!isCancel) {
                    String main_loginState = okHttpCall.getResult();
                    try {
                        if (main_loginState.startsWith("succ=>")) {
                            result = main_loginState.substring(6);
                            isSuccessful = true;
                            LogUtil.i(NATIVE, "main login response isSuccessful");
                        } else {
                            errorMsg = "m=>" + main_loginState;
                            LogUtil.i(NATIVE, "_loginServer main_loginState =>" + errorMsg);
                        }
                    } finally {
                        // a failed attempt moves on to the next host
                        if (!isSuccessful) pickHost(true);
                    }
                }
            }
            if (!isCancel && !isSuccessful) {
                throw new IllegalStateException(errorMsg);

            }
            return result;
        }

        /**
         * Runs once per LoginCall on the caller's thread. A server result of 0 passes the account
         * id, token, cekey and mesc to ai and then tells the listener of success. Any other result
         * is reported as a failure, but the LoginInfo is still returned. Exceptions are reported
         * to the listener and rethrown.
         */
        public LoginInfo executeLogin() throws IOException, IllegalStateException {
            synchronized (this) {
                if (started) throw new RuntimeException("Already Executed");
                started = true;
            }
            LoginInfo info;
            try {
                String original = _loginServer();
                if (isCancel) {
                    throw new CancellationException(canceledByLogout ? "canceled by logout" : "canceled");
                }
                info = new com.google.gson.Gson().fromJson(original, LoginInfo.class);
                // Fields absent from the response keep their Gson defaults, so a missing account
                // falls back to the one given to the login method.
                if (TextUtils.isEmpty(info.getAccount())) info.setAccount(account);
                LogUtil.i(NATIVE, "has login to loginInfo=>" + info);
                if (info.getResult() == 0) {
                    ai(info.getAccountId(), info.getToken(), info.getCekey(), info.getMesc(), 0L);
                    listener.notifyLoginSuccess(loginType, userInfo, info, original);
                } else {
                    listener.logLoginFailure(loginType, info);
                }
            } catch (Exception e) {
                listener.logLoginException(loginType, e);
                throw e;
            } finally {
                // Whatever the outcome, this wakes a cancel waiting on this call and clears
                // currentCall.
                synchronized (this) {
                    isFinished = true;
                    currentCall = null;
                    notifyAll();
                }
            }
            return info;
        }

        /**
         * Sets the flag, aborts the HTTP call, then waits up to 2 seconds for executeLogin to
         * reach its finally block. A call that was never executed also has isFinished false, so
         * cancelling it waits the full 2 seconds.
         */
        @Override
        public void cancel() {
            try {
                if (!isCancel) {
                    isCancel = true;
                    if (!isFinished) {
                        synchronized (this) {
                            try {
                                if (null != okHttpCall) {
                                    okHttpCall.cancel();
                                }
                                wait(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } finally {
                currentCall = null;
            }

        }
    }

    /**
     * Works like the account login, but with auth type 6, the third-party path and the email as
     * the fallback account; it does not log out first.
     */
    final public CountableResource<LoginInfo> loginByThirdParty(final UserInfo.ThirdParty party, String openId, String
            displayName, String email) {
        userInfo.loginByThirdParty(party, openId, displayName, email);
        currentCall = new LoginCall(6, "/bs/third_login", email, userInfo);
        return currentCall;
    }

    /**
     * Retries on its own background HandlerThread until a time source answers, then quits that
     * thread. It runs once per LoginManager and does not resync later.
     */
    private final class UtcTimeSync implements Runnable {
        private int hostIndex;
        Handler handler;

        private UtcTimeSync() {
            HandlerThread thread = new HandlerThread("UtcTimeHandler", Process.THREAD_PRIORITY_BACKGROUND);
            thread.start();
            handler = new Handler(thread.getLooper());
        }

        public void start() {
            handler.post(this);
        }

        @Override
        public void run() {
            // Drops any pending retry so that a run is never queued twice.
            handler.removeCallbacks(this);
            long longMillis = 0;
            String ipCdn = null;
            try {
                String server = getServerSetting();
                // Without a configured server each attempt takes the next URL, wrapping after the
                // sixth; with one it always asks server + "/time".
                String url = TextUtils.isEmpty(server) ? timeUrls[hostIndex++ % timeUrls.length] : server + "/time";
                Response response = HttpHelper.postBody(url, RequestBody.create(MediaType.parse("text/plain"), ""));
                if (response.isSuccessful()) {
                    String data = response.body().string();
                    LogUtil.i(NATIVE, "updateUtcTimeAndCdnIp onResponse data=>" + data);
                    JSONObject json = new JSONObject(data);
                    // worldtimeapi answers in seconds and uses its own field names
                    if (url.equals(timeUrls[2]) || url.equals(timeUrls[5])) {
                        longMillis = json.optLong("unixtime") * 1000;
                        ipCdn = json.optString("client_ip");
                    } else {
                        longMillis = json.optLong("time");
                        ipCdn = json.optString("ip");
                    }
                }
            } catch (Exception e) {
                LogUtil.logThrowable(NATIVE, e, "updateUtcTimeAndCdnIp");
            }
            // A failed request, bad JSON or a missing or zero time field all end here and retry
            // after 5 seconds.
            if (longMillis == 0) {
                handler.postDelayed(this, 5 * 1000);
                return;
            } else {
                setUtcTime(longMillis, ipCdn);
            }
            // On success this clears the queue and quits the looper, which ends the thread.
            handler.removeCallbacksAndMessages(null);
            handler.getLooper().quit();
        }
    }

    /**
     * An alternate login route through owner's ai method; CallWrapper hands its result text back
     * to _loginServer like an HTTP result.
     */
    private final class BackupLoginTask {
        LoginManager owner;
        private String content;
        private boolean isCancel;

        public String execute() {
            String result = owner.ai(content, false);
            // An "n->" answer makes a second ai call with true and is returned with a "tcp|"
            // prefix, which _loginServer treats as a failure.
            if (result.startsWith("n->")) {
                owner.ai(content, true);
                result = "tcp|" + result;
            } else {
                BackupLoginInfo loginInfo = new com.google.gson.Gson().fromJson(result, BackupLoginInfo.class);
                // Only result 0 stores the portal URL, both in backupUrl for requestAsString and
                // in the backup_url preference that the next constructor reads. It also sets up
                // TcpProxyHelper when both yund fields are present, and releases it otherwise.
                // Every parsed answer gets the "succ=>" prefix, so a non-zero result still counts
                // as a response for _loginServer.
                if (0 == loginInfo.getResult()) {
                    String portalUrl = loginInfo.getPortalUrl();
                    owner.backupUrl = portalUrl;
                    ServicePrefs.put("backup_url", portalUrl);
                    String yundAppkey = loginInfo.getYundAppkey();
                    if (TextUtils.isEmpty(yundAppkey) || TextUtils.isEmpty(loginInfo.getYundGroupname())) {
                        TcpProxyHelper.release();
                    } else {
                        TcpProxyHelper.init(loginInfo.getYundAppkey(), loginInfo.getYundGroupname(), owner
                                .userInfo.getAccountId());
                    }
                }
                result = "succ=>" + result;
            }
            return result;
        }

        public void cancel() {
            // Runs at most once; a second call returns straight away.
            if (isCancel) return;
            isCancel = true;
            owner.ai(content, true);
        }
    }

    /**
     * Wraps either an OkHttp call or a BackupLoginTask behind one text result, and prefers the
     * call when both are set.
     */
    private static final class CallWrapper {
        private BackupLoginTask backupTask;
        private Call call;

        public CallWrapper(Call call) {
            this.call = call;
        }

        /**
         * Turns every outcome into a prefixed string instead of an exception: "succ=>" plus the
         * body, "http|c->" plus a non-2xx code, or "http|e->" plus the IOException's simple class
         * name.
         */
        private String readHttpResult() {
            try {
                Response response = call.execute();
                if (response.isSuccessful()) {
                    return "succ=>" + response.body().string();
                }
                response.close();
                return "http|c->" + response.code();
            } catch (IOException e) {
                e.printStackTrace();
                return "http|e->" + e.getClass().getSimpleName();
            }
        }

        private String readBackupResult() {
            return backupTask.execute();
        }

        public String getResult() {
            if (null != call) {
                return readHttpResult();
            } else if (null != backupTask) {
                return readBackupResult();
            }
            return null;
        }

        public void cancel() {
            if (null != call) {
                call.cancel();
            } else if (null != backupTask) {
                backupTask.cancel();
            }
        }

    }
}
