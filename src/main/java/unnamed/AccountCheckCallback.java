/*
 * Receives the progress and results of the engine's operations on a third-party mailbox. It is an
 * abstract base whose hooks are all empty, so a subclass overrides only the events it handles.
 * Most operations arrive as a Started, Finished and Failed group, identified by the account and,
 * where relevant, the folder's server id, one message uid or a list of uids.
 * synchronizeMailFlagQueryUnSyncedMail is the only hook whose result goes back to the caller;
 * unless overridden it returns null.
 */
package unnamed;

import com.alibaba.alimei.emailcommon.Account;
import com.alibaba.alimei.emailcommon.mail.Folder;
import com.alibaba.alimei.emailcommon.mail.Message;
import com.alibaba.alimei.emailcommon.mail.MessagingException;

import java.util.List;

/**
 * Outcome of the mail engine's operations on a third-party mailbox (account and SMTP checks,
 * folder and message sync, flag changes, downloads, send, search, append, move and delete), one
 * hook per step. Every hook does nothing unless overridden; a caller overrides those it needs.
 */
public abstract class AccountCheckCallback {

    // ---------------------------------------------------------------- account checks

    public void checkAccount(Account account) {
    }

    /**
     * Failures of the account and SMTP checks carry the exception that was thrown, while the sync
     * failures below carry other kinds of cause.
     */
    public void checkAccountFailed(Exception e) {
    }

    /**
     * type is passed through from the caller; this base gives it no meaning.
     */
    public void checkSmtp(Account account, int type) {
    }

    public void checkSmtpFailed(Exception e) {
    }

    /**
     * Outcome of adding a server certificate; the success hook carries no data.
     */
    public void addCertificateSuccess() {
    }

    public void addCertificateFail(Exception e) {
    }

    // ---------------------------------------------------------------- folders and uids

    public void listRemoteFolders(Account account, List<? extends Folder> folders, ImapServerInfo info) {
    }

    /**
     * Failures of folder and uid listing carry only the account and no cause.
     */
    public void listFoldersFailed(Account account) {
    }

    public void listRemoteUids(Account account, Message[] messages) {
    }

    public void listRemoteUidsFailed(Account account) {
    }

    // ---------------------------------------------------------------- mailbox sync

    public void synchronizeMailboxStarted(Account account, String folderServerId) {
    }

    public void synchronizeMailboxHeadersStarted(Account account, String folderServerId) {
    }

    /**
     * There are two progress overloads: one gives a completed count out of a total, for example 40
     * of 200, and the other gives a list of messages. A subclass may override either one or both.
     */
    public void synchronizeMailboxHeadersProgress(Account account, String folderServerId, int completed, int total) {
    }

    public void synchronizeMailboxHeadersProgress(Account account, String folderServerId, List<Message> messages) {
    }

    /**
     * Header sync and full mailbox sync each end with the mailbox's total message count and the
     * number of new messages.
     */
    public void synchronizeMailboxHeadersFinished(Account account, String folderServerId, int totalMessagesInMailbox,
                                                  int numNewMessages) {
    }

    public void synchronizeMailboxFinished(Account account, String folderServerId, int totalMessagesInMailbox,
                                           int numNewMessages) {
    }

    public void synchronizeMailboxFailed(Account account, String folderServerId, Exception exception) {
    }

    // ---------------------------------------------------------------- flag sync

    public void synchronizeMailFlagStarted(Account account, String folderServerId, long start, long end) {
    }

    /**
     * start and end are the same range bounds that the started hook received; the finished hook
     * adds the messages read for that range.
     */
    public void synchronizeMailFlagFinished(Account account, String folderServerId, long start, long end,
                                            Message[] messages) {
    }

    /** Messages of the range the app does not hold yet, to be downloaded; null for none. */
    public List<Message> synchronizeMailFlagQueryUnSyncedMail(Account account, String folderServerId, long start,
                                                              long end, Message[] messages) {
        // Returning null means that no message of the range needs downloading; an override returns
        // those messages instead.
        return null;
    }

    public void synchronizeMailFlagFailed(Account account, String folderServerId, String reason) {
    }

    // ---------------------------------------------------------------- read and flag status

    public void changeReadStatusStarted(Account account, String folderServerId, long uid, boolean read) {
    }

    /**
     * Read and flag changes identify a single message by uid and repeat the requested new state
     * with each hook.
     */
    public void changeReadStatusFinished(Account account, String folderServerId, long uid, boolean read) {
    }

    public void changeReadStatusFailed(Account account, String folderServerId, long uid, boolean read,
                                       String reason) {
    }

    public void changeFlagStarted(Account account, String folderServerId, long uid, boolean flagged) {
    }

    public void changeFlagFinished(Account account, String folderServerId, long uid, boolean flagged) {
    }

    /**
     * Failures of a flag change carry an exception, while failures of a read-status change carry a
     * reason text.
     */
    public void changeFlagFailed(Account account, String folderServerId, long uid, boolean flagged, Exception e) {
    }

    // ---------------------------------------------------------------- downloads

    public void fetchEmlFinish(Account account, Message message, String emlPath) {
    }

    /**
     * The uid here is a boxed Long, unlike the long uids in the other download hooks.
     */
    public void fetchEmlFailed(Account account, String folderServerId, Long uid, MessagingException e) {
    }

    public void fetchMailDetailStarted(Account account, String folderId, long messageUid, String partId) {
    }

    /**
     * Detail, summary and attachment downloads each finish with the fetched Message part for the
     * given uid.
     */
    public void fetchMailDetailFinished(Account account, String folderServerId, long messageUid, Message part) {
    }

    public void fetchMailDetailFailed(Account account, String folderId, long messageUid, Exception exception) {
    }

    public void fetchMailSummaryStarted(Account account, String folderId, long messageUid, String partId) {
    }

    public void fetchMailSummaryFinished(Account account, String folderServerId, long messageUid, Message part) {
    }

    public void fetchMailSummaryFailed(Account account, String folderId, long messageUid, Exception exception) {
    }

    public void fetchAttachmentStarted(Account account, String folderId, long messageUid, String partId) {
    }

    /**
     * progress is passed as an int whose scale is set by the caller.
     */
    public void fetchAttachmentProgress(Account account, String folderId, long messageUid, int progress) {
    }

    public void fetchAttachmentFinished(Account account, String folderServerId, long messageUid, Message part) {
    }

    public void fetchAttachmentFailed(Account account, String folderId, long messageUid, String reason) {
    }

    // ---------------------------------------------------------------- send, search, append, move, delete

    public void sendMailStarted(Account account, Message message) {
    }

    public void sendMailFinish(Account account, Message message) {
    }

    /**
     * The send hooks carry the message itself rather than a uid.
     */
    public void sendMailFailed(Account account, Message message, Exception e) {
    }

    public void searchMailStarted(Account account, String folderId, String query) {
    }

    /**
     * A finished search hands back the matching messages together with the query they answer.
     */
    public void searchMailFinished(Account account, String folderId, String query, List<Message> messages) {
    }

    public void searchMailFailed(Account account, String folderId, String query, String reason) {
    }

    public void appendMailStarted(Account account, String folderId, Message message) {
    }

    public void appendMailFinished(Account account, String folderId, Message message) {
    }

    public void appendMailFailed(Account account, String folderId, Message message, Exception e) {
    }

    /**
     * The move hooks name both the source and the destination folder, along with the list of uids
     * moved.
     */
    public void moveMailStarted(Account account, String srcFolderId, String dstFolderId, List<Long> uids) {
    }

    public void moveMailFinished(Account account, String srcFolderId, String dstFolderId, List<Long> uids) {
    }

    public void moveMailFailed(Account account, String srcFolderId, String dstFolderId, List<Long> uids,
                               String reason) {
    }

    public void deleteMailStarted(Account account, String folderId, List<Long> uids) {
    }

    public void deletMailFinished(Account account, String folderId, List<Long> uids) {
    }

    /**
     * Failures of delete, move and search give a reason text rather than an exception.
     */
    public void deleteMailFailed(Account account, String folderId, List<Long> uids, String reason) {
    }
}
