/*
 * Holds the category list parsed from the data field of the column query answer.
 */
package com.zenroza.commonmodule.bean;

import java.util.List;

public class CatagoryListBean {
    private List<CategoryBean> categoryList;

    public List<CategoryBean> getCategoryList() {
        return categoryList;
    }
}
