package unnamed;

/** Key of one stored calendar: its id within a folder. */
public class CalendarDBQueryParam {

    public final long calendarId;
    public final String folderId;

    public CalendarDBQueryParam(long calendarId, String folderId) {
        this.calendarId = calendarId;
        this.folderId = folderId;
    }
}
