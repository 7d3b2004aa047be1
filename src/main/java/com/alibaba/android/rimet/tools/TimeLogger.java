/*
 * Marks code regions in Android system traces with sections named with a TimeLogger: prefix. Calls
 * to start and end must be paired on the same thread, and both do nothing below API level 18.
 */
package com.alibaba.android.rimet.tools;

import android.os.Build;
import android.os.Trace;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class TimeLogger {
    private static transient IpChange $ipChange;

    /**
     * Synchronized on the class, so concurrent start and end calls from different threads are
     * serialized.
     */
    public static synchronized void end() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "34115")) {
            ipChange.ipc$dispatch("34115", new Object[0]);
        } else if (Build.VERSION.SDK_INT >= 18) {
            Trace.endSection();
        }
    }

    public static synchronized void start(String name) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "34125")) {
            ipChange.ipc$dispatch("34125", new Object[]{name});
        } else if (Build.VERSION.SDK_INT >= 18) {
            // For example, start("load") opens a section titled TimeLogger:load, which end closes.
            StringBuilder sb = new StringBuilder("TimeLogger:");
            sb.append(name);
            Trace.beginSection(sb.toString());
        }
    }
}
