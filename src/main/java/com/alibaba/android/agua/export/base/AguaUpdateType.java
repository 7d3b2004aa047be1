package com.alibaba.android.agua.export.base;

/**
 * Kind of an update: incremental (only changed namespaces are sent and merged), full (the answer
 * replaces the local config) or the marker of a failed update. The int is what travels in
 * requests and in RemoteData.updateType.
 */
public enum AguaUpdateType {
    INCREMENTAL(0),
    FULL(1),
    FAILED(-1);

    public final int updateType;

    AguaUpdateType(int updateType) {
        this.updateType = updateType;
    }

    /**
     * Unknown values count as incremental.
     */
    public static AguaUpdateType getType(int type) {
        for (AguaUpdateType t : values()) {
            if (t.updateType == type) {
                return t;
            }
        }
        return INCREMENTAL;
    }
}
