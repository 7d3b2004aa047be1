package com.alibaba.android.dingtalkbase.tools;

import com.alibaba.android.dingtalkbase.utils.TraceUtils;

/**
 * Records toast requests that could not be shown, so that the code asking for them can be found
 * from the trace log.
 */
public final class ToastTracker {

    private static final String TRACE_ID = "DingtalkBase";
    private static final String TAG = "ToastTracker";

    private static volatile int sEmptyCount;

    private ToastTracker() {
    }

    /**
     * A toast with an empty message was asked for: the caller's stack is traced.
     *
     * @param stackTrace the stack of the thread that asked for the toast
     */
    public static void trackToastEmptyState(String stackTrace) {
        final int count;
        synchronized (ToastTracker.class) {
            count = ++sEmptyCount;
        }
        TraceUtils.trace(TRACE_ID, TAG, "empty toast #" + count + " from: " + stackTrace);
    }

    /** Number of empty toasts asked for since the process started. */
    public static int getEmptyToastCount() {
        return sEmptyCount;
    }
}
