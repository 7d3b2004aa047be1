/*
 * Statistic record for module st_feeds at monitor point schema_win_check_times, counting check
 * times as a measurement with the window name as its dimension.
 */
package com.alibaba.android.uc.base.navi.schema;

import com.alibaba.android.uc.base.stastistic.monitor.StatItem;
import com.alibaba.android.uc.base.stastistic.monitor.StatKey;

/**
 * Statistic of schema window check times, per window.
 *
 */
@StatItem(module = "st_feeds",
        monitorPoint = "schema_win_check_times")
public class SchemaWindowAttachTimesStat {

    @StatKey(keyName = "c_times",
            type = StatKey.Type.MEASUREMENT)
    public int checkTimes;

    @StatKey(keyName = "window",
            type = StatKey.Type.DIMENSION)
    public String window;
}
