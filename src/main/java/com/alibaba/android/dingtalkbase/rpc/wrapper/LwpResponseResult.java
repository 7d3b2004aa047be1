/*
 * Describes one response-cost statistic. The class annotation names the module and monitor point.
 * Each StatKey marks its field as a dimension, except cost, which is the only measurement.
 */
package com.alibaba.android.dingtalkbase.rpc.wrapper;

import com.alibaba.android.dingtalkbase.statistics.port.monitor.StatItem;
import com.alibaba.android.dingtalkbase.statistics.port.monitor.StatKey;

@StatItem(module = "st_feeds", monitorPoint = "feeds_lwp_response_cost")
public class LwpResponseResult {
    @StatKey(keyName = "service", type = StatKey.Type.DIMENSION)
    public String service;
    @StatKey(keyName = "method", type = StatKey.Type.DIMENSION)
    public String method;
    @StatKey(keyName = "code", type = StatKey.Type.DIMENSION)
    public String code;
    @StatKey(keyName = "message", type = StatKey.Type.DIMENSION)
    public String message;
    @StatKey(keyName = "success", type = StatKey.Type.DIMENSION)
    public String success;
    /**
     * Held as a String like the dimension fields, so whatever cost is recorded goes in as text.
     */
    @StatKey(keyName = "cost", type = StatKey.Type.MEASUREMENT)
    public String cost;
    @StatKey(keyName = "environment", type = StatKey.Type.DIMENSION)
    public String environment;
    @StatKey(keyName = "netType", type = StatKey.Type.DIMENSION)
    public String netType;
}
