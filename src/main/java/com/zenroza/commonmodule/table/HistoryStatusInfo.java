/*
 * Holds one playback record: progress, last position, total length, stream URL, and strings for
 * video and sbt language, plus a nullable row id. It is a plain data holder. The full constructor
 * sets every one of these fields, and the setters let a caller change them one at a time.
 */
package com.zenroza.commonmodule.table;

import java.util.HashMap;
import java.util.Map;

/**
 * Entity managed by HistoryStatusInfoDao.
 */
public class HistoryStatusInfo {

    /**
     * Boxed so that it can be null, unlike the int fields, which start at 0.
     */
    private Long rowId;
    private int progress;
    private String videoLanguage;
    private String sbtLanguage;

    private int lastPosition;
    private int totalLength;
    private String streamUrl;

    private Map<Integer, Map<Integer, Integer>> pageStatusMap = new HashMap<>();

    /**
     * Leaves the int fields at 0 and the strings null until the setters are called.
     */
    public HistoryStatusInfo() {
    }

    /**
     * Arguments are positional, and lastPosition and totalLength are both int, so passing them in
     * swapped order still compiles and stores each in the other's field.
     */
    public HistoryStatusInfo(Long rowId, int progress, String videoLanguage,
                             String sbtLanguage, int lastPosition, int totalLength, String streamUrl) {
        this.rowId = rowId;
        this.progress = progress;
        this.videoLanguage = videoLanguage;
        this.sbtLanguage = sbtLanguage;
        this.lastPosition = lastPosition;
        this.totalLength = totalLength;
        this.streamUrl = streamUrl;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    /**
     * Returned as stored; this class does not check it against totalLength.
     */
    public int getLastPosition() {
        return lastPosition;
    }

    public int getTotalLength() {
        return totalLength;
    }

    public Long getRowId() {
        return rowId;
    }

    public String getVideoLanguage() {
        return videoLanguage;
    }

    public String getSbtLanguage() {
        return sbtLanguage;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public void setVideoLanguage(String videoLanguage) {
        this.videoLanguage = videoLanguage;
    }

    public void setSbtLanguage(String sbtLanguage) {
        this.sbtLanguage = sbtLanguage;
    }

    public int getProgress() {
        return progress;
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    public void setTotalLength(int totalLength) {
        this.totalLength = totalLength;
    }

    /**
     * Takes any int; no range is checked here.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }
}
