/*
 * Holds the ids, timing and recurrence fields that every calendar event shares, as mutable state
 * behind plain getters and setters. Only uniqueId and recurrenceId are public fields, and
 * BaseInstance reads those two directly while it reads the rest through the getters. isRecurring
 * is the only method that derives anything from the fields.
 */
package unnamed;

/**
 * One event of a calendar: its ids and its time and recurrence rule (RFC 5545 text fields), the
 * part every kind of calendar event shares. The calendar it belongs to is a {@link CalendarObject}.
 */
public abstract class BaseEvent {

    protected long calendarId;
    protected long eventId;
    /**
     * Public and without accessors, unlike the other fields, so callers such as BaseInstance read
     * and write it directly.
     */
    public String uniqueId;
    public String recurrenceId;

    /**
     * The start and end values are stored as given; nothing here checks that dtEnd follows dtStart
     * or that they agree with allDay or duration.
     */
    protected boolean allDay;
    protected long dtStart;
    protected long dtEnd;
    protected String startTimezone;
    protected String duration;
    protected String rRule;
    protected String rDate;
    protected String exRule;
    protected String exDate;
    protected String location;

    public long getCalendarId() {
        return calendarId;
    }

    public void setCalendarId(long calendarId) {
        this.calendarId = calendarId;
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public boolean isAllDay() {
        return allDay;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public long getDtStart() {
        return dtStart;
    }

    public void setDtStart(long dtStart) {
        this.dtStart = dtStart;
    }

    public long getDtEnd() {
        return dtEnd;
    }

    public void setDtEnd(long dtEnd) {
        this.dtEnd = dtEnd;
    }

    public String getStartTimezone() {
        return startTimezone;
    }

    public void setStartTimezone(String startTimezone) {
        this.startTimezone = startTimezone;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getRRule() {
        return rRule;
    }

    public void setRRule(String rRule) {
        this.rRule = rRule;
    }

    public String getRDate() {
        return rDate;
    }

    public void setRDate(String rDate) {
        this.rDate = rDate;
    }

    public String getExRule() {
        return exRule;
    }

    public void setExRule(String exRule) {
        this.exRule = exRule;
    }

    public String getExDate() {
        return exDate;
    }

    public void setExDate(String exDate) {
        this.exDate = exDate;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /** True when the event repeats by a rule or by extra dates. */
    public boolean isRecurring() {
        // Counts null and empty strings alike as absent, and ignores exRule and exDate. For
        // example, rRule "" with rDate null gives false, while rRule null with rDate "x" gives
        // true.
        return (rRule != null && rRule.length() > 0) || (rDate != null && rDate.length() > 0);
    }
}
