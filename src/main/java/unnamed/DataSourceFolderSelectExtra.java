package unnamed;

import com.alibaba.android.dingtalkbase.db.AbsDataSource;

/**
 * Data source of the calendar's the folders chosen to show (EntryFolderSelectExtra), in the user's database; registered by the calendar module
 * (CalendarInterfaceImpl) under "DataSourceFolderSelectExtra".
 */
public class DataSourceFolderSelectExtra extends AbsDataSource {

    @Override
    protected String getDataSourceName() {
        return "DataSourceFolderSelectExtra";
    }
}
