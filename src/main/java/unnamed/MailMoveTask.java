/*
 * Queued mail moves are sent to the server in a single batch call, and the task waits for that
 * call's answer. A false return means the account could not be resolved or the call failed. In
 * both cases the queued changes stay in place. True means the queue was empty or every change was
 * accepted and then removed.
 */
package unnamed;

import com.alibaba.alimei.restfulapi.response.data.itemsupdate.MailsUpdateResult;
import com.alibaba.alimei.sdk.db.mail.entry.MessageSync;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends the mail moves the user made locally to the server, then drops them from the queue.
 */
public class MailMoveTask extends MailTask {

    public MailMoveTask(String accountName, long accountId) {
        super(accountName, accountId);
    }

    @Override
    protected boolean execute() {
        // Without a resolved account nothing is read from the queue, so every pending move stays
        // queued.
        if (!resolveAccount()) {
            return false;
        }
        List<MessageSync> changes = pendingChanges(MessageSync.SyncType.MailMove);
        // A null or empty queue counts as success, and no server call is made.
        if (changes == null || changes.isEmpty()) {
            return true;
        }
        // The map is keyed by the mail's item id, so two queued moves of one mail keep only the
        // later target. Both changes are still removed after success.
        Map<String, String> map = new HashMap<String, String>();
        for (MessageSync change : changes) {
            map.put(change.itemId, change.data);
        }
        Call<MailsUpdateResult> call = new Call<MailsUpdateResult>() { };
        mailService().moveMailsIntoAnotherFolder(map, call);
        // await blocks until the answer arrives. On failure no change is removed, so the whole
        // batch remains queued.
        if (!call.await()) {
            return false;
        }
        // Removal happens only after the server accepted the whole batch, never per mail.
        for (MessageSync change : changes) {
            removeChange(change);
        }
        return true;
    }
}
