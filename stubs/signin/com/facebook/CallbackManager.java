/*
 * Stand-in for the Facebook Android SDK (com.facebook.android:facebook-login), whose AAR
 * dependencies do not resolve through Maven as declared. Only the members the app calls, under
 * the real names. No Facebook service is reached: a sign-in result arrives only through
 * onActivityResult, e.g. from a test that answers the login intent.
 */
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                private final Map<Integer, Callback> callbacks = new HashMap<>();

                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    Callback callback = callbacks.get(requestCode);
                    // An unregistered request code gives false here, whereas the SDK then also
                    // tries its static callbacks.
                    return callback != null && callback.onActivityResult(resultCode, data);
                }

                @Override
                public void registerCallback(int requestCode, Callback callback) {
                    callbacks.put(requestCode, callback);
                }
            };
        }
    }

    void registerCallback(int requestCode, Callback callback);
}
