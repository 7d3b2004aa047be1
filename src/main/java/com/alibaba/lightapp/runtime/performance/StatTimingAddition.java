/*
 * Declares one statistics record for the web performance addition monitor point: the page url as a
 * dimension and first_frame_data_ready as a measurement.
 */
package com.alibaba.lightapp.runtime.performance;

import com.alibaba.android.dingtalkbase.statistics.port.monitor.StatItem;
import com.alibaba.android.dingtalkbase.statistics.port.monitor.StatKey;

@StatItem(module = "st_feeds", monitorPoint = "web_performance_addition")
public class StatTimingAddition {
    @StatKey(keyName = "url", type = StatKey.Type.DIMENSION)
    public String url;

    @StatKey(keyName = "first_frame_data_ready", type = StatKey.Type.MEASUREMENT)
    public int firstFrameDataReady;

}
