/*
 * Contract for storing, deleting and reading station items, keyed by channel id and, for adding
 * and reading, a group id.
 */
package com.alibaba.android.uc.service.dataservice.tvb.local.interfaces;

import com.alibaba.android.uc.service.dataservice.tvb.bean.STTVBStation;

import java.util.List;

/**
 * 电视台节目信息列表的操作定义
 */
public interface ITVBStationDao {
    void addAll(long channelId, String groupId, List<STTVBStation> items);

    void deleteAll(long channelId);

    List<STTVBStation> queryAll(long channelId, String groupId);
}
