/*
 * Tells whether a key repeats within a fixed time window, measured on the elapsed-since-boot clock
 * so wall-clock changes do not affect it. An instance remembers only the last recorded key and its
 * time, so a different key in between starts a new window.
 */
package com.calteno.open.book.bookshelf.model.utils;

import android.os.SystemClock;
import android.text.TextUtils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class Threshold {

    private static transient IpChange $ipChange;

    private final long thresholdMillis;
    private long lastHitTime;
    private String lastKey;

    public Threshold(long thresholdMillis) {
        this.thresholdMillis = thresholdMillis;
    }

    // Returns true when the same key is seen again within the threshold; otherwise records it.
    public boolean updateAndHit(String versionKey) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14647")) {
            return ((Boolean) ipChange.ipc$dispatch("14647", new Object[]{this, versionKey})).booleanValue();
        }
        // A hit does not refresh lastHitTime, so the window runs from the last miss. With 1000 ms,
        // "v1" at 0 misses, at 500 hits, and at 1200 misses again and restarts. TextUtils.equals
        // treats two nulls as equal and lastHitTime starts at 0, so a null key can hit on the
        // first call if boot was under thresholdMillis ago.
        if (TextUtils.equals(versionKey, this.lastKey) && SystemClock.elapsedRealtime() - this.lastHitTime < this.thresholdMillis) {
            return true;
        }
        this.lastKey = versionKey;
        this.lastHitTime = SystemClock.elapsedRealtime();
        return false;
    }

}
