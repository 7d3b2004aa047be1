/*
 * Changes the flagged state of one third-party mail. It looks up the engine account, the local
 * message by server id and that message's folder, then asks the API to set the flag on the
 * folder's server id and the message's uid. The local message is saved only when the callback
 * reported completion, and a missing account, message or folder ends the task with false.
 */
package unnamed;

import com.alibaba.alimei.emailcommon.Account;
import com.alibaba.alimei.sdk.db.mail.entry.Mailbox;
import com.alibaba.alimei.sdk.db.mail.entry.Message;

/**
 * Stars or unstars one mail of a third-party mailbox on its server; on success the local mail
 * shows the same star.
 */
public class ChangeImapMailFlagTask extends ImapTask {

    private final String mailServerId;
    private final boolean flagged;

    public ChangeImapMailFlagTask(String accountName, String mailServerId, boolean flagged) {
        super(accountName);
        this.mailServerId = mailServerId;
        this.flagged = flagged;
    }

    @Override
    protected boolean execute() {
        Account account = engineAccount();
        if (account == null) {
            return false;
        }
        final Message local = localMessage(mailServerId);
        if (local == null) {
            return false;
        }
        Mailbox folder = mailbox(local.mMailboxKey);
        if (folder == null) {
            return false;
        }
        // A one-element array lets the anonymous callback set a result the method can read; it is
        // read right after the API call returns, so only a callback that ran before then counts.
        final boolean[] ok = new boolean[1];
        api().changeMailFlagStatus(account, folder.mServerId, local.mUid, flagged, new AccountCheckCallback() {
            @Override
            public void changeFlagFinished(Account a, String folderServerId, long uid, boolean value) {
                ok[0] = true;
            }
        });
        // The local row is saved only when its flag differs, so an already matching message is not
        // written again.
        if (ok[0] && local.mFlagFavorite != flagged) {
            local.mFlagFavorite = flagged;
            local.save();
        }
        return ok[0];
    }
}
