/*
 * Reports monitoring data and trace lines under the "Baxia" trace category. commit hands an object
 * to a posted task that records it as a statistic and traces its JSON form, while trace joins
 * string parts and traces them on the caller's thread.
 */
package cn.alrebex.trafficsecurity.monitor;

import com.alibaba.android.dingtalkbase.statistics.monitor.MonitorStatistics;
import com.alibaba.android.dingtalkbase.utils.ThreadManager;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.calteno.open.foundation.utils.codec.GsonUtil;

public class TrafficMonitor {
    public static void commit(final Object data, final String tag){
        ThreadManager.post(0, new Runnable() {
            @Override
            public void run() {
                MonitorStatistics.commitStat(data);
                TraceUtils.trace("Baxia", tag, GsonUtil.toJson(data));
            }
        });
    }

    public static void trace(String tag, final String...log) {
        if (null == log) {
            return;
        }

        StringBuilder builder = new StringBuilder(256);
        for (String logLine : log) {
            builder.append(logLine);
            // Each part, including the last, is followed by "-", so ("a", "b") yields "a-b-".
            builder.append("-");
        }
        TraceUtils.trace("Baxia", tag, builder.toString());
    }
}
