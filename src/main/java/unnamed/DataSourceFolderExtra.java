package unnamed;

import com.alibaba.android.dingtalkbase.db.AbsDataSource;

/**
 * Data source of the calendar's tb_folder_extra (EntryFolderExtra): per-folder display settings, in the user's database; registered by the calendar module
 * (CalendarInterfaceImpl) under "DataSourceFolderExtra".
 */
public class DataSourceFolderExtra extends AbsDataSource {

    @Override
    protected String getDataSourceName() {
        return "DataSourceFolderExtra";
    }
}
