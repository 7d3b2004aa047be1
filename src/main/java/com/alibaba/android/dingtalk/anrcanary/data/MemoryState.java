package com.alibaba.android.dingtalk.anrcanary.data;

/**
 * Memory situation of the process when the ANR was dumped; a low-memory state is itself a
 * reason for the ANR.
 */
public class MemoryState {

    public static final MemoryState NORMAL = new MemoryState(false, "");

    private final boolean lowMemory;
    private final String reason;

    public MemoryState(boolean lowMemory, String reason) {
        this.lowMemory = lowMemory;
        this.reason = reason;
    }

    public boolean isLowMemory() {
        return lowMemory;
    }

    public String getReason() {
        return reason;
    }

    @Override
    public String toString() {
        return "MemoryState{lowMemory=" + lowMemory + ", reason='" + reason + "'}";
    }
}
