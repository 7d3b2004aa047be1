/*
 * Recover mode named night that fires only while the current hour lies within the start and end
 * hours from RecoverConfig.config(). Out-of-range bounds are reported as a monitored error.
 */
package com.alibaba.android.dingtalkbase.service.recover;

import com.alibaba.android.dingtalkbase.performance.CalendarProxy;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class DeepNightRecover extends BaseRecover {
    private static transient IpChange $ipChange;

    @Override // com.alibaba.android.dingtalkbase.service.recover.IRecoverMode
    public String name() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "46240") ? (String) ipChange.ipc$dispatch("46240", new Object[]{this}) : "night";
    }

    @Override // com.alibaba.android.dingtalkbase.service.recover.IRecoverMode
    public boolean triggerRecover(AppEnv env) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "46246")) {
            return ((Boolean) ipChange.ipc$dispatch("46246", new Object[]{this, env})).booleanValue();
        }
        Detail config = RecoverConfig.config();
        // Only a negative start or an end of 24 or more is rejected here. The error reports the
        // bounds joined by a dash, for example "-1-5".
        if (config.start_hour_in_24 < 0 || config.end_hour_in_24 >= 24) {
            monitorError("config error", config.start_hour_in_24 + "-" + config.end_hour_in_24);
            return false;
        }
        long hour = (long) CalendarProxy.getCalendar().get(11);
        // Both bounds are inclusive: with the defaults 1 and 5, values 1 through 5 return true,
        // while 0 or 6 return false.
        if (hour < ((long) config.start_hour_in_24) || hour > ((long) config.end_hour_in_24)) {
            return false;
        }
        return true;
    }
}
