/*
 * Reports IPC statistics through DoraemonTools.getStatistics under the "ipc" module. These are:
 * success and failure against the ipc_sp_success_rate rate, a count of failed calls, and sampled
 * call durations. commitIpcTime takes a start timestamp and reports only calls that are both slow
 * and sampled. registerMonitor declares the event and measure name pairs that the duration records
 * use.
 */
package com.alibaba.android.dingtalkbase.bizframework.ipc;

import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class IpcStat {
    /**
     * Measure names paired with the UT_EVENT_ names in registerMonitor; commitIpcTime fills
     * MEAS_IPC_TIME.
     */
    public static final java.lang.String MEAS_CONN_TIME = "measure_connect_time";
    public static final java.lang.String MEAS_IPC_TIME = "measure_ipc_time";
    public static final java.lang.String UT_EVENT_CONN_TIME = "connectTime";
    public static final java.lang.String UT_EVENT_IPC_TIME = "ipc_time";
    /**
     * Shared generator, used only by commitSample.
     */
    private static final java.util.Random random = new java.util.Random();
    private static transient IpChange $ipChange;

    public static void commitIpcSpSuccess() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27968")) {
            ipChange.ipc$dispatch("27968", new Object[0]);
            return;
        }
        DoraemonTools.getStatistics().commitRateSuccess("ipc", "ipc_sp_success_rate");
    }

    /**
     * Records a failure against the same ipc_sp_success_rate point that commitIpcSpSuccess counts,
     * passing ipc_sp_fail and the error text along.
     */
    public static void commitIpcSpFail(java.lang.String error) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27962")) {
            ipChange.ipc$dispatch("27962", new Object[]{error});
            return;
        }
        DoraemonTools.getStatistics().commitRateFail("ipc", "ipc_sp_success_rate", "ipc_sp_fail", error);
    }

    /**
     * time is a System.currentTimeMillis start stamp, and cost is now minus time. A call is sent
     * only if it is sampled and took over 100 ms. For example, a start at 5000 checked at 5230
     * gives 230 and is sent if the sample hits; a cost of 90 is never sent.
     */
    public static void commitIpcTime(long time) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27981")) {
            ipChange.ipc$dispatch("27981", new Object[]{new Long(time)});
            return;
        }
        long cost = System.currentTimeMillis() - time;
        if (commitSample() && cost > 100) {
            MeasureValueSet vs = MeasureValueSet.create();
            vs.setValue(MEAS_IPC_TIME, (double) cost);
            DoraemonTools.getStatistics().commit("ipc", UT_EVENT_IPC_TIME, null, vs);
        }
    }

    public static void commitRpcFail(java.lang.String error, java.lang.Exception e) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27993")) {
            ipChange.ipc$dispatch("27993", new Object[]{error, e});
        } else {
            // Adds 1 to the ipc_failed_count counter on each call.
            DoraemonTools.getStatistics().commitCountEvent("ipc", "ipc_failed_count", 1.0d);
        }
    }

    public static void commitRpcSuccess() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27998")) {
            ipChange.ipc$dispatch("27998", new Object[0]);
        }
    }

    /**
     * nextInt(200) yields 0 to 199 and only 1 passes, so about one call in 200 returns true.
     */
    public static boolean commitSample() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28004")) {
            return ((Boolean) ipChange.ipc$dispatch("28004", new Object[0])).booleanValue();
        }
        if (random.nextInt(200) == 1) {
            return true;
        }
        return false;
    }

    /**
     * Registers the ipc_time and connectTime events with their measure names, matching the names
     * commitIpcTime sends.
     */
    public static void registerMonitor() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28012")) {
            ipChange.ipc$dispatch("28012", new Object[0]);
            return;
        }
        DoraemonTools.getStatistics().registerMeasure("ipc", UT_EVENT_IPC_TIME, MEAS_IPC_TIME);
        DoraemonTools.getStatistics().registerMeasure("ipc", UT_EVENT_CONN_TIME, MEAS_CONN_TIME);
    }
}
