package unnamed;

import com.alibaba.android.calendar.db.entry.EntryEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A calendar (one ding schedule, meeting or task with its owner, status and business source) and
 * the events it holds. Stored one row per event in tb_event_v2; the calendar-level columns repeat
 * on every row.
 */
public class CalendarObject {

    protected long calendarId;
    public String folderId;
    public int typeVersion;
    public int source;
    public int bizType;
    public String bizId;
    public boolean hasExpand;
    public int status;
    public int selfStatus;
    public long senderId;
    public int role;
    public boolean isDeleted;
    public long version;
    public Map<String, String> extension;
    public long ownerId;
    protected List<BaseEvent> events = new ArrayList<BaseEvent>();

    public long getCalendarId() {
        return calendarId;
    }

    public void setCalendarId(long calendarId) {
        this.calendarId = calendarId;
    }

    /** The live event list; never null. */
    public List<BaseEvent> getEvents() {
        if (events == null) {
            events = new ArrayList<BaseEvent>();
        }
        return events;
    }

    /** The calendar-level columns of a stored event row; the events are added by the caller. */
    public static CalendarObject fromEntryEvent(EntryEvent entry) {
        if (entry == null) {
            return null;
        }
        CalendarObject calendar = new CalendarObject();
        calendar.calendarId = entry.mCalendarId;
        calendar.folderId = entry.mFolderId;
        calendar.typeVersion = entry.mTypeVersion;
        calendar.source = entry.mSource;
        calendar.bizType = entry.mBizType;
        calendar.bizId = entry.mBizId;
        calendar.hasExpand = entry.mHasExpand;
        calendar.status = entry.mStatus;
        calendar.selfStatus = entry.mSelfStatus;
        calendar.senderId = entry.mSenderId;
        calendar.role = entry.mRole;
        calendar.isDeleted = entry.mIsDeleted;
        calendar.version = entry.mVersion;
        calendar.ownerId = entry.mOwnerId;
        if (entry.mExtension != null && entry.mExtension.length() > 0) {
            try {
                calendar.extension = new com.google.gson.Gson().fromJson(entry.mExtension,
                        new com.google.gson.reflect.TypeToken<Map<String, String>>() {
                        }.getType());
            } catch (RuntimeException e) {
                CalendarLogger.error("[CalendarObject]extension parse failed", e);
            }
        }
        return calendar;
    }
}
