/*
 * Static helpers for statistics: one looks up the shared Statistics artifact from Doraemon, and
 * the other accepts a metric without recording it.
 */
package com.alibaba.android.dingtalkbase.statistics.monitor;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class MonitorStatistics {
    private static transient IpChange $ipChange;
    /**
     * 获取raw接口
     */
    public static Statistics getRaw() {
        if (AndroidInstantRuntime.support($ipChange,"47498")) {
            return (Statistics) $ipChange.ipc$dispatch("47498", new Object[0]);
        }
        // The lookup key is "STATISTICS". The cast throws if the registered artifact is not a
        // Statistics.
        return (Statistics) Doraemon.getArtifact("STATISTICS");
    }

    /**
     * Unless the runtime forwards the call, the metric is ignored.
     */
    public static void commitStat(Object metric) {
        if (AndroidInstantRuntime.support($ipChange,"47496")) {
            $ipChange.ipc$dispatch("47496", new Object[]{metric});
            return;
        }
    }
}
