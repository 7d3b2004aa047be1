/*
 * Sends trace messages under the single "BaseHead" tag, wrapping each text in a tracker bean; info
 * and error differ only in the TraceUtilsV2 level they call.
 */
package com.alibaba.android.rimet.widget.commHead;

import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

/**
 * Simple Trace Utils
 */

public class HeadLogger {
    private final static String TAG = "BaseHead";

    private static TOCTrackerMsgBean buildTraceBean(String msg) {
        return TOCTrackerMsgBean.builder().setMsg(msg).build();
    }

    public static void info(String msg) {
        TraceUtilsV2.traceInfo(TAG, buildTraceBean(msg));
    }

    public static void error(String msg) {
        TraceUtilsV2.traceError(TAG, buildTraceBean(msg));
    }
}
