/*
 * Finds the shared-calendar folder this account holds for the sharing account and server id, then
 * the matching local calendar, and runs the parent's folder sync into that calendar's id. The task
 * fails when the account, the folder or the calendar cannot be found.
 */
package unnamed;

import com.alibaba.alimei.sdk.datasource.DatasourceCenter;
import com.alibaba.alimei.sdk.db.calendar.entry.Calendars;
import com.alibaba.alimei.sdk.db.mail.entry.Mailbox;

/**
 * Syncs a calendar another account shares with this one (its folder of type 70) into a shared
 * calendar of this account.
 */
public class SyncSharedCalendarTask extends CalendarSyncTask {

    private final String mSharedAccountName;
    private final String mServerId;
    private final boolean mForceFullSync;

    public SyncSharedCalendarTask(String accountName, String sharedAccountName, String serverId, boolean forceFullSync) {
        super(accountName);
        mSharedAccountName = sharedAccountName;
        mServerId = serverId;
        mForceFullSync = forceFullSync;
    }

    @Override
    protected boolean execute() {
        if (!resolveAccount()) {
            return false;
        }
        Mailbox box = DatasourceCenter.getMailboxDatasource().queryMailboxByTypeAndOwner(mAccountId,
                Mailbox.MailboxType.TYPE_SHARED_CALENDAR, mSharedAccountName, mServerId);
        if (box == null) {
            return false;
        }
        Calendars calendar = sharedCalendar(mSharedAccountName, mServerId);
        // syncFolder runs only when the calendar exists; the force flag is passed on unchanged.
        return calendar != null && syncFolder(box, calendar._id, mForceFullSync);
    }
}
