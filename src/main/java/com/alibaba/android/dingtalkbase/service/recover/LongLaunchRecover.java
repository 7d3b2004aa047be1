/*
 * Recover mode named launch that fires once the time since AppEnv's launch timestamp exceeds
 * launch_running_time_gap_hour from the env's config. It traces the gap in minutes when it fires.
 */
package com.alibaba.android.dingtalkbase.service.recover;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class LongLaunchRecover extends BaseRecover {
    private static transient IpChange $ipChange;

    @Override // com.alibaba.android.dingtalkbase.service.recover.IRecoverMode
    public String name() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "46281") ? (String) ipChange.ipc$dispatch("46281", new Object[]{this}) : "launch";
    }

    @Override // com.alibaba.android.dingtalkbase.service.recover.IRecoverMode
    public boolean triggerRecover(AppEnv env) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "46284")) {
            return ((Boolean) ipChange.ipc$dispatch("46284", new Object[]{this, env})).booleanValue();
        }
        // A launch time of zero or less is reported through monitorError along with the env's
        // other times, and the method returns false.
        if (env.getLaunchTime() > 0) {
            long now = System.currentTimeMillis() - env.getLaunchTime();
            // The default of 5 hours gives 18,000,000 ms, which must be strictly exceeded. An
            // elapsed 18,060,000 ms triggers and traces 301min, with the minutes truncated by
            // integer division.
            if (((double) now) > env.config().launch_running_time_gap_hour * ((double) HOUR)) {
                trace(name() + " trigger,gap:" + (((now / 1000) / 60) + "min"));
                return true;
            }
        } else {
            monitorError("launch is zero", "launch:" + env.getMemLaunchTime() + " spLaunchTime:" + env.getLaunchTime() + " background:" + env.getLatestBackgroundTime());
        }
        return false;
    }
}
