package com.calteno.open.feeds.model.api.service.channel;

import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;

import java.util.List;

/**
 * 频道列表结果
 */
public interface IChannelListDataCallback {

    /**
     * @param flag 含义随调用方而定：是否来自缓存 / 是否需要通知刷新 / 是否成功
     */
    void onChannelListData(boolean flag, List<ChannelItem> channelItems);

    /**
     * 即将发出网络请求时回调
     */
    default void onBeforeRequestEmit() {
    }
}
