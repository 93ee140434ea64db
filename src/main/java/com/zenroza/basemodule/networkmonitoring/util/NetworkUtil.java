/*
 * Static connectivity helpers. isNetworkConnected scans every network through the application held
 * by NetworkManager. getNetworkType maps the active network to a small integer code. ping runs the
 * system ping command with three requests and parses packet loss and average delay from its text
 * output. isNumeric guards those parsed fields.
 */
package com.zenroza.basemodule.networkmonitoring.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.zenroza.basemodule.util.Logger;
import com.zenroza.basemodule.networkmonitoring.manager.NetworkManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class NetworkUtil {

    /**
     * 判断网络是否连接
     */
    public static boolean isNetworkConnected() {

        // Requires NetworkManager init to have run, otherwise getApplication throws.
        ConnectivityManager connectivityManager = (ConnectivityManager) NetworkManager.getDefault().getApplication().
                getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
        if (networkInfo != null) {
            // Returns true as soon as any network reports CONNECTED, so one live interface is
            // enough.
            for (NetworkInfo ni : networkInfo) {
                if (ni.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    /*
     * 返回网络类型
     * 0:ERROR; 1:WIFI; 2:OTHER
     * */
    public static int getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                int type = networkInfo.getType();
                Logger.i("NetworkUtil", "NetStatusReceiver, type = " + type);
                // Ethernet and every other non-Wi-Fi type share code 2, and only Wi-Fi gives 1. A
                // missing active network gives 0, the same as a missing service.
                if (type == ConnectivityManager.TYPE_ETHERNET) {
                    return 2;// ETHERNET;
                } else if (type == ConnectivityManager.TYPE_WIFI) {
                    return 1;// WIFI;
                } else {
                    return 2;// OTHER;
                }
            } else {
                return 0;// 未知
            }
        } else {
            return 0;// ERROR;
        }
    }

    /*
     * ping 返回 IP,丢包率,平均时延
     * host.example,0,80
     * */
    public static String ping(String ip){
        Process p = null;
        try {
            // readLine below blocks until the command writes a line or its output ends.
            p =Runtime.getRuntime().exec("ping -c 3 "+ip);
            BufferedReader buf = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String str = new String();
            String packetLoss="0";//丢包率
            String delay_time_avg="0";//平均时延
            while((str = buf.readLine())!=null){
                if(str.contains("packet loss")) {
                    // For "3 packets transmitted, 0 received, +3 errors, 100% packet loss", the
                    // word before "%" yields "100". A fractional loss such as "33.3" fails
                    // isNumeric and becomes "0".
                    int i = str.lastIndexOf(" ", str.indexOf("%"));
                    int j = str.indexOf("%");
                    packetLoss = str.substring(i + 1, j);
                    if (!isNumeric(packetLoss)) {
                        packetLoss = "0";
                    }
                    Logger.i("pingTest", "packetLoss:" + packetLoss);
                }
                if(str.contains("avg")){
                    // For "rtt min/avg/max/mdev = 10.123/80.456/90.789/1.234 ms", the first "/" at
                    // or after index 20 is at 29, the next "." is at 32, and the substring is
                    // "80", the whole-millisecond part of the average.
                    int i = str.indexOf("/",20);
                    int j = str.indexOf(".",i);
                    delay_time_avg = str.substring(i+1,j);
                    if (!isNumeric(delay_time_avg)) {
                        delay_time_avg = "0";
                    }
                    Logger.i("pingTest","avg:"+delay_time_avg+" ms");
                }
            }
            // The result is "ip,loss,avg", e.g. "host.example,0,80"; an empty string means an
            // exception occurred.
            return ip+","+packetLoss+","+delay_time_avg;
        } catch (Exception e) {
            Logger.i("pingTest","EX=>"+e.getMessage());
            return "";
        } finally {
            // also closes the reader's pipe
            if (p != null) p.destroy();
        }
    }

    public static boolean isNumeric(String str){
        // Only ASCII digits pass, so null, empty, signed or decimal strings are rejected.
        if(TextUtils.isEmpty(str))return false;
        for(int i = 0; i < str.length(); i++){
            char c = str.charAt(i);
            if (c < '0' || c > '9')
                return false;
        }
        return true;
    }
}
