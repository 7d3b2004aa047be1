/*
 * Writes WebView trace lines to RLog under the tag "H5". trace logs at info level and error at
 * error level. Each joins its extra strings into a single trailing argument.
 */
package com.alibaba.lightapp.runtime.webview;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.rlog.RLog;

/**
 * WebView 链路日志输出
 *
 */
public class STWebViewTraceCenter {
    private static transient IpChange $ipChange;

    public static void trace(String msg, String... moreMsg) {
        // When AndroidInstantRuntime reports support for this id, the arguments go to $ipChange
        // and the body is skipped; error uses the same check.
        if (AndroidInstantRuntime.support($ipChange, "77819")) {
            $ipChange
                .ipc$dispatch("77819", new Object[]{msg, moreMsg});
        } else {
            StringBuilder sb = new StringBuilder();
            if (moreMsg != null) {
                for (String m : moreMsg) {
                    // Each extra piece gets a trailing space, so trace("load", "a", "b") logs
                    // "load" with "a b "; a null or empty array gives an empty string.
                    sb.append(m).append(" ");
                }
            }
            RLog.i("H5", msg, sb.toString());
        }
    }

    public static void error(String msg, String... moreMsg) {
        if (AndroidInstantRuntime.support($ipChange, "77815")) {
            $ipChange
                .ipc$dispatch("77815", new Object[]{msg, moreMsg});
        } else {
            StringBuilder sb = new StringBuilder();
            if (moreMsg != null) {
                for (String m : moreMsg) {
                    sb.append(m).append(" ");
                }
            }
            RLog.e("H5", msg, sb.toString());
        }
    }
}
