/*
 * Sends device-evaluation messages to the feeds trace channel under the DeviceEvaluation tag. The
 * one-argument trace passes a null throwable to the two-argument form, which merges the message
 * with the throwable's message, or with an empty string when there is none, before building the
 * tracker bean.
 */
package com.alibaba.android.uc.service.video.statistic;

import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

public class DeviceEvaluationFireTrace {
    private static transient IpChange $ipChange;
    public static final String TAG                 = "DeviceEvaluation";

    public static void trace(String msg) {
        // If a replacement is registered for this key, the call and its arguments go to it and the
        // local body is skipped; every method below follows the same pattern.
        if (AndroidInstantRuntime.support($ipChange, "98179")) {
            $ipChange.ipc$dispatch("98179", new Object[]{msg});
            return;
        }
        trace(msg, null);
    }

    public static void trace(String logMsg, Throwable throwable) {
        if (AndroidInstantRuntime.support($ipChange, "98180")) {
            $ipChange.ipc$dispatch("98180", new Object[]{logMsg, throwable});
            return;
        }
        // With a null throwable only the plain message is traced.
        String msg = StringUtil.merge(logMsg, throwable == null ? "" : throwable.getMessage());
        TraceUtilsV2.feedsInfo(TAG, TOCTrackerMsgBean.builder().setMsg(msg).build());
    }
}
