package com.alibaba.android.dingtalk.anrcanary.data;

/**
 * Kind of a main-thread task: one message (NORMAL, KEY for ActivityThread$H messages, HUGE and
 * HUGE_KEY when it ran too long), FREEZE when the thread was frozen rather than busy, IDLE for a
 * gap between messages, LOOPER when the looper waits for the next message, and AGGREGATE for a
 * run of short messages recorded together.
 */
public enum TaskType {
    NORMAL,
    KEY,
    HUGE,
    HUGE_KEY,
    FREEZE,
    IDLE,
    LOOPER,
    AGGREGATE;

    public boolean isHuge() {
        return this == HUGE || this == HUGE_KEY;
    }

    public boolean isFreeze() {
        return this == FREEZE;
    }
}
