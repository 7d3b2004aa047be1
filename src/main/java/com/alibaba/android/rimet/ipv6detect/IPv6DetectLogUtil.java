/*
 * Sends IPv6 detection log messages to TraceUtilsV2 under one tag, wrapping each text in a
 * TOCTrackerMsgBean. The two methods differ only in error versus info level, and each yields to
 * $ipChange.ipc$dispatch when AndroidInstantRuntime supports its id.
 */
package com.alibaba.android.rimet.ipv6detect;

import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

public class IPv6DetectLogUtil {
    private static transient IpChange $ipChange;
    /**
     * Every message from this class is traced under this tag.
     */
    public static final String TAG = "IPV6_DETECT";

    public static void traceError(String msg) {
        IpChange $ipChange = IPv6DetectLogUtil.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "45777")) {
            $ipChange.ipc$dispatch("45777", new Object[]{msg});
        } else {
            TraceUtilsV2.traceError(TAG, TOCTrackerMsgBean.builder().setMsg(msg).build());
        }
    }

    public static void traceInfo(String msg) {
        IpChange $ipChange = IPv6DetectLogUtil.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "45781")) {
            $ipChange.ipc$dispatch("45781", new Object[]{msg});
        } else {
            TraceUtilsV2.traceInfo(TAG, TOCTrackerMsgBean.builder().setMsg(msg).build());
        }
    }
}
