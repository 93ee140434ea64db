/*
 * Gathers a device's identity and one set of login credentials into a single request object. The
 * constructor records the language and channel code, then initPlatformInfo reads the app's package
 * details, Build properties and SystemInfoUtils values, each in its own try block. Each loginBy
 * method first calls resetAccount to clear every credential field, then fills in only the fields
 * for its login style. This lets one object be reused across login attempts without stale
 * credentials. Helpers then derive a device id and user-agent strings from the collected fields.
 */
package com.zenroza.requestapi.bean;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zenroza.requestapi.SystemInfoUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UserInfo {
    private String sn;//设备号
    /**
     * Gson writes and reads this field under the key QRCodeToken instead of the Java field name.
     */
    @SerializedName("QRCodeToken")
    private String qrcodeToken;//二维码token

    private String account;//账户
    private String password;//密码

    private String phone;//手机号
    private String captcha;//验证码
    private String third_party;//第三方类型
    private String uid;//第三方用户id
    private String display_name;//第三方用户名
    private String email;//第三方用户邮箱

    private String accountId;//账户id
    private String token;//会话token

    //---------------------------------其它信息--------------------------------------

    public String app_name;//应用名称
    /**
     * Like app_name above, this field and the device fields below are public yet also have getters
     * and setters. resetAccount never touches them, so they survive every loginBy call.
     */
    public String app_package;//应用包名
    public String app_version;//应用版本
    public String channel_code;//渠道号
    public String brand_name;//品牌
    public String device_name;//设备名
    public String model;//型号
    public String android_id;//安卓id
    public String meid;//移动设备识别码
    public String imei;//设备唯一标识码
    public String driver;//设备驱动
    public String mainboard;//主板
    public String hardware;//硬件
    public String serial_no;//安卓序列号
    public String ethernet_mac;//有线mac
    public String wifi_mac;//无线mac
    public String android_incremental_version;//系统软件版本号
    public String android_release_version;//安卓发行版本号
    public String kernel_version;//内核版本号
    public String language;//语言

    /**
     * Each provider carries the numeric code that loginByThirdParty stores, as text, in
     * third_party.
     */
    public enum ThirdParty {
        GOOGLE(1),
        FACEBOOK(2),
        TWITTER(3);

        private int key;
        ThirdParty(int key) {
            this.key = key;
        }
    }

    /**
     * Parses the stored code and matches it against the enum keys, so "2" gives FACEBOOK. A null
     * or non-numeric string makes Integer.valueOf throw, and that exception is swallowed. A number
     * with no match, such as "7", also falls through, so both of these cases return GOOGLE.
     */
    public static ThirdParty checkThirdParty(String third_party) {
        try {
            int key = Integer.valueOf(third_party);
            if (ThirdParty.GOOGLE.key == key) {
                return ThirdParty.GOOGLE;
            }
            if (ThirdParty.FACEBOOK.key == key) {
                return ThirdParty.FACEBOOK;
            }
            if (ThirdParty.TWITTER.key == key) {
                return ThirdParty.TWITTER;
            }
        } catch (Exception e) {}
        return ThirdParty.GOOGLE;
    }

    public void loginByDeviceSN(String sn) {
        resetAccount();
        setSn(sn);
    }

    /**
     * Only clears the credentials and sets nothing else, so the device fields are the only
     * identifying data left in this object.
     */
    public void loginByDeviceID() {
        resetAccount();
    }

    /**
     * QR login keeps only the scanned token, which Gson sends under the key QRCodeToken.
     */
    public void loginByQrcodeToken(String token) {
        resetAccount();
        setQrcodeToken(token);
    }

    public void loginByAccount(String account, String password) {
        resetAccount();
        setAccount(account);
        setPassword(password);
    }
    
    /**
     * Phone login stores a password and a captcha together; neither is checked, so a null is
     * stored as given.
     */
    public void loginByPhoneCaptcha(String phone, String password, String captcha){
        resetAccount();
        setPhone(phone);
        setPassword(password);
        setCaptcha(captcha);
    }

    public void loginByThirdParty(ThirdParty party, String uid, String display_name, String email) {
        resetAccount();
        // The enum's key is stored as text, so GOOGLE becomes "1", which checkThirdParty can turn
        // back into the enum.
        setThird_party(String.valueOf(party.key));
        setUid(uid);
        setDisplay_name(display_name);
        setEmail(email);
    }

    public void loginByToken(String accountId, String token) {
        resetAccount();
        setAccountId(accountId);
        setToken(token);
    }

    /**
     * Nulls all twelve credential fields, from sn through token, so whichever login style runs
     * next starts from a clean set.
     */
    public void resetAccount() {
        setSn(null);
        setQrcodeToken(null);
        setAccount(null);
        setPassword(null);
        setPhone(null);
        setCaptcha(null);
        setThird_party(null);
        setUid(null);
        setDisplay_name(null);
        setEmail(null);
        setAccountId(null);
        setToken(null);
    }

    public String getAccount() {
        return account;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getAndroid_id() {
        return android_id;
    }

    public String getAndroid_incremental_version() {
        return android_incremental_version;
    }

    public String getAndroid_release_version() {
        return android_release_version;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getApp_package() {
        return app_package;
    }

    public String getApp_version() {
        return app_version;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public String getCaptcha() {
        return captcha;
    }

    public String getChannel_code() {
        return channel_code;
    }

    public String getDeviceId() {
        // Picks the first non-empty source in order (android_id, then meid, then wifi_mac), each
        // behind its own prefix. For instance, an empty android_id with meid "123" yields
        // "MD000123". The colon removal and upper-casing repeat what setWifi_mac already did. If
        // all three sources are empty, the fixed string ErrorDevice is returned.
        return !TextUtils.isEmpty(android_id) ? "AD000" + android_id : !TextUtils.isEmpty(meid) ? "MD000" + meid : !TextUtils.isEmpty(wifi_mac) ? "WD000" + wifi_mac.replace(":", "").toUpperCase() : "ErrorDevice";
    }

    public String getDevice_name() {
        return device_name;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public String getDriver() {
        return driver;
    }

    public String getEmail() {
        return email;
    }

    public String getEthernet_mac() {
        return ethernet_mac;
    }

    public String getHardware() {
        return hardware;
    }

    public String getIjkUserAgent() {
        // Caps the model at 32 characters, so a 40-character model keeps only its first 32. The
        // result is the model, a space, app_name, a slash and app_version, and a null model prints
        // as "null".
        String useragent = model != null && model.length() > 32 ? model.substring(0, 32) : model;
        return String.format("%s %s/%s", useragent, app_name, app_version);
    }

    public String getImei() {
        return imei;
    }

    public String getKernel_version() {
        return kernel_version;
    }

    public String getLanguage() {
        return language;
    }

    public String getMainboard() {
        return mainboard;
    }

    public String getMeid() {
        return meid;
    }

    public String getModel() {
        return model;
    }

    public String getPassword() {
        return password;
    }

    public String getPhone() {
        return phone;
    }

    public String getPlayUrlUA(){
        String ret = "";
        try {
            // Hashes the package name's bytes with MD5 and writes each of the 16 digest bytes as
            // two lowercase hex digits, giving 32 characters.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] datas = digest.digest(app_package.getBytes());
            int size = datas.length;
            StringBuffer sb = new StringBuffer(size * 2);
            String tmpStr = null;
            for (int i = 0; i < size; i++) {
                // Masking with 0xFF maps negative bytes into 0 to 255 before conversion. Values
                // below 16 give one digit, so a 0 is prepended; byte 0x0A becomes "0a".
                tmpStr = (Integer.toHexString(datas[i] & 0XFF));
                if (tmpStr.length() < 2)
                    sb.append(0);
                sb.append(tmpStr);
            }
            ret = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Appends a 'v' and the version with every dot turned into 'v', so version 1.2.3 adds
        // "v1v2v3" after the hash.
        return ret + 'v' + app_version.replace('.','v');
    }

    public String getQrcodeToken() {
        return qrcodeToken;
    }

    public String getSerial_no() {
        return serial_no;
    }

    public String getSn() {
        return sn;
    }

    public String getThird_party() {
        return third_party;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public String getWifi_mac() {
        return wifi_mac;
    }

    /**
     * Language and channel code come from the caller; everything else is filled from the platform
     * before the constructor returns.
     */
    public UserInfo(Context context, String language, String channel_code) {
        this.language = language;
        this.channel_code = channel_code;
        initPlatformInfo(context);
    }

    void initPlatformInfo(Context context) {
        try {
            // app_name is resolved from the label resource id in the ApplicationInfo, then package
            // name and version are read from the same PackageInfo. If any step throws, the app
            // fields not yet assigned stay null.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            app_name = context.getResources().getString(labelRes);
            app_package = packageInfo.packageName;
            app_version = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each source sits in its own try block, so one failing read leaves only its own field
        // null and does not stop the reads after it.
        try {
            brand_name = Build.BRAND;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            device_name = Build.DEVICE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            model = Build.MODEL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mainboard = Build.BOARD;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            android_id = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            meid = SystemInfoUtils.getDeviceId(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try{
            imei = SystemInfoUtils.getImeiList(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try{
            serial_no = SystemInfoUtils.getSerial();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try{
            ethernet_mac = SystemInfoUtils.getEthernetMac();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try{
            // Goes through setWifi_mac so the value is normalised. A null result would throw
            // inside trim() and be caught here, leaving wifi_mac null.
            setWifi_mac(SystemInfoUtils.getWifiMac(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            android_incremental_version = Build.VERSION.INCREMENTAL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            android_release_version = Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            kernel_version = SystemInfoUtils.getOsVersion();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAndroid_id(String android_id) {
        this.android_id = android_id;
    }

    public void setAndroid_incremental_version(String android_incremental_version) {
        this.android_incremental_version = android_incremental_version;
    }

    public void setAndroid_release_version(String android_release_version) {
        this.android_release_version = android_release_version;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public void setApp_package(String app_package) {
        this.app_package = app_package;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public void setChannel_code(String channel_code) {
        this.channel_code = channel_code;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEthernet_mac(String ethernet_mac) {
        this.ethernet_mac = ethernet_mac;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setKernel_version(String kernel_version) {
        this.kernel_version = kernel_version;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setMainboard(String mainboard) {
        this.mainboard = mainboard;
    }

    public void setMeid(String meid) {
        this.meid = meid;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setQrcodeToken(String qrcodeToken) {
        this.qrcodeToken = qrcodeToken;
    }

    public void setSerial_no(String serial_no) {
        this.serial_no = serial_no;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setThird_party(String third_party) {
        this.third_party = third_party;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setWifi_mac(String wifi_mac) {
        // Trims, strips ':' and '.', then upper-cases, so "aa:bb:cc:dd:ee:ff" is stored as
        // "AABBCCDDEEFF". The argument must be non-null because trim() is called on it.
        this.wifi_mac = wifi_mac.trim().replace(":","").replace(".","").toUpperCase();
    }
    
    private String md5(byte[] bStr){
        return null;
    }
}
