/*
 * Keeps one RouteHost per live FragmentActivity in a static map, so any code holding an activity
 * can look up its host. bind stores the pair and adds a lifecycle observer that removes the entry
 * when the activity is destroyed.
 */
package com.zenroza.commonmodule.router;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.LinkedHashMap;

public abstract class ActivityRouter {

    public interface RouteHost {
        RouteCallbacks createRoute(Bundle bundle);

        void popBackStack();
    }

    public interface RouteCallbacks {
        default void onRouteReady() {}

        default void onRouteChanged() {}

        default void onRouteFinished() {}

        void toPlayback();

        void toLogin();

        void toRecharge();
    }

    private static LinkedHashMap<FragmentActivity, RouteHost> routeHosts = new LinkedHashMap<>();

    public static void bind(FragmentActivity activity, RouteHost routeHost) {
        // An already destroyed activity would never deliver ON_DESTROY to a newly added observer,
        // so storing it would leave an entry that is never removed.
        if (activity.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        // Binding the same activity again replaces its previous host.
        routeHosts.put(activity, routeHost);

        // 页面销毁时移除对应的 RouteHost
        activity.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    routeHosts.remove(activity);
                }
            }
        });
    }

    public static RouteHost getRouteHost(FragmentActivity activity) {
        // Returns null when the activity was never bound or has already been destroyed.
        return routeHosts.get(activity);
    }

}
