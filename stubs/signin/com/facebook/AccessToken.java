/*
 * Stand-in for the Facebook Android SDK (com.facebook.android:facebook-login), whose AAR
 * dependencies do not resolve through Maven as declared. Only the members the app calls, under
 * the real names. No Facebook service is reached: a sign-in result arrives only through
 * onActivityResult, e.g. from a test that answers the login intent.
 */
package com.facebook;

import org.json.JSONObject;

public class AccessToken {
    private final String token;
    private final String userId;
    /** The profile the sign-in answer carried; GraphRequest's "me" request reads it. */
    final JSONObject profile;

    /**
     * The SDK's constructor takes an application id, permissions and expiry dates, not a profile.
     */
    public AccessToken(String token, String userId, JSONObject profile) {
        this.token = token;
        this.userId = userId;
        this.profile = profile;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
