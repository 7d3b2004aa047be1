/*
 * Wraps a plain text message into a TOCTrackerMsgBean and sends it through TraceUtilsV2 at error
 * or info level under one TAG, so all AI entry log lines can be filtered together.
 */
package com.alibaba.android.search.fragment.ai;

import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

/**
 *@desc: 输出AI Logger
 */
public class AIConfigLogger {
    /**
     * When AndroidInstantRuntime.support accepts this object and a method's key, that method
     * passes its arguments to ipc$dispatch and returns that result instead of running its own
     * body; most methods in these files follow the same pattern.
     */
    private static transient IpChange $ipChange;

    public static final String TAG = "AISearchConfigLogger";

    /**
     * Only the message text is filled in here; error and info pass the tag separately.
     */
    private static TOCTrackerMsgBean buildTrackerMsg(String msg) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "42644")) {
            return (TOCTrackerMsgBean) ipChange.ipc$dispatch("42644", new Object[]{msg});
        }
        return TOCTrackerMsgBean.builder()
                .setMsg(msg)
                .build();
    }


    public static void error(String msg) {
        if (AndroidInstantRuntime.support($ipChange, "42633")) {
            $ipChange.ipc$dispatch("42633", new Object[]{msg});
        } else {
            TraceUtilsV2.traceError(TAG, buildTrackerMsg(msg));
        }
    }

    public static void info(String msg) {
        if (AndroidInstantRuntime.support($ipChange, "42651")) {
            $ipChange.ipc$dispatch("42651", new Object[]{msg});
        } else {
            TraceUtilsV2.traceInfo(TAG, buildTrackerMsg(msg));
        }
    }

}
