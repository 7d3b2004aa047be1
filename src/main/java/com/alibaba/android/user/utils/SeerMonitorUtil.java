/*
 * Reports how long an account login or an SMS login took, and whether it succeeded, as a track
 * point on the IIMMonitor service obtained from IMModule. The two methods differ only in the point
 * name they pass, account_login or sms_login. The duration, success flag and MonitorInfo are
 * forwarded unchanged.
 */
package com.alibaba.android.user.utils;

import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.im.monitor.IIMMonitor;
import com.alibaba.wukong.im.monitor.MonitorInfo;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class SeerMonitorUtil {
    private static transient /* synthetic */ IpChange $ipChange;

    public static void uploadAccountLoginDuration(boolean success, long duration, MonitorInfo info) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79429")) {
            ipChange.ipc$dispatch("79429", new Object[]{Boolean.valueOf(success), Long.valueOf(duration), info});
            return;
        }
        // The service is looked up on every call instead of being cached, so each report goes to
        // whatever IIMMonitor IMModule returns at that moment.
        IMModule.getInstance().getService(IIMMonitor.class).onTrackPoint("base", "1.0.0", "account_login", duration, success, info);
    }

    public static void uploadSMSLoginDuration(boolean success, long duration, MonitorInfo info) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79430")) {
            ipChange.ipc$dispatch("79430", new Object[]{Boolean.valueOf(success), Long.valueOf(duration), info});
            return;
        }
        IMModule.getInstance().getService(IIMMonitor.class).onTrackPoint("base", "1.0.0", "sms_login", duration, success, info);
    }
}
