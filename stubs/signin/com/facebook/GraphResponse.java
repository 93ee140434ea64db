/*
 * Stand-in for the Facebook Android SDK (com.facebook.android:facebook-login), whose AAR
 * dependencies do not resolve through Maven as declared. Only the members the app calls, under
 * the real names. No Facebook service is reached: a sign-in result arrives only through
 * onActivityResult, e.g. from a test that answers the login intent.
 */
package com.facebook;

import org.json.JSONObject;

/**
 * Unlike the SDK's, it carries no error: there is no getError.
 */
public class GraphResponse {
    private final JSONObject jsonObject;

    GraphResponse(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }
}
