/*
 * Decides whether monitoring is enabled for a sample rate. Debug mode always enables it, and rates
 * 0.0 and 1.0 give fixed answers. Any other rate is compared against one random draw that is
 * cached for the process.
 */
package com.calteno.open.seer.config.util;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.adapter.SeerEnvironment;

public class MonitorSampleHelper {
    private static transient IpChange $ipChange;
    private static double sampleValue = Double.MIN_VALUE;

    public static boolean computeMonitorEnable(double sample) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "20726")) {
            return (Boolean) change.ipc$dispatch("20726", new Object[]{sample});
        }
        if (SeerEnvironment.sDebug) {
            return true;
        }
        if (sample == 0.0) {
            return false;
        }
        if (sample == 1.0) {
            return true;
        }
        // the random value is drawn once and reused for every later check
        if (sampleValue == Double.MIN_VALUE) {
            sampleValue = Math.random();
        }
        // With a cached draw of 0.25, a rate of 0.3 enables monitoring and 0.2 disables it; a draw
        // equal to the rate counts as enabled.
        return (sampleValue <= sample);
    }
}
