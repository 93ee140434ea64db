/*
 * Defines what the channel presenter talks to. The favorite model toggles one channel and reports
 * success as a Boolean stream. The view displays channels with optional EPG entries, favorites,
 * categories and errors, and has two separate loading indicators.
 */
package com.zenroza.livemodule.contract;

import io.reactivex.Flowable;

import com.google.gson.internal.LinkedTreeMap;
import com.zenroza.commonmodule.bean.CategoryBean;
import com.zenroza.commonmodule.bean.ChannelBean;
import com.zenroza.commonmodule.bean.RootEpgBean;
import com.zenroza.livemodule.channel.LifecycleCallback;
import com.zenroza.livemodule.channel.LoadingView;

import java.util.List;

public interface ChannelContract {
	interface FavoriteModel extends LifecycleCallback {
		Flowable<Boolean> toggleFavorite(ChannelBean channelBean);
	}

	interface ChannelView extends LoadingView {
		void showChannels(List<ChannelBean> channelBeans, List<RootEpgBean.Entry> entryList, boolean isRequestEPG, int position);

		/**
		 * Receives CacheWiper.getSubscribeTimeMap() when favorites are shown without an EPG request.
		 */
		void showFavorites(LinkedTreeMap<Long, ChannelBean> favorites);

		void showCategories(List<CategoryBean> categoryBeans);

		void showError(String reason);

		/**
		 * ColumnPresenter calls this only when a toggle reports true; a false result or an error
		 * goes to showError instead.
		 */
		void onFavoriteToggled();

		/**
		 * This is the channel-list indicator, kept apart from the LoadingView pair that
		 * ColumnPresenter uses while loading categories.
		 */
		void showChannelLoading();

		void hideChannelLoading();
	}
}
