/*
 * Builds a fixed list of 36 jump-to index labels and hands it to the view: the letters A to Z,
 * then 1 to 9, then 0.
 */
package com.zenroza.livemodule.presenter;

import com.zenroza.livemodule.contract.CategoryContract;
import com.zenroza.livemodule.repository.CategoryRepository;

import java.util.ArrayList;
import java.util.List;

public class IndexPresenter {

    private CategoryContract.IndexView view;
    private CategoryContract.CategoryModel categoryRepository = new CategoryRepository();
    /**
     * buildIndexes appends to this list without clearing it first, so only onDestroy empties it.
     */
    private List<String> indexes = new ArrayList<>();

    public IndexPresenter(CategoryContract.IndexView view) {
        this.view = view;
    }

    public void buildIndexes() {
        // A-Z，然后 1-9，最后 0
        for (int i = 0; i < 26; i++) {
            // 65 is the char code of 'A', so i from 0 to 25 yields A through Z.
            indexes.add(String.valueOf((char) (65 + i)));
        }
        for (int i = 1; i < 10; i++) {
            indexes.add(String.valueOf(i));
        }
        indexes.add("0");

        view.showIndexes(indexes);
    }

    public void onDestroy() {
        indexes.clear();
    }
}
