/*
 * Wraps one login call: the Runnable from createTask blocks in await on the executor and stores
 * the LoginInfo or the exception, then posts the outcome to the handler. Delivery and completion
 * are both marked under the object's lock. A callback set before the task ends is notified by the
 * task, and one set after it by setCallback, so a result is never missed.
 */
package com.zenroza.requestapi;

import android.os.Handler;

import com.zenroza.requestapi.bean.LoginInfo;

public final class LoginRequest {
    private Handler handler;
    private CountableResource<LoginInfo> loginCall;
    private LoginInfo loginInfo;
    private Exception mException;
    private LoginCallback callback;
    private volatile boolean completed;

    public interface LoginCallback {
        void onSuccess(LoginInfo loginInfo);

        void onFailure(Exception exception);
    }

    LoginRequest(CountableResource<LoginInfo> loginCall, Handler handler) {
        this.loginCall = loginCall;
        this.handler = handler;
    }

    private void notifyCallback() {
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The callback is checked again when the post runs, so one cleared in the
                    // meantime receives nothing.
                    synchronized (LoginRequest.this) {
                        if (callback != null) {
                            if (mException != null) {
                                callback.onFailure(mException);
                            } else {
                                callback.onSuccess(loginInfo);
                            }
                        }
                    }
                }
            });
        }
    }

    public void setCallback(LoginCallback callback) {
        synchronized (this) {
            this.callback = callback;
            // Setting a new callback after completion delivers the stored result again.
            if (callback != null && completed) {
                notifyCallback();
            }
        }
    }

    public int getLoginType() {
        return loginCall.getLoginType();
    }

    final Runnable createTask() {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    loginInfo = loginCall.await();
                } catch (Exception e) {
                    mException = e;
                } finally {
                    // Notifying before setting completed, under the same lock, stops setCallback
                    // from delivering a second time.
                    synchronized (LoginRequest.this) {
                        notifyCallback();
                        completed = true;
                    }
                }
            }
        };
    }
}
