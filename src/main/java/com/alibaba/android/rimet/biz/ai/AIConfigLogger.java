/*
 * Sends AI entry configuration log lines to TraceUtilsV2 under one fixed tag, wrapping each text
 * in a TOCTrackerMsgBean; error and info differ only in the trace level they use.
 */
package com.alibaba.android.rimet.biz.ai;

import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

/**
 * AI入口动态配置日志
 */
public class AIConfigLogger {

    public static final String TAG = "AIConfigLogger";

    private static TOCTrackerMsgBean createMessage(String subMsg) {
        return TOCTrackerMsgBean.builder().setMsg(subMsg).build();
    }

    public static void error(String msg) {
        TraceUtilsV2.traceError(TAG, createMessage(msg));
    }

    public static void info(String msg) {
        TraceUtilsV2.traceInfo(TAG, createMessage(msg));
    }


}
