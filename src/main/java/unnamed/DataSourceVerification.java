package unnamed;

import com.alibaba.android.dingtalkbase.db.AbsDataSource;

/**
 * Data source of the calendar's verification marks of the synced calendar data, in the user's database; registered by the calendar module
 * (CalendarInterfaceImpl) under "DataSourceVerification".
 */
public class DataSourceVerification extends AbsDataSource {

    @Override
    protected String getDataSourceName() {
        return "DataSourceVerification";
    }
}
