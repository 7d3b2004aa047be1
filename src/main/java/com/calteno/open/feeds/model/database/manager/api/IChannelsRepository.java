package com.calteno.open.feeds.model.database.manager.api;

import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.base.proxy.DataCallback;

import java.util.List;

/**
 * 对数据库的频道（channel）基本操作的接口
 */
public interface IChannelsRepository {
    /**
     * 保存刷新时间
     *
     * @param channelId       频道id
     * @param refreshTime 刷新时间
     */
    void saveChannelRefreshTime(long channelId, long refreshTime);

    /**
     * 获取刷新时间
     *
     * @param channelId 频道id
     * @return 刷新时间
     */
    long readChannelRefreshTime(long channelId);

    /**
     * 保存刷新时间
     *
     * @param channelId       频道id
     * @param subChannelId    子频道id，该子频道为channelId频道下
     * @param refreshTime 刷新时间
     */
    void saveSubChannelRefreshTime(long channelId, long subChannelId, long refreshTime);

    /**
     * 获取刷新时间
     *
     * @param channelId    频道id
     * @param subChannelId 子频道id
     * @return 刷新时间
     */
    long readSubChannelRefreshTime(long channelId, long subChannelId);
    /**
     * 重置刷新时间
     *
     * @param channelId 频道id
     */
    void resetChannelRefreshTime(long channelId);

    /**
     * 更新频道列表项
     *
     * @param subChannelItem        修改后的子频道
     * @param parentChannelItem     子频道对应的频道
     */
    void updateChannelItem(ChannelItem parentChannelItem, ChannelItem subChannelItem, ChannelItem existChannelItem);

    /**
     * 缓存频道列表
     *
     * @param channelItems     list of channelItem
     * @param retCallback callback of result
     */
    void saveChannelList(List<ChannelItem> channelItems, DataCallback<List<ChannelItem>> retCallback);

    /**
     * 读取频道列表
     *
     * @param retCallback callback for outside caller
     */
    void readChannelList(DataCallback<List<ChannelItem>> retCallback);

    /**
     * 接口转结构后，和本地自定义项做合并
     * @param serverChannels server默认提供的频道，结构已处理
     * @param callback 合并回调
     */
    void mergeChannelList(List<ChannelItem> serverChannels, DataCallback<List<ChannelItem>> callback);

    /**
     * 拉取列表的完整覆盖，这里直接存储即可
     */
    void replaceChannelList(List<ChannelItem> channelItems, DataCallback<List<ChannelItem>> retCallback);
}
