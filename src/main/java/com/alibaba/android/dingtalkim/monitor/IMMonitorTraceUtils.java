/*
 * Writes a debug trace message to the Android log at error level under the tag "IM_SEER_DEBUG",
 * but only when the runtime's running mode equals debug mode; in any other mode the message is
 * dropped.
 */
package com.alibaba.android.dingtalkim.monitor;

import android.util.Log;

import com.alibaba.doraemon.Doraemon;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class IMMonitorTraceUtils {
    private static transient IpChange $ipChange;

    public static void traceDebug(String str) {
        if (AndroidInstantRuntime.support($ipChange, "79185")) {
            $ipChange.ipc$dispatch("79185", new Object[]{str});
        } else if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            Log.e("IM_SEER_DEBUG", str);
        }
    }
}
