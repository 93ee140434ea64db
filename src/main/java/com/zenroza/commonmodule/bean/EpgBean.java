/*
 * One programme of an EPG answer, parsed from JSON by ChannelRepository's EPG requests. start and
 * end stay strings, so they must be parsed to numbers before any time comparison, e.g. to find the
 * running programme.
 */
package com.zenroza.commonmodule.bean;

/**
 * 节目单条目，start/end 为毫秒时间戳字符串
 */
public class EpgBean {
    private String start;
    private String end;
    private String title;
    private String byKey;

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getByKey() {
        return byKey;
    }

    public void setByKey(String byKey) {
        this.byKey = byKey;
    }
}
