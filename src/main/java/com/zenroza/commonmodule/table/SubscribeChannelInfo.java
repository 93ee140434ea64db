/*
 * Holds one subscription as a nullable row id, a category id and a string of channel beans.
 * SubscribeChannelInfoDao writes these values into and reads them out of the three columns of
 * SUBSCRIBE_CHANNEL_INFO. The DAO binds through getChannelBeansValue and reads back through
 * setChannelBeans.
 */
package com.zenroza.commonmodule.table;

/**
 * Entity mapped to table "SUBSCRIBE_CHANNEL_INFO".
 */
public class SubscribeChannelInfo {

    /**
     * Null until the DAO writes back the id that the database assigns on insert.
     */
    private Long rowId;
    private long categoryId;
    private String channelBeans;

    public SubscribeChannelInfo() {
    }

    public SubscribeChannelInfo(Long rowId, long categoryId, String channelBeans) {
        this.rowId = rowId;
        this.categoryId = categoryId;
        this.channelBeans = channelBeans;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public Long getRowId() {
        return rowId;
    }

    public String getChannelBeans() {
        return channelBeans;
    }

    public long getCategoryId() {
        return categoryId;
    }

    /**
     * Returns the same field as getChannelBeans; SubscribeChannelInfoDao binds this value into
     * CHANNEL_BEANS.
     */
    public String getChannelBeansValue() {
        return channelBeans;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public void setChannelBeans(String channelBeans) {
        this.channelBeans = channelBeans;
    }
}
