package unnamed;

import com.alibaba.android.dingtalkbase.db.AbsDataSource;

/**
 * Data source of the calendar's tb_folder (EntryFolder): the user's calendar folders, in the user's database; registered by the calendar module
 * (CalendarInterfaceImpl) under "DataSourceFolder".
 */
public class DataSourceFolder extends AbsDataSource {

    @Override
    protected String getDataSourceName() {
        return "DataSourceFolder";
    }
}
