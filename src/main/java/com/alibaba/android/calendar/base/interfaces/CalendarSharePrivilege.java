/*
 * Lists the levels of access to a shared calendar, each with the integer code returned by
 * getValue; from parses a code back into a level.
 */
package com.alibaba.android.calendar.base.interfaces;

public enum CalendarSharePrivilege {
    UNKNOWN(-1),

    /**
     * 无权查看
     */
    NO_PERMISSION(0),

    /**
     * 查看忙闲
     */
    VIEW_FREE_BUSY(1),

    /**
     * 查看日历(日程全部信息)
     */
    SCHEDULE_VIEW(2),

    /**
     * here for compatibility
     * @deprecated readable
     */
    @Deprecated
    READ(3),

    /**
     * 同事日历无编辑权限
     * @deprecated editable
     */
    @Deprecated
    EDIT(4);

    private int mValue;

    CalendarSharePrivilege(int value) {
        this.mValue = value;
    }

    public final int getValue() {
        return mValue;
    }

    /**
     * Only codes 0, 1 and 2 are recognized. Every other value, including the deprecated READ (3)
     * and EDIT (4) codes and UNKNOWN's own -1, maps to UNKNOWN, so from(3) returns UNKNOWN rather
     * than READ.
     */
    public static CalendarSharePrivilege from(int value) {
        CalendarSharePrivilege calendarSharePrivilege;
        if (value == SCHEDULE_VIEW.getValue()) {
            calendarSharePrivilege = SCHEDULE_VIEW;
        } else if (value == VIEW_FREE_BUSY.getValue()) {
            calendarSharePrivilege = VIEW_FREE_BUSY;
        } else if (value == NO_PERMISSION.getValue()) {
            calendarSharePrivilege = NO_PERMISSION;
        } else {
            calendarSharePrivilege = UNKNOWN;
        }
        return calendarSharePrivilege;
    }
}
