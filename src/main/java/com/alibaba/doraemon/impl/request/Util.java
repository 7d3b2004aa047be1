package com.alibaba.doraemon.impl.request;

import com.alibaba.doraemon.DoraemonLog;

/**
 * Small helpers of the request stack.
 */
class Util {

    private static final String TAG = "DoraemonNetwork";

    private Util() {
    }

    /**
     * Writes the joined parts as one network log line.
     */
    static void networkLog(String... parts) {
        if (parts == null || parts.length == 0) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(part);
        }
        DoraemonLog.d(TAG, sb.toString());
    }
}
