/*
 * Syncs the calendar mail folder into the account's main calendar: resolves the account, looks up
 * the folder of type TYPE_CALENDAR and the main calendar, and hands both to syncFolder with the
 * force flag.
 */
package unnamed;

import com.alibaba.alimei.sdk.datasource.DatasourceCenter;
import com.alibaba.alimei.sdk.db.calendar.entry.Calendars;
import com.alibaba.alimei.sdk.db.mail.entry.Mailbox;

/**
 * Syncs the account's own calendar folder from the server into its main calendar.
 */
public class SyncCalendarTask extends CalendarSyncTask {

    private final boolean mForceFullSync;

    public SyncCalendarTask(String accountName, boolean forceFullSync) {
        super(accountName);
        mForceFullSync = forceFullSync;
    }

    @Override
    protected boolean execute() {
        if (!resolveAccount()) {
            return false;
        }
        Mailbox box = DatasourceCenter.getMailboxDatasource().queryMailboxByType(mAccountId,
                Mailbox.MailboxType.TYPE_CALENDAR);
        Calendars calendar = mainCalendar();
        // Either one missing ends the task with false and no sync.
        if (box == null || calendar == null) {
            return false;
        }
        return syncFolder(box, calendar._id, mForceFullSync);
    }
}
