package com.alibaba.android.dingtalk.anrcanary.data;

/**
 * How often one message signature occurs in the pending queue.
 */
public class RepeatPendingInfo {

    public final String signature;
    public int count;

    public RepeatPendingInfo(String signature) {
        this.signature = signature;
    }

    public void increment() {
        count++;
    }

    @Override
    public String toString() {
        return "RepeatPendingInfo{signature='" + signature + "', count=" + count + '}';
    }
}
