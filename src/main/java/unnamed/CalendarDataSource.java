package unnamed;

import com.alibaba.android.calendar.data.object.InstanceShowObject;

import java.util.List;

/**
 * Local store of the ding calendars: calendars with their events, and the occurrences expanded
 * from them for a folder and time window.
 */
public interface CalendarDataSource {

    /** Replaces the stored rows of each calendar; returns the number of events written. */
    int saveCalendars(List<CalendarObject> calendarObjectList);

    /** Marks the given calendars deleted and drops their occurrences; returns the count handled. */
    int deleteCalendarByCalendarDBQueryParam(List<CalendarDBQueryParam> calendarDBQueryParams);

    /** Occurrences of the folder's calendars between startMillis and endMillis. */
    List<InstanceShowObject> queryInstances(FolderObject folderObject, long startMillis, long endMillis);

    List<CalendarObject> queryCalendars(List<String> folderIdList, boolean onlyNonDeleted);

    List<CalendarObject> queryCalendarByCalendarDBQueryParam(List<CalendarDBQueryParam> calendarDBQueryParams);

    void clearAllTables(boolean retry);

    boolean deleteCalendarByFolderId(String folderId);

    void dropCalendarPreTableIfExists();
}
