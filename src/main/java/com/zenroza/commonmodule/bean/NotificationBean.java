/*
 * Immutable notification message: the text and time are fixed by the constructor and have getters
 * only.
 */
package com.zenroza.commonmodule.bean;

/**
 * 通知消息：内容和时间（毫秒）
 */
public class NotificationBean {
    private String text;
    private long utcTime;

    public NotificationBean(String text, long utcTime) {
        this.text = text;
        this.utcTime = utcTime;
    }

    public String getText() {
        return text;
    }

    public long getUtcTime() {
        return utcTime;
    }
}
