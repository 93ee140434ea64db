/*
 * A bridge between Java and the native connect_lib library. The constructor loads the library once
 * per process and hands native code a weak reference to this object. Native code later calls the
 * static ai callbacks with that reference. Those callbacks post header info and result codes to
 * the main thread, and they answer requests at once through onRequest. Subclasses supply the three
 * abstract handlers.
 */
package com.zenroza.requestapi;

import android.os.Handler;
import android.os.Looper;

import com.zenroza.requestapi.bean.HeadInfo;

import java.lang.ref.WeakReference;

/*
 * The native methods, the static ai callbacks and the mn field are bound by name
 * from connect_lib, so their names must stay as they are.
 */
abstract class NativeLogin {

    protected static final int SEND_MSG_TYPE_PROGRAM_ID = 31;

    /**
     * The flag is static, so only the first instance loads the library and later constructors skip
     * System.loadLibrary.
     */
    private static boolean s_Loaded = false;
    private long mn;
    /**
     * The handler is bound to the main looper, so the tasks posted by the callback below run
     * onHeadInfo and onResultCode on the main thread, whatever thread the native call came from.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    NativeLogin() {

        if (!s_Loaded) {
            s_Loaded = true;
            System.loadLibrary("connect_lib");
        }

        // This native call must come after the library is loaded, or Java throws
        // UnsatisfiedLinkError. The weak reference lets this object be garbage-collected while
        // native code still holds the reference.
        ai(new WeakReference(this));
    }

    native void ai(WeakReference client);

    native void ai();

    native void ai(NativeLogin subClient);

    // Called from native code; the result is handed to the main thread.
    private static int ai(Object thisRef, int type, final String param) {
        // Returns 0 when there is no reference or the object was collected, and returns 1 once a
        // handler task has been posted.
        if (thisRef == null) {
            return 0;
        }
        WeakReference<NativeLogin> connectionRef = (WeakReference<NativeLogin>) thisRef;
        final NativeLogin client = connectionRef.get();
        if (client == null) {
            return 0;
        }
        if (type > 0) {
            // A positive type means param is JSON for HeadInfo, parsed on the calling thread. A
            // zero or negative type is passed on as a result code with param as its message.
            final HeadInfo headInfo = new com.google.gson.Gson().fromJson(param,HeadInfo.class);
            client.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    client.onHeadInfo(headInfo, param);
                }
            });
        }else {
            client.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    client.onResultCode(type, param);
                }
            });
        }

        return 1;
    }

    protected abstract void onHeadInfo(HeadInfo headInfo,String json);

    protected abstract void onResultCode(int resCode,String msg);

    // Called from native code.
    private static String ai(Object thisRef, String param, int type) {
        if (thisRef == null) {
            return null;
        }
        WeakReference<NativeLogin> connectionRef = (WeakReference<NativeLogin>) thisRef;
        NativeLogin client = connectionRef.get();
        if (client == null) {
            return null;
        }
        // Unlike the callback above, this runs onRequest on the native caller's thread and returns
        // its string straight to native code; null means the object is gone.
        return client.onRequest(param, type);
    }

    abstract String onRequest(String param, int type);

    native void ai(String json);

    native void ai(boolean enable, int level);

    native void ai(boolean isTest, int area, int code);

    native void ai(int what, int state, String extra);

    public native String ai(String content, boolean cancel);

    native String ai(String param, int type, int msgType);

    native String ai(String url, long utcSec);

    native String ai(String url, String requestBody, String response, int type);

    native String ai(String url, String body, int type);

    native void ai(long utcSec, String cdnIp);

    native void ai(String deviceId, String serial, String wifiMac, String ijkUserAgent, String playUrlUserAgent);

    native void ai(String accountId, String token, String cekey, String mesc, long flags);

}
