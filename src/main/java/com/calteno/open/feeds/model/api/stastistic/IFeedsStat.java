/*
 * Statistics and logging sink for the feed data layer. It takes channel-scoped monitor events with
 * a string map, info and error traces that carry a tracker bean, and an alert for dropped items.
 */
package com.calteno.open.feeds.model.api.stastistic;

import androidx.annotation.NonNull;

import com.calteno.open.feeds.model.api.bean.ChannelType;
import com.calteno.open.feeds.model.api.bean.dataitem.AbstractItem;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.Map;

/**
 * 信息流数据层的统计与日志出口，由接入方实现
 */
public interface IFeedsStat {

    void monitor(@NonNull ChannelType channelType, @NonNull String action, Map<String, String> map);

    void traceError(TOCTrackerMsgBean msgBean);

    void traceInfo(TOCTrackerMsgBean msgBean);

    /**
     * 数据项无法匹配任何卡片样式而被丢弃
     */
    void alarmCardAbandon(AbstractItem item);
}
