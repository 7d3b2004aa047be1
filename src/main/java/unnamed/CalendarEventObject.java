package unnamed;

import com.alibaba.android.calendar.db.entry.EntryEvent;

import java.util.List;

/**
 * A schedule event of a ding calendar: the shared time fields of {@link BaseEvent} plus what the
 * list and detail screens show (icon, link, subject, subtitle template, reminders, note).
 */
public class CalendarEventObject extends BaseEvent {

    public String icon;
    public String url;
    public String subject;
    public String subTitle;
    public String subTitleTempId;
    public List<String> subTitleTempData;
    /** Minutes before the start at which a reminder fires. */
    public List<Integer> alarmList;
    public String comment;
    protected boolean mainEvent;

    public boolean isMainEvent() {
        return mainEvent;
    }

    public void setMainEvent(boolean mainEvent) {
        this.mainEvent = mainEvent;
    }

    public long getStartTime() {
        return dtStart;
    }

    public long getEndTime() {
        return dtEnd;
    }

    /** The repeat rule (RRULE text), or null. */
    public String getRecurrence() {
        return rRule;
    }

    /** The first reminder (its time in minutes before the start), or null when there is none. */
    public com.alibaba.android.calendar.data.object.AlarmObject getRemindTime() {
        if (alarmList == null || alarmList.isEmpty() || alarmList.get(0) == null) {
            return null;
        }
        com.alibaba.android.calendar.data.object.AlarmObject alarm = new com.alibaba.android.calendar.data.object.AlarmObject();
        alarm.setTime(alarmList.get(0));
        return alarm;
    }

    /** Rebuilds the event from its stored row; null for a null row. */
    public static CalendarEventObject fromEntryEvent(EntryEvent entry) {
        if (entry == null) {
            return null;
        }
        CalendarEventObject event = new CalendarEventObject();
        event.calendarId = entry.mCalendarId;
        event.eventId = entry.mEventId;
        event.uniqueId = entry.mUniqueId;
        event.recurrenceId = entry.mRecurrenceId;
        event.allDay = entry.mAllDay;
        event.dtStart = entry.mDtStart;
        event.dtEnd = entry.mDtEnd;
        event.startTimezone = entry.mStartTimezone;
        event.duration = entry.mDuration;
        event.rRule = entry.mRRule;
        event.rDate = entry.mRDate;
        event.exRule = entry.mExRule;
        event.exDate = entry.mExDate;
        event.location = entry.mLocation;
        event.icon = entry.mIcon;
        event.url = entry.mUrl;
        event.subject = entry.mSubject;
        event.subTitle = entry.mSubTitle;
        event.subTitleTempId = entry.mSubTitleTempId;
        event.subTitleTempData = StringListConverter.toStringList(entry.mSubTitleTempData);
        event.mainEvent = entry.mIsMainEvent;
        event.alarmList = parseAlarms(entry.mAlarmListStr);
        event.comment = entry.mComment;
        return event;
    }

    private static List<Integer> parseAlarms(String json) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return new com.google.gson.Gson().fromJson(json,
                    new com.google.gson.reflect.TypeToken<List<Integer>>() {
                    }.getType());
        } catch (RuntimeException e) {
            CalendarLogger.error("[CalendarEventObject]alarm list parse failed", e);
            return null;
        }
    }
}
