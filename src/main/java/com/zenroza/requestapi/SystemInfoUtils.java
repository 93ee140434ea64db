/*
 * Gathers device facts as strings: memory and storage size, screen size, telephony identifiers,
 * serial number, OS version, and Ethernet and Wi-Fi MAC addresses. Sizes pass through Android's
 * Formatter and then formatSize, which reduces the text to its number plus a unit. Most readers
 * swallow failures and return an empty string, a fixed default or null instead of throwing. The
 * methods share no state, so any of them can be called alone and in any order. The Wi-Fi lookup
 * falls through two device-specific sources before asking the wlan0 interface or WifiManager.
 */
package com.zenroza.requestapi;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Point;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SystemInfoUtils {

    /**
     * Accepts files named "cpu" followed only by digits.
     */
    private static final FileFilter CPU_FILTER = new FileFilter() {
        @Override
        public boolean accept(File file) {
            String name = file.getName();
            if (name.startsWith("cpu")) {
                for (int i = 3; i < name.length(); i++) {
                    if (name.charAt(i) < '0' || name.charAt(i) > '9') {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    };

    /**
     * The unit comes from the first of G, M or K found anywhere in the text, checked in that
     * order. Every character other than digits, '.' and ',' is then stripped. For example, "3.6
     * GB" gives "3.6GB" and "512 MB" gives "512MB"; text with none of the letters gets "B".
     */
    public static String formatSize(String size) {
        String suffix = "B";
        if (size.contains("G")) {
            suffix = "GB";
        } else if (size.contains("M")) {
            suffix = "MB";
        } else if (size.contains("K")) {
            suffix = "KB";
        }
        Pattern pattern = Pattern.compile("[^0-9.,]");
        Matcher matcher = pattern.matcher(size);
        String str = matcher.replaceAll("").trim();
        return str + suffix;
    }

    /**
     * 运存容量
     */
    public static String getTotalMemory(Context context) {
        // MemoryInfo.totalMem is available only from API 16, so older releases parse /proc/meminfo
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            ActivityManager am = (ActivityManager) context.getSystemService(
                    Context.ACTIVITY_SERVICE);
            am.getMemoryInfo(memoryInfo);
            return formatSize(Formatter.formatShortFileSize(context, memoryInfo.totalMem)
                    .trim());
        } else {
            return readMemInfo(context, "MemTotal");
        }
    }

    /**
     * Takes the first /proc/meminfo line containing name, reads its second whitespace-separated
     * field as kilobytes, and formats the byte count. For example, "MemTotal:  2048000 kB" becomes
     * 2048000 * 1024 bytes. An I/O error returns null.
     */
    public static String readMemInfo(Context context, String name) {
        String result = null;
        try {
            FileReader fr = new FileReader("/proc/meminfo");
            BufferedReader localBufferedReader = new BufferedReader(fr, 4096);
            String line;
            while ((line = localBufferedReader.readLine()) != null) {
                if (line.contains(name)) {
                    break;
                }
            }
            localBufferedReader.close();
            result = line;
            String[] arrays = result.split("\\s+");
            // The 1024L literal makes the product long, so 4000000 kB gives 4096000000 bytes
            // instead of overflowing int.
            return formatSize(Formatter.formatShortFileSize(context, Integer.valueOf(arrays[1]) * 1024L).trim());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 总存储
     *
     * @return 格式化后的存储总空间
     */
    public static String getTotalStorage(Context context) {
        // Measures the partition that holds app data.
        String path = Environment.getDataDirectory().getPath();
        Log.d("SystemInfoUtils", "root path is " + path);
        StatFs stat = new StatFs(path);
        // blockSize is already a long, so 4096 * 1000000 blocks gives 4096000000 without int
        // overflow.
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return formatSize(Formatter.formatShortFileSize(context, totalBlocks * blockSize)
                .trim());
    }

    /**
     * 屏幕分辨率
     */
    public static String getScreenResolution(Context context) {
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        // Gives width then height in pixels, for example "1080x1920".
        return point.x + "x" + point.y;
    }

    public static String getEthernetMac() {
        String macSerial = "";
        String str = "";
        try {
            // Runs cat in a child process and keeps only its first output line, trimmed; any
            // failure or empty output leaves "".
            Process pp = Runtime.getRuntime().exec("cat /sys/class/net/eth0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);

            for (; null != str; ) {

                str = input.readLine();
                if (str != null) {
                    macSerial = str.trim();// 去空格
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return macSerial;
    }

    public static String getDeviceId(Context context) {
        String deviceId = "";
        try {
            TelephonyManager tm = (TelephonyManager)context.getSystemService(
                    Context.TELEPHONY_SERVICE);
            // API 26 and later ask for the MEID and older releases for getDeviceId; the value is
            // returned unchanged. Any Throwable, such as a missing permission, leaves the empty
            // string.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                deviceId = tm.getMeid();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                deviceId = tm.getDeviceId();

            }
        } catch (Throwable e) {
        }
        return deviceId;
    }

    /**
     * On API 26 and later there is one entry per phone slot, so two slots give "A|B". A null entry
     * is appended as the text "null". Any Throwable returns "".
     */
    public static String getImeiList(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager)context.getSystemService(
                    Context.TELEPHONY_SERVICE);
            List<String> imeiList = new ArrayList<>();
            StringBuffer strBuf = new StringBuffer();
            int i = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                for (i = 0; i < tm.getPhoneCount(); i++) {
                    imeiList.add(tm.getImei(i));
                }
            } else {
                imeiList.add(tm.getDeviceId());
            }
            // The reused counter puts a separator only between entries, never before the first.
            i = 0;
            for (String imei : imeiList) {
                if (i > 0) {
                    strBuf.append("|");
                }
                i++;
                strBuf.append(imei);
            }
            return strBuf.toString();
        } catch (Throwable e2) {
            return "";
        }
    }

    public static String getOsVersion() {
        String osVersion = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            osVersion = Build.VERSION.BASE_OS;
        }
        // When BASE_OS is unavailable or empty, the JVM's os.version property is used instead.
        if (TextUtils.isEmpty(osVersion)) {
            osVersion = System.getProperty("os.version");
        }
        return osVersion;
    }

    public static String getSerial() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From API 26 the serial comes from Build.getSerial(); any Throwable it raises,
                // such as a missing permission, yields "".
                return Build.getSerial();
            }
            return Build.SERIAL;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Tries three sources in order: the first 12 characters of /sys/class/efuse/usid, then the
     * ubootenv.var.flag1 system property, then getWlanMac. The first two return 12 characters with
     * no separators, while getWlanMac returns a colon-separated form.
     */
    public static String getWifiMac(Context context) {
        String wifiMac;
        String result;
        try {
            File file = new File("/sys/class/efuse/usid");
            if (file.exists() && file.isFile()) {
                FileInputStream inStream = new FileInputStream(file);
                byte[] bytes = new byte[64];
                // A single read of at most 64 bytes; -1 for an empty file fails the length check
                // and falls through to the next source.
                int length = inStream.read(bytes);
                inStream.close();
                if (length >= 0) {
                    result = new String(bytes, 0, length);

                    LogUtil.i("SystemInfoUtils", "file mac = " + result);
                    if (result.length() >= 12) {
                        wifiMac = result.substring(0, 12);
                        LogUtil.i("SystemInfoUtils", "file wifi_mac = " + wifiMac);
                        return wifiMac;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Class<?> supClass = Class.forName("android.os.SystemProperties");
            Method get = supClass.getDeclaredMethod("get", new Class[]{String.class});
            // SystemProperties.get is reached by reflection; any failure there falls through to
            // getWlanMac.
            result = (String)get.invoke(supClass.newInstance(), new Object[]{"ubootenv.var.flag1"});
            LogUtil.i("SystemInfoUtils", "Properties mac = " + result);
            if (!TextUtils.isEmpty(result)) {
                // Only one kind of separator is removed, colons taking priority.
                // "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF", whose 12 characters are accepted.
                if (result.contains(":")) {
                    result = result.replace(":", "");
                } else if (result.contains(".")) {
                    result = result.replace(".", "");
                }
                if (result.length() == 12) {
                    wifiMac = result;
                    LogUtil.i("SystemInfoUtils", "Properties wifi_mac = " + wifiMac);
                    return wifiMac;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return getWlanMac(context);
    }

    public static String getWlanMac(Context context) {
        // From API 23 the address is read from the wlan0 interface. A missing interface, a missing
        // address or a SocketException returns the fixed default string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StringBuffer stringBuffer = new StringBuffer();
            try {
                NetworkInterface networkInterface = NetworkInterface.getByName("wlan0");
                if (networkInterface == null) {
                    return "02:00:00:00:00:02";
                }
                byte[] bytes = networkInterface.getHardwareAddress();
                if (bytes == null) {
                    return "02:00:00:00:00:02";
                }
                for (byte b : bytes) {
                    // %02X formats a negative byte as unsigned, so -1 becomes "FF" and 10 becomes
                    // "0A".
                    stringBuffer.append(String.format("%02X:", b));
                }
                if (stringBuffer.length() > 0) {
                    // Drops the trailing colon; a zero-length address leaves "".
                    stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                }
                return stringBuffer.toString();
            } catch (SocketException e2) {
                e2.printStackTrace();
                return "02:00:00:00:00:02";
            }
        }
        String wlanMac = "02:00:00:00:00:02";
        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        // Older releases ask WifiManager only while Wi-Fi is enabled; missing connection info
        // gives "".
        if (wifiManager.isWifiEnabled()) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            wlanMac = wifiInfo != null ? wifiInfo.getMacAddress() : "";
        }
        return wlanMac;
    }
}
