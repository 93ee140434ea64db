/*
 * Carries the outcome of a login: the result code and message, account identity and token, service
 * details, server URLs, a nested UserInfo and a DistributorInfo contact record. Client-side values
 * sit beside them: a user agent and a cekey with fixed defaults, and a currentTime whose getter
 * falls back to the device clock when it is zero. Every field is plain bean state reached through
 * getters and setters, and none of them checks what is stored.
 */
package com.zenroza.requestapi.bean;

import java.util.List;

public class LoginInfo {
    public static final int AUTHORITY_VOD = 1;
    public static final int AUTHORITY_LIVE = 2;
    /**
     * Authority values add up, with 1 for on-demand and 2 for live, so having both gives 2 + 1 =
     * 3, the value the authority field comment lists for both.
     */
    public static final int AUTHORITY_LIVE_VOD = AUTHORITY_LIVE + AUTHORITY_VOD;

    private int authority;//权限 1:点播 2:直播 3:点播和直播
    private int result;
    private String message;
    private String accountId;
    private String account;
    private String token;
    private int days;
    private String mesc;
    private String epgUrl;
    /**
     * The setter keeps the caller's list itself and the getter hands back that same list, so
     * changes made through either reference show up in this object.
     */
    private List<String> cmsUrls;
    private String fileUrl;
    private String serviceName;
    private String serviceType;
    private UserInfo userInfo;
    private DistributorInfo distributorInfo;
    private String activeTime;

    private boolean autoRenew;
    
    /**
     * Contact details of the distributor tied to the account; as a static nested class it can be
     * created without a LoginInfo.
     */
    public static class DistributorInfo{
        private String phone;
        private String email;
        private String realName;

        public String getEmail() {
            return email;
        }

        public String getPhone() {
            return phone;
        }

        public String getRealName() {
            return realName;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }


    }

    public String getAccount() {
        return account;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getActiveTime() {
        return activeTime;
    }

    public int getAuthority() {
        return authority;
    }

    public String getCekey() {
        return cekey;
    }

    public List<String> getCmsUrls() {
        return cmsUrls;
    }

    public long getCurrentTime() {
        // Zero means no time was set, so the device's millisecond clock is read on each call;
        // after setCurrentTime(5000) this returns 5000, while with the default 0 it returns a
        // fresh System.currentTimeMillis() every time.
        return currentTime == 0 ? System.currentTimeMillis() : currentTime;
    }

    public int getDays() {
        return days;
    }

    public DistributorInfo getDistributorInfo() {
        return distributorInfo;
    }

    public String getEpgUrl() {
        return epgUrl;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getMesc() {
        return mesc;
    }

    public String getMessage() {
        return message;
    }

    public int getResult() {
        return result;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getToken() {
        return token;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public boolean isAutoRenew() {
        return autoRenew;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setActiveTime(String activeTime) {
        this.activeTime = activeTime;
    }

    public void setAuthority(int authority) {
        this.authority = authority;
    }

    public void setAutoRenew(boolean autoRenew) {
        this.autoRenew = autoRenew;
    }

    public void setCekey(String cekey) {
        this.cekey = cekey;
    }

    public void setCmsUrls(List<String> cmsUrls) {
        this.cmsUrls = cmsUrls;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public void setDistributorInfo(DistributorInfo distributorInfo) {
        this.distributorInfo = distributorInfo;
    }

    public void setEpgUrl(String epgUrl) {
        this.epgUrl = epgUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setMesc(String mesc) {
        this.mesc = mesc;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * These defaults are used unless a caller overrides them through setUserAgent or setCekey.
     * Although they are declared after the methods, they are initialised when the object is
     * constructed, like any field initialiser.
     */
    private String userAgent = "MavisAgent/4.1";
    private String cekey = "00000000000";
    private long currentTime;//1970年至今的毫秒数，为0时取本机时间

    @Override
    public String toString() {
        // Prints most fields but leaves out authority, autoRenew and activeTime. currentTime is
        // printed as stored, so 0 appears here even though getCurrentTime would return the clock
        // time.
        return "LoginInfo{" +
                "result=" + result +
                ", message='" + message + '\'' +
                ", accountId='" + accountId + '\'' +
                ", account='" + account + '\'' +
                ", token='" + token + '\'' +
                ", days=" + days +
                ", mesc='" + mesc + '\'' +
                ", epgUrl='" + epgUrl + '\'' +
                ", cmsUrls=" + cmsUrls +
                ", fileUrl='" + fileUrl + '\'' +
                ", serviceName='" + serviceName + '\'' +
                ", serviceType='" + serviceType + '\'' +
                ", userInfo=" + userInfo +
                ", distributorInfo=" + distributorInfo +
                ", userAgent='" + userAgent + '\'' +
                ", cekey='" + cekey + '\'' +
                ", currentTime=" + currentTime +
                '}';
    }
}
