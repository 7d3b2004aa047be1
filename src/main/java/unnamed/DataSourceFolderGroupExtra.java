package unnamed;

import com.alibaba.android.dingtalkbase.db.AbsDataSource;

/**
 * Data source of the calendar's per-group display settings of the folder groups, in the user's database; registered by the calendar module
 * (CalendarInterfaceImpl) under "DataSourceFolderGroupExtra".
 */
public class DataSourceFolderGroupExtra extends AbsDataSource {

    @Override
    protected String getDataSourceName() {
        return "DataSourceFolderGroupExtra";
    }
}
