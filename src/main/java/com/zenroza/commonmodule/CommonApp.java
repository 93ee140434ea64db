package com.zenroza.commonmodule;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.zenroza.basemodule.BaseApplication;
import com.zenroza.basemodule.networkmonitoring.manager.NetworkManager;
import com.zenroza.basemodule.util.Logger;
import com.zenroza.basemodule.util.SpUtils;
import com.zenroza.commonmodule.manager.TimeManager;
import com.zenroza.commonmodule.utils.ActivityStack;
import com.zenroza.requestapi.HttpHelper;

/**
 * 应用入口：初始化偏好、网络监听、数据库、缓存和渠道信息
 */
public class CommonApp extends BaseApplication {
    private static boolean AFTER_DONE;

    /**
     * True once onCreate has started everything the screens need.
     */
    public static boolean isAFTER_DONE() {
        return AFTER_DONE;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SpUtils.init(this);
        NetworkManager.getDefault().init(this);
        ActivityStack.init(this);
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            ChannelConfig.loadFlavor(appInfo);
            ChannelConfig.APPLICATION_ID = getPackageName();
            ChannelConfig.VERSION_NAME = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ChannelConfig.VERSION_CODE = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("CommonApp", "package info", e);
        }
        HttpHelper.init(this);
        TimeManager.init(this);
        AFTER_DONE = true;
    }

    /**
     * Finishes every activity and ends the process.
     */
    public void killApk() {
        Activity activity;
        while ((activity = ActivityStack.findActivity(Activity.class)) != null) {
            activity.finish();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
