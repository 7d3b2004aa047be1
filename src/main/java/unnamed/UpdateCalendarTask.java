package unnamed;

import com.alibaba.alimei.sdk.datasource.DatasourceCenter;
import com.alibaba.alimei.sdk.db.calendar.entry.Calendars;
import com.alibaba.alimei.sdk.db.mail.entry.Mailbox;

/**
 * Sends the events changed locally in the account's main calendar to the server.
 */
public class UpdateCalendarTask extends CalendarSyncTask {

    public UpdateCalendarTask(String accountName) {
        super(accountName);
    }

    @Override
    protected boolean execute() {
        if (!resolveAccount()) {
            return false;
        }
        Mailbox box = DatasourceCenter.getMailboxDatasource().queryMailboxByType(mAccountId,
                Mailbox.MailboxType.TYPE_CALENDAR);
        Calendars calendar = mainCalendar();
        if (box == null || calendar == null) {
            return false;
        }
        return uploadDirty(calendar._id, box.mServerId);
    }
}
