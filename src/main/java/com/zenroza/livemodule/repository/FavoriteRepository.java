/*
 * Toggles a channel's live-favorite state through CacheWiper: an already favorited channel is
 * deleted, otherwise it is saved, and the Boolean stream from that call is returned.
 */
package com.zenroza.livemodule.repository;

import io.reactivex.Flowable;

import com.zenroza.commonmodule.bean.ChannelBean;
import com.zenroza.commonmodule.cache.CacheWiper;
import com.zenroza.livemodule.contract.ChannelContract;

public class FavoriteRepository implements ChannelContract.FavoriteModel {

    @Override
    public Flowable<Boolean> toggleFavorite(ChannelBean channelBean) {
        // The channel id must be a numeric string; otherwise parseLong throws before any stream is
        // created.
        long channelId = Long.parseLong(channelBean.getId());
        if (CacheWiper.isLiveFav(channelId)) {
            return CacheWiper.deleteLiveChannels(true, channelBean);
        } else {
            return CacheWiper.saveLiveChannel(true, channelBean, null);
        }
    }

    @Override
    public void onDestroy() {
    }
}
