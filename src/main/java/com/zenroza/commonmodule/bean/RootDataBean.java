/*
 * Generic reply envelope; the TypeToken used at parse time decides the type of data, e.g. a
 * channel list.
 */
package com.zenroza.commonmodule.bean;

/**
 * 服务器应答外壳：{"result":0,"data":...}
 */
public class RootDataBean<T> {
    private int result;
    private T data;

    public int getResult() {
        return result;
    }

    public T getData() {
        return data;
    }
}
