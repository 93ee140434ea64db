/*
 * Data holder that Gson fills from the channel answers parsed in ChannelRepository, with fields
 * named after the JSON keys. Besides identity and category, it carries the play links, the
 * pictures and the categories the channel belongs to. The time, programme-name and key fields have
 * setters, so app code can fill them when it builds a record itself.
 */
package com.zenroza.commonmodule.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道（也用作预约记录：startTime/endTime/epgName/byKey）
 */
public class ChannelBean {
    private String id;
    private String name;
    private String img;
    /** "9" = 可回看/时移 */
    private String type;
    private String playType;
    /** "Fav" / "History" */
    private String ftype;
    private String categoryId;
    private String categoryName;
    private String comsColumnIds;
    private String startTime;
    private String endTime;
    private String epgName;
    private String byKey;
    private ArrayList<LinksBean> links;
    private List<PicturesList> picturesList;
    private List<CategoryBean> catagoryList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * type, playType, ftype and comsColumnIds have no setters, so their values come only from
     * parsed JSON.
     */
    public String getType() {
        return type;
    }

    public String getPlayType() {
        return playType;
    }

    public String getFtype() {
        return ftype;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getComsColumnIds() {
        return comsColumnIds;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getEpgName() {
        return epgName;
    }

    public void setEpgName(String epgName) {
        this.epgName = epgName;
    }

    public String getByKey() {
        return byKey;
    }

    public void setByKey(String byKey) {
        this.byKey = byKey;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this channel.
     */
    public ArrayList<LinksBean> getLinks() {
        return links;
    }

    public void setLinks(ArrayList<LinksBean> links) {
        this.links = links;
    }

    /**
     * Picture entries of the channel as sent by the server; the list may be null when the JSON has
     * none.
     */
    public List<PicturesList> getPicturesList() {
        return picturesList;
    }

    public List<CategoryBean> getCatagoryList() {
        return catagoryList;
    }
}
