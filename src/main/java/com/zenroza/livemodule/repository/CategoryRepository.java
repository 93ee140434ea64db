/*
 * Index-list model whose teardown hook does nothing.
 */
package com.zenroza.livemodule.repository;

import com.zenroza.livemodule.contract.CategoryContract;

public class CategoryRepository implements CategoryContract.CategoryModel {
    @Override
    public void onDestroy() {
    }
}
