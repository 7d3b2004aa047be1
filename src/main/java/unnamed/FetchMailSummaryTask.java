package unnamed;

import com.alibaba.alimei.emailcommon.Account;
import com.alibaba.alimei.sdk.db.mail.entry.Mailbox;
import com.alibaba.alimei.sdk.db.mail.entry.Message;

/**
 * Downloads the first part of a mail's text of a third-party mailbox and keeps it as the local
 * mail's body (the mail stays not fully loaded).
 */
public class FetchMailSummaryTask extends ImapTask {

    /** Bytes of the summary. */
    static final long SUMMARY_RANGE = 2048;

    private final long uid;
    private final long folderId;

    public FetchMailSummaryTask(String accountName, long accountId, long uid, long folderId) {
        super(accountName, accountId);
        this.uid = uid;
        this.folderId = folderId;
    }

    @Override
    protected boolean execute() {
        Account account = engineAccount();
        Mailbox folder = mailbox(folderId);
        final Message local = localMessage(folderId, uid);
        if (account == null || folder == null || local == null) {
            return false;
        }
        boolean html = local.mTextPartId == null;
        String partId = html ? local.mHtmlPartId : local.mTextPartId;
        String encoding = html ? local.mHtmlEncoding : local.mTextEncoding;
        String contentType = html ? local.mHtmlConentType : local.mTextContentType;
        final boolean[] ok = new boolean[1];
        api().fetchMailSummary(account, folder.mServerId, uid, partId, encoding, contentType, SUMMARY_RANGE,
                new AccountCheckCallback() {
                    @Override
                    public void fetchMailSummaryFinished(Account a, String folderServerId, long messageUid,
                                                         com.alibaba.alimei.emailcommon.mail.Message part) {
                        ok[0] = true;
                        saveServerBody(local, part, false);
                    }
                });
        return ok[0];
    }
}
