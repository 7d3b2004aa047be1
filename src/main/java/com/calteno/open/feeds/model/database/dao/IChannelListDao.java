/*
 * Contract for storing and reading the channel list and per-channel refresh times. ChannelListDao
 * implements it over the feeds database, and its database calls are expected to run off the UI
 * thread.
 */
package com.calteno.open.feeds.model.database.dao;

import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;

import java.util.List;

/**
 * 频道列表
 */
public interface IChannelListDao {

    /**
     * 插入或替换指定频道的记录
     */
    void updateChannelItem(ChannelItem item);

    /**
     * Replaces the whole stored list with the given items in a single transaction; in
     * ChannelListDao a null or empty list leaves the existing rows in place.
     */
    void clearAndBatchInsert(List<ChannelItem> list);

    /**
     * 需要在非UI线程调用
     */
    List<ChannelItem> queryChannelList();

    /**
     * 更新指定channel的刷新时间
     */
    void updateChannelRefreshTime(long cid, long timestamp);

    /**
     * 查询指定channel的刷新时间
     */
    long queryChannelRefreshTime(long cid);

    /**
     * 更新指定 sub channel的刷新时间
     */
    void updateSubChannelRefreshTime(long cid, long subId, long timestamp);

    /**
     * 查询指定 sub channel的刷新时间
     */
    long querySubChannelRefreshTime(long cid, long subId);

    /**
     * 将大于指定时间的刷新时间都重置到指定时刻
     */
    void resetChannelRefreshTime(long maxRefreshTime);

}
