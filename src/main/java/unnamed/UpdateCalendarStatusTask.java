package unnamed;

import com.alibaba.alimei.restfulapi.data.calendar.Calendar;
import com.alibaba.alimei.sdk.datasource.DatasourceCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers a meeting invitation carried by a mail (accept, tentative, decline) on the server;
 * on failure the mail's local answer goes back to the old status.
 */
public class UpdateCalendarStatusTask extends CalendarSyncTask {

    private final String mMailServerId;
    private final String mCalendarServerId;
    private final int mOldStatus;
    private final int mStatus;

    public UpdateCalendarStatusTask(String accountName, String mailServerId, String calendarServerId, int oldStatus,
            int status) {
        super(accountName);
        mMailServerId = mailServerId;
        mCalendarServerId = calendarServerId;
        mOldStatus = oldStatus;
        mStatus = status;
    }

    @Override
    protected boolean execute() {
        if (!resolveAccount()) {
            return false;
        }
        Calendar calendar = new Calendar();
        calendar.setItemId(mCalendarServerId);
        calendar.setAction(3);
        calendar.setEventStatus(mStatus);
        List<Calendar> calendars = new ArrayList<Calendar>(1);
        calendars.add(calendar);
        if (sendCalendars(calendars)) {
            return true;
        }
        DatasourceCenter.getMessageDatasource().changMailCalenderStatus(mAccountId, mAccountName, mOldStatus,
                mMailServerId);
        return false;
    }
}
