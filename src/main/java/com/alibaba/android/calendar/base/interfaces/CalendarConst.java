/*
 * Holds the calendar module's constant sets: fixed integer codes for event sources and event
 * types, and two reminder enums that pair a minutes-before offset with a string resource. Each
 * reminder enum keeps two pairs of public lists, one pair for all-day events and one for timed
 * events. In each pair, one list holds the enum values and the other holds resource ids in the
 * same order. A picker can show the resource ids and map the chosen position back through
 * getRemindMode or getMode. fromValue works the other way, from a stored minute offset to a
 * constant, and falls back to NONE.
 */
package com.alibaba.android.calendar.base.interfaces;

import java.util.ArrayList;

import unnamed.R;

public final class CalendarConst {

    /**
     * Each source carries a fixed integer code from getValue, running 1 to 7 and separate from
     * ordinal(), which starts at 0, so reordering the constants leaves the codes unchanged.
     */
    public enum CALENDAR_SOURCE {
        DING(1),
        JOURNAL(2),
        ATTENDANCE(3),
        MANAGER_REPORT(4),
        HRM(5),
        SCHEDULE(6),
        IM(7);

        private int mValue;

        CALENDAR_SOURCE(int value) {
            this.mValue = value;
        }

        public final int getValue() {
            return this.mValue;
        }
    }

    /**
     * Same scheme as CALENDAR_SOURCE: codes 1 to 3 come from getValue, not from ordinal().
     */
    public enum CALENDAR_TYPE {
        TASK(1),
        MEETING(2),
        NOTIFICATION(3);

        private int mValue;

        CALENDAR_TYPE(int value) {
            this.mValue = value;
        }

        public final int getValue() {
            return this.mValue;
        }

    }


    /**
     * Each option is a count of minutes before the event plus the label resource shown for it;
     * HAPPEN is 0 and NONE uses Integer.MIN_VALUE, which no real offset matches. The all-day
     * options read as offsets from the event day's 00:00: TODAY_9 is -540, landing at 09:00 that
     * day; YESTERDAY_9 is 900, fifteen hours before midnight, so 09:00 the day before;
     * ONE_WEEK_AGO_9 is 900 + 6 * 1440 = 9540, which is 09:00 seven days before.
     */
    public enum EVENT_REMIND_MODE {
        /**
         * 不提醒
         */
        NONE(Integer.MIN_VALUE, R.string.dt_calendar_event_remind_none),
        /**
         * 正点提醒
         */
        HAPPEN(0, R.string.dt_calendar_event_remind_happen),
        /**
         * 5分钟前提醒
         */
        FIVE_MINUTES(5, R.string.dt_calendar_event_remind_five_minutes),
        /**
         * 15分钟前提醒
         */
        FIFTEEN_MINUTES(15, R.string.dt_calendar_event_remind_fifteen_minutes),
        /**
         * 半个小时前提醒
         */
        HALF_HOUR(30, R.string.dt_calendar_event_remind_half_hour),
        /**
         * 1个小时前提醒
         */
        ONE_HOUR(60, R.string.dt_calendar_event_remind_one_hour),
        /**
         * 2个小时前提醒
         */
        TWO_HOUR(120, R.string.dt_calendar_event_remind_two_hour),
        /**
         * 1天前提醒
         */
        ONE_DAY(24 * 60, R.string.dt_calendar_event_remind_one_day),
        /**
         * 当天 09:00
         */
        TODAY_9(-9 * 60, R.string.dt_calendar_event_remind_today_9),
        /**
         * 昨天 17：00
         */
        YESTERDAY_17(7 * 60, R.string.dt_calendar_event_remind_yesterday_17),
        /**
         * 昨天 09：00
         */
        YESTERDAY_9(15 * 60, R.string.dt_calendar_event_remind_yesterday_9),

        /**
         * 前天 09：00
         */
        DAY_BEFORE_YESTERDAY_9(15 * 60 + 1440, R.string.dt_calendar_event_remind_day_before_yesterday_9),
        /**
         * 1周前 09：00
         */
        ONE_WEEK_AGO_9(15 * 60 + 6 * 1440, R.string.dt_calendar_event_remind_one_week_ago_9);

        private long mMinute;
        //view上展示出来的数值
        private int mDescId;

        EVENT_REMIND_MODE(long minute, int descId) {
            this.mMinute = minute;
            this.mDescId = descId;
        }

        public final long getMinutes() {
            return mMinute;
        }

        public final int getDescId() {
            return mDescId;
        }

        /**
         * Picks by position from the list for the event kind, with no range check. The index must
         * lie in 0..5 for all-day events or 0..6 for timed events, or ArrayList.get throws
         * IndexOutOfBoundsException. Example: getRemindMode(1, true) gives TODAY_9 and
         * getRemindMode(1, false) gives HAPPEN.
         */
        public static EVENT_REMIND_MODE getRemindMode(int modeIndex, boolean isAllDay) {
            return isAllDay ? ALL_DAY_VALUES.get(modeIndex) : NOT_ALL_DAY_VALUES.get(modeIndex);
        }

        /**
         * Tests the value against every offset except NONE's. The offsets are all distinct, so the
         * order of the tests does not matter, and any unmatched value, Integer.MIN_VALUE included,
         * yields NONE. Example: 900 gives YESTERDAY_9 and 45 gives NONE. TWO_HOUR (120) is matched
         * here although neither position list contains it.
         */
        public static EVENT_REMIND_MODE fromValue(long value) {
            return value == HAPPEN.getMinutes() ? HAPPEN :
                    value == FIVE_MINUTES.getMinutes() ? FIVE_MINUTES :
                            value == FIFTEEN_MINUTES.getMinutes() ? FIFTEEN_MINUTES :
                                    value == HALF_HOUR.getMinutes() ? HALF_HOUR :
                                            value == ONE_HOUR.getMinutes() ? ONE_HOUR :
                                                    value == TWO_HOUR.getMinutes() ? TWO_HOUR :
                                                            value == ONE_DAY.getMinutes() ? ONE_DAY :
                                                                    value == TODAY_9.getMinutes() ? TODAY_9 :
                                                                            value == YESTERDAY_17.getMinutes() ? YESTERDAY_17 :
                                                                                    value == YESTERDAY_9.getMinutes() ? YESTERDAY_9 :
                                                                                            value == DAY_BEFORE_YESTERDAY_9.getMinutes() ? DAY_BEFORE_YESTERDAY_9 :
                                                                                                    value == ONE_WEEK_AGO_9.getMinutes() ? ONE_WEEK_AGO_9 : NONE;
        }

        /**
         * Options offered for all-day events, in display order. Position i matches position i of
         * ALL_DAY_DES_RES_IDS, so adding or moving an entry means doing the same in both lists.
         */
        public final static ArrayList<EVENT_REMIND_MODE> ALL_DAY_VALUES = new ArrayList<EVENT_REMIND_MODE>() {
            {
                add(NONE);
                add(TODAY_9);
                add(YESTERDAY_17);
                add(YESTERDAY_9);
                add(DAY_BEFORE_YESTERDAY_9);
                add(ONE_WEEK_AGO_9);
            }
        };

        /**
         * Each entry equals getDescId() of the ALL_DAY_VALUES constant at the same index, kept as
         * a ready list of labels.
         */
        public final static ArrayList<Integer> ALL_DAY_DES_RES_IDS = new ArrayList<Integer>() {
            {
                add(R.string.dt_calendar_event_remind_none);
                add(R.string.dt_calendar_event_remind_today_9);
                add(R.string.dt_calendar_event_remind_yesterday_17);
                add(R.string.dt_calendar_event_remind_yesterday_9);
                add(R.string.dt_calendar_event_remind_day_before_yesterday_9);
                add(R.string.dt_calendar_event_remind_one_week_ago_9);
            }
        };

        /**
         * Options for timed events: index 0 is NONE and the rest are minutes before the start in
         * ascending order, mirrored entry by entry in NOT_ALL_DAY_DES_RES_IDS.
         */
        public final static ArrayList<EVENT_REMIND_MODE> NOT_ALL_DAY_VALUES = new ArrayList<EVENT_REMIND_MODE>() {
            {
                add(NONE);
                add(HAPPEN);
                add(FIVE_MINUTES);
                add(FIFTEEN_MINUTES);
                add(HALF_HOUR);
                add(ONE_HOUR);
                add(ONE_DAY);
            }
        };

        public final static ArrayList<Integer> NOT_ALL_DAY_DES_RES_IDS = new ArrayList<Integer>() {
            {
                add(R.string.dt_calendar_event_remind_none);
                add(R.string.dt_calendar_event_remind_happen);
                add(R.string.dt_calendar_event_remind_five_minutes);
                add(R.string.dt_calendar_event_remind_fifteen_minutes);
                add(R.string.dt_calendar_event_remind_half_hour);
                add(R.string.dt_calendar_event_remind_one_hour);
                add(R.string.dt_calendar_event_remind_one_day);
            }
        };
    }

    /**
     * Same minutes-before scheme as EVENT_REMIND_MODE, with a smaller all-day set and a separate
     * HAPPEN label. Unlike that enum, its index lookup clamps bad input, and it can map a constant
     * back to its index.
     */
    public enum SCHEDULE_EVENT_DAY_REMIND_MODE {
        /**
         * 不提醒
         */
        NONE(Integer.MIN_VALUE, R.string.dt_calendar_event_remind_none),
        /**
         * 正点提醒
         */
        HAPPEN(0, R.string.dt_ding_schedule_event_remind_happen),

        /**
         * 5分钟前提醒
         */
        FIVE_MINUTES(5, R.string.dt_calendar_event_remind_five_minutes),
        /**
         * 15分钟前提醒
         */
        FIFTEEN_MINUTES(15, R.string.dt_calendar_event_remind_fifteen_minutes),
        /**
         * 半个小时前提醒
         */
        HALF_HOUR(30, R.string.dt_calendar_event_remind_half_hour),
        /**
         * 1个小时前提醒
         */
        ONE_HOUR(60, R.string.dt_calendar_event_remind_one_hour),

        /**
         * 昨天 09：00
         */
        YESTERDAY_9(15 * 60, R.string.dt_calendar_event_remind_yesterday_9),
        /**
         * 1天前提醒
         */
        ONE_DAY(24 * 60, R.string.dt_calendar_event_remind_one_day),
        /**
         * 前天 09：00
         */
        DAY_BEFORE_YESTERDAY_9(15 * 60 + 1440, R.string.dt_calendar_event_remind_day_before_yesterday_9),
        /**
         * 1周前 09：00
         */
        ONE_WEEK_AGO_9(15 * 60 + 6 * 1440, R.string.dt_calendar_event_remind_one_week_ago_9);

        private long mMinute;
        //view上展示出来的数值
        private int mDescId;

        SCHEDULE_EVENT_DAY_REMIND_MODE(long minute, int descId) {
            this.mMinute = minute;
            this.mDescId = descId;
        }

        public final long getMinutes() {
            return mMinute;
        }

        public final int getDescId() {
            return mDescId;
        }

        /**
         * An index outside the chosen list is reset to 0, so bad input yields NONE rather than an
         * exception. Example: getMode(7, false) finds 7 >= 7 entries and returns NONE; getMode(2,
         * true) returns YESTERDAY_9.
         */
        public static SCHEDULE_EVENT_DAY_REMIND_MODE getMode(int modeIndex, boolean isAllDay) {
            SCHEDULE_EVENT_DAY_REMIND_MODE mode;
            if (isAllDay) {
                if (modeIndex < 0 || modeIndex >= ALL_DAY_VALUES.size()) {
                    modeIndex = 0;
                }
                mode = ALL_DAY_VALUES.get(modeIndex);
            } else {
                if (modeIndex < 0 || modeIndex >= NOT_ALL_DAY_VALUES.size()) {
                    modeIndex = 0;
                }
                mode = NOT_ALL_DAY_VALUES.get(modeIndex);
            }
            return mode;
        }

        /**
         * Same lookup as EVENT_REMIND_MODE.fromValue over this enum's nine offsets; 420 and -540,
         * which exist only in the other enum, fall through to NONE.
         */
        public static SCHEDULE_EVENT_DAY_REMIND_MODE fromValue(long value) {
            return value == HAPPEN.getMinutes() ? HAPPEN :
                    value == FIVE_MINUTES.getMinutes() ? FIVE_MINUTES :
                            value == FIFTEEN_MINUTES.getMinutes() ? FIFTEEN_MINUTES :
                                    value == HALF_HOUR.getMinutes() ? HALF_HOUR :
                                            value == ONE_HOUR.getMinutes() ? ONE_HOUR :
                                                    value == ONE_DAY.getMinutes() ? ONE_DAY :
                                                            value == YESTERDAY_9.getMinutes() ? YESTERDAY_9 :
                                                                    value == DAY_BEFORE_YESTERDAY_9.getMinutes() ? DAY_BEFORE_YESTERDAY_9 :
                                                                            value == ONE_WEEK_AGO_9.getMinutes() ? ONE_WEEK_AGO_9 :
                                                                                    NONE;
        }

        /**
         * 返回该提醒模式在对应列表中的下标，找不到时返回1
         */
        public final int convertToModeIndex(boolean isAllDay) {

            // Default position when the constant is absent from the chosen list. Example:
            // ONE_DAY.convertToModeIndex(true) matches nothing in ALL_DAY_VALUES and lands on 1,
            // the HAPPEN slot, while NONE sits at 0 in both lists.
            int idx = 1;

            if (isAllDay) {
                for (int i = 0; i < ALL_DAY_VALUES.size(); i++) {
                    if (this == ALL_DAY_VALUES.get(i)) {
                        return i;
                    }
                }
            } else {
                // The timed branch breaks and reaches the shared return, while the all-day branch
                // returns from inside its loop; both give the first matching position.
                for (int i = 0; i < NOT_ALL_DAY_VALUES.size(); i++) {
                    if (this == NOT_ALL_DAY_VALUES.get(i)) {
                        idx = i;
                        break;
                    }
                }
            }
            return idx;
        }


        /**
         * 返回List的ResId值
         */
        public static ArrayList<Integer> getResIdList (boolean isAllDay) {
            // Returns the private list field itself, so every call with the same flag hands back
            // the same object, ordered like ALL_DAY_VALUES or NOT_ALL_DAY_VALUES.
            return isAllDay ? ALL_DAY_DES_RES_IDS : NOT_ALL_DAY_DES_RES_IDS;
        }

        /**
         * All-day options: 0 is NONE, 1 is HAPPEN, then 09:00 one, two and seven days before,
         * matching ALL_DAY_DES_RES_IDS entry by entry.
         */
        public final static ArrayList<SCHEDULE_EVENT_DAY_REMIND_MODE> ALL_DAY_VALUES = new ArrayList<SCHEDULE_EVENT_DAY_REMIND_MODE>() {
            {
                add(NONE);
                add(HAPPEN);
                add(YESTERDAY_9);
                add(DAY_BEFORE_YESTERDAY_9);
                add(ONE_WEEK_AGO_9);
            }
        };

        /**
         * Private; callers reach it through getResIdList.
         */
        private final static ArrayList<Integer> ALL_DAY_DES_RES_IDS = new ArrayList<Integer>() {
            {
                add(R.string.dt_calendar_event_remind_none);
                add(R.string.dt_ding_schedule_event_remind_happen);
                add(R.string.dt_calendar_event_remind_yesterday_9);
                add(R.string.dt_calendar_event_remind_day_before_yesterday_9);
                add(R.string.dt_calendar_event_remind_one_week_ago_9);
            }
        };

        public final static ArrayList<SCHEDULE_EVENT_DAY_REMIND_MODE> NOT_ALL_DAY_VALUES = new ArrayList<SCHEDULE_EVENT_DAY_REMIND_MODE>() {
            {
                add(NONE);
                add(HAPPEN);
                add(FIVE_MINUTES);
                add(FIFTEEN_MINUTES);
                add(HALF_HOUR);
                add(ONE_HOUR);
                add(ONE_DAY);
            }
        };

        private final static ArrayList<Integer> NOT_ALL_DAY_DES_RES_IDS = new ArrayList<Integer>() {
            {
                add(R.string.dt_calendar_event_remind_none);
                add(R.string.dt_ding_schedule_event_remind_happen);
                add(R.string.dt_calendar_event_remind_five_minutes);
                add(R.string.dt_calendar_event_remind_fifteen_minutes);
                add(R.string.dt_calendar_event_remind_half_hour);
                add(R.string.dt_calendar_event_remind_one_hour);
                add(R.string.dt_calendar_event_remind_one_day);
            }
        };
    }
}
