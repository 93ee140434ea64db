package com.zenroza.commonmodule.manager;

import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;

// TEMPORARY: replaced by the login stack's TimeManager when it lands
public class TimeManager {
    private static final TimeManager INSTANCE = new TimeManager();
    public final MutableLiveData<Integer> statusData = new MutableLiveData<>(0);
    public final MutableLiveData<Integer> loginState = new MutableLiveData<>(0);

    public static TimeManager getInstance() {
        return INSTANCE;
    }

    public Bundle getStatusBundle() {
        return null;
    }

    public int getExpirationDays() {
        return 0;
    }

    public boolean isLoggedIn() {
        return false;
    }
}
