package unnamed;

import java.util.HashMap;

/** A schedule to create (CalendarDataProvider.createSchedule): the event with its kind, source and extension. */
public final class ScheduleCreateParams {
    public CalendarCreateRequest event;
    public int type;
    public int source;
    public HashMap<String, String> extension;
}
