/*
 * Category parsed from the server JSON. The select flag is transient, so it only marks the
 * selected row on screen and is skipped by Gson and by Java serialization.
 */
package com.zenroza.commonmodule.bean;

/**
 * 栏目；columnType "1" 普通, "2" 成人(加锁)
 */
public class CategoryBean {
    private String id;
    private String name;
    private String columnType;
    private transient boolean select;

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

    public String getColumnType() {
        return columnType;
    }

    public void setColumnType(String columnType) {
        this.columnType = columnType;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
