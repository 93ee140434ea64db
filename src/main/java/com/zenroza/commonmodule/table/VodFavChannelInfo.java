/*
 * Holds a VOD favourite as a nullable row id and the channel's data as JSON text. Unlike the live
 * rows it has no category id, and it does not implement ChannelInfo even though it has matching
 * getChannelJson and setChannelJson methods.
 */
package com.zenroza.commonmodule.table;

/**
 * Entity mapped to table "VOD_FAV_CHANNEL_INFO".
 */
public class VodFavChannelInfo {

    /**
     * Null until VodFavChannelInfoDao writes back the id that the database assigns on insert.
     */
    private Long rowId;
    private String channelJson;

    public VodFavChannelInfo() {
    }

    public VodFavChannelInfo(Long rowId, String channelJson) {
        this.rowId = rowId;
        this.channelJson = channelJson;
    }


    public Long getRowId() {
        return rowId;
    }

    public String getChannelJson() {
        return channelJson;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    /**
     * VodFavChannelInfoDao also calls this when it refreshes an entity from a cursor.
     */
    public void setChannelJson(String channelJson) {
        this.channelJson = channelJson;
    }
}
