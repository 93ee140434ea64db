package com.zenroza.commonmodule.utils;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.zenroza.basemodule.BaseApplication;
import com.zenroza.basemodule.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.NetworkInterface;

/**
 * 设备信息、版本信息、网络信息和安装包安装
 */
public class ConfigUtils {

    private static final String TAG = "ConfigUtils";

    /**
     * 电视（leanback）设备
     */
    public static boolean isTvDevice() {
        Context context = BaseApplication.getInstance();
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        // A missing UiModeManager counts as not a TV.
        return uiModeManager != null
                && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    // 简洁模式：频道列表不显示节目单面板
    public static boolean isSimpleMode() {
        return false;
    }

    // 周节目单打开时请求当天节目
    public static boolean isEpgEnabled() {
        return true;
    }

    // 周列表总是标记当前日期
    public static boolean isWeekMarkEnabled() {
        return false;
    }

    // 时移暂停时显示暂停图标
    public static boolean showPauseIcon() {
        return false;
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flag 0 requests no extra package data. NameNotFoundException is logged and mapped to
            // null, which the two version getters turn into "" and 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, "getPackageInfo", e);
            return null;
        }
    }

    public static String getSystemInfo() {
        return "Android " + Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 有线网卡的MAC，没有则无线网卡的
     */
    public static String getMacAddress() {
        // eth0 is tried before wlan0, so on a device with both the wired address wins. An
        // interface that is missing, has no address or throws is skipped, and "" is returned when
        // neither gives one.
        for (String name : new String[]{"eth0", "wlan0"}) {
            try {
                NetworkInterface networkInterface = NetworkInterface.getByName(name);
                byte[] address = networkInterface == null ? null : networkInterface.getHardwareAddress();
                if (address != null && address.length > 0) {
                    StringBuilder builder = new StringBuilder();
                    for (byte b : address) {
                        if (builder.length() > 0) {
                            builder.append(':');
                        }
                        // Each byte becomes two uppercase hex digits joined by colons; for example
                        // bytes 0x0A and 0xFF give "0A:FF".
                        builder.append(String.format("%02X", b));
                    }
                    return builder.toString();
                }
            } catch (Exception e) {
                Logger.e(TAG, "getMacAddress " + name, e);
            }
        }
        return "";
    }

    /**
     * WiFi网关（路由器）的IP，没有时为 0.0.0.0
     */
    public static String getWifiRouteIPAddress() {
        WifiManager wifiManager = (WifiManager) BaseApplication.getInstance().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager == null ? null : wifiManager.getDhcpInfo();
        // With no WiFi service or no DHCP info the gateway is 0, which prints as 0.0.0.0.
        int gateway = dhcpInfo == null ? 0 : dhcpInfo.gateway;
        // DhcpInfo 的地址是小端序
        return (gateway & 0xff) + "." + ((gateway >> 8) & 0xff) + "."
                + ((gateway >> 16) & 0xff) + "." + ((gateway >> 24) & 0xff);
    }

    /**
     * 有线网络的网关：ip route 中 default 行的第三项（"default via 网关 dev 网卡"）
     */
    public static String getGateWay() {
        try {
            Process process = Runtime.getRuntime().exec(new String[]{"ip", "route"});
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            String gateway = "";
            while ((line = reader.readLine()) != null) {
                String[] items = line.trim().split("\\s+");
                if (items.length > 2 && items[0].equals("default")) {
                    gateway = items[2];
                    break;
                }
            }
            // If no default line exists the result is "", the same as when exec or reading throws.
            process.destroy();
            return gateway;
        } catch (Exception e) {
            Logger.e(TAG, "getGateWay", e);
            return "";
        }
    }

    /**
     * 打开系统安装界面
     */
    public static void installApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".upgrade.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
