package com.alibaba.android.user.outverify;

/**
 * State of a verification task: created, running, finished or cancelled.
 */
public enum TaskStatus {
    INIT,
    DOING,
    DONE,
    CANCELED
}
