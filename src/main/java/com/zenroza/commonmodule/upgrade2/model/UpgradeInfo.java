/*
 * Holds the fields of an upgrade-check reply. No constructor or setter assigns them, so they only
 * get values through deserialization. Serializable lets the whole object travel as an intent
 * extra.
 */
package com.zenroza.commonmodule.upgrade2.model;

import java.io.Serializable;

/**
 * 升级检查的结果（Gson解析），也作为intent extra传给UpgradeDialog2
 */
public class UpgradeInfo implements Serializable {
    // 1 = 有新版本
    private int result;
    // 0 = 本应用的安装包
    private int type;
    private String version;
    private String description;
    // 1 = 强制升级
    private int upgradeType;
    private String md5;
    // 安装包下载地址
    private String url;

    public int getResult() {
        return result;
    }

    public int getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public String getDescription() {
        return description;
    }

    public int getUpgradeType() {
        return upgradeType;
    }

    public String getMd5() {
        return md5;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        // The string leaves out description and url, so only the listed fields show up when the
        // object is logged.
        return "UpgradeInfo{result=" + result + ", type=" + type + ", version=" + version
                + ", upgradeType=" + upgradeType + ", md5=" + md5 + "}";
    }
}
