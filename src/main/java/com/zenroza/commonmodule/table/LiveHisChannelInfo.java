/*
 * Holds a live-channel history entry as a nullable row id, a category id and the channel's data as
 * JSON text. It implements ChannelInfo, so code written against that interface can treat it the
 * same way as LiveFavChannelInfo.
 */
package com.zenroza.commonmodule.table;

/**
 * Entity managed by LiveHisChannelInfoDao.
 */
public class LiveHisChannelInfo implements ChannelInfo {

    private Long rowId;
    /**
     * A primitive long, so it is 0 until it is set through the full constructor or setCategoryId.
     */
    private long categoryId;
    private String channelJson;

    public LiveHisChannelInfo() {
    }

    /**
     * Sets all three fields in one step; a null rowId leaves the object without an id.
     */
    public LiveHisChannelInfo(Long rowId, long categoryId, String channelJson) {
        this.rowId = rowId;
        this.categoryId = categoryId;
        this.channelJson = channelJson;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public Long getRowId() {
        return rowId;
    }

    @Override
    public String getChannelJson() {
        return channelJson;
    }

    @Override
    public long getCategoryId() {
        return categoryId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    @Override
    public void setChannelJson(String channelJson) {
        this.channelJson = channelJson;
    }
}
