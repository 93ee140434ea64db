/*
 * Extends the login result with three more strings: a portal URL and the yund app key and group
 * name. Each is reached through a plain getter and setter.
 */
package com.zenroza.requestapi.bean;

public class BackupLoginInfo extends LoginInfo {
    private String portalUrl;
    private String yundAppkey;
    private String yundGroupname;

    public String getPortalUrl() {
        return portalUrl;
    }

    public String getYundAppkey() {
        return yundAppkey;
    }

    public String getYundGroupname() {
        return yundGroupname;
    }

    public void setPortalUrl(String portalUrl) {
        this.portalUrl = portalUrl;
    }

    public void setYundAppkey(String yundAppkey) {
        this.yundAppkey = yundAppkey;
    }

    public void setYundGroupname(String yundGroupname) {
        this.yundGroupname = yundGroupname;
    }
}
