/*
 * Counts positive error codes per code in a shared map and keeps a running total. Once the total
 * reaches threshold, flushStats swaps in an empty map and resets the total. Both methods
 * synchronize on the class, so the nested flush from logErrCode re-enters a lock it already holds.
 */
package com.selrovel.protocol.log;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class BizLogger {
    private static transient IpChange $ipChange;
    /**
     * Occurrences per code since the last flush. flushStats reassigns this map rather than
     * clearing it.
     */
    public static Map<Integer, AtomicInteger> errCodeCounts = new HashMap<>();
    public static AtomicInteger errCount = new AtomicInteger();
    /**
     * With the default of 100, the hundredth counted code since the last flush triggers
     * flushStats.
     */
    public static int threshold = 100;

    public static synchronized void flushStats() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37575")) {
            ipChange.ipc$dispatch("37575", new Object[0]);
            return;
        }
        // Swapping before reading sends later counts to the fresh map. For example, code 7 seen 3
        // times becomes the string pair "7" to "3". Any Throwable during conversion is swallowed.
        Map<Integer, AtomicInteger> toCommit = errCodeCounts;
        errCodeCounts = new HashMap<>();
        errCount.set(0);
        try {
            Map<String, String> metrics = new HashMap<>();
            for (Map.Entry<Integer, AtomicInteger> entry : toCommit.entrySet()) {
                metrics.put(Integer.toString(entry.getKey().intValue()), Integer.toString(entry.getValue().get()));
            }
        } catch (Throwable throwable) {
        }
    }

    public static synchronized void logErrCode(int errCode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37591")) {
            ipChange.ipc$dispatch("37591", new Object[]{errCode});
        } else if (errCode > 0) {
            if (!errCodeCounts.containsKey(Integer.valueOf(errCode))) {
                errCodeCounts.put(Integer.valueOf(errCode), new AtomicInteger());
            }
            AtomicInteger errInt = errCodeCounts.get(Integer.valueOf(errCode));
            if (errInt != null) {
                errInt.incrementAndGet();
                errCount.incrementAndGet();
                if (errCount.get() >= threshold) {
                    flushStats();
                }
            }
        }
    }
}
