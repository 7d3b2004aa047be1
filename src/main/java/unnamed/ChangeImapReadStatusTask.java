/*
 * Works through the queued read-status changes of a third-party account one by one. For each
 * change it looks up the local message and its folder and asks the API to set the read mark on the
 * message's uid. A change leaves the queue on completion, or when its message or folder no longer
 * exists. The result is true only when no change stayed queued because of a failed call.
 */
package unnamed;

import com.alibaba.alimei.emailcommon.Account;
import com.alibaba.alimei.sdk.db.mail.entry.Mailbox;
import com.alibaba.alimei.sdk.db.mail.entry.Message;
import com.alibaba.alimei.sdk.db.mail.entry.MessageSync;

import java.util.List;

/**
 * Sends the read marks set locally on a third-party mailbox to its server, dropping each from the
 * queue once the server took it (or once its mail is gone).
 */
public class ChangeImapReadStatusTask extends ImapTask {

    public ChangeImapReadStatusTask(String accountName, long accountId) {
        super(accountName, accountId);
    }

    @Override
    protected boolean execute() {
        Account account = engineAccount();
        if (account == null) {
            return false;
        }
        List<MessageSync> changes = pendingChanges(MessageSync.SyncType.MailReadStatus);
        // A null list counts as nothing to send; an empty one skips the loop and also returns
        // true.
        if (changes == null) {
            return true;
        }
        boolean all = true;
        for (MessageSync change : changes) {
            Message local = localMessage(change.itemId);
            Mailbox folder = local == null ? null : mailbox(local.mMailboxKey);
            // A change whose mail or folder is gone can never be sent, so it is dropped instead of
            // kept.
            if (folder == null) {
                removeChange(change);
                continue;
            }
            final boolean[] ok = new boolean[1];
            api().changeMailReadStatus(account, folder.mServerId, local.mUid, change.data1, new AccountCheckCallback() {
                @Override
                public void changeReadStatusFinished(Account a, String folderServerId, long uid, boolean read) {
                    ok[0] = true;
                }
            });
            if (ok[0]) {
                removeChange(change);
            } else {
                // The failed change stays queued and the loop goes on with the rest; for example
                // one gone mail, one done and one failed change leave only the failed one queued
                // and return false.
                all = false;
            }
        }
        return all;
    }
}
