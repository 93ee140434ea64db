/*
 * Picture entry of a channel, filled only by JSON parsing and read-only afterwards.
 */
package com.zenroza.commonmodule.bean;

/**
 * 频道图片；type "ICON_L" 为台标
 */
public class PicturesList {
    private String type;
    private String url;

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
