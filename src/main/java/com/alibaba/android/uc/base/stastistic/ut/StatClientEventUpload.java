/*
 * Record for the client_event_upload monitor point, with one measurement and two int dimensions.
 */
package com.alibaba.android.uc.base.stastistic.ut;

import com.alibaba.android.uc.base.stastistic.monitor.StatItem;
import com.alibaba.android.uc.base.stastistic.monitor.StatKey;

/**
 * 客户端上传事件统计
 * log_count 上传的变更条数；
 * timing 上传的时机
 * is_success 上传时的网络请求是否成功。
 */
@StatItem(monitorPoint = "client_event_upload", module = STStatConstant.MODULE_ST)
public class StatClientEventUpload {
    /**
     * This is the only measurement here; timing and isSuccess are dimensions.
     */
    @StatKey(keyName = "log_count", type = StatKey.Type.MEASUREMENT)
    public int logCount;

    @StatKey(keyName = "timing", type = StatKey.Type.DIMENSION)
    public int timing;

    @StatKey(keyName = "is_success", type = StatKey.Type.DIMENSION)
    public int isSuccess;
}
