package unnamed;

import com.alibaba.alimei.sdk.datasource.DatasourceCenter;

/**
 * Creates the main calendar of a mail account the first time the account's calendar is used.
 */
public final class CalendarHelper {

    private CalendarHelper() {
    }

    public static long createCalendar(String accountName, String displayName) {
        return DatasourceCenter.getCalendarDatasource().createCalendar(accountName, displayName);
    }
}
