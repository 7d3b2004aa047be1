package unnamed;

import com.alibaba.android.dingtalkbase.db.AbsDataSource;

/**
 * Data source of the calendar's folder groups (EntryFolderGroup), in the user's database; registered by the calendar module
 * (CalendarInterfaceImpl) under "DataSourceFolderGroup".
 */
public class DataSourceFolderGroup extends AbsDataSource {

    @Override
    protected String getDataSourceName() {
        return "DataSourceFolderGroup";
    }
}
