/*
 * Records every activity in creation order through application lifecycle callbacks, and forwards
 * each resume to ActivityUtils. Other code can then look up a live activity by type or react to
 * the one in front. init must run once with the Application before activities are created; an
 * activity created before that is never recorded.
 */
package com.zenroza.commonmodule.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录存活的activity，并通知ActivityUtils当前的activity
 */
public class ActivityStack implements Application.ActivityLifecycleCallbacks {
    private static final List<Activity> activities = new ArrayList<>();

    public static void init(Application application) {
        application.registerActivityLifecycleCallbacks(new ActivityStack());
    }

    public static <T extends Activity> T findActivity(Class<T> clazz) {
        // Walks from newest to oldest, so the most recently created match wins. Activities already
        // finishing are skipped, and null means no live one exists.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (clazz.isInstance(activity) && !activity.isFinishing()) return clazz.cast(activity);
        }
        return null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ActivityUtils.notifyActivity(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Without this removal the static list would keep destroyed activities and findActivity
        // could return them.
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
