/*
 * Maps one calendar instance, a BaseInstance, to a row of the tb_instance_v2 table, using the
 * DBTable and DBColumn annotations read by the BaseTableEntry framework. fromBaseInstance copies
 * the instance field by field into a new entry. On the way it turns the extension, the subtitle
 * template data and the alarm list into text columns; the getters then read stored values back
 * without converting them. ALL_COLUMNS lists "_id" and then each annotated column in the same
 * order as its sort value, so a projection built from it follows the declared column order. The
 * two SQL constants let callers count and drop the older tb_instance table, which no field here
 * maps.
 */
package com.alibaba.android.calendar.db.entry;

import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;

import unnamed.BaseInstance;
import unnamed.ExtensionSerializer;
import unnamed.JsonUtils;
import unnamed.StringListConverter;

/**
 * Each column carries a sort value from 1 to 39 that matches its position in ALL_COLUMNS, where
 * "_id" sits at index 0 and no field in this class declares it; for example folder_id is at index
 * 1 with sort 1 and i_end is at index 39 with sort 39. A new column needs both a new sort value
 * and a matching entry in ALL_COLUMNS, or the two orders drift apart.
 */
@DBTable(name = EntryInstance.TABLE_NAME)
public class EntryInstance extends BaseTableEntry {
    /**
     * List of all columns of the instance table
     */
    public static String[] ALL_COLUMNS = {
            "_id", EntryInstance.NAME_FOLDER_ID, EntryInstance.NAME_UNIQUE_ID, EntryInstance.NAME_CALENDAR_ID,
            EntryInstance.NAME_EVENT_ID, EntryInstance.NAME_CALENDAR_TYPE_VERSION, EntryInstance.NAME_CALENDAR_SOURCE, EntryInstance.NAME_CALENDAR_BIZ_TYPE,
            EntryInstance.NAME_CALENDAR_BIZ_ID, EntryInstance.NAME_CALENDAR_HAS_EXPAND, EntryInstance.NAME_CALENDAR_SENDER_ID,
            EntryInstance.NAME_CALENDAR_STATUS, EntryInstance.NAME_CALENDAR_SELF_STATUS, EntryInstance.NAME_CALENDAR_ROLE,
            EntryInstance.NAME_CALENDAR_IS_DELETED, EntryInstance.NAME_CALENDAR_VERSION, EntryInstance.NAME_CALENDAR_EXTENSION,
            EntryInstance.NAME_CALENDAR_OWNER_UID, EntryInstance.NAME_EVENT_ALL_DAY, EntryInstance.NAME_EVENT_DT_START,
            EntryInstance.NAME_EVENT_DT_END, EntryInstance.NAME_EVENT_START_TIMEZONE, EntryInstance.NAME_EVENT_DURATION,
            EntryInstance.NAME_EVENT_RRULE, EntryInstance.NAME_EVENT_RDATE, EntryInstance.NAME_EVENT_EXRULE,
            EntryInstance.NAME_EVENT_EXDATE, EntryInstance.NAME_EVENT_LOCATION, EntryInstance.NAME_EVENT_ICON,
            EntryInstance.NAME_EVENT_URL, EntryInstance.NAME_EVENT_SUBJECT, EntryInstance.NAME_EVENT_SUBTITLE,
            EntryInstance.NAME_EVENT_SUBTITLE_TEMP_ID, EntryInstance.NAME_EVENT_SUBTITLE_TEMP_DATA, EntryInstance.NAME_EVENT_IS_MAIN_EVENT,
            EntryInstance.NAME_EVENT_ALARM_LIST, EntryInstance.NAME_EVENT_COMMENT, EntryInstance.NAME_EVENT_RECURRENCE_ID,
            EntryInstance.NAME_INSTANCE_BEGIN, EntryInstance.NAME_INSTANCE_END
    };

    /**
     * table name
     */
    public static final String TABLE_NAME = "tb_instance_v2";

    /**
     * SQL that checks whether the old tb_instance table exists
     */
    public static final String TABLE_IF_EXISTS_SQL = "SELECT count(*) FROM sqlite_master WHERE type='table' AND name='tb_instance'";

    /**
     * SQL that drops the old tb_instance table
     */
    public static final String DROP_TABLE_SQL = "drop table tb_instance";

    /**
     * 账号
     */
    public static final String NAME_FOLDER_ID = "folder_id";
    /**
     * The folder column is declared not nullable and has its own index. fromBaseInstance copies
     * getFolderId() without a null check, so the caller must make sure the instance carries a
     * folder id before the entry is written.
     */
    @DBColumn(name = NAME_FOLDER_ID, nullable = false, indexName = "idx_tbinstance_folder_id", sort = 1)
    public String mFolderId;

    /**
     * Instance唯一ID：{@link BaseInstance#getUniqueId()}
     * <P><Type>Text (String)<P/>
     */
    public static final String NAME_UNIQUE_ID = "unique_id";
    /**
     * Indexed but nullable, unlike the folder, calendar and event ids. The field is private, and
     * inside this class only fromBaseInstance assigns it.
     */
    @DBColumn(name = NAME_UNIQUE_ID, indexName = "idx_tbinstance_unique_id", sort = 2)
    private String mUniqueId;

    /**
     * 日程ID：{@link BaseInstance#getCalendarId()}
     * <p> <Type>Integer (long)<p/>
     */
    public static final String NAME_CALENDAR_ID = "calendar_id";
    /**
     * Declared not nullable and indexed; as a primitive long it holds 0 when nothing assigns it,
     * so the NOT NULL rule never rejects it. The field is public, so other code can change it
     * after fromBaseInstance has run.
     */
    @DBColumn(name = NAME_CALENDAR_ID, nullable = false, indexName = "idx_tbinstance_calendar_id", sort = 3)
    public long mCalendarId;

    /**
     * 日程事件ID：{@link BaseInstance#getEventId()}
     * <p> <Type>Integer (long)<p/>
     */
    private static final String NAME_EVENT_ID = "event_id";
    /**
     * The column name constant is private, unlike NAME_CALENDAR_ID, so code outside this class
     * cannot name the event_id column through this constant even though the column is not nullable
     * and indexed.
     */
    @DBColumn(name = NAME_EVENT_ID, nullable = false, indexName = "idx_tbinstance_event_id", sort = 4)
    public long mEventId;

    /**
     * Calendar类型版本号
     * <p> <Type>Integer<p/>
     */
    private static final String NAME_CALENDAR_TYPE_VERSION = "c_type_version";
    /**
     * Copied from BaseInstance.typeVersion and stored as a plain integer with no conversion.
     */
    @DBColumn(name = NAME_CALENDAR_TYPE_VERSION, sort = 5)
    private int mCalendarTypeVersion;

    /**
     * Instance来源
     * <p> <Type>Integer<p/>
     */
    private static final String NAME_CALENDAR_SOURCE = "c_source";
    @DBColumn(name = NAME_CALENDAR_SOURCE, sort = 6)
    private int mCalendarSource;

    /**
     * 业务类型
     * <p> <Type>Integer<p/>
     */
    private static final String NAME_CALENDAR_BIZ_TYPE = "c_biz_type";
    @DBColumn(name = NAME_CALENDAR_BIZ_TYPE, sort = 7)
    private int mCalendarBizType;

    /**
     * 业务ID
     * <p> <Type> TEXT (String)<p/>
     */
    private static final String NAME_CALENDAR_BIZ_ID = "c_biz_id";
    /**
     * Business id text copied as is from BaseInstance.bizId; it stays null when the source is
     * null.
     */
    @DBColumn(name = NAME_CALENDAR_BIZ_ID, sort = 8)
    private String mCalendarBizId;

    /**
     * 是否被加载过
     * <p> <Type> INTEGER (Boolean)<p/>
     */
    private static final String NAME_CALENDAR_HAS_EXPAND = "c_has_expand";
    /**
     * Stored as an INTEGER column according to its doc; it is copied from BaseInstance.hasExpand,
     * and this class offers no getter for it.
     */
    @DBColumn(name = NAME_CALENDAR_HAS_EXPAND, sort = 9)
    private boolean mCalendarHasExpand;

    /**
     * @see BaseInstance#senderId
     * <p> <Type> INTEGER (long)<p/>
     */
    private static final String NAME_CALENDAR_SENDER_ID = "c_sender_id";
    @DBColumn(name = NAME_CALENDAR_SENDER_ID, sort = 10)
    private long mCalendarSenderId;

    /**
     * @see BaseInstance#status
     * <p> <Type> INTEGER (int)<p/>
     */
    private static final String NAME_CALENDAR_STATUS = "c_status";
    @DBColumn(name = NAME_CALENDAR_STATUS, sort = 11)
    private int mCalendarStatus;

    /**
     * @see BaseInstance#selfStatus
     * <p> <Type> INTEGER (int)<p/>
     */
    private static final String NAME_CALENDAR_SELF_STATUS = "c_self_status";
    @DBColumn(name = NAME_CALENDAR_SELF_STATUS, sort = 12)
    private int mCalendarSelfStatus;

    /**
     * @see BaseInstance#role
     * <p> <Type> INTEGER (int)<p/>
     */
    private static final String NAME_CALENDAR_ROLE = "c_role";
    @DBColumn(name = NAME_CALENDAR_ROLE, sort = 13)
    private int mCalendarRole;

    /**
     * @see BaseInstance#isDeleted
     * <p> <Type> INTEGER (Boolean)<p/>
     */
    public static final String NAME_CALENDAR_IS_DELETED = "c_is_deleted";
    /**
     * One of the few public column name constants, so callers can filter rows on the deleted flag
     * by name, while the field itself stays private.
     */
    @DBColumn(name = NAME_CALENDAR_IS_DELETED, sort = 14)
    private boolean mCalendarIsDeleted;

    /**
     * @see BaseInstance#version
     * <p> <Type> INTEGER (long)<p/>
     */
    private static final String NAME_CALENDAR_VERSION = "c_version";
    /**
     * Copied from BaseInstance.version; it is a long, so values beyond the int range keep their
     * full width.
     */
    @DBColumn(name = NAME_CALENDAR_VERSION, sort = 15)
    private long mCalendarVersion;

    /**
     * @see BaseInstance#extension
     * <p> <Type> TEXT (String)<p/>
     */
    private static final String NAME_CALENDAR_EXTENSION = "c_extension";
    /**
     * Holds the text that ExtensionSerializer.serialize produces from BaseInstance.extension; it
     * stays null when the instance has no extension.
     */
    @DBColumn(name = NAME_CALENDAR_EXTENSION, sort = 16)
    private String mCalendarExtension;

    /**
     * @see BaseInstance#ownerUid
     * <p> <Type> INTEGER (long)<p/>
     */
    private static final String NAME_CALENDAR_OWNER_UID = "c_owner_id";
    @DBColumn(name = NAME_CALENDAR_OWNER_UID, sort = 17)
    private long mCalendarOwnerId;

    /**
     * @see BaseInstance#eventAllDay
     * <p> <Type> INTEGER (Boolean)<p/>
     */
    private static final String NAME_EVENT_ALL_DAY = "e_all_day";
    @DBColumn(name = NAME_EVENT_ALL_DAY, sort = 18)
    private boolean mEventAllDay;

    /**
     * @see BaseInstance#eventDtStart
     * <p> <Type> INTEGER (long)<p/>
     */
    private static final String NAME_EVENT_DT_START = "e_dt_start";
    /**
     * Event start and end are copied from the event fields. They are stored next to the instance
     * begin and end columns and are not derived from them.
     */
    @DBColumn(name = NAME_EVENT_DT_START, sort = 19)
    private long mEventDtStart;

    /**
     * @see BaseInstance#eventDtEnd
     * <p> <Type> INTEGER (long)<p/>
     */
    private static final String NAME_EVENT_DT_END = "e_dt_end";
    @DBColumn(name = NAME_EVENT_DT_END, sort = 20)
    private long mEventDtEnd;

    /**
     * @see BaseInstance#eventStartTimezone
     * <p> <Type> TEXT (String)<p/>
     */
    private static final String NAME_EVENT_START_TIMEZONE = "e_start_timezone";
    @DBColumn(name = NAME_EVENT_START_TIMEZONE, sort = 21)
    private String mEventStartTimezone;

    /**
     * @see BaseInstance#eventDuration
     * <p> <Type> TEXT (String)<p/>
     */
    private static final String NAME_EVENT_DURATION = "e_duration";
    @DBColumn(name = NAME_EVENT_DURATION, sort = 22)
    private String mEventDuration;

    /**
     * @see BaseInstance#eventRRule
     * <p> <Type> TEXT (String)<p/>
     */
    private static final String NAME_EVENT_RRULE = "e_rrule";
    /**
     * The recurrence fields rrule, rdate, exrule and exdate are copied as raw strings; this class
     * does not parse or check them.
     */
    @DBColumn(name = NAME_EVENT_RRULE, sort = 23)
    private String mEventRRule;

    /**
     * @see BaseInstance#eventRDate
     * <p> <Type> TEXT (String)<p/>
     */
    private static final String NAME_EVENT_RDATE = "e_rdate";
    @DBColumn(name = NAME_EVENT_RDATE, sort = 24)
    private String mEventRDate;

    /**
     * @see BaseInstance#eventExRule
     * <p> <Type> TEXT (String)<p/>
     */
    private static final String NAME_EVENT_EXRULE = "e_exrule";
    @DBColumn(name = NAME_EVENT_EXRULE, sort = 25)
    private String mEventExRule;

    /**
     * @see BaseInstance#eventExDate
     * <p> <Type> TEXT (String)<p/>
     */
    private static final String NAME_EVENT_EXDATE = "e_exDate";
    @DBColumn(name = NAME_EVENT_EXDATE, sort = 26)
    private String mEventExDate;

    /**
     * @see BaseInstance#eventLocation
     * <p> <Type> TEXT (String)<p/>
     */
    private static final String NAME_EVENT_LOCATION = "e_location";
    @DBColumn(name = NAME_EVENT_LOCATION, sort = 27)
    private String mEventLocation;

    /**
     * @see BaseInstance#eventIcon
     * <p> <Type> TEXT (String)<p/>
     */
    private static final String NAME_EVENT_ICON = "e_icon";
    @DBColumn(name = NAME_EVENT_ICON, sort = 28)
    private String mEventIcon;

    /**
     * @see BaseInstance#eventUrl
     * <p> <Type> TEXT (String)<p/>
     */
    private static final String NAME_EVENT_URL = "e_url";
    @DBColumn(name = NAME_EVENT_URL, sort = 29)
    private String mEventUrl;

    /**
     * @see BaseInstance#eventSubject
     * <p> <Type> TEXT (String)<p/>
     */
    private static final String NAME_EVENT_SUBJECT = "e_subject";
    @DBColumn(name = NAME_EVENT_SUBJECT, sort = 30)
    private String mEventSubject;

    /**
     * @see BaseInstance#eventSubTitle
     * <p> <Type> TEXT (String)<p/>
     */
    private static final String NAME_EVENT_SUBTITLE = "e_subtitle";
    @DBColumn(name = NAME_EVENT_SUBTITLE, sort = 31)
    private String mEventSubTitle;

    /**
     * @see BaseInstance#eventSubTitleTemplateId
     * <p> <Type> TEXT (String)<p/>
     */
    private static final String NAME_EVENT_SUBTITLE_TEMP_ID = "e_subtitle_temp_id";
    @DBColumn(name = NAME_EVENT_SUBTITLE_TEMP_ID, sort = 32)
    private String mEventSubTitleTempId;

    /**
     * @see BaseInstance#eventSubTitleTemplateData
     * <p> <Type> TEXT (String)<p/>
     */
    private static final String NAME_EVENT_SUBTITLE_TEMP_DATA = "e_subtitle_temp_data";
    /**
     * Holds StringListConverter.convert of BaseInstance.eventSubTitleTemplateData, so a list in
     * the model becomes one TEXT value here, and the getter returns that string, not a list.
     */
    @DBColumn(name = NAME_EVENT_SUBTITLE_TEMP_DATA, sort = 33)
    private String mEventSubTitleTempData;

    /**
     * @see BaseInstance#isMainEvent
     * <p> <Type> INTEGER (Boolean)<p/>
     */
    private static final String NAME_EVENT_IS_MAIN_EVENT = "e_is_main";
    @DBColumn(name = NAME_EVENT_IS_MAIN_EVENT, sort = 34)
    private boolean mEventIsMainEvent;

    /**
     * @see BaseInstance#eventAlarmList
     * <p> <Type> TEXT (String)<p/>
     */
    private static final String NAME_EVENT_ALARM_LIST = "e_alarm_list";
    /**
     * Holds the JSON text that JsonUtils.toJSONString makes from BaseInstance.eventAlarmList.
     */
    @DBColumn(name = NAME_EVENT_ALARM_LIST, sort = 35)
    private String mEventAlarmListStr;

    /**
     * @see BaseInstance#eventComment
     * <p> <Type> TEXT (String)<p/>
     */
    private static final String NAME_EVENT_COMMENT = "e_comment";
    @DBColumn(name = NAME_EVENT_COMMENT, sort = 36)
    private String mEventComment;

    /**
     * @see BaseInstance#eventRecurrenceId
     * <p> <Type> TEXT (String)<p/>
     */
    public static final String NAME_EVENT_RECURRENCE_ID = "e_recurrence_id";
    /**
     * Public constant, so callers can query instances by recurrence id; the value is copied as is
     * from BaseInstance.eventRecurrenceId.
     */
    @DBColumn(name = NAME_EVENT_RECURRENCE_ID, sort = 37)
    private String mEventRecurrenceId;

    /**
     * 该Instance在日历中的开始时间
     * <p> <Type> INTEGER (Long)<p/>
     */
    public static final String NAME_INSTANCE_BEGIN = "i_begin";
    /**
     * Begin of this instance, taken from BaseInstance.getBegin() rather than from eventDtStart. It
     * is indexed, like the end column, so range queries on begin or end can use an index.
     */
    @DBColumn(name = NAME_INSTANCE_BEGIN, indexName = "idx_tbinstnace_begin", sort = 38)
    public long mInstanceBegin;

    /**
     * 该Instance在日历中的结束时间
     * <p> <Type> INTEGER (Long)<p/>
     */
    public static final String NAME_INSTANCE_END = "i_end";
    /**
     * Last column, with sort 39; it comes from BaseInstance.getEnd() and is a public field that
     * callers may set directly.
     */
    @DBColumn(name = NAME_INSTANCE_END, indexName = "idx_tbinstance_end", sort = 39)
    public long mInstanceEnd;


    /**
     * Builds a row entry from a model instance by copying each mapped field, serializing the three
     * structured values to text. The entry returned is new and has no "_id" assigned here, so it
     * is ready to be written and is not tied to an existing row.
     */
    public static EntryInstance fromBaseInstance(BaseInstance instance) {
        // A null instance gives a null entry instead of an empty row, so callers must check the
        // result before they insert it.
        if (null == instance) {
            return null;
        }
        // Any field that is not assigned below keeps its Java default: null, 0 or false.
        EntryInstance entrance = new EntryInstance();

        // The four ids come from getters, while most of the other values are read straight from
        // the public fields of BaseInstance.
        entrance.mFolderId = instance.getFolderId();
        entrance.mUniqueId = instance.getUniqueId();
        entrance.mCalendarId = instance.getCalendarId();
        entrance.mEventId = instance.getEventId();
        entrance.mCalendarTypeVersion = instance.typeVersion;
        entrance.mCalendarSource = instance.source;
        entrance.mCalendarBizType = instance.bizType;
        entrance.mCalendarBizId = instance.bizId;
        entrance.mCalendarHasExpand = instance.hasExpand;
        entrance.mCalendarSenderId = instance.senderId;
        entrance.mCalendarStatus = instance.status;
        entrance.mCalendarSelfStatus = instance.selfStatus;
        entrance.mCalendarRole = instance.role;
        entrance.mCalendarIsDeleted = instance.isDeleted;
        entrance.mCalendarVersion = instance.version;

        // Serialization runs only when an extension is present; otherwise mCalendarExtension stays
        // null, and the stored column is null rather than an empty serialized value.
        if (null != instance.extension) {
            entrance.mCalendarExtension = ExtensionSerializer.serialize(instance.extension);
        }

        entrance.mCalendarOwnerId = instance.ownerUid;
        entrance.mEventAllDay = instance.eventAllDay;
        entrance.mEventDtStart = instance.eventDtStart;
        entrance.mEventDtEnd = instance.eventDtEnd;
        entrance.mEventStartTimezone = instance.eventStartTimezone;
        entrance.mEventDuration = instance.eventDuration;
        entrance.mEventRRule = instance.eventRRule;
        entrance.mEventRDate = instance.eventRDate;
        entrance.mEventExRule = instance.eventExRule;
        entrance.mEventExDate = instance.eventExDate;
        entrance.mEventLocation = instance.eventLocation;
        entrance.mEventIcon = instance.eventIcon;
        entrance.mEventUrl = instance.eventUrl;
        entrance.mEventSubject = instance.eventSubject;
        entrance.mEventSubTitle = instance.eventSubTitle;
        entrance.mEventSubTitleTempId = instance.eventSubTitleTemplateId;
        // The template data list is turned into one string through StringListConverter so it fits
        // the TEXT column e_subtitle_temp_data.
        entrance.mEventSubTitleTempData = StringListConverter.convert(instance.eventSubTitleTemplateData);
        entrance.mEventIsMainEvent = instance.isMainEvent;

        // Unlike the extension, the alarm list is passed to JsonUtils.toJSONString with no null
        // check first.
        entrance.mEventAlarmListStr = JsonUtils.toJSONString(instance.eventAlarmList);
        entrance.mEventComment = instance.eventComment;

        entrance.mEventRecurrenceId = instance.eventRecurrenceId;
        // Begin and end come from the instance getters and fill the two indexed time columns.
        entrance.mInstanceBegin = instance.getBegin();
        entrance.mInstanceEnd = instance.getEnd();

        // The caller owns the returned entry, and this method keeps no reference to it.
        return entrance;
    }

    public String getFolderId() {
        return mFolderId;
    }

    public String getUniqueId() {
        return mUniqueId;
    }

    public long getCalendarId() {
        return mCalendarId;
    }

    public long getEventId() {
        return mEventId;
    }

    public int getCalendarTypeVersion() {
        return mCalendarTypeVersion;
    }

    public int getCalendarSource() {
        return mCalendarSource;
    }

    public int getCalendarBizType() {
        return mCalendarBizType;
    }

    public String getCalendarBizId() {
        return mCalendarBizId;
    }

    public long getCalendarSenderId() {
        return mCalendarSenderId;
    }

    public int getCalendarStatus() {
        return mCalendarStatus;
    }

    public int getCalendarSelfStatus() {
        return mCalendarSelfStatus;
    }

    public int getCalendarRole() {
        return mCalendarRole;
    }

    public long getCalendarVersion() {
        return mCalendarVersion;
    }

    /**
     * Returns the serialized extension text, or null when the source instance had no extension;
     * the caller must deserialize it to get the structured value back.
     */
    public String getCalendarExtension() {
        return mCalendarExtension;
    }

    public long getCalendarOwnerId() {
        return mCalendarOwnerId;
    }

    public long getEventDtStart() {
        return mEventDtStart;
    }

    /**
     * Reports the stored all-day flag exactly as it was copied from BaseInstance.eventAllDay.
     */
    public boolean isEventAllDay() {
        return mEventAllDay;
    }

    public String getEventStartTimezone() {
        return mEventStartTimezone;
    }

    public String getEventDuration() {
        return mEventDuration;
    }

    /**
     * Returns the raw rule string as stored; it is neither parsed nor checked.
     */
    public String getEventRRule() {
        return mEventRRule;
    }

    public String getEventLocation() {
        return mEventLocation;
    }

    public String getEventIcon() {
        return mEventIcon;
    }

    public String getEventUrl() {
        return mEventUrl;
    }

    public String getEventSubject() {
        return mEventSubject;
    }

    public String getEventSubTitle() {
        return mEventSubTitle;
    }

    public String getEventSubTitleTempId() {
        return mEventSubTitleTempId;
    }

    /**
     * Returns the converted string, not the original list, so callers that need the list must
     * convert it back.
     */
    public String getEventSubTitleTempData() {
        return mEventSubTitleTempData;
    }

    public String getEventRecurrenceId() {
        return mEventRecurrenceId;
    }

    /**
     * Returns the begin of this instance as copied from BaseInstance.getBegin().
     */
    public long getInstanceBegin() {
        return mInstanceBegin;
    }

    /**
     * Returns the end of this instance as copied from BaseInstance.getEnd(); it is read from the
     * public field, so any direct change to mInstanceEnd shows up here.
     */
    public long getInstanceEnd() {
        return mInstanceEnd;
    }


}
