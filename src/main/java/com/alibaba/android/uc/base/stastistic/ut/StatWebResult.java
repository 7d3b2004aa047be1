/*
 * Record for the web_load_result monitor point: the load's success flag with its error code and
 * message.
 */
package com.alibaba.android.uc.base.stastistic.ut;

import com.alibaba.android.uc.base.stastistic.monitor.RateKey;
import com.alibaba.android.uc.base.stastistic.monitor.StatItem;

/**
 * 统计h5加载web_load_result
 * code:error_code
 * message：error_message
 * success： 是否加载成功
 */
@StatItem(monitorPoint = "web_load_result", module = STStatConstant.MODULE_ST)
public class StatWebResult {

    /**
     * Every field here has only a RateKey annotation, so the item has no StatKey dimension or
     * measurement.
     */
    @RateKey(type = RateKey.Type.SUCCESS)
    public boolean success;

    @RateKey(type = RateKey.Type.ERROR_CODE)
    public String code;

    @RateKey(type = RateKey.Type.ERROR_MESSAGE)
    public String message;
}
