/*
 * Stand-in for the Facebook Android SDK (com.facebook.android:facebook-login), whose AAR
 * dependencies do not resolve through Maven as declared. Only the members the app calls, under
 * the real names. No Facebook service is reached: a sign-in result arrives only through
 * onActivityResult, e.g. from a test that answers the login intent.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Answers "me" on the main thread with the requested fields of the profile that came with
     * the sign-in answer.
     */
    public void executeAsync() {
        // Unlike the SDK's executeAsync, this returns no GraphRequestAsyncTask and makes no
        // network request.
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject me = new JSONObject();
            String fields = parameters.getString("fields", "id");
            for (String field : fields.split(",")) {
                String name = field.trim();
                try {
                    if (accessToken.profile != null && accessToken.profile.has(name)) {
                        me.put(name, accessToken.profile.get(name));
                    }
                } catch (JSONException ignored) {
                }
            }
            callback.onCompleted(me, new GraphResponse(me));
        });
    }
}
