/*
 * Finds the account's recent-contact folder, syncs it with a recent-contact parser from the key
 * syncKeyOf gives, and turns each returned contact into a CallLog saved through store(). The new
 * sync key is saved only after the logs.
 */
package unnamed;

import com.alibaba.alimei.contact.db.entry.CallLog;
import com.alibaba.alimei.restfulapi.data.contact.RecentedContact;
import com.alibaba.alimei.restfulapi.parser.itemssync.SyncRecentedContactResponseParser;
import com.alibaba.alimei.restfulapi.response.data.itemssync.SyncRecentedContactResult;
import com.alibaba.alimei.sdk.db.mail.entry.Mailbox;

import java.util.ArrayList;
import java.util.List;

/**
 * Syncs the account's recent contacts folder into the local recent calls list (always from
 * scratch: the server keeps the list).
 */
public class SyncRecentCallsTask extends MailContactSyncTask {

    public SyncRecentCallsTask(String accountName) {
        super(accountName);
    }

    @Override
    protected boolean execute() {
        if (!resolveAccount()) {
            return false;
        }
        Mailbox box = contactBox(Mailbox.MailboxType.TYPE_CONTACT_RECENT);
        if (box == null) {
            return false;
        }
        Call<SyncRecentedContactResult> call = sync(box, syncKeyOf(box, true), new SyncRecentedContactResponseParser());
        if (!call.await()) {
            return false;
        }
        SyncRecentedContactResult result = call.get();
        // A null result counts as success, stores nothing and leaves the sync key unchanged.
        if (result == null) {
            return true;
        }
        // A null list or null entries are skipped; an empty list is still passed to saveCallLogs.
        List<CallLog> calls = new ArrayList<>();
        if (result.getRecentedContacts() != null) {
            for (RecentedContact item : result.getRecentedContacts()) {
                if (item == null) {
                    continue;
                }
                CallLog log = new CallLog();
                log.name = item.name;
                log.email = item.email;
                log.count = item.count;
                log.date = item.lastTime;
                // Every entry is stored as outgoing, with lastTime as its date.
                log.type = CallLog.TYPE_OUTGOING;
                calls.add(log);
            }
        }
        store().saveCallLogs(calls);
        // Saving the key after the logs means that if saving the logs throws, the old key stays.
        saveSyncKey(box, result);
        return true;
    }
}
