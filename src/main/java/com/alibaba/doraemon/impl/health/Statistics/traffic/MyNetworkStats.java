package com.alibaba.doraemon.impl.health.Statistics.traffic;

import android.net.TrafficStats;
import android.os.Process;
import android.text.TextUtils;

/**
 * A snapshot of the bytes this app's uid has sent and received, kept in the health preferences
 * between samples as "tx,rx,time".
 */
public class MyNetworkStats {
    public long txBytes;
    public long rxBytes;
    public long time;

    public MyNetworkStats() {
    }

    public MyNetworkStats(long txBytes, long rxBytes, long time) {
        this.txBytes = txBytes;
        this.rxBytes = rxBytes;
        this.time = time;
    }

    /** The uid's counters now; negative (unsupported) counters read as 0. */
    public static MyNetworkStats current() {
        int uid = Process.myUid();
        long tx = TrafficStats.getUidTxBytes(uid);
        long rx = TrafficStats.getUidRxBytes(uid);
        return new MyNetworkStats(Math.max(tx, 0), Math.max(rx, 0), System.currentTimeMillis());
    }

    public long total() {
        return txBytes + rxBytes;
    }

    public String buildMarshallString() {
        return txBytes + "," + rxBytes + "," + time;
    }

    /** Null when the string is not a snapshot. */
    public static MyNetworkStats unmarshallString(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        String[] parts = value.split(",");
        if (parts.length < 3) {
            return null;
        }
        try {
            return new MyNetworkStats(Long.parseLong(parts[0]), Long.parseLong(parts[1]), Long.parseLong(parts[2]));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
