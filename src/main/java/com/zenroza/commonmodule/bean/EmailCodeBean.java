/*
 * Reply of the email code and password reset requests. It has no setters, and result is text, so
 * it is compared as a string rather than as a number.
 */
package com.zenroza.commonmodule.bean;

/**
 * 邮箱验证码/重置密码应答，result为文本，"0"表示成功
 */
public class EmailCodeBean {
    private String result;
    private String code;
    private String message;

    public String getResult() {
        return result;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
