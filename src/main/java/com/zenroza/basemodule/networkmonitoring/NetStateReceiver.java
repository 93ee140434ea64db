/*
 * Broadcast receiver that, on each connectivity change, asks NetworkUtil for the current network
 * type and calls every public method annotated with NetworkTypeAnnotation on each registered
 * observer. A method with one parameter receives the type, and any other is called with no
 * arguments. A failing call is logged and does not stop the remaining methods or observers.
 */
package com.zenroza.basemodule.networkmonitoring;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.zenroza.basemodule.networkmonitoring.annotation.NetworkTypeAnnotation;
import com.zenroza.basemodule.networkmonitoring.util.NetworkUtil;
import com.zenroza.basemodule.util.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 网络变化时调用观察者中带@NetworkTypeAnnotation的方法（参数为网络类型：0无网络，1 WiFi，2其他）
 */
public class NetStateReceiver extends BroadcastReceiver {
    private final List<Object> observers = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) return;
        int type = NetworkUtil.getNetworkType(context);
        // Iterates over a copy, so an observer may register or unregister observers while it is
        // being notified.
        for (Object observer : new ArrayList<>(observers)) {
            // getMethods returns public methods only, inherited ones included, so annotated
            // non-public methods are never called.
            for (Method method : observer.getClass().getMethods()) {
                if (!method.isAnnotationPresent(NetworkTypeAnnotation.class)) continue;
                try {
                    if (method.getParameterTypes().length == 1) method.invoke(observer, type);
                    else method.invoke(observer);
                } catch (Exception e) {
                    Logger.e("NetStateReceiver", "notify failed", e);
                }
            }
        }
    }

    public void registerObserver(Object observer) {
        // Duplicates, judged by equals, are ignored, so each observer is notified once per change.
        if (!observers.contains(observer)) observers.add(observer);
    }

    public void unregisterObserver(Object observer) {
        observers.remove(observer);
    }
}
