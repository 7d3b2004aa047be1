/*
 * Matches the read and starred flags of one IMAP folder over a uid range through the engine's
 * flag-sync call and a callback. The callback tells which remote messages have no local copy,
 * saves the headers the engine reports, writes changed flags onto local rows, and records success
 * or failure in a one-slot array that execute returns once syncchronizeFlag returns.
 */
package unnamed;

import com.alibaba.alimei.emailcommon.Account;
import com.alibaba.alimei.emailcommon.mail.Flag;
import com.alibaba.alimei.sdk.db.mail.entry.Mailbox;
import com.alibaba.alimei.sdk.db.mail.entry.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Brings the read and star flags of the local mails of one folder of a third-party mailbox in line
 * with the server for the uids start..end; mails of that range not held locally are downloaded.
 */
public class SyncImapFlagsTask extends ImapTask {

    private final long folderId;
    private final long startUid;
    private final long endUid;

    public SyncImapFlagsTask(String accountName, long folderId, long startUid, long endUid) {
        super(accountName);
        this.folderId = folderId;
        this.startUid = startUid;
        this.endUid = endUid;
    }

    @Override
    protected boolean execute() {
        Account account = engineAccount();
        final Mailbox folder = mailbox(folderId);
        if (account == null || folder == null) {
            return false;
        }
        // An array because the anonymous callback cannot assign a local variable; it starts false,
        // so if neither the finish nor the fail callback runs the task reports false.
        final boolean[] ok = new boolean[1];
        api().syncchronizeFlag(account, folder.mServerId, startUid, endUid, new AccountCheckCallback() {
            @Override
            public void synchronizeMailFlagFinished(Account a, String folderServerId, long start, long end,
                                                    com.alibaba.alimei.emailcommon.mail.Message[] messages) {
                ok[0] = true;
                for (com.alibaba.alimei.emailcommon.mail.Message remote : messages) {
                    Message local = localFor(remote);
                    // A row is saved only when one of the two flags differs; for example local
                    // read true, server SEEN true, local starred false and server FLAGGED true
                    // writes both and saves once.
                    if (local != null && (local.mFlagRead != remote.isSet(Flag.SEEN)
                            || local.mFlagFavorite != remote.isSet(Flag.FLAGGED))) {
                        local.mFlagRead = remote.isSet(Flag.SEEN);
                        local.mFlagFavorite = remote.isSet(Flag.FLAGGED);
                        local.save();
                    }
                }
            }

            @Override
            public List<com.alibaba.alimei.emailcommon.mail.Message> synchronizeMailFlagQueryUnSyncedMail(
                    Account a, String folderServerId, long start, long end,
                    com.alibaba.alimei.emailcommon.mail.Message[] messages) {
                List<com.alibaba.alimei.emailcommon.mail.Message> missing = new ArrayList<>();
                for (com.alibaba.alimei.emailcommon.mail.Message remote : messages) {
                    // Every remote message localFor cannot match goes in the list of mails to
                    // download.
                    if (localFor(remote) == null) {
                        missing.add(remote);
                    }
                }
                return missing;
            }

            @Override
            public void synchronizeMailboxHeadersProgress(Account a, String folderServerId,
                                                          List<com.alibaba.alimei.emailcommon.mail.Message> messages) {
                for (com.alibaba.alimei.emailcommon.mail.Message m : messages) {
                    // Each reported header is stored into this folder.
                    saveServerMessage(folder, m);
                }
            }

            @Override
            public void synchronizeMailFlagFailed(Account a, String folderServerId, String reason) {
                // The failure reason is not kept; the task only returns false.
                ok[0] = false;
            }

            private Message localFor(com.alibaba.alimei.emailcommon.mail.Message remote) {
                try {
                    // Remote uids are strings; a non-numeric one is treated as having no local
                    // mail.
                    return localMessage(folderId, Long.parseLong(remote.getUid()));
                } catch (NumberFormatException e) {
                    return null;
                }
            }
        });
        return ok[0];
    }
}
