/*
 * Holds the calendar status and role enums, each pairing a constant with a fixed int read through
 * getValue().
 */
package com.alibaba.android.calendar.data;

public final class CalendarConsts {
    public enum CALENDAR_NOTIFICATION_STATUS {
        UNKNOWN(0),
        UNCONFIRMED(1),
        CONFIRMED(2);
        
        private int mValue;

        private CALENDAR_NOTIFICATION_STATUS(int i) {
            this.mValue = i;
        }

        public final int getValue() {
            return this.mValue;
        }
    }

    public enum CALENDAR_MEETING_STATUS {
        UNKNOWN(0),
        INIT(1),
        ACCEPTED(2);
        
        private int mValue;

        private CALENDAR_MEETING_STATUS(int i) {
            this.mValue = i;
        }

        public final int getValue() {
            return this.mValue;
        }
    }

    /**
     * BOTH's 3 is numerically RECEIVER's 1 OR SENDER's 2.
     */
    public enum Role {
        RECEIVER(1),
        SENDER(2),
        BOTH(3),
        /**
         * UNKNOWN takes Integer.MAX_VALUE so it cannot collide with the real roles 1 to 3.
         */
        UNKNOWN(Integer.MAX_VALUE);
        
        private int mValue;

        private Role(int i) {
            this.mValue = i;
        }

        public final int getValue() {
            return this.mValue;
        }
    }
}
