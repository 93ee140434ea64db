/*
 * Drives user login through LoginManager and publishes progress as codes on loginState. The
 * one-shot logins (account, third party, QR token, device SN) first log out, then run a
 * LoginRequest on a single-thread executor and report to the main thread. AutoLoginTask, on its
 * own background HandlerThread, repeats token logins after failures, after regained connectivity,
 * on server request and every 8 hours. It gives up once total time without login, kept in
 * ServicePrefs, passes 5 minutes. Subclasses receive the outcomes through the abstract and
 * overridable on* hooks.
 */
package com.zenroza.requestapi;

import com.zenroza.basemodule.util.ServicePrefs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;

import androidx.lifecycle.MutableLiveData;

import com.zenroza.requestapi.bean.HeadInfo;
import com.zenroza.requestapi.bean.LoginInfo;
import com.zenroza.requestapi.bean.UserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class LoginModule {
    protected final Context mContext;
    private final ExecutorService executor;
    public final MutableLiveData<Integer> loginState = new MutableLiveData<>(); // 0 未登录 1登录中 2登录成功 3登录失败 4登录拒绝 5服务端登出
    protected final Handler mHandler;
    protected LoginManager loginApi;
    /**
     * Holds the credentials and timers for automatic re-login. Its state is reset through logout
     * and refreshed by notifyLoginSuccess.
     */
    private final AutoLoginTask autoLoginTask;

    protected abstract void onLoginRejected(int type, LoginInfo loginInfo);

    protected void onLoggedIn(int type, UserInfo userInfo, LoginInfo loginInfo, String modifyInfo) {
    }

    protected abstract void onServerLogout(int type, HeadInfo headInfo, String modifyInfo);

    protected void onPushMessage(int type, HeadInfo headInfo, String modifyInfo) {
    }

    protected abstract void onLoginGaveUp(int type, List<Exception> list);

    /**
     * The main-looper handler makes LoginRequest callbacks run on the UI thread. The single-thread
     * executor runs one-shot logins one at a time, and LoginManager receives this module so it can
     * report back.
     */
    public LoginModule(boolean isTest, LoginManager.ServerArea area, Context context, String serial, String language, String channelCode) {
        mContext = context;
        mHandler = new Handler(Looper.getMainLooper());
        executor = Executors.newSingleThreadExecutor();
        loginApi = LoginManager.create(isTest, area, this, context, serial, language, channelCode);
        autoLoginTask = new AutoLoginTask();
    }

    /**
     * A failed heartbeat triggers an immediate re-login attempt, and the no-login clock restarts.
     */
    final void onHeartbeatFailed(int type, String str) {
        LogUtil.e("LoginModule", "onBeatFailed " + " heart=h|n->" + type);

        autoLoginTask.scheduleRetry(true, new IllegalStateException("reTryLogin by heart=h|n->" + type));
    }

    final void onHeartbeat(HeadInfo headInfo, String json) {
        LogUtil.i("LoginModule", "handleHeartbeat json=>" + json);
        autoLoginTask.handleHeartbeat(headInfo, json);
    }

    /**
     * The user agent is set before the subclass hook runs, so requests the hook makes already
     * carry it. State 2 is posted only here.
     */
    final void notifyLoginSuccess(int types, UserInfo userInfo, LoginInfo loginInfo, String str) {
        HttpHelper.setUserAgent(loginInfo.getUserAgent());
        onLoggedIn(types, userInfo, loginInfo, str);
        autoLoginTask.onLoginSucceeded(types, loginInfo);
        loginState.postValue(2);
    }

    final void logLoginException(int type, Exception ex) {
        LogUtil.logThrowable("LoginModule", ex, "onLoginFailed");
    }

    final void logLoginFailure(int type, LoginInfo loginInfo) {
        LogUtil.e("LoginModule", "onLoginFailed loginInfo=>" + loginInfo);
    }

    // 登录
    public final void observeLogin(LoginRequest loginRequest) {
        loginState.postValue(1);
        loginRequest.setCallback(new LoginRequest.LoginCallback() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                // A zero result does nothing here, and the success state comes only from
                // notifyLoginSuccess. A nonzero result means the server answered but refused.
                if (loginInfo.getResult() != 0) {
                    onLoginRejected(loginRequest.getLoginType(), loginInfo);
                    loginState.postValue(4);
                }
            }

            @Override
            public void onFailure(Exception ex) {
                onLoginGaveUp(loginRequest.getLoginType(), Arrays.asList(ex));
                loginState.postValue(3);
            }
        });
    }

    public final void retryLogin() {
        autoLoginTask.scheduleRetry(true, new IllegalStateException("reTryLogin by call_reTryLogin"));
    }

    /**
     * logout runs first, which stops automatic login and posts 0 before the new attempt is queued.
     * The same holds for the other loginBy methods.
     */
    public final LoginRequest loginByAccount(String account, String pwd) {
        LogUtil.w("LoginModule", "logout by loginByAccount");
        logout();
        LoginRequest request = new LoginRequest(loginApi.loginByAccount(account, pwd), mHandler);
        executor.execute(request.createTask());
        return request;
    }

    public final LoginRequest loginByThirdParty(UserInfo.ThirdParty party, String openId, String displayName, String email) {
        LogUtil.w("LoginModule", "logout by loginByThirdParty");
        logout();
        LoginRequest request = new LoginRequest(loginApi.loginByThirdParty(party, openId, displayName, email), mHandler);
        executor.execute(request.createTask());
        return request;
    }

    public final LoginRequest loginByQrcodeToken(String qrcodeToken) {
        LogUtil.w("LoginModule", "logout by loginByQrcodeToken");
        logout();
        LoginRequest request = new LoginRequest(loginApi.loginByQrcode(qrcodeToken), mHandler);
        executor.execute(request.createTask());
        return request;
    }

    public final LoginRequest loginByDeviceSn(String sn) {
        LogUtil.w("LoginModule", "logout by loginByDeviceSn");
        logout();
        LoginRequest request = new LoginRequest(loginApi.loginByDeviceSN(sn), mHandler);
        executor.execute(request.createTask());
        return request;
    }

    public final void setAppState(AppState appState) {
        loginApi.sendNotifyState(32, appState.state, null);
    }

    /**
     * State 1 is posted after the first attempt has been queued on the auto-login thread.
     */
    public final void startAutoLogin(int types, String accountId, String account, String token) {
        autoLoginTask.startAutoLogin(types, accountId, account, token);
        loginState.postValue(1);
    }

    /**
     * Stops the retry and 8-hour timers, clears the collected errors, then logs out through
     * LoginManager.
     */
    public final void logout() {
        autoLoginTask.stopAutoLogin();
        loginApi.logout();
        loginState.postValue(0);
    }

    public enum AppState {
        APP_IDLE(0),
        APP_SLEEP(1);

        private int state;

        AppState(int state) {
            this.state = state;
        }
    }

    private class AutoLoginTask {
        private int loginType;
        private String accountId;
        private String account;
        private String token;
        private LoginInfo lastLoginInfo;
        private PendingResult<LoginInfo> loginTask;
        private BroadcastReceiver connectivityReceiver;
        private final Handler handler;
        /**
         * elapsedRealtime when the current no-login period began; set only by an immediate retry.
         */
        private long noLoginStartTime;
        /**
         * The part of the current period already added to the persisted total, so each failed
         * retry adds only the new time.
         */
        private long countedNoLoginTime;
        /**
         * Exceptions collected since the last stop, handed to onLoginGaveUp as a copy.
         */
        private List<Exception> errors = new ArrayList<>();
        private boolean networkAvailable;
        private boolean autoLoginStarted;
        /**
         * Runs on the auto-login thread and blocks in await. A nonzero result counts as a
         * rejection and ends auto-login; any exception goes to a delayed retry.
         */
        private Runnable loginRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    loginTask = loginApi.loginByToken(loginType, accountId, account, token);
                    lastLoginInfo = loginTask.await();
                    if (lastLoginInfo.getResult() != 0) {
                        LogUtil.w("LoginModule", "logout by loginTask_loginInfo.getResult() != 0");
                        logout();
                        onLoginRejected(loginType, lastLoginInfo);
                        loginState.postValue(4);
                    }
                } catch (Exception ex) {
                    scheduleRetry(false, ex);
                }
            }
        };

        public AutoLoginTask() {
            HandlerThread thread = new HandlerThread("AutoLoginTask", Process.THREAD_PRIORITY_BACKGROUND);
            thread.start();
            handler = new Handler(thread.getLooper());
        }

        // 监听网络
        private void registerNetworkReceiver() {
            // Guard that makes repeated calls register only once per start; stopAutoLogin clears
            // it. It must run before scheduleRetry, which ignores calls while this flag is false.
            if (autoLoginStarted) {
                return;
            }
            autoLoginStarted = true;
            ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // The current state is taken first, so a broadcast that only reports the network
            // already up does not trigger a retry.
            networkAvailable = networkInfo != null && networkInfo.isAvailable();

            Context appContext = mContext;
            BroadcastReceiver receiver = connectivityReceiver;

            if (receiver == null) {
                receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                            LogUtil.d("LoginModule", "BroadcastReceiver info=>" + networkInfo);
                            if (networkInfo != null && networkInfo.isAvailable()) {
                                // Only a change from unavailable to available retries at once;
                                // losing the network just clears the flag.
                                if (networkInfo.isAvailable() && !networkAvailable) {
                                    networkAvailable = true;
                                    scheduleRetry(true, new IllegalStateException("reTryLogin by onReceive connectivity"));
                                }
                            } else {
                                networkAvailable = false;
                            }
                        }
                    }
                };
            }
            connectivityReceiver = receiver;
            appContext.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }

        // heart json处理
        public void handleHeartbeat(HeadInfo headInfo, String json) {
            // Commands 23 and 26 end the session; 24 restarts the native side and logs in again.
            // Any other command goes to onPushMessage.
            if (headInfo.getCmd() == 23 || headInfo.getCmd() == 26) {
                LogUtil.w("LoginModule", "logout by heart_server");
                logout();
                onServerLogout(loginType, headInfo, json);
                loginState.postValue(5);
            } else if (headInfo.getCmd() == 24) {
                LogUtil.w("LoginModule", "reconnectLogin by server");
                loginApi.stopNative();
                autoLoginTask.scheduleRetry(true, new IllegalStateException("reTryLogin by heart=h|->reconnectLogin"));
            } else {
                onPushMessage(loginType, headInfo, json);
            }
        }

        /**
         * Synchronized because it is called from the auto-login thread, the main-thread receiver
         * and heartbeat callbacks. Before startAutoLogin it only logs.
         */
        public synchronized void scheduleRetry(boolean isRun, Exception ex) {
            if (!autoLoginTask.autoLoginStarted) {
                LogUtil.logThrowable("LoginModule", ex, "reTryLogin but no_startedAutoLogin");
            } else {
                errors.add(ex);
                // Clears every pending retry and the 8-hour timer, so at most one timer chain is
                // live.
                handler.removeCallbacksAndMessages(null);
                if (isRun) {
                    // An immediate attempt starts a new no-login period but leaves the persisted
                    // total as it is.
                    noLoginStartTime = SystemClock.elapsedRealtime();
                    countedNoLoginTime = 0;
                    handler.post(loginRunnable);
                } else {
                    // Example: the first attempt at t=0 fails at 2 s, so delay=2000,
                    // total=0+2000-0=2000 and interval=31000. A failure at 35 s gives
                    // total=2000+35000-2000=35000 and interval=47500.
                    long delay = SystemClock.elapsedRealtime() - noLoginStartTime;
                    long total = ServicePrefs.get("key_total_no_login_time", Long.valueOf(0)) + delay - countedNoLoginTime;
                    countedNoLoginTime = delay;
                    ServicePrefs.put("key_total_no_login_time", total);
                    // The wait grows with half the time spent without login, starting from 30 s
                    // and capped at 30 minutes.
                    final long interva = Math.min(delay / 2 + 30000, 1800000);
                    final int delayTen = 15000;
                    // 累计未登录超过5分钟，放弃重试
                    if (total > 300000) {
                        // The copy is taken before logout, because logout clears errors. Resetting
                        // the total lets the next auto-login start from zero.
                        LogUtil.w("LoginModule", "logout by loginTask_reTryLogin total>limit");
                        List<Exception> list = new ArrayList<>(errors);
                        ServicePrefs.put("key_total_no_login_time", 0L);
                        logout();
                        onLoginGaveUp(loginType, list);
                        loginState.postValue(3);
                    } else {
                        // 小于5分钟，进行重新登录
                        handler.postDelayed(new Runnable() {
                            // The timer wakes every 15 s and logs in once the interval has passed.
                            // The real wait rounds up to a multiple of 15 s: with 31000 it runs at
                            // the 45 s check.
                            private long startTime = SystemClock.elapsedRealtime();
                            private long delayMs = interva;

                            @Override
                            public void run() {
                                if (SystemClock.elapsedRealtime() - startTime < delayMs) {
                                    handler.postDelayed(this, delayTen);
                                } else {
                                    loginRunnable.run();
                                }
                            }
                        }, (long) delayTen);
                    }
                }
            }
        }

        /**
         * The finally block always clears timers and errors, even when auto-login was not started
         * or the early return is taken. Exceptions from unregistering are swallowed.
         */
        public void stopAutoLogin() {
            try {
                if (autoLoginStarted) {
                    autoLoginStarted = false;
                    mContext.unregisterReceiver(connectivityReceiver);
                    if (loginTask == null) {
                        return;
                    }
                    loginTask.cancel();
                }
            } catch (Exception ignored) {
            } finally {
                handler.removeCallbacksAndMessages(null);
                errors.clear();
            }
        }

        public void startAutoLogin(int types, String accountId, String account, String token) {
            loginType = types;
            this.accountId = accountId;
            this.account = account;
            this.token = token;
            // The receiver is registered before the retry because it sets autoLoginStarted, and
            // scheduleRetry only logs while that flag is false.
            registerNetworkReceiver();
            LogUtil.i("LoginModule", "AutoLoginTask startAutoLogin");
            scheduleRetry(true, new IllegalStateException("reTryLogin by startAutoLogin"));
        }

        public void onLoginSucceeded(int types, LoginInfo loginInfo) {
            loginType = types;
            // The fresh credentials replace the old ones, so later token logins use the token from
            // this success.
            accountId = loginInfo.getAccountId();
            account = loginInfo.getAccount();
            token = loginInfo.getToken();
            lastLoginInfo = loginInfo;
            registerNetworkReceiver();
            // A success clears the accumulated no-login time, so the next failure period starts
            // counting from zero.
            ServicePrefs.put("key_total_no_login_time", 0L);
            HttpHelper.setUserAgent(lastLoginInfo.getUserAgent());
            loginApi.reportLoginInfo(types, loginInfo);
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                private final long startTime;

                {
                    startTime = SystemClock.elapsedRealtime();
                }

                @Override
                public void run() {
                    // Checks every minute and forces an immediate re-login once 28800000 ms have
                    // passed since this success.
                    if (SystemClock.elapsedRealtime() - startTime < 28800000L) {
                        handler.postDelayed(this, 60000L);
                    } else {
                        LogUtil.i("LoginModule", "AutoLoginTask login >8h");
                        scheduleRetry(true, new IllegalStateException("reTryLogin by login timer >8h"));
                    }
                }
            }, 60000L);
        }
    }
}
