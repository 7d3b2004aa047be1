/*
 * Maps one calendar event to a row of tb_event_v2. Each public field is bound to a column by
 * @DBColumn, whose sort value gives its position. fromEventObject fills a new row from two
 * sources: values shared by the container come from a CalendarObject, and per-event values come
 * from a CalendarEventObject. Structured values (extension, subtitle template data, alarm list)
 * are stored as JSON text. The SQL constants test sqlite_master for the older tb_event and
 * tb_calendar tables and drop them.
 */
package com.alibaba.android.calendar.db.entry;

import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;
import com.google.gson.Gson;

import unnamed.CalendarEventObject;
import unnamed.CalendarObject;
import unnamed.CalendarLogger;
import unnamed.StringListConverter;
import unnamed.JsonUtils;

/**
 * 日历日程表内容
 */
@DBTable(name = EntryEvent.TABLE_NAME)
public class EntryEvent extends BaseTableEntry {

    /**
     * Without IF EXISTS, SQLite raises an error when the named table is absent, which the matching
     * count query below can rule out beforehand.
     */
    public static final String DROP_OLD_EVENT_TABLE_SQL = "drop table tb_event";
    public static final String DROP_OLD_CALENDAR_TABLE_SQL = "drop table tb_calendar";
    public static final String TABLE_NAME = "tb_event_v2";

    /**
     * Yields 1 when a table named tb_event exists and 0 otherwise, because sqlite_master holds one
     * row per schema object and table names are unique.
     */
    public static final String OLD_EVENT_TABLE_IF_EXISTS_SQL = "SELECT count(*) FROM sqlite_master " +
            "WHERE type='table' AND name='tb_event'";
    public static final String OLD_CALENDAR_TABLE_IF_EXISTS_SQL = "SELECT count(*) FROM sqlite_master " +
            "WHERE type='table' AND name='tb_calendar'";

    public static final String[] ALL_COLUMNS = new String[]{
            "_id",
            "c_folder_id",
            "n_unique_id",
            "calendar_id",
            "event_id",
            "n_recurrence_id",
            "type_version",
            "source",
            "biz_type",
            "biz_id",
            "has_expand",
            "sender_id",
            "c_status",
            "c_self_status",
            "c_role",
            "c_is_deleted",
            "c_version",
            "c_extension",
            "c_owner_id",
            "event_all_day",
            "dt_start",
            "dt_end",
            "start_timezone",
            "event_duration",
            "rrule",
            "rdate",
            "exrule",
            "exDate",
            "location",
            "icon",
            "url",
            "subject",
            "subtitle",
            "subtitle_temp_id",
            "subtitle_temp_data",
            "is_main",
            "n_alarm_list",
            "n_comment",
    };

    // 用户界面所属的栏目
    public static final String NAME_FOLDER_ID = "c_folder_id";
    // 唯一性id
    private static final String NAME_UNIQUE_ID = "n_unique_id";

    public static final String NAME_CALENDAR_ID = "calendar_id";
    private static final String NAME_EVENT_ID = "event_id";
    private static final String NAME_RECURRENCE_ID = "n_recurrence_id";

    private static final String NAME_TYPE_VERSION = "type_version";

    private static final String NAME_SOURCE = "source";
    private static final String NAME_BIZ_TYPE = "biz_type";
    private static final String NAME_BIZ_ID = "biz_id";

    public static final String NAME_HAS_EXPAND = "has_expand";


    private static final String NAME_SENDER_ID = "sender_id";
    private static final String NAME_STATUS = "c_status";
    private static final String NAME_SELF_STATUS = "c_self_status";

    private static final String NAME_ROLE = "c_role";
    public static final String NAME_IS_DELETED = "c_is_deleted";
    private static final String NAME_VERSION = "c_version";
    private static final String NAME_EXTENSION = "c_extension";


    private static final String NAME_OWNER_UID = "c_owner_id";


    private static final String NAME_ALL_DAY = "event_all_day";

    private static final String NAME_DT_START = "dt_start";
    private static final String NAME_DT_END = "dt_end";
    private static final String NAME_START_TIMEZONE = "start_timezone";
    private static final String NAME_DURATION = "event_duration";

    private static final String NAME_RRULE = "rrule";
    private static final String NAME_RDATE = "rdate";
    private static final String NAME_EXRULE = "exrule";
    private static final String NAME_EXDATE = "exDate";

    private static final String NAME_LOCATION = "location";
    private static final String NAME_ICON = "icon";
    private static final String NAME_URL = "url";
    private static final String NAME_SUBJECT = "subject";

    private static final String NAME_SUBTITLE = "subtitle";

    private static final String NAME_SUBTITLE_TEMP_ID = "subtitle_temp_id";
    private static final String NAME_SUBTITLE_TEMP_DATA = "subtitle_temp_data";

    private static final String NAME_IS_MAIN_EVENT = "is_main";

    private static final String NAME_ALARM_LIST = "n_alarm_list";

    private static final String NAME_COMMENT = "n_comment";


    /**
     * 用户界面所属的栏目
     */
    @DBColumn(sort = 1, indexName = "idx_tbevent_folderid", nullable = false, name = NAME_FOLDER_ID)
    public String mFolderId;

    @DBColumn(sort = 2, indexName = "idx_tbevent_uniqueid", name = NAME_UNIQUE_ID)
    public String mUniqueId;

    /**
     * Folder id, unique id, calendar id, event id, dt_start and dt_end each declare their own
     * index name, so a filter on any one of these columns can be served by an index.
     */
    @DBColumn(sort = 3, nullable = false, indexName = "idx_tbevent_calendarid", name = NAME_CALENDAR_ID)
    public long mCalendarId;

    @DBColumn(sort = 4, nullable = false, indexName = "idx_tbevent_eventid", name = NAME_EVENT_ID)
    public long mEventId;

    @DBColumn(sort = 5, name = NAME_RECURRENCE_ID)
    public String mRecurrenceId;
    /**
     * 表中类型版本号
     */
    @DBColumn(sort = 6, name = NAME_TYPE_VERSION)
    public int mTypeVersion;

    /**
     * 日程来源
     */
    @DBColumn(sort = 7, name = NAME_SOURCE)
    public int mSource;

    /**
     * 业务形态类型
     */
    @DBColumn(sort = 8, name = NAME_BIZ_TYPE)
    public int mBizType;
    /**
     * 业务形态下的id
     */
    @DBColumn(sort = 9, name = NAME_BIZ_ID)
    public String mBizId;

    /**
     * fromEventObject always writes false here, so any other value has to be set on the row after
     * conversion.
     */
    @DBColumn(sort = 10, name = NAME_HAS_EXPAND)
    public boolean mHasExpand;

    /**
     * 发送日程的人的id
     */
    @DBColumn(sort = 11, name = NAME_SENDER_ID)
    public long mSenderId;
    @DBColumn(sort = 12, name = NAME_STATUS)
    public int mStatus;
    @DBColumn(sort = 13, name = NAME_SELF_STATUS)
    public int mSelfStatus;
    @DBColumn(sort = 14, name = NAME_ROLE)
    public int mRole;
    /**
     * 是否已删除
     */
    @DBColumn(sort = 15, name = NAME_IS_DELETED)
    public boolean mIsDeleted;

    @DBColumn(sort = 16, name = NAME_VERSION)
    public long mVersion;

    /**
     * 扩展字段
     */
    @DBColumn(sort = 17, name = NAME_EXTENSION)
    public String mExtension;


    /**
     * 日程拥有者的uid
     */
    @DBColumn(sort = 18, name = NAME_OWNER_UID)
    public long mOwnerId;


    @DBColumn(sort = 19, name = NAME_ALL_DAY)
    public boolean mAllDay;
    /**
     * Start and end are indexed separately rather than as one composite index.
     */
    @DBColumn(sort = 20, name = NAME_DT_START, indexName = "idx_tbevent_start")
    public long mDtStart;
    @DBColumn(sort = 21, name = NAME_DT_END, indexName = "idx_tbevent_end")
    public long mDtEnd;
    @DBColumn(sort = 22, name = NAME_START_TIMEZONE)
    public String mStartTimezone;
    @DBColumn(sort = 23, name = NAME_DURATION)
    public String mDuration;

    @DBColumn(sort = 24, name = NAME_RRULE)
    public String mRRule;
    @DBColumn(sort = 25, name = NAME_RDATE)
    public String mRDate;
    @DBColumn(sort = 26, name = NAME_EXRULE)
    public String mExRule;
    @DBColumn(sort = 27, name = NAME_EXDATE)
    public String mExDate;

    @DBColumn(sort = 28, name = NAME_LOCATION)
    public String mLocation;


    @DBColumn(sort = 29, name = NAME_ICON)
    public String mIcon;

    @DBColumn(sort = 30, name = NAME_URL)
    public String mUrl;
    /**
     * 主题
     */
    @DBColumn(sort = 31, name = NAME_SUBJECT)
    public String mSubject;
    /**
     * sub-title
     */
    @DBColumn(sort = 32, name = NAME_SUBTITLE)
    public String mSubTitle;


    /**
     * sub-title模板id
     */
    @DBColumn(sort = 33, name = NAME_SUBTITLE_TEMP_ID)
    public String mSubTitleTempId;

    /**
     * sub-title模板data
     */
    @DBColumn(sort = 34, name = NAME_SUBTITLE_TEMP_DATA)
    public String mSubTitleTempData;

    @DBColumn(sort = 35, name = NAME_IS_MAIN_EVENT)
    public boolean mIsMainEvent;

    /**
     * Holds the alarm list as the JSON text produced by JsonUtils.toJson in fromEventObject, not
     * as a list object.
     */
    @DBColumn(sort = 36, name = NAME_ALARM_LIST)
    public String mAlarmListStr;

    @DBColumn(sort = 37, name = NAME_COMMENT)
    public String mComment;

    public EntryEvent() {
    }

    /**
     * 转化为本地存储结构
     *
     * @param calendar 日程所属对象
     * @param event    日程对象
     * @return 本地存储结构，event为null时返回null
     */
    public static EntryEvent fromEventObject(CalendarObject calendar, CalendarEventObject event) {
        final EntryEvent result;
        // Only a null event yields null; calendar is dereferenced unconditionally otherwise, so it
        // must be non-null whenever event is.
        if (event == null) {
            result = null;
        } else {
            result = new EntryEvent();
            // Folder, calendar id, type version, source, business, sender, status, role, deletion
            // and version values all come from the calendar, so every event converted with the
            // same calendar shares them; only uniqueId, eventId and recurrenceId in this block
            // come from the event.
            result.mFolderId = calendar.folderId;
            result.mUniqueId = event.uniqueId;
            result.mCalendarId = calendar.getCalendarId();
            result.mEventId = event.getEventId();
            result.mRecurrenceId = event.recurrenceId;
            result.mTypeVersion = calendar.typeVersion;
            result.mSource = calendar.source;
            result.mBizType = calendar.bizType;
            result.mBizId = calendar.bizId;
            // A freshly converted event is marked as not expanded, whatever the source objects
            // hold.
            result.mHasExpand = false;
            result.mSenderId = calendar.senderId;
            result.mStatus = calendar.status;
            result.mSelfStatus = calendar.selfStatus;
            result.mRole = calendar.role;
            result.mIsDeleted = calendar.isDeleted;
            result.mVersion = calendar.version;

            // A null extension leaves mExtension null rather than storing the JSON text "null"
            // that Gson would write for it.
            if (calendar.extension != null) {
                // A serialization failure is logged and swallowed, so the row is still returned
                // with mExtension left null.
                try {
                    result.mExtension = new Gson().toJson(calendar.extension);
                } catch (RuntimeException e) {
                    CalendarLogger.error("[entryEvent]extension parse failed", e);
                }
            }
            // Apart from ownerId, every value from here on comes from the event: all-day flag,
            // timing, recurrence, location and main-event flag through getters, and the display
            // strings through public fields.
            result.mOwnerId = calendar.ownerId;
            result.mAllDay = event.isAllDay();
            result.mDtStart = event.getDtStart();
            result.mDtEnd = event.getDtEnd();
            result.mStartTimezone = event.getStartTimezone();
            result.mDuration = event.getDuration();
            result.mRRule = event.getRRule();
            result.mRDate = event.getRDate();
            result.mExRule = event.getExRule();
            result.mExDate = event.getExDate();
            result.mLocation = event.getLocation();
            result.mIcon = event.icon;
            result.mUrl = event.url;
            result.mSubject = event.subject;
            result.mSubTitle = event.subTitle;
            result.mSubTitleTempId = event.subTitleTempId;
            // Unlike the extension, these two JSON conversions are not wrapped in try/catch, so an
            // exception thrown by StringListConverter or JsonUtils propagates out of
            // fromEventObject.
            result.mSubTitleTempData = StringListConverter.toJson(event.subTitleTempData);
            result.mIsMainEvent = event.isMainEvent();
            result.mAlarmListStr = JsonUtils.toJson(event.alarmList);
            result.mComment = event.comment;
        }
        return result;
    }
}
