/*
 * Keeps a static list of listeners that ActivityStack calls each time an activity resumes. A
 * callback added twice is called twice.
 */
package com.zenroza.commonmodule.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 当有activity成为当前页面时通知回调
 */
public class ActivityUtils {
    private static final List<ActivityCallback> callbacks = new ArrayList<>();

    public interface ActivityCallback {
        void onActivity(Activity activity);
    }

    public static void addCallback(ActivityCallback callback) {
        callbacks.add(callback);
    }

    public static void removeCallback(ActivityCallback callback) {
        callbacks.remove(callback);
    }

    static void notifyActivity(Activity activity) {
        // Iterates over a copy so a callback may add or remove callbacks during the loop without
        // breaking it.
        for (ActivityCallback callback : new ArrayList<>(callbacks)) {
            callback.onActivity(activity);
        }
    }
}
