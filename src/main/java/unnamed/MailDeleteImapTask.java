/*
 * Sends an IMAP account's local mail deletions to the server. Each queued MailDelete change is
 * traced to its local message and folder. The uids are then grouped by folder server id, in the
 * order folders are first seen, and one deleteMessage request goes out per folder. A folder's
 * queued changes are removed only when its request reports success. Otherwise they stay for the
 * next run and the task returns false.
 */
package unnamed;

import com.alibaba.alimei.emailcommon.Account;
import com.alibaba.alimei.sdk.db.mail.entry.Mailbox;
import com.alibaba.alimei.sdk.db.mail.entry.Message;
import com.alibaba.alimei.sdk.db.mail.entry.MessageSync;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deletes on the server the mails of a third-party mailbox the user deleted locally, folder by
 * folder, dropping the queued deletes the server took.
 */
public class MailDeleteImapTask extends ImapTask {

    public MailDeleteImapTask(String accountName, long accountId) {
        super(accountName, accountId);
    }

    @Override
    protected boolean execute() {
        Account account = engineAccount();
        // Without an engine account nothing is sent, and the task fails.
        if (account == null) {
            return false;
        }
        List<MessageSync> changes = pendingChanges(MessageSync.SyncType.MailDelete);
        // A null or empty queue counts as success, since there is nothing to send.
        if (changes == null || changes.isEmpty()) {
            return true;
        }
        // Folder server id -> uids and the queued changes they came from.
        Map<String, List<Long>> uids = new LinkedHashMap<>();
        Map<String, List<MessageSync>> byFolder = new LinkedHashMap<>();
        for (MessageSync change : changes) {
            Message local = localMessage(change.itemId);
            Mailbox folder = local == null ? null : mailbox(local.mMailboxKey);
            // A change whose message or folder no longer exists locally cannot be addressed on the
            // server, so it is dropped from the queue without a request.
            if (folder == null) {
                removeChange(change);
                continue;
            }
            if (!uids.containsKey(folder.mServerId)) {
                uids.put(folder.mServerId, new ArrayList<Long>());
                byFolder.put(folder.mServerId, new ArrayList<MessageSync>());
            }
            uids.get(folder.mServerId).add(local.mUid);
            byFolder.get(folder.mServerId).add(change);
        }
        boolean all = true;
        for (Map.Entry<String, List<Long>> entry : uids.entrySet()) {
            // One-element array so the anonymous callback can set a flag. The flag is read as soon
            // as deleteMessage returns, so only a deletMailFinished call made by then counts.
            final boolean[] ok = new boolean[1];
            api().deleteMessage(account, entry.getKey(), entry.getValue(), new AccountCheckCallback() {
                @Override
                public void deletMailFinished(Account a, String folderId, List<Long> done) {
                    ok[0] = true;
                }
            });
            if (ok[0]) {
                for (MessageSync change : byFolder.get(entry.getKey())) {
                    removeChange(change);
                }
            } else {
                all = false;
            }
        }
        return all;
    }
}
