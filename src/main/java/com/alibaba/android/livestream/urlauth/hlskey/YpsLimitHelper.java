/*
 * Throttles retries per URL. Each addRecord call counts one more error for that URL and stamps the
 * time. canRequest compares that count with a cap of 10, and isOverInterval checks whether one
 * second has passed since the last stamp. Records stay in a concurrent map keyed by URL until
 * removeRecord or clear drops them.
 */
package com.alibaba.android.livestream.urlauth.hlskey;

import android.os.SystemClock;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class YpsLimitHelper {

    private int maxErrorCount = 10;

    private long retryInterval = 1000;

    private ConcurrentHashMap<String, RequestRecord> records = new ConcurrentHashMap<>();

    private long getRetryInterval() {
        return retryInterval;
    }

    /**
     * The first call for a URL creates a record with count 1 and the current time. Each later call
     * refreshes the time and adds one, so three calls give count 3.
     */
    public void addRecord(String url) {
        RequestRecord record = records.get(url);
        if (record == null) {
            record = new RequestRecord();
            records.put(url, record);
        } else {
            record.updateRequestTime();
            record.incrementError();
        }
    }

    public boolean canRequest(String url) {
        RequestRecord record = records.get(url);
        if (record == null) {
            return true;
        }
        // With the cap of 10, a URL is allowed through its tenth addRecord (count 10) and refused
        // from the eleventh (count 11).
        return record.getErrorCount() <= getErrorCount();
    }

    public void clear() {
        if (records != null) {
            records.clear();
        }
    }

    public int getErrorCount() {
        return maxErrorCount;
    }

    public long getErrorRetryInterval() {
        return retryInterval;
    }

    public boolean isOverInterval(String url) {
        RequestRecord record = records.get(url);
        if (record == null) {
            return true;
        }
        // This uses the monotonic elapsed clock, so a URL stamped at 5000 ms passes once the clock
        // exceeds 6000 ms.
        return SystemClock.elapsedRealtime() - record.getRequestTime() > getRetryInterval();
    }

    public void release() {
    }

    public void removeRecord(String url) {
        records.remove(url);
    }

    public class RequestRecord {
        AtomicInteger errorCounter;
        long requestTime;

        public RequestRecord() {
            errorCounter = new AtomicInteger();
            // init with 1
            errorCounter.incrementAndGet();
            requestTime = SystemClock.elapsedRealtime();
        }

        public int getErrorCount() {
            return errorCounter.get();
        }

        public long getRequestTime() {
            return requestTime;
        }

        public void incrementError() {
            errorCounter.incrementAndGet();
        }

        public void updateRequestTime() {
            requestTime = SystemClock.elapsedRealtime();
        }
    }

}
