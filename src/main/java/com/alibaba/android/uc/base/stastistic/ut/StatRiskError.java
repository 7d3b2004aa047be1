/*
 * Record for the risk_control_response monitor point: retry count and wait time as measurements,
 * token success and token error code as int dimensions.
 */
package com.alibaba.android.uc.base.stastistic.ut;

import com.alibaba.android.uc.base.stastistic.monitor.StatItem;
import com.alibaba.android.uc.base.stastistic.monitor.StatKey;

/**
 * 风控响应统计
 * retryTimes:重试次数;
 * timeWait:等待时间
 * tokenSuccess: 取token是否成功
 * tokenResult: 获取token错误码
 */
@StatItem(monitorPoint = "risk_control_response", module = STStatConstant.MODULE_ST)
public class StatRiskError {
    @StatKey(keyName = "retryTimes", type = StatKey.Type.MEASUREMENT)
    public int retryTimes;

    /**
     * This is the only long field in the item; its unit is set by the caller.
     */
    @StatKey(keyName = "timeWait", type = StatKey.Type.MEASUREMENT)
    public long timeWait;

    @StatKey(keyName = "tokenSuccess", type = StatKey.Type.DIMENSION)
    public int tokenSuccess;

    @StatKey(keyName = "tokenResult", type = StatKey.Type.DIMENSION)
    public int tokenResult;
}
