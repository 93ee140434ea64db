package com.zenroza.livemodule.repository;

import a.a.e_2;

import com.zenroza.commonmodule.bean.ChannelBean;
import com.zenroza.commonmodule.cache.CacheWiper;
import com.zenroza.livemodule.contract.ChannelContract;

public class FavoriteRepository implements ChannelContract.FavoriteModel {

    @Override
    public e_2<Boolean> toggleFavorite(ChannelBean channelBean) {
        // The id must parse as a long, or parseLong throws before the cache is touched.
        long channelId = Long.parseLong(channelBean.getId());
        // Toggles the state: removes a current favorite, otherwise adds it.
        if (CacheWiper.isFavorite(channelId)) {
            return CacheWiper.removeFavorite(true, channelBean);
        } else {
            return CacheWiper.addFavorite(true, channelBean, null);
        }
    }

    @Override
    public void onDestroy() {
    }
}
