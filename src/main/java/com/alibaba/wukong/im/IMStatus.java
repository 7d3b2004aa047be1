package com.alibaba.wukong.im;

/**
 * A change of the IM engine's state, e.g. local storage full.
 */
public class IMStatus {

    public enum StatusType {
        NORMAL,
        STORAGE_FULL,
        DATABASE_ERROR
    }

    public StatusType mStatus = StatusType.NORMAL;

    /** when the status was observed, epoch milliseconds */
    public long time = System.currentTimeMillis();
}
