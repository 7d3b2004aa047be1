package com.alibaba.android.uc.base.network.lwp;

import android.os.SystemClock;

/**
 * One finished LWP call as LwpUtils delivers and records it: which service and method, the
 * outcome, the payload with its sign, and how long the call took.
 */
class LwpInnerResponse {
    String service = "";
    String method = "";
    String status;
    String msg;
    String data;
    String sign;
    /** True when the server signed the payload, so the sign is checked before delivery. */
    boolean needSign;
    Throwable throwable;
    long startTime;
    long endTime;

    /** Milliseconds from the call to its answer, never negative. */
    long getRequestTime() {
        long end = endTime > 0 ? endTime : SystemClock.elapsedRealtime();
        return Math.max(0, end - startTime);
    }
}
