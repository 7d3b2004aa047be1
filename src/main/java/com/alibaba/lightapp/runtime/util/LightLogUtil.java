/*
 * Thin logging helpers: both methods send the message to TraceUtils under the given tag, and e()
 * also writes to logcat.
 */
package com.alibaba.lightapp.runtime.util;

import android.util.Log;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.doraemon.Doraemon;

public class LightLogUtil {
    public static void d(String tag, String msg) {
        Doraemon.getRunningMode();
        TraceUtils.trace(tag, tag, msg);
    }

    public static void e(String tag, String msg, Throwable e) {
        // Logcat output happens only in debug running mode, but the trace call below runs in every
        // mode.
        if(Doraemon.getRunningMode() == Doraemon.MODE_DEBUG){
            Log.e(tag, msg, e);
        }
        TraceUtils.trace(tag, tag, StringUtils.getAppendString(msg, String.valueOf(e)));
    }
}
