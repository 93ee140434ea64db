/*
 * Holds the channel list parsed from the data field of a channel answer in
 * ChannelRepository.parseChannels.
 */
package com.zenroza.commonmodule.bean;

import java.util.List;

public class ChannelListBean {
    private List<ChannelBean> channelList;

    public List<ChannelBean> getChannelList() {
        return channelList;
    }
}
