/*
 * Holds the int-valued enums for a calendar item's progress and for a record's deleted or
 * added/updated state, plus one shared UTC time zone.
 */
package com.alibaba.android.calendar.consts;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * some consts.
 *
 */
public final class Consts {
    /**
     * 日程状态
     */
    public enum CALENDAR_STATUS {
        /**
         * 已取消
         */
        MEETING_CANCELED(-1),

        /**
         * 创建
         */
        INIT(0),

        /**
         * 未结束
         */
        UNFINISHED(1),

        /**
         * 已完成
         */
        FINISHED(2);

        private int mValue;

        CALENDAR_STATUS(int value) {
            this.mValue = value;
        }

        public final int getValue() {
            return mValue;
        }
    }

    /**
     * 日历记录的状态
     */
    public enum CALENDAR_RECORD_STATUS {

        /**
         * 已删除
         */
        DELETE(0),
        /**
         * 新增或更新
         */
        ADD_OR_UPDATE(1),
        /**
         * 未知状态
         */
        UNKNOWN(Integer.MAX_VALUE);

        /**
         * Integer.MAX_VALUE keeps UNKNOWN apart from the stored values 0 and 1.
         */
        private int mValue;

        CALENDAR_RECORD_STATUS(int value) {
            this.mValue = value;
        }

        public final int getValue() {
            return mValue;
        }
    }

    /**
     * A SimpleTimeZone built from only an offset and an id has no daylight-saving rules, so times
     * converted through it are never shifted.
     */
    public static final TimeZone UTC = new SimpleTimeZone(0, "UTC");
}
