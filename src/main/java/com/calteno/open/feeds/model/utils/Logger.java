/*
 * Thin wrapper over android.util.Log whose output depends on a flag fixed when the class loads.
 * Logging is on for non-release builds and for monkey runs, and off otherwise.
 */
package com.calteno.open.feeds.model.utils;

import android.util.Log;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.Foundation;

public class Logger {
    private static transient IpChange $ipChange;
    /**
     * Evaluated once when the class initialises, so later changes in what Foundation reports do
     * not switch logging on or off.
     */
    private static final boolean enabled = (!Foundation.isRelease() || Foundation.isMonkey());

    public static void d(String tag, String msg) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43537")) {
            ipChange.ipc$dispatch("43537", new Object[]{tag, msg});
        }
    }

    /**
     * Writes at error level only when enabled, passing tag and msg to Log.e unchanged.
     */
    public static void e(String tag, String msg) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43551")) {
            ipChange.ipc$dispatch("43551", new Object[]{tag, msg});
        } else if (enabled) {
            Log.e(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43557")) {
            ipChange.ipc$dispatch("43557", new Object[]{tag, msg});
        }
    }

    public static void v(String tag, String msg) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43563")) {
            ipChange.ipc$dispatch("43563", new Object[]{tag, msg});
        }
    }

    /**
     * Writes at warning level only when enabled, passing tag and msg to Log.w unchanged.
     */
    public static void w(String tag, String msg) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43570")) {
            ipChange.ipc$dispatch("43570", new Object[]{tag, msg});
        } else if (enabled) {
            Log.w(tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable throwable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43545")) {
            ipChange.ipc$dispatch("43545", new Object[]{tag, msg, throwable});
        } else if (enabled) {
            StringBuilder sb = new StringBuilder();
            sb.append(msg);
            sb.append(Log.getStackTraceString(throwable));
        }
    }
}
