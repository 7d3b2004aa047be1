/*
 * Contract for storing, deleting and reading station groups, each keyed by its channel id alone.
 */
package com.alibaba.android.uc.service.dataservice.tvb.local.interfaces;

import com.alibaba.android.uc.service.dataservice.tvb.bean.STTVBStationGroup;

import java.util.List;

/**
 * 电视台分组信息列表的操作定义
 */
public interface ITVBStationGroupDao {
    void addAll(long channelId, List<STTVBStationGroup> groups);

    void deleteAll(long channelId);

    List<STTVBStationGroup> queryAll(long channelId);
}
