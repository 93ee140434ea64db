/*
 * Keeps login session state in static fields shared across the process. The login flags and login
 * method are LiveData that observers can watch, while the account id, name and token are plain
 * strings read from two preference stores. A helper formats a request URL from a base and protocol
 * version.
 */
package com.zenroza.commonmodule;

import androidx.lifecycle.MutableLiveData;

import com.zenroza.basemodule.util.ServicePrefs;
import com.zenroza.basemodule.util.SpUtils;

public class SessionState {
    /**
     * Both flags start true before anything sets them.
     */
    public static final MutableLiveData<Boolean> loggedIn = new MutableLiveData<>(true);
    public static final MutableLiveData<Boolean> loginReady = new MutableLiveData<>(true);
    public static boolean firstLaunch = true;
    public static long lastLoginTime = 0L;
    /**
     * The preference values are read once, when the class initialises, so later preference writes
     * reach these fields only if they are assigned again.
     */
    public static final MutableLiveData<Integer> loginMethod = new MutableLiveData<>(SpUtils.get("key_login_method_type", Integer.valueOf(0)));
    public static String accountId = ServicePrefs.get("key_login_account_id", "");
    public static String accountName = SpUtils.get("key_login_account_name", "");
    public static String loginToken = ServicePrefs.get("key_login_token", "");
    public static String mailKey = "key_mail";
    public static int pendingLoginType = 0;
    public static String userNickname;
    public static String avatarUrl;

    public static String buildUrl(String baseUrl, int version) {
        // Only baseUrl and version vary; "base" with 3 gives
        // "base?mode=1&params=PARAMS_KEY_PLACEHOLDER&protocolVersion=3".
        return String.format("%s?mode=1&params=PARAMS_KEY_PLACEHOLDER&protocolVersion=%s",
                baseUrl, Integer.valueOf(version));
    }
}
