/*
 * Holds one LWP response's fields in the form STStatistics.commitStat reports them, under module
 * st_feeds and point feeds_lwp_response_cost. Cost is the only measurement; every other field is a
 * dimension.
 */
package com.alibaba.android.uc.base.network.stastistic;

import com.alibaba.android.uc.base.stastistic.monitor.StatItem;
import com.alibaba.android.uc.base.stastistic.monitor.StatKey;

@StatItem(module = "st_feeds", monitorPoint = "feeds_lwp_response_cost")
public class StatLwpResult {
    @StatKey(keyName = "code", type = StatKey.Type.DIMENSION)
    public String code;

    @StatKey(keyName = "message", type = StatKey.Type.DIMENSION)
    public String message;
    /**
     * Holds a decimal string such as "12.0" even though it is reported as a measurement.
     */
    @StatKey(keyName = "cost", type = StatKey.Type.MEASUREMENT)
    public String cost;

    @StatKey(keyName = "service", type = StatKey.Type.DIMENSION)
    public String service;

    @StatKey(keyName = "method", type = StatKey.Type.DIMENSION)
    public String method;

    @StatKey(keyName = "environment", type = StatKey.Type.DIMENSION)
    public String environment;

    @StatKey(keyName = "success", type = StatKey.Type.DIMENSION)
    public String success;

    @StatKey(keyName = "netType", type = StatKey.Type.DIMENSION)
    public String netType;
}
