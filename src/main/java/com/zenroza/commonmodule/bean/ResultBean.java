/*
 * Read-only reply parsed from JSON; an answer without a result field parses as 0, the same value
 * as success.
 */
package com.zenroza.commonmodule.bean;

/**
 * 服务端通用应答 {"result":0,"message":"..."}，result为0表示成功
 */
public class ResultBean {
    private int result;
    private String message;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
