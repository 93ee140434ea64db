package com.zenroza.commonmodule.bean;

/**
 * 邮箱验证码 / 重置密码应答：result "0" 成功，"-302" 账号不存在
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
