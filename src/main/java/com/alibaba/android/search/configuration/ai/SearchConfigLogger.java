package com.alibaba.android.search.configuration.ai;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

/**
 * Traces the search page configuration (AI entry) messages under one tag. The two-argument forms
 * prefix the message with the caller's tag.
 */
public class SearchConfigLogger {

    public static final String TAG = "SearchConfigLogger";

    private static TOCTrackerMsgBean buildTrackerMsg(String tag, String msg) {
        String text = TextUtils.isEmpty(tag) ? msg : "[" + tag + "] " + msg;
        return TOCTrackerMsgBean.builder().setMsg(text).build();
    }

    public static void error(String msg) {
        error(null, msg);
    }

    public static void error(String tag, String msg) {
        TraceUtilsV2.traceError(TAG, buildTrackerMsg(tag, msg));
    }

    public static void info(String msg) {
        info(null, msg);
    }

    public static void info(String tag, String msg) {
        TraceUtilsV2.traceInfo(TAG, buildTrackerMsg(tag, msg));
    }
}
