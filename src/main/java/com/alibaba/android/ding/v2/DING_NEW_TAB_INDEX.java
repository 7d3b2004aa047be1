package com.alibaba.android.ding.v2;

/**
 * Tabs of the new ding home bar, in bar order: schedule (calendar), dings, and tasks by deadline.
 * The value is stored in preferences as the last selected tab.
 */
public enum DING_NEW_TAB_INDEX {
    SCHEDULE(0),
    DING(1),
    TASK(2);

    private final int value;

    DING_NEW_TAB_INDEX(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    /** The tab stored as {@code value}; SCHEDULE for an unknown value. */
    public static DING_NEW_TAB_INDEX fromValue(int value) {
        for (DING_NEW_TAB_INDEX index : values()) {
            if (index.value == value) {
                return index;
            }
        }
        return SCHEDULE;
    }

    public static DING_NEW_TAB_INDEX from(int value) {
        return fromValue(value);
    }
}
