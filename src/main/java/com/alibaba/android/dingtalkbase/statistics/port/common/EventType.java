/*
 * Assigns ids 1004 through 1009 to common event kinds; event classes return one of them from
 * eventId.
 */
package com.alibaba.android.dingtalkbase.statistics.port.common;

public enum EventType {
    PAGE_VIEW(1004),
    EXPOSURE(1005),
    CLICK(1006),
    PUSH(1007),
    NOTICE(1008),
    VIDEO(1009);

    int code;

    EventType(int code) {
        this.code = code;
    }
}
