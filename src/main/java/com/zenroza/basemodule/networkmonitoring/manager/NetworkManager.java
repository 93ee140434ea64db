/*
 * Lazily created shared holder for the application and one NetStateReceiver. init must run first:
 * it stores the application and registers the receiver for connectivity-change broadcasts.
 * Observer registration and removal are forwarded to that same receiver.
 */
package com.zenroza.basemodule.networkmonitoring.manager;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.zenroza.basemodule.networkmonitoring.NetStateReceiver;

public class NetworkManager {
    private volatile static NetworkManager instance;
    private Application application;
    private NetStateReceiver receiver;

    public NetworkManager() {
        receiver = new NetStateReceiver();
    }

    /**
     * Double-checked locking; the volatile field keeps another thread from seeing a half-built
     * instance.
     */
    public static NetworkManager getDefault() {
        if (instance == null) {
            synchronized (NetworkManager.class) {
                if (instance == null) {
                    instance = new NetworkManager();
                }
            }
        }
        return instance;
    }

    public void unregisterObserver(Object observer) {
        receiver.unregisterObserver(observer);
    }

    /**
     * Throws until init has stored an application, so callers such as
     * NetworkUtil.isNetworkConnected fail before init instead of reading a null context.
     */
    public Application getApplication() {
        if (application == null) {
            throw new RuntimeException("NetworkManager.getDefault().init()没有初始化");
        }
        return application;
    }

    public void init(Application application) {
        this.application = application;
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        this.application.registerReceiver(receiver, filter);
    }

    public void registerObserver(Object observer) {
        receiver.registerObserver(observer);
    }
}
