/*
 * Answer of the QR login token request. The SerializedName annotation maps the JSON key
 * QRCodeToken onto qrCodeToken, and the other fields keep their own names.
 */
package com.zenroza.commonmodule.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 二维码登录token应答，result为0时QRCodeToken有效
 */
public class QRCodeBean {
    private int result;
    private String message;
    @SerializedName("QRCodeToken")
    private String qrCodeToken;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public String getQRCodeToken() {
        return qrCodeToken;
    }
}
