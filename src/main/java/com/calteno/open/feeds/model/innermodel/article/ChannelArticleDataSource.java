/*
 * Keeps the cached article data of each channel for one feed channel type. An empty
 * ChannelArticleData is created the first time a channel is requested. Later requests for the same
 * id return that same instance, so every user shares and changes one cache per channel.
 */
package com.calteno.open.feeds.model.innermodel.article;

import com.calteno.open.feeds.model.api.bean.ChannelType;

import java.util.HashMap;
import java.util.Map;

public class ChannelArticleDataSource {
    /** 按channel划分的文章数据. */
    private Map<Long, ChannelArticleData> articlesByChannel = new HashMap<>();
    /** 信息流频道类型. */
    private ChannelType channelType;

    public ChannelArticleDataSource(ChannelType channelType) {
        this.channelType = channelType;
    }

    private boolean hasChannelData(long channel) {
        return articlesByChannel.containsKey(channel);
    }

    private ChannelArticleData getChannelData(long channel) {
        return articlesByChannel.get(channel);
    }

    private void putChannelData(long channel, ChannelArticleData data) {
        articlesByChannel.put(channel, data);
    }

    ChannelArticleData getOrCreateChannelData(long channel) {
        if (hasChannelData(channel)) {
            return getChannelData(channel);
        }
        ChannelArticleData data = new ChannelArticleData();
        putChannelData(channel, data);
        return data;
    }

    public ChannelType getChannelType() {
        return channelType;
    }
}
