/*
 * Specializes LoginModule for this app: its hooks turn login events into saved session prefs,
 * SessionState fields, LiveData values and a status Bundle that the screens read. init must run
 * before getInstance, which otherwise returns null, and it replays a saved session as auto-login.
 * Account calls go through request, which posts a JSON payload (usually the saved account id and
 * token from session) and parses the answer with Gson. setLoggedIn(false) clears the saved token,
 * account id and days left, and isLoggedIn and canPlay then see the cleared values.
 */
package com.zenroza.commonmodule.manager;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.zenroza.basemodule.util.Logger;
import com.zenroza.basemodule.util.ServicePrefs;
import com.zenroza.basemodule.util.SpUtils;
import com.zenroza.commonmodule.ChannelConfig;
import com.zenroza.commonmodule.SessionState;
import com.zenroza.commonmodule.bean.EmailCodeBean;
import com.zenroza.commonmodule.bean.NotificationBean;
import com.zenroza.commonmodule.bean.QRCodeBean;
import com.zenroza.commonmodule.bean.ResultBean;
import com.zenroza.commonmodule.cache.ChannelRepository;
import com.zenroza.requestapi.LoginManager;
import com.zenroza.requestapi.LoginModule;
import com.zenroza.requestapi.LoginRequest;
import com.zenroza.requestapi.bean.HeadInfo;
import com.zenroza.requestapi.bean.LoginInfo;
import com.zenroza.requestapi.bean.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 登录管理：账号会话、登录状态、服务器时间和账户接口。
 * loginState: 0 未登录 1登录中 2登录成功 3登录失败 4登录拒绝 5服务端登出; statusData and loginStatus are the
 * same LiveData under the names their observers use.
 */
public class TimeManager extends LoginModule {
    private static final String TAG = "TimeManager";
    /**
     * Set only by init; a second init replaces it, and every later getInstance returns the new
     * one.
     */
    private static TimeManager instance;

    public final MutableLiveData<Integer> statusData = loginState;
    public final MutableLiveData<Integer> loginStatus = loginState;
    /**
     * Days left on the account, starting at 0; login, refreshAccount and logout all update it.
     */
    private final MutableLiveData<Integer> expirationDays = new MutableLiveData<>(0);
    private final MutableLiveData<List<NotificationBean>> notifications = new MutableLiveData<>(new ArrayList<>());
    /**
     * Written from login callbacks and read by screens, hence volatile; each new login attempt or
     * success clears it to null.
     */
    private volatile Bundle statusBundle;

    private TimeManager(Context context) {
        super(false, LoginManager.ServerArea.RICH, context, Build.SERIAL, Locale.getDefault().getLanguage(),
                ChannelConfig.FLAVOR);
    }

    /**
     * Creates the login stack once prefs and HttpHelper are set up, and logs in again with the
     * saved session token when there is one.
     */
    public static TimeManager init(Context context) {
        instance = new TimeManager(context);
        String accountId = ServicePrefs.get("key_login_account_id", "");
        String token = ServicePrefs.get("key_login_token", "");
        // Both the account id and the token must be saved; if either one is empty, auto-login is
        // skipped.
        if (!TextUtils.isEmpty(accountId) && !TextUtils.isEmpty(token)) {
            instance.startAutoLogin(SpUtils.get("key_login_method_type", 0), accountId,
                    SpUtils.get("key_login_account_name", ""), token);
        }
        return instance;
    }

    public static TimeManager getInstance() {
        return instance;
    }

    /** Server-synced UTC time in ms. */
    public long getUtcTime() {
        return loginApi.getUtcTime();
    }

    /** What the last state change means for the screens (key_action/key_data), or null. */
    public Bundle getStatusBundle() {
        return statusBundle;
    }

    /** A session is saved (auto-login runs at start with it). */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(ServicePrefs.get("key_login_token", ""));
    }

    /** false logs out: the portal is told, the saved session is forgotten. */
    public void setLoggedIn(boolean loggedIn) {
        SessionState.loggedIn.postValue(loggedIn);
        if (loggedIn) return;
        // session() is read now, before the prefs are cleared below, so the logout call carries
        // the old token even though it runs later on an io thread.
        request("/bs/logout", session(), ResultBean.class).subscribe(
                result -> Logger.i(TAG, "logout result=" + result.getResult()),
                throwable -> Logger.e(TAG, "logout", throwable));
        statusBundle = null;
        // The local session is cleared after this whatever the portal answers.
        logout();
        ServicePrefs.put("key_login_account_id", "");
        ServicePrefs.put("key_login_token", "");
        SessionState.accountId = "";
        SessionState.loginToken = "";
        // Posting 0 makes canPlay false once the post reaches the main thread.
        expirationDays.postValue(0);
    }

    public LiveData<Integer> getExpirationDays() {
        return expirationDays;
    }

    /** The messages the server pushed over the heartbeat link, in the order they came. */
    public LiveData<List<NotificationBean>> getNotifications() {
        return notifications;
    }

    /** Shows the account state again, fetched fresh from the portal. */
    public void refreshState() {
        refreshAccount();
    }

    /** Reads days left and service from the portal; a logged-in state is posted again to redraw. */
    public void refreshAccount() {
        // The subscriber runs on the main thread, which the setValue calls below require.
        request("/bs/account", session(), LoginInfo.class).subscribe(info -> {
            if (info.getResult() != 0) {
                Logger.w(TAG, "refreshAccount result=" + info.getResult(), null);
                return;
            }
            ServicePrefs.put("key_login_service_name", info.getServiceName() == null ? "" : info.getServiceName());
            expirationDays.setValue(info.getDays());
            // Setting 2 again on a logged-in state makes LiveData notify its observers so screens
            // redraw with the new days; other states are left alone.
            if (Integer.valueOf(2).equals(loginState.getValue())) loginState.setValue(2);
        }, throwable -> Logger.e(TAG, "refreshAccount", throwable));
    }

    public LoginRequest login(String account, String password) {
        // Clearing the old status first keeps screens from reacting to an earlier failure while
        // this attempt runs.
        statusBundle = null;
        return loginByAccount(account, password);
    }

    public LoginRequest loginByQrCode(String qrCodeToken) {
        statusBundle = null;
        return loginByQrcodeToken(qrCodeToken);
    }

    public Observable<ResultBean> register(String account, String password) {
        return request("/bs/register", json("account", account, "password", password), ResultBean.class);
    }

    public Observable<EmailCodeBean> requestEmailCode(String account) {
        return request("/bs/email_code", json("account", account), EmailCodeBean.class);
    }

    public Observable<EmailCodeBean> resetPassword(String account, String password, String code) {
        return request("/bs/reset_password", json("account", account, "password", password, "code", code),
                EmailCodeBean.class);
    }

    public Observable<ResultBean> rechargeCode(String code) {
        JSONObject payload = session();
        try {
            // JSONObject.put throws only for a null key, so the exception is ignored.
            payload.put("code", code);
        } catch (JSONException ignored) {
        }
        return request("/bs/recharge", payload, ResultBean.class);
    }

    /** A one-time token for the QR code that logs another device into this account. */
    public Observable<QRCodeBean> requestQrCodeToken() {
        return request("/bs/qrcode_token", session(), QRCodeBean.class);
    }

    /** Accounts are e-mail addresses. */
    public boolean isValidAccount(String account) {
        return !TextUtils.isEmpty(account) && Patterns.EMAIL_ADDRESS.matcher(account).matches();
    }

    @Override
    protected void onLoggedIn(int type, UserInfo userInfo, LoginInfo loginInfo, String modifyInfo) {
        // Saves the session in prefs so that init can auto-login on the next start, and mirrors it
        // into SessionState for code that reads those fields directly.
        statusBundle = null;
        ServicePrefs.put("key_login_account_id", loginInfo.getAccountId());
        ServicePrefs.put("key_login_token", loginInfo.getToken());
        ServicePrefs.put("key_login_service_name", loginInfo.getServiceName() == null ? "" : loginInfo.getServiceName());
        SpUtils.put("key_login_method_type", type);
        SpUtils.put("key_login_account_name", loginInfo.getAccount());
        // An empty password leaves the previously saved one in place.
        if (!TextUtils.isEmpty(userInfo.getPassword())) {
            SpUtils.put("key_login_account_password", userInfo.getPassword());
        }
        SessionState.accountId = loginInfo.getAccountId();
        SessionState.loginToken = loginInfo.getToken();
        SessionState.accountName = loginInfo.getAccount();
        SessionState.loginMethod.postValue(type);
        SessionState.loggedIn.postValue(true);
        expirationDays.postValue(loginInfo.getDays());
        // The servers this login returned become the ones ChannelRepository uses.
        ChannelRepository.setServerUrls(loginInfo.getEpgUrl(), loginInfo.getCmsUrls());
    }

    @Override
    protected void onLoginRejected(int type, LoginInfo loginInfo) {
        // The result code becomes key_data; ConnectDialogHelper.showDialog turns some of these
        // codes into the recharge dialog.
        statusBundle = status("LoginError", loginInfo.getResult());
    }

    @Override
    protected void onServerLogout(int type, HeadInfo headInfo, String modifyInfo) {
        statusBundle = status("ExitByServer", headInfo.getResult());
    }

    @Override
    protected void onPushMessage(int type, HeadInfo headInfo, String modifyInfo) {
        // A copy is made so that LiveData holds a new list; setValue requires the main thread, so
        // the base class must call this hook there.
        List<NotificationBean> list = new ArrayList<>(notifications.getValue());
        list.add(new NotificationBean(headInfo.getMessage(), getUtcTime()));
        notifications.setValue(list);
    }

    @Override
    protected void onLoginGaveUp(int type, List<Exception> list) {
        Bundle bundle = new Bundle();
        bundle.putString("key_action", "LoginFailed");
        // Keeps only the last exception, or null for an empty list; Exception is Serializable
        // through Throwable.
        bundle.putSerializable("key_data", list.isEmpty() ? null : (Serializable) list.get(list.size() - 1));
        statusBundle = bundle;
    }

    private static Bundle status(String action, int code) {
        Bundle bundle = new Bundle();
        bundle.putString("key_action", action);
        bundle.putInt("key_data", code);
        return bundle;
    }

    private JSONObject session() {
        return json("accountId", ServicePrefs.get("key_login_account_id", ""),
                "token", ServicePrefs.get("key_login_token", ""));
    }

    /**
     * Arguments alternate key, value, key, value; an odd count throws
     * ArrayIndexOutOfBoundsException on the last key, so json("a") fails at keyValues[1].
     */
    private static JSONObject json(String... keyValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) json.put(keyValues[i], keyValues[i + 1]);
        } catch (JSONException ignored) {
        }
        return json;
    }

    /** Posts to the portal on an io thread; the answer arrives on the main thread. */
    private <T> Observable<T> request(String apiPath, JSONObject payload, Class<T> type) {
        // The call starts only when someone subscribes, and a reply that fails to parse is emitted
        // as an error.
        return Observable.fromCallable(() -> new Gson().fromJson(
                loginApi.requestAsString(apiPath, payload.toString()).await(), type))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
