/*
 * Per-uuid timing record: markStatus stores the current uptime for a status code and overwrites
 * any earlier mark, and getStartTime reads it back, with 0 meaning never marked.
 */
package com.alibaba.android.r.poplayer.track;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public class LifecycleStatTemp {

    private Map<Integer, Long> startTimes = new HashMap<>(8);

    LifecycleStatTemp() {}

    static long now() {
        return SystemClock.uptimeMillis();
    }

    long getStartTime(int status) {
        Long ts = startTimes.get(status);
        return ts == null ? 0 : ts;
    }

    void markStatus(int status) {
        startTimes.put(status, LifecycleStatTemp.now());
    }
}
