package unnamed;

/** A change of a schedule (CalendarDataProvider.updateSchedule): which calendar and event, and the event as it now is. */
public final class ScheduleUpdateParams {
    public long calendarId;
    public long eventId;
    public CalendarCreateRequest event;
}
