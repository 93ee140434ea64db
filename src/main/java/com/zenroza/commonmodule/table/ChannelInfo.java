/*
 * Shared accessors for channel rows holding a category and JSON.
 */
package com.zenroza.commonmodule.table;

public interface ChannelInfo {
    Long getRowId();

    String getChannelJson();

    long getCategoryId();

    void setChannelJson(String channelJson);
}
