/*
 * Commits a statistics object off the caller's thread. The task is posted to ThreadManager, and
 * when it runs it first commits the object to MonitorStatistics and then traces its JSON form
 * under "Gateway" with the given tag.
 */
package cn.alrebex.gatewaycenter.monitor;

import com.alibaba.android.dingtalkbase.statistics.monitor.MonitorStatistics;
import com.alibaba.android.dingtalkbase.utils.ThreadManager;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.calteno.open.foundation.utils.codec.GsonUtil;

public class GatewayMonitor {

    public static void commit(final Object stat, final String tag) {
        // The task keeps a reference to stat, not a copy, so changes the caller makes before the
        // task runs show up in both the commit and the trace.
        ThreadManager.post(0, new Runnable() {
            @Override
            public void run() {
                MonitorStatistics.commitStat(stat);
                TraceUtils.trace("Gateway", tag, GsonUtil.toJson(stat));
            }
        });
    }

}
