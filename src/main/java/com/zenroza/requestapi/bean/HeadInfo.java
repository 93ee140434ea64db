/*
 * Holds a response header on top of what CmdBase carries: a cekey string, integer result and
 * argument values, and a message. toString prints these together with the inherited cmd value.
 */
package com.zenroza.requestapi.bean;

public class HeadInfo extends CmdBase {
    private String cekey;
    private int result;//请求结果
    private int argument;
    private String message;//请求结果描述

    public int getArgument() {
        return argument;
    }

    public String getCekey() {
        return cekey;
    }

    public String getMessage() {
        return message;
    }

    public int getResult() {
        return result;
    }

    public void setArgument(int argument) {
        this.argument = argument;
    }

    public void setCekey(String cekey) {
        this.cekey = cekey;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public String toString() {
        // The trailing cmd is read straight from CmdBase, so that field has to stay visible to
        // subclasses for this method to compile.
        return "HeadInfo{" +
                "cekey='" + cekey + '\'' +
                ", result=" + result +
                ", argument=" + argument +
                ", message='" + message + '\'' +
                ", cmd=" + cmd +
                '}';
    }
}
