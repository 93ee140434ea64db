/*
 * Answer of the current-EPG request, with one Entry per channel that pairs a channel id with its
 * programmes. The no-argument constructor and the setter let it be built empty as well as parsed.
 */
package com.zenroza.commonmodule.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 多个频道的当前节目单
 */
public class RootEpgBean {
    private List<Entry> data;

    public RootEpgBean() {
    }

    public List<Entry> getData() {
        return data;
    }

    public void setData(List<Entry> data) {
        this.data = data;
    }

    public static class Entry {
        private String channelId;
        private ArrayList<EpgBean> programmes;

        public String getChannelId() {
            return channelId;
        }

        public ArrayList<EpgBean> getProgrammes() {
            return programmes;
        }
    }
}
