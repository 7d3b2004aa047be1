/*
 * Builds a flattened occurrence row: the full constructor reads a calendar and one of its events
 * once and copies their values into the instance's own fields, next to the begin and end inherited
 * from InstanceItem. Primitive and String fields therefore keep their values if the source objects
 * change later. The extension map, the subtitle template data list and the alarm list are assigned
 * by reference, so the instance shares those objects with the calendar or event. The no-argument
 * constructor leaves every field at its Java default (0, false or null).
 */
package unnamed;

import java.util.List;
import java.util.Map;

/**
 * An occurrence of a {@link CalendarEventObject}, carrying copies of its calendar's and event's
 * fields so it can be stored and shown without them (row of tb_instance_v2).
 */
public class BaseInstance extends InstanceItem {

    protected String folderId;
    /**
     * Set only by the full constructor and exposed only through getters, whereas the copied
     * calendar and event fields are public.
     */
    protected String uniqueId;
    protected long calendarId;
    protected long eventId;

    public int typeVersion;
    public int source;
    public int bizType;
    public String bizId;
    public boolean hasExpand;
    public long senderId;
    public int status;
    public int selfStatus;
    public int role;
    public boolean isDeleted;
    public long version;
    public Map<String, String> extension;
    public long ownerUid;

    public boolean eventAllDay;
    public long eventDtStart;
    public long eventDtEnd;
    public String eventStartTimezone;
    public String eventDuration;
    public String eventRRule;
    public String eventRDate;
    public String eventExRule;
    public String eventExDate;
    public String eventLocation;
    public String eventIcon;
    public String eventUrl;
    public String eventSubject;
    public String eventSubTitle;
    public String eventSubTitleTemplateId;
    public List<String> eventSubTitleTemplateData;
    public boolean isMainEvent;
    public List<Integer> eventAlarmList;
    public String eventComment;
    public String eventRecurrenceId;

    public BaseInstance() {
    }

    /** The occurrence of {@code event} of {@code calendar} running from begin to end. */
    public BaseInstance(CalendarObject calendar, CalendarEventObject event, long begin, long end) {
        // begin and end come from the caller, not from the event, so they can differ from the
        // eventDtStart and eventDtEnd values copied below.
        this.begin = begin;
        this.end = end;
        // Neither calendar nor event is checked for null, so passing either one as null throws
        // NullPointerException here or at the first event read.
        this.folderId = calendar.folderId;
        this.calendarId = calendar.getCalendarId();
        this.typeVersion = calendar.typeVersion;
        this.source = calendar.source;
        this.bizType = calendar.bizType;
        this.bizId = calendar.bizId;
        this.hasExpand = calendar.hasExpand;
        this.senderId = calendar.senderId;
        this.status = calendar.status;
        this.selfStatus = calendar.selfStatus;
        this.role = calendar.role;
        this.isDeleted = calendar.isDeleted;
        this.version = calendar.version;
        // The same Map object as the calendar's: changes made through either object are seen by
        // both.
        this.extension = calendar.extension;
        // The field names differ here: the calendar's ownerId is stored as ownerUid.
        this.ownerUid = calendar.ownerId;
        this.eventId = event.getEventId();
        // uniqueId and recurrenceId are read as public event fields; the other event values come
        // through the BaseEvent getters.
        this.uniqueId = event.uniqueId;
        this.eventAllDay = event.isAllDay();
        this.eventDtStart = event.getDtStart();
        this.eventDtEnd = event.getDtEnd();
        this.eventStartTimezone = event.getStartTimezone();
        this.eventDuration = event.getDuration();
        this.eventRRule = event.getRRule();
        this.eventRDate = event.getRDate();
        this.eventExRule = event.getExRule();
        this.eventExDate = event.getExDate();
        this.eventLocation = event.getLocation();
        this.eventIcon = event.icon;
        this.eventUrl = event.url;
        this.eventSubject = event.subject;
        this.eventSubTitle = event.subTitle;
        this.eventSubTitleTemplateId = event.subTitleTempId;
        this.eventSubTitleTemplateData = event.subTitleTempData;
        this.isMainEvent = event.isMainEvent();
        this.eventAlarmList = event.alarmList;
        this.eventComment = event.comment;
        this.eventRecurrenceId = event.recurrenceId;
    }

    public String getFolderId() {
        return folderId;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public long getCalendarId() {
        return calendarId;
    }

    public long getEventId() {
        return eventId;
    }
}
