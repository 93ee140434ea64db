/*
 * Collects the data of a problem report. The constructor reads the saved login account name, the
 * device model and the app's version name, and the caller sets the problem type before the object
 * is serialized.
 */
package com.zenroza.commonmodule.bean;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.zenroza.basemodule.util.SpUtils;

/**
 * 问题反馈内容：账号、设备、版本和问题类型，按字段名序列化成JSON提交
 */
public class FeedbackInfo {
    private String account;
    private String model;
    private String version;
    private String exception_type;

    public FeedbackInfo(Context context) {
        account = SpUtils.get("key_login_account_name", "");
        model = Build.MODEL;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package leaves the version as an empty string rather than null.
            version = "";
        }
    }

    public void setException_Type(String exceptionType) {
        this.exception_type = exceptionType;
    }
}
