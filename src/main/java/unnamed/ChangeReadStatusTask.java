/*
 * Pushes the account's queued read-status changes in one call. They are folded into an
 * item-id-to-read map, sent through the mail service, and deleted from the queue only after the
 * wait on the call succeeds. An unresolved account gives false and an empty queue gives true.
 */
package unnamed;

import com.alibaba.alimei.restfulapi.response.data.itemsupdate.MailsUpdateResult;
import com.alibaba.alimei.sdk.db.mail.entry.MessageSync;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends the read marks the user set locally to the server, then drops them from the queue.
 */
public class ChangeReadStatusTask extends MailTask {

    public ChangeReadStatusTask(String accountName, long accountId) {
        super(accountName, accountId);
    }

    @Override
    protected boolean execute() {
        if (!resolveAccount()) {
            return false;
        }
        List<MessageSync> changes = pendingChanges(MessageSync.SyncType.MailReadStatus);
        if (changes == null || changes.isEmpty()) {
            return true;
        }
        Map<String, Boolean> map = new HashMap<String, Boolean>();
        for (MessageSync change : changes) {
            // A mail with several queued changes ends up with the value of the last one in the
            // list; for example true then false sends false.
            map.put(change.itemId, change.data1);
        }
        Call<MailsUpdateResult> call = new Call<MailsUpdateResult>() { };
        mailService().changeMailReadStatus(map, call);
        if (!call.await()) {
            return false;
        }
        // Every listed change is removed, including those overwritten in the map.
        for (MessageSync change : changes) {
            removeChange(change);
        }
        return true;
    }
}
