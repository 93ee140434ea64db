/*
 * Stand-in for the Facebook Android SDK (com.facebook.android:facebook-login), whose AAR
 * dependencies do not resolve through Maven as declared. Only the members the app calls, under
 * the real names. No Facebook service is reached: a sign-in result arrives only through
 * onActivityResult, e.g. from a test that answers the login intent.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;

/**
 * logInWithReadPermissions starts the login intent ACTION_LOGIN for result; the answer (extras
 * "access_token", "user_id", "name", "email") goes through CallbackManager.onActivityResult to the
 * registered callback. Nothing answers it on a device without the Facebook app: the callback then
 * gets onError.
 */
public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    /** The SDK's login request code (0xface). */
    public static final int REQUEST_CODE = 0xface;

    private static final LoginManager INSTANCE = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
        callbackManager.registerCallback(REQUEST_CODE, this::onLoginResult);
    }

    /**
     * Empty body, unlike the SDK's logOut, which clears the current access token and profile.
     */
    public void logOut() {
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN)
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        try {
            fragment.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            if (callback != null) {
                callback.onError(new FacebookException("Log in attempt failed: no Facebook sign-in on this device"));
            }
        }
    }

    private boolean onLoginResult(int resultCode, Intent data) {
        if (callback == null) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            callback.onCancel();
            return true;
        }
        String token = data.getStringExtra("access_token");
        String userId = data.getStringExtra("user_id");
        if (token == null || userId == null) {
            callback.onError(new FacebookException("Log in attempt failed: no access token"));
            return true;
        }
        JSONObject profile = new JSONObject();
        try {
            profile.put("id", userId);
            profile.put("name", data.getStringExtra("name"));
            profile.put("email", data.getStringExtra("email"));
        } catch (JSONException ignored) {
        }
        callback.onSuccess(new LoginResult(new AccessToken(token, userId, profile)));
        return true;
    }
}
