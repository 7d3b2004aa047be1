/*
 * Reads the folder's highest local uid to choose between a first sync (type 0, last uid 0) and an
 * incremental one (type 1 above that uid), then runs the engine's mailbox sync with a callback.
 * Each header batch is checked against local mails before saving, so only mails not held before go
 * into one MailGroupModel. After synchronizeMailbox returns, a non-empty group is sent once
 * through DatasourceCenter. The ok flag and mLastError are read right after that call, so the
 * task's result is only right if the callback has already run by then.
 */
package unnamed;

import com.alibaba.alimei.emailcommon.Account;
import com.alibaba.alimei.orm.query.Select;
import com.alibaba.alimei.sdk.db.mail.entry.Mailbox;
import com.alibaba.alimei.sdk.datasource.DatasourceCenter;
import com.alibaba.alimei.sdk.datasource.impl.MessageDatasourceImpl;
import com.alibaba.alimei.sdk.db.mail.entry.Message;
import com.alibaba.alimei.sdk.model.MailGroupModel;

import java.util.List;

/**
 * Syncs the mails of one folder of a third-party mailbox: a first sync takes the newest mails, a
 * later one the mails above the highest uid held locally; each is kept as a local mail, and the
 * mail lists are told of the mails that came in.
 */
public class SyncImapMailsTask extends ImapTask {

    private final long folderId;

    public SyncImapMailsTask(String accountName, long folderId) {
        super(accountName);
        this.folderId = folderId;
    }

    @Override
    protected boolean execute() {
        Account account = engineAccount();
        final Mailbox folder = mailbox(folderId);
        if (account == null || folder == null) {
            return false;
        }
        // The newest local mail of the folder, found by descending uid with limit 1, gives the
        // point to resume from; an empty folder yields null.
        Select select = new Select(Message.class, DB, "Message");
        select.columnAnd("mailboxKey", folderId);
        select.orderBy("uid DESC");
        select.limit(1);
        Message newest = select.executeSingle();
        // Example: local uids 40 and 57 give syncType 1 and lastUid 57; no local mails give
        // syncType 0 and lastUid 0.
        int syncType = newest == null ? 0 : 1;
        long lastUid = newest == null ? 0 : newest.mUid;
        // A one-element array lets the anonymous callback set the flag; it stays false unless the
        // finished callback runs.
        final boolean[] ok = new boolean[1];
        final MailGroupModel group = new MailGroupModel(mAccountId, mAccountName, folderId, MailGroupModel.Sync);
        api().synchronizeMailbox(account, folder.mServerId, syncType, lastUid, new AccountCheckCallback() {
            @Override
            public void synchronizeMailboxHeadersProgress(Account a, String folderServerId,
                                                          List<com.alibaba.alimei.emailcommon.mail.Message> messages) {
                for (com.alibaba.alimei.emailcommon.mail.Message m : messages) {
                    // The known check must run before saveServerMessage, since once saved every
                    // mail would be found and none would count as added.
                    boolean known;
                    try {
                        known = localMessage(folder.mId, Long.parseLong(m.getUid())) != null;
                    } catch (NumberFormatException e) {
                        // A uid that is not a number counts as known, so such a mail is still
                        // saved but never reported as added.
                        known = true;
                    }
                    Message local = saveServerMessage(folder, m);
                    if (local != null && !known) {
                        group.addAddedMail(MessageDatasourceImpl.buildMailDetailModel(local));
                    }
                }
            }

            @Override
            public void synchronizeMailboxFinished(Account a, String folderServerId, int total, int added) {
                ok[0] = true;
            }

            @Override
            public void synchronizeMailboxFailed(Account a, String folderServerId, Exception e) {
                // A stored failure makes the task fail even if the finished callback also ran.
                mLastError = e;
            }
        });
        // One notification covers the whole sync and is sent only when at least one new mail was
        // collected.
        if (!group.isEmpty()) {
            DatasourceCenter.getInstance().notifyMailChanged(group);
        }
        return ok[0] && mLastError == null;
    }
}
