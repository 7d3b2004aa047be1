/*
 * Record for the feeds_data_error monitor point, with one string dimension, the error type.
 */
package com.alibaba.android.uc.base.stastistic.ut;

import com.alibaba.android.uc.base.stastistic.monitor.StatItem;
import com.alibaba.android.uc.base.stastistic.monitor.StatKey;

/**
 * Feeds数据错误统计
 * error_type: 错误类型，如adcode
 */
@StatItem(monitorPoint = "feeds_data_error", module = STStatConstant.MODULE_ST)
public class StatFeedsDataError {

    @StatKey(keyName = "error_type", type = StatKey.Type.DIMENSION)
    public String errorType;


    /**
     * Value for errorType when the error concerns adcode.
     */
    public static final String TYPE_ADCODE = "adcode";
}
