package unnamed;

import com.alibaba.alimei.emailcommon.Account;
import com.alibaba.alimei.sdk.db.mail.entry.Mailbox;

/**
 * Downloads the whole raw message (EML) of a mail of a third-party mailbox into the mailbox's EML
 * folder; the path is kept in {@link #emlPath} once it is there.
 */
public class FetchMailEmlTask extends ImapTask {

    private final long uid;
    private final long folderId;
    public String emlPath;

    public FetchMailEmlTask(String accountName, long accountId, long uid, long folderId) {
        super(accountName, accountId);
        this.uid = uid;
        this.folderId = folderId;
    }

    @Override
    protected boolean execute() {
        Account account = engineAccount();
        Mailbox folder = mailbox(folderId);
        if (account == null || folder == null) {
            return false;
        }
        api().fetchEml(account, folder.mServerId, uid, new AccountCheckCallback() {
            @Override
            public void fetchEmlFinish(Account a, com.alibaba.alimei.emailcommon.mail.Message message, String path) {
                emlPath = path;
            }
        });
        return emlPath != null;
    }
}
