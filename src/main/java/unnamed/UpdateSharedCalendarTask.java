package unnamed;

import com.alibaba.alimei.sdk.db.calendar.entry.Calendars;

/**
 * Sends the events changed locally in a calendar shared with this account to its folder.
 */
public class UpdateSharedCalendarTask extends CalendarSyncTask {

    private final String mSharedAccountName;
    private final String mServerId;

    public UpdateSharedCalendarTask(String accountName, String sharedAccountName, String serverId) {
        super(accountName);
        mSharedAccountName = sharedAccountName;
        mServerId = serverId;
    }

    @Override
    protected boolean execute() {
        if (!resolveAccount()) {
            return false;
        }
        Calendars calendar = sharedCalendar(mSharedAccountName, mServerId);
        return calendar != null && uploadDirty(calendar._id, mServerId);
    }
}
