package unnamed;

import com.alibaba.android.dingtalkbase.db.AbsDataSource;

/**
 * Data source of the calendar's holiday arrangements (EntryHolidayArrangements), in the user's database; registered by the calendar module
 * (CalendarInterfaceImpl) under "DataSourceHolidayArrangement".
 */
public class DataSourceHolidayArrangement extends AbsDataSource {

    @Override
    protected String getDataSourceName() {
        return "DataSourceHolidayArrangement";
    }
}
