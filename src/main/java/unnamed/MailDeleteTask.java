/*
 * Sends all queued MailDelete changes in one deleteMails request of item ids. The queue is cleared
 * only after that call succeeds; on failure every change stays queued and the task returns false.
 */
package unnamed;

import com.alibaba.alimei.restfulapi.response.data.itemsupdate.MailsUpdateResult;
import com.alibaba.alimei.sdk.db.mail.entry.MessageSync;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends the mail deletions the user made locally to the server, then drops them from the queue.
 */
public class MailDeleteTask extends MailTask {

    public MailDeleteTask(String accountName, long accountId) {
        super(accountName, accountId);
    }

    @Override
    protected boolean execute() {
        if (!resolveAccount()) {
            return false;
        }
        List<MessageSync> changes = pendingChanges(MessageSync.SyncType.MailDelete);
        if (changes == null || changes.isEmpty()) {
            // An empty or null queue counts as success without a request.
            return true;
        }
        List<String> ids = new ArrayList<String>();
        for (MessageSync change : changes) {
            ids.add(change.itemId);
        }
        Call<MailsUpdateResult> call = new Call<MailsUpdateResult>() { };
        mailService().deleteMails(ids, call);
        if (!call.await()) {
            return false;
        }
        // Only the changes read before the request are removed, so changes queued while the call
        // ran remain for the next run.
        for (MessageSync change : changes) {
            removeChange(change);
        }
        return true;
    }
}
