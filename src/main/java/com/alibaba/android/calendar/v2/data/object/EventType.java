/*
 * Declares eleven constants naming kinds of calendar entries, such as headers, system and mail.
 */
package com.alibaba.android.calendar.v2.data.object;

public enum EventType {
    UNKNOWN,
    HEADER,
    HEADER_NEW_TAB,
    DUE_TODAY_TASK_HEADER,
    OVERDUE,
    CURRENT_TIME,
    SYSTEM,
    MAIL,
    SHOW,
    DUE_TODAY_TASK,
    EMPTY
}
