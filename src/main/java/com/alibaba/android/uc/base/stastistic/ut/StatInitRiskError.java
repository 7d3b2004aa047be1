/*
 * Record for the risk_control_init monitor point: the init call's result code and success flag,
 * both int dimensions.
 */
package com.alibaba.android.uc.base.stastistic.ut;

import com.alibaba.android.uc.base.stastistic.monitor.StatItem;
import com.alibaba.android.uc.base.stastistic.monitor.StatKey;

/**
 * 风控初始化接口统计
 * resultCode:接口返回错误码;
 * initSuccess: 接口执行是否成功
 */
@StatItem(monitorPoint = "risk_control_init", module = STStatConstant.MODULE_ST)
public class StatInitRiskError {

    @StatKey(keyName = "resultCode", type = StatKey.Type.DIMENSION)
    public int resultCode;

    /**
     * An int rather than a boolean, so callers choose how success is encoded.
     */
    @StatKey(keyName = "initSuccess", type = StatKey.Type.DIMENSION)
    public int initSuccess;
}
