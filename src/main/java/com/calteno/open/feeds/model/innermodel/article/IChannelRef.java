package com.calteno.open.feeds.model.innermodel.article;

/**
 * Entry points for clearing channel data and handing out reference proxies.
 */
public interface IChannelRef {

    // 清空指定 Channel 数据
    void cleanData(long channelId);

    // 创建 ChannelRef 代理
    ChannelRefProxy createChannelRef(long channelId, boolean isStrongRef);

    // 抹除指定 Channel 数据
    void recycleData(long channelId);

}
