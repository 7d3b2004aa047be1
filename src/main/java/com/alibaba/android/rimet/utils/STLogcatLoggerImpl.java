/*
 * Logcat logger that, outside release mode, writes messages below error level directly through
 * android.util.Log and otherwise defers to LogcatLoggerImpl. A null tag or content is dropped with
 * a return of 0.
 */
package com.alibaba.android.rimet.utils;

import android.util.Log;

import com.alibaba.doraemon.Doraemon;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.log.LogcatLoggerImpl;

public class STLogcatLoggerImpl extends LogcatLoggerImpl {
    private static transient/* synthetic */ IpChange $ipChange;

    @Override
    public int log(int what, String tag, String content) {
        if (AndroidInstantRuntime.support($ipChange, "23927")) {
            return ((Integer) $ipChange.ipc$dispatch("23927", new Object[]{this, Integer.valueOf(what), tag, content})).intValue();
        } else if (tag == null || content == null) {
            return 0;
        } else {
            // For example, Log.DEBUG (3) in a non-release mode goes to Log.println, while
            // Log.ERROR (6), or any level in release mode, goes to super.log.
            if (what < Log.ERROR && Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
                return Log.println(what, tag, content);
            }
            return super.log(what, tag, content);
        }
    }
}
