/*
 * Plain mutable holder for four strings, the current and next Epg entries plus a play time and a
 * total time, each read and written through a getter and setter with no checks.
 */
package com.zenroza.livemodule.bean;

public class InfoBean {
    /**
     * Every field stays null until its setter runs.
     */
    private String currentEpg;
    private String nextEpg;
    private String playTime;
    private String totalTime;

    public String getCurrentEpg() {
        return currentEpg;
    }
    public String getNextEpg() {
        return nextEpg;
    }
    public String getPlayTime() {
        return playTime;
    }
    public String getTotalTime() {
        return totalTime;
    }
    public void setCurrentEpg(String currentEpg) {
        this.currentEpg = currentEpg;
    }
    public void setNextEpg(String nextEpg) {
        this.nextEpg = nextEpg;
    }
    public void setPlayTime(String playTime) {
        this.playTime = playTime;
    }
    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

}
