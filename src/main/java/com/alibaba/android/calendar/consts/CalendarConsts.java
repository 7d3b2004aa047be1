/*
 * Defines four enums that tie calendar concepts to the values exchanged for them: drawer settings
 * carry negative numeric strings, while notification status, meeting status and role carry ints.
 * Each constant sets its value once in the constructor and exposes it only through getValue.
 * Values do not follow ordinal order (REJECTED is 10, not 3), so code that sends or compares them
 * should read getValue rather than ordinal.
 */
package com.alibaba.android.calendar.consts;

/**
 * some consts for calendar.
 *
 */
public final class CalendarConsts {

    public enum CalendarDrawerSetting {
        /**
         * 默认日程
         */
        SCHEDULE("-1"),
        /**
         * 默认任务
         */
        TASK("-2"),
        /**
         * 默认邮件
         */
        ALI_MAIL("-3");

        private String mValue;

        CalendarDrawerSetting(String value) {
            mValue = value;
        }

        /**
         * Returns the string form, such as "-2" for TASK, not the constant name.
         */
        public final String getValue() {
            return mValue;
        }
    }

    public enum CALENDAR_NOTIFICATION_STATUS {
        /**
         * 未知状态
         */
        UNKNOWN(0),

        /**
         * 接收人未确认
         */
        UNCONFIRMED(1),

        /**
         * 接收人可以查看
         */
        CONFIRMED(2);

        private int mValue;

        CALENDAR_NOTIFICATION_STATUS(int value) {
            this.mValue = value;
        }

        public final int getValue() {
            return mValue;
        }
    }

    public enum CALENDAR_MEETING_STATUS {
        /**
         * 未知
         */
        UNKNOWN(0),
        /**
         * 未确认
         */
        INIT(1),
        /**
         * 已确认
         */
        ACCEPTED(2),
        /**
         * 已拒绝
         */
        REJECTED(10);

        private int mValue;

        CALENDAR_MEETING_STATUS(int value) {
            this.mValue = value;
        }

        public final int getValue() {
            return mValue;
        }
    }

    /**
     * UNKNOWN uses Integer.MAX_VALUE, so it cannot equal any of the real role values 1 to 3.
     */
    public enum Role {
        /**
         * 接收者角色
         */
        RECEIVER(1),
        /**
         * 发送者角色
         */
        SENDER(2),
        /**
         * 接受者兼发送者角色
         */
        BOTH(3),
        /**
         * 无角色
         */
        UNKNOWN(Integer.MAX_VALUE);

        private int mValue;

        Role(int value) {
            this.mValue = value;
        }

        public final int getValue() {
            return mValue;
        }
    }
}
