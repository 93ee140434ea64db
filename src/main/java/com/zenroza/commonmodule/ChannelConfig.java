package com.zenroza.commonmodule;

import android.content.pm.ApplicationInfo;

public class ChannelConfig {
    public static boolean logChannel = false;
    public static String VERSION_NAME;
    public static int VERSION_CODE;
    public static String FLAVOR;
    public static boolean debugEnabled;
    public static String APPLICATION_ID;

    public static void loadFlavor(ApplicationInfo appInfo) {
        String channel = appInfo.metaData.getString("UMENG_CHANNEL");
        // A "_log" suffix on the channel turns logging on and is stripped from the flavor
        if (channel != null && channel.endsWith("_log")) {
            logChannel = true;
            // Drops the four-character suffix, so "store_log" becomes the flavor "store".
            channel = channel.substring(0, channel.length() - 4);
        }
        // Stays null when the channel key is absent from the meta-data.
        FLAVOR = channel;
    }
}
