/*
 * Recover mode named background that fires once the time since AppEnv's latest background
 * timestamp exceeds background_running_time_gap_hour from the env's config. It traces the gap in
 * minutes when it fires.
 */
package com.alibaba.android.dingtalkbase.service.recover;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class LongBackgroundRecover extends BaseRecover {
    private static transient IpChange $ipChange;

    @Override // com.alibaba.android.dingtalkbase.service.recover.IRecoverMode
    public String name() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "46267") ? (String) ipChange.ipc$dispatch("46267", new Object[]{this}) : "background";
    }

    @Override // com.alibaba.android.dingtalkbase.service.recover.IRecoverMode
    public boolean triggerRecover(AppEnv env) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "46271")) {
            return ((Boolean) ipChange.ipc$dispatch("46271", new Object[]{this, env})).booleanValue();
        }
        // A timestamp of zero or less is treated as missing: it is reported through monitorError
        // together with the launch and background times, and the method returns false.
        if (env.getLatestBackgroundTime() > 0) {
            long now = System.currentTimeMillis() - env.getLatestBackgroundTime();
            // With the default of 2 hours the threshold is 7,200,000 ms and must be strictly
            // exceeded. For example, an elapsed 7,500,000 ms triggers and traces 125 min, because
            // the minutes use integer division.
            if (((double) now) > env.config().background_running_time_gap_hour * ((double) HOUR)) {
                trace(name() + " trigger,gap:" + (((now / 1000) / 60) + " min"));
                return true;
            }
        } else {
            monitorError("background time is zero", "launch:" + env.getLaunchTime() + "mem_background:" + env.getMemLatestBackgroundTime() + " background:" + env.getLatestBackgroundTime());
        }
        return false;
    }
}
