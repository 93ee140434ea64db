/*
 * A plain row holder with a row id, a channel stored as JSON text, and an update time, each
 * settable through both the constructors and the setters.
 */
package com.zenroza.commonmodule.table;

/**
 * Entity mapped to table "VOD_HIS_CHANNEL_INFO".
 */
public class VodHisChannelInfo {

    /**
     * The id and time are boxed Longs, so either may be null, as the no-argument constructor
     * leaves them.
     */
    private Long rowId;
    private String channelJson;
    private Long updateTime;

    public VodHisChannelInfo() {
    }

    public VodHisChannelInfo(Long rowId, String channelJson, Long updateTime) {
        this.rowId = rowId;
        this.channelJson = channelJson;
        this.updateTime = updateTime;
    }

    public Long getRowId() {
        return rowId;
    }

    public String getChannelJson() {
        return channelJson;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public void setChannelJson(String channelJson) {
        this.channelJson = channelJson;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }
}
