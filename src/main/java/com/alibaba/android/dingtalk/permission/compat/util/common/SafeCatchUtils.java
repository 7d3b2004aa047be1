/*
 * Wraps Process.setThreadPriority so that any Throwable it raises, such as a SecurityException or
 * IllegalArgumentException, is swallowed and the call does nothing.
 */
package com.alibaba.android.dingtalk.permission.compat.util.common;

import android.os.Process;

public class SafeCatchUtils {
    /**
     * 设定当前线程的线程调度优先级。
     *
     * @param priority 要设定的优先级数值。
     */
    public static void setThreadPriority(int priority) {
        try {
            Process.setThreadPriority(priority);
        } catch (Throwable throwable) {
            // ignore
        }
    }
}
