/*
 * Maps one calendar record to a row of tb_calendar. fromCalendarObject copies a CalendarObject's
 * fields onto the annotated public fields, which the table framework then persists.
 */
package com.alibaba.android.calendar.db.entry;

import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;

import unnamed.CalendarObject;

@DBTable(name = "tb_calendar")
public class EntryCalendar extends BaseTableEntry {
    public static final String NAME_CALENDAR_ID = "calendar_id";
    private static final String NAME_BIZ_ID = "biz_id";
    private static final String NAME_BIZ_TYPE = "biz_type";
    public static final String NAME_HAS_EXPAND = "has_expand";
    public static final String NAME_IS_DELETED = "c_is_deleted";
    private static final String NAME_ROLE = "c_role";
    private static final String NAME_SELF_STATUS = "c_self_status";
    private static final String NAME_SENDER_ID = "sender_id";
    private static final String NAME_SOURCE = "source";
    private static final String NAME_STATUS = "c_status";
    private static final String NAME_TYPE_VERSION = "type_version";
    private static final String NAME_VERSION = "c_version";
    public static final String TABLE_NAME = "tb_calendar";
    /**
     * Sort values run from 1 to 12 with no repeats, and each column has its own value.
     */
    @DBColumn(name = "biz_id", sort = 5)
    public String mBizId;
    @DBColumn(name = "biz_type", sort = 4)
    public int mBizType;
    /**
     * calendar_id is the only column declared non-null, and the only one given an index.
     */
    @DBColumn(indexName = "idx_tbcalendar_calendarid", name = "calendar_id", nullable = false, sort = 1)
    public long mCalendarId;
    @DBColumn(name = "has_expand", sort = 6)
    public boolean mHasExpand;
    @DBColumn(name = "c_is_deleted", sort = 11)
    public boolean mIsDeleted;
    @DBColumn(name = "c_role", sort = 10)
    public int mRole;
    @DBColumn(name = "c_self_status", sort = 9)
    public int mSelfStatus;
    @DBColumn(name = "sender_id", sort = 7)
    public long mSenderId;
    @DBColumn(name = "source", sort = 3)
    public int mSource;
    @DBColumn(name = "c_status", sort = 8)
    public int mStatus;
    @DBColumn(name = "type_version", sort = 2)
    public int mTypeVersion;
    @DBColumn(name = "c_version", sort = 12)
    public long mVersion;

    /**
     * Returns null for a null input rather than an empty entry. Otherwise it builds a fresh entry
     * with every column set from the object.
     */
    public static EntryCalendar fromCalendarObject(CalendarObject calendarObject) {
        if (calendarObject == null) {
            return null;
        }
        EntryCalendar entryCalendar = new EntryCalendar();
        entryCalendar.mCalendarId = calendarObject.getCalendarId();
        entryCalendar.mTypeVersion = calendarObject.typeVersion;
        entryCalendar.mSource = calendarObject.source;
        entryCalendar.mBizType = calendarObject.bizType;
        entryCalendar.mBizId = calendarObject.bizId;
        // New entries always start unexpanded, whatever the source object holds.
        entryCalendar.mHasExpand = false;
        entryCalendar.mStatus = calendarObject.status;
        entryCalendar.mSelfStatus = calendarObject.selfStatus;
        entryCalendar.mSenderId = calendarObject.senderId;
        entryCalendar.mRole = calendarObject.role;
        entryCalendar.mIsDeleted = calendarObject.isDeleted;
        entryCalendar.mVersion = calendarObject.version;
        return entryCalendar;
    }
}
