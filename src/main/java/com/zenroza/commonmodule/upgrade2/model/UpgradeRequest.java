/*
 * Collects app and device identity for an upgrade check. The constructor fills package, channel,
 * model and MAC from the context and device. The caller then sets the version name and code, and
 * calls updateAccountInfo just before the request is serialized.
 */
package com.zenroza.commonmodule.upgrade2.model;

import android.content.Context;

import com.zenroza.commonmodule.ChannelConfig;
import com.zenroza.commonmodule.SessionState;
import com.zenroza.commonmodule.utils.ConfigUtils;

/**
 * 升级检查的请求体，序列化为JSON后加密发送
 */
public class UpgradeRequest {
    private String packageName;
    private String version;
    private int versionCode;
    private String channel;
    private String model;
    private String mac;
    private String accountId;

    public UpgradeRequest(Context context) {
        packageName = context.getPackageName();
        channel = ChannelConfig.FLAVOR;
        model = ConfigUtils.getDeviceModel();
        mac = ConfigUtils.getMacAddress();
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * 填入当前账号后返回自身
     */
    public UpgradeRequest updateAccountInfo() {
        // Reads SessionState at call time, so a request built before login only carries the
        // account if this is called again afterwards.
        accountId = SessionState.accountId;
        return this;
    }
}
