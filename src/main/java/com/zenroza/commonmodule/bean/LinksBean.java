/*
 * Play address parsed from the channel JSON, with no setters, so nothing changes it after parsing.
 * protocolVersion is an int, so a missing value reads as 0.
 */
package com.zenroza.commonmodule.bean;

/**
 * 播放地址；mediaType "LIVE"/"PLAYBACK"/null
 */
public class LinksBean {
    private String mediaType;
    private String httpurl;
    private String filmid;
    private String codec;
    private int protocolVersion;

    public String getMediaType() {
        return mediaType;
    }

    public String getHttpurl() {
        return httpurl;
    }

    public String getFilmid() {
        return filmid;
    }

    public String getCodec() {
        return codec;
    }

    public int protocolVersion() {
        return protocolVersion;
    }
}
