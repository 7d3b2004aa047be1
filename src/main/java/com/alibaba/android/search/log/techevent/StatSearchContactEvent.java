/*
 * Declares the statistics record for the contact search response monitor point. Its annotations
 * bind it to module "search", and TechReport fills it in and submits it.
 */
package com.alibaba.android.search.log.techevent;

import com.alibaba.android.dingtalkbase.statistics.port.monitor.StatItem;
import com.alibaba.android.dingtalkbase.statistics.port.monitor.StatKey;

/**
 * @description: 技术侧监控埋点-联系人搜索响应状态
 */
@StatItem(
    module = "search",
    monitorPoint = "search_contact_union_response"
)
public class StatSearchContactEvent {
    /**
     * Reported as a numeric measurement under key "state". TechReport copies its caller's argument
     * here without checking it.
     */
    @StatKey(
        keyName = "state",
        type = StatKey.Type.MEASUREMENT
    )
    public int state;
}
