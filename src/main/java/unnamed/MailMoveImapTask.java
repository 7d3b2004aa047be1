package unnamed;

import com.alibaba.alimei.emailcommon.Account;
import com.alibaba.alimei.sdk.db.mail.entry.Mailbox;
import com.alibaba.alimei.sdk.db.mail.entry.Message;
import com.alibaba.alimei.sdk.db.mail.entry.MessageSync;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves on the server the mails of a third-party mailbox the user moved locally. A queued move
 * names the mail (itemId) and the target folder's server id (data); the mail's source folder is
 * the one it was in before the move, kept in data2 as its local id.
 */
public class MailMoveImapTask extends ImapTask {

    public MailMoveImapTask(String accountName, long accountId) {
        super(accountName, accountId);
    }

    @Override
    protected boolean execute() {
        Account account = engineAccount();
        if (account == null) {
            return false;
        }
        List<MessageSync> changes = pendingChanges(MessageSync.SyncType.MailMove);
        if (changes == null) {
            return true;
        }
        boolean all = true;
        for (MessageSync change : changes) {
            Message local = localMessage(change.itemId);
            Mailbox source = local == null ? null : mailbox(change.data2 > 0 ? change.data2 : local.mMailboxKey);
            if (source == null || change.data == null) {
                removeChange(change);
                continue;
            }
            List<Long> uids = new ArrayList<>();
            uids.add(local.mUid);
            final boolean[] ok = new boolean[1];
            api().moveMessage(account, source.mServerId, change.data, uids, new AccountCheckCallback() {
                @Override
                public void moveMailFinished(Account a, String src, String dst, List<Long> done) {
                    ok[0] = true;
                }
            });
            if (ok[0]) {
                removeChange(change);
            } else {
                all = false;
            }
        }
        return all;
    }
}
