/*
 * Pairs the view that receives the letter and digit index labels with a model that only needs
 * teardown.
 */
package com.zenroza.livemodule.contract;

import com.zenroza.livemodule.channel.LifecycleCallback;
import com.zenroza.livemodule.channel.LoadingView;

import java.util.List;

public interface CategoryContract {
	interface CategoryModel extends LifecycleCallback{}

	interface IndexView extends LoadingView {
		void showIndexes(List<String> indexes);
	}
}
