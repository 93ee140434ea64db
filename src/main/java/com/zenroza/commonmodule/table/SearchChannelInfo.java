/*
 * Holds a search entry as a nullable row id, a category id and a string of channel beans. It has
 * the same shape as LiveFavChannelInfo but does not implement ChannelInfo, and its text field is
 * named channelBeans rather than channelJson.
 */
package com.zenroza.commonmodule.table;

/**
 * Entity managed by SearchChannelInfoDao.
 */
public class SearchChannelInfo {

    /**
     * Boxed so that it can be null; categoryId is primitive and defaults to 0.
     */
    private Long rowId;
    private long categoryId;
    private String channelBeans;

    public SearchChannelInfo() {
    }

    /**
     * Sets all three fields positionally; nothing here validates channelBeans.
     */
    public SearchChannelInfo(Long rowId, long categoryId, String channelBeans) {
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
     * This returns the same field as getChannelBeans.
     */
    public String getChannelBeansValue() {
        return channelBeans;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    /**
     * Changes the value that both getChannelBeans and getChannelBeansValue return.
     */
    public void setChannelBeans(String channelBeans) {
        this.channelBeans = channelBeans;
    }
}
