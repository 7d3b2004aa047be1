/*
 * Uploads one locally stored message to the drafts folder of a mail account through the IMAP task
 * machinery, giving the outcome as execute's return value.
 */
package unnamed;

import com.alibaba.alimei.emailcommon.Account;
import com.alibaba.alimei.sdk.db.mail.entry.Message;

/**
 * Saves a draft of a third-party mailbox to the server's drafts folder.
 */
public class SaveDraftTask extends ImapTask {

    private final long messageId;
    private final long sourceId;

    public SaveDraftTask(String accountName, long accountId, long messageId, long sourceId) {
        super(accountName, accountId);
        this.messageId = messageId;
        this.sourceId = sourceId;
    }

    @Override
    protected boolean execute() {
        // Counted before any check, so a missing account or message also uses up an attempt.
        tryCount++;
        Account account = engineAccount();
        Message local = localMessageById(messageId);
        if (account == null || local == null) {
            return false;
        }
        // An array holds the flag because the anonymous callback cannot assign a local; execute
        // returns true only if appendMailFinished ran before appendMail returned.
        final boolean[] ok = new boolean[1];
        api().appendMail(account, account.getDraftsFolderName(), toServerMessage(local), new AccountCheckCallback() {
            @Override
            public void appendMailFinished(Account a, String folderId, com.alibaba.alimei.emailcommon.mail.Message m) {
                ok[0] = true;
            }
        });
        return ok[0];
    }
}
