package com.zenroza.commonmodule.table;

/**
 * Entity managed by SearchChannelInfoDao.
 */
public class SearchChannelInfo {

    /**
     * A null rowId means no key yet. categoryId defaults to 0 with the no-argument constructor.
     */
    private Long rowId;
    private long categoryId;
    private String keyword;

    public SearchChannelInfo() {
    }

    public SearchChannelInfo(Long rowId, long categoryId, String keyword) {
        this.rowId = rowId;
        this.categoryId = categoryId;
        this.keyword = keyword;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public Long getRowId() {
        return rowId;
    }

    public String getKeyword() {
        return keyword;
    }

    public long getCategoryId() {
        return categoryId;
    }

    /**
     * This returns the same field as getKeyword.
     */
    public String getKeywordValue() {
        return keyword;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
