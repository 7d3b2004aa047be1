/*
 * Wraps a plain message string in a tracker message bean and passes it, with a tag, to the info or
 * error channel of TraceUtilsV2. Each method first checks $ipChange through AndroidInstantRuntime
 * and, when that reports support for its id, hands its arguments to ipc$dispatch and returns
 * instead of running its own body.
 */
package com.alibaba.lightapp.faceverify.utils;

import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

public class FaceVerifyLogUtils {
    private static transient IpChange $ipChange;

    private static TOCTrackerMsgBean buildTrackerMsg(String msg) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "28400")) {
            return (TOCTrackerMsgBean) change.ipc$dispatch("28400", new Object[]{msg});
        }
        return TOCTrackerMsgBean.builder().setMsg(msg).build();
    }

    public static void info(String tag, String msg) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "28409")) {
            change.ipc$dispatch("28409", new Object[]{tag, msg});
            return;
        }
        TraceUtilsV2.imInfo(tag, buildTrackerMsg(msg));
    }

    public static void error(String tag, String msg) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "28395")) {
            change.ipc$dispatch("28395", new Object[]{tag, msg});
            return;
        }
        // Builds the same bean that buildTrackerMsg would, inline rather than through that helper.
        TraceUtilsV2.imError(tag, TOCTrackerMsgBean.builder().setMsg(msg).build());
    }
}
