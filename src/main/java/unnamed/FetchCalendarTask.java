package unnamed;

import com.alibaba.alimei.emailcommon.Account;
import com.alibaba.alimei.sdk.db.mail.entry.Mailbox;
import com.alibaba.alimei.sdk.db.mail.entry.Message;

/**
 * Downloads the calendar invitation part of a mail of a third-party mailbox and keeps it as the
 * local mail's calendar body.
 */
public class FetchCalendarTask extends ImapTask {

    private final long uid;
    private final long folderId;

    public FetchCalendarTask(String accountName, long accountId, long uid, long folderId) {
        super(accountName, accountId);
        this.uid = uid;
        this.folderId = folderId;
    }

    @Override
    protected boolean execute() {
        Account account = engineAccount();
        Mailbox folder = mailbox(folderId);
        final Message local = localMessage(folderId, uid);
        if (account == null || folder == null || local == null || local.mCalendarPartId == null) {
            return false;
        }
        final boolean[] ok = new boolean[1];
        api().fetchMailDetail(account, folder.mServerId, uid, local.mCalendarPartId, local.mCalendarEncoding,
                local.mCalendarContentType, new AccountCheckCallback() {
                    @Override
                    public void fetchMailDetailFinished(Account a, String folderServerId, long messageUid,
                                                        com.alibaba.alimei.emailcommon.mail.Message part) {
                        if (part != null && part.getBody() != null) {
                            ok[0] = true;
                            local.mCalendarBody = part.getBody();
                            local.save();
                        }
                    }
                });
        return ok[0];
    }
}
