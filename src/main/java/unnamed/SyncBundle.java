package unnamed;

import com.alibaba.alimei.framework.account.AccountListener;
import com.alibaba.alimei.orm.Configuration;
import com.alibaba.alimei.sdk.db.calendar.CalendarConfigure;

import java.util.List;

/**
 * The sync module of the mail SDK: supplies the database of the mail calendar that it keeps in
 * step (calendar.db) to the framework. Created once, on first use.
 */
public final class SyncBundle extends InitBundle {

    private static SyncBundle instance;

    private SyncBundle() {
    }

    public static synchronized SyncBundle getInstance() {
        if (instance == null) {
            instance = new SyncBundle();
        }
        return instance;
    }

    @Override
    public List<Configuration> getDBConfiguration() {
        return applyGenerator(CalendarConfigure.getDatabaseConfigs());
    }

    @Override
    public AccountListener getAccountListener() {
        return null;
    }
}
