/*
 * Maps stored integer codes to enum constants for ding remind types, meeting types, deadline and
 * send types, and deadline-reminder offsets. Each enum keeps its code in a field read through
 * getValue. The fromValue converters fall back to a fixed constant for unknown codes instead of
 * failing. DEADLINE_REMIND_TYPE also carries a string resource id per offset and can map a near
 * value to the closest constant within a tolerance.
 */
package com.alibaba.android.ding.base.interfaces;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppContextHolder;
import unnamed.R;

public final class DingConstants {

    public static enum DING_REMIND_TYPE_ENUM {
        CALL(0),
        SMS(1),
        APP(2);
        private int value;

        private DING_REMIND_TYPE_ENUM(int value) {
            this.value = value;
        }

        public final int getValue() {
            return value;
        }

        /**
         * Unknown codes map to APP. For example, 7 gives APP, the same as 2.
         */
        public static DING_REMIND_TYPE_ENUM fromValue(int value) {
            switch (value) {
                case 0: return CALL;
                case 1: return SMS;
                case 2: return APP;
                default: return APP;
            }
        }
    }

    public static int flagOn = 1;
    public static int flagOff = 0;

    /**
     * 会议类型
     */
    public static enum MeetingType {
        MEETING(0),
        MEETING_TEL(1),
        MEETING_VIDEO(2);

        private int mValue;
        private MeetingType(int value) {
            mValue = value;
        }

        /**
         * Any code other than 1 or 2 gives MEETING.
         */
        public static MeetingType fromValue(int value) {
            switch (value) {
                case 0: return MEETING;
                case 1: return MEETING_TEL;
                case 2: return MEETING_VIDEO;
                default: return MEETING;
            }
        }

        public final int getValue() {
            return mValue;
        }
    }

    /**
     * Has no fromValue converter, so codes are mapped only from enum to int.
     */
    public static enum DING_DEADLINE_TYPE {
        SET(0), UNSET(1);
        private int mValue;

        private DING_DEADLINE_TYPE(int value) {
            mValue = value;
        }

        public final int getValue() {
            return mValue;
        }
    }

    public static enum DING_SEND_TYPE {
        SEND_NOW(0),
        SEND_LATER(1);

        private int mValue;

        private DING_SEND_TYPE(int value) {
            mValue = value;
        }

        public final int getValue() {
            return mValue;
        }

        /**
         * Unknown codes fall back to SEND_NOW.
         */
        public static DING_SEND_TYPE fromValue(int value) {
            switch (value) {
                case 0: return SEND_NOW;
                case 1: return SEND_LATER;
                default: return SEND_NOW;
            }
        }
    }

    /**
     * Values are offsets in minutes: 0, 15, 60, 180 and 24 * 60 = 1440. Each constant also carries
     * the resource id of its description.
     */
    public enum DEADLINE_REMIND_TYPE {
        DO_NOT_REMIND(0, R.string.dt_ding_create_remind_deadline_before_noremind),
        FIFTY_MINUTES(15, R.string.dt_ding_create_remind_deadline_before_15min),
        ONE_HOUR(60, R.string.dt_ding_create_remind_deadline_before_1hour),
        THREE_HOUR(180, R.string.dt_ding_create_remind_deadline_before_3hour),
        ONE_DAY(24 * 60, R.string.dt_ding_create_remind_deadline_before_1Day);

        /**
         * Used strictly in fromApproximateValue. A difference of exactly 3 minutes does not count
         * as a match.
         */
        private static final long APPROXIMATE_THRESHOLD = 3;

        /**
         * Lists the constants in declaration order, matching values().
         */
        public static final ArrayList<DEADLINE_REMIND_TYPE> VALUES = new ArrayList<DEADLINE_REMIND_TYPE>() {
            {
                add(DO_NOT_REMIND);
                add(FIFTY_MINUTES);
                add(ONE_HOUR);
                add(THREE_HOUR);
                add(ONE_DAY);
            }
        };

        /**
         * Parallel to VALUES, so RES_IDS.get(i) is the description id of VALUES.get(i). Both lists
         * must be edited together.
         */
        public static final List<Integer> RES_IDS = new ArrayList<Integer>(){
            {
                add(DO_NOT_REMIND.mDescId);
                add(FIFTY_MINUTES.mDescId);
                add(ONE_HOUR.mDescId);
                add(THREE_HOUR.mDescId);
                add(ONE_DAY.mDescId);
            }
        };

        private long mValue;
        private int mDescId;

        private DEADLINE_REMIND_TYPE(long value, int descId) {
            mValue = value;
            mDescId = descId;
        }

        public final long getValue() {
            return mValue;
        }

        /**
         * Resolves the text at call time through AppContextHolder, so its context must already be
         * set.
         */
        public final String getDesc() {
            return AppContextHolder.getInstance().getContext().getString(mDescId);
        }

        /**
         * Only exact minute values match. For example, 60 gives ONE_HOUR, while 61 or any other
         * unmatched value gives DO_NOT_REMIND.
         */
        public static DEADLINE_REMIND_TYPE fromValue(long value) {
            return (value == 0) ? DO_NOT_REMIND :
                    ((value == 15) ? FIFTY_MINUTES :
                    ((value == 60) ? ONE_HOUR :
                    ((value == 180) ? THREE_HOUR :
                    ((value == 1440) ? ONE_DAY : DO_NOT_REMIND))));
        }

        /**
         * Checks the constants in order and returns the first one less than 3 minutes away. For
         * example, 62 gives ONE_HOUR because |62 - 60| = 2, 1438 gives ONE_DAY, and 63 falls
         * through to DO_NOT_REMIND.
         */
        public static DEADLINE_REMIND_TYPE fromApproximateValue(long targetValue) {
            return Math.abs(targetValue - DO_NOT_REMIND.mValue) < APPROXIMATE_THRESHOLD ?
                    DO_NOT_REMIND :
                    Math.abs(targetValue - FIFTY_MINUTES.mValue) < APPROXIMATE_THRESHOLD ?
                            FIFTY_MINUTES :
                            Math.abs(targetValue - ONE_HOUR.mValue) < APPROXIMATE_THRESHOLD ?
                    ONE_HOUR :
                    Math.abs(targetValue - THREE_HOUR.mValue) < APPROXIMATE_THRESHOLD ?
                    THREE_HOUR : Math.abs(targetValue - ONE_DAY.mValue) < APPROXIMATE_THRESHOLD ?
                            ONE_DAY : DO_NOT_REMIND;
        }
    }
}
