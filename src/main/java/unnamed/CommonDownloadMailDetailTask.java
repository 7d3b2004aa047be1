package unnamed;

import com.alibaba.alimei.emailcommon.Account;
import com.alibaba.alimei.orm.query.Select;
import com.alibaba.alimei.sdk.db.mail.entry.Mailbox;
import com.alibaba.alimei.sdk.db.mail.entry.Message;

import java.util.List;

/**
 * Downloads the bodies of the mails of a third-party mailbox that are stored without one, and
 * keeps each as the local mail's body.
 */
public class CommonDownloadMailDetailTask extends ImapTask {

    public CommonDownloadMailDetailTask(String accountName) {
        super(accountName);
    }

    @Override
    protected boolean execute() {
        Account account = engineAccount();
        if (account == null) {
            return false;
        }
        Select select = new Select(Message.class, DB, "Message");
        select.columnAnd("accountKey", mAccountId);
        select.and("flagLoaded != " + Message.FLAG_LOADED_COMPLETE);
        List<Message> mails = select.execute();
        boolean all = true;
        for (final Message local : mails) {
            if (isCancel()) {
                return false;
            }
            Mailbox folder = mailbox(local.mMailboxKey);
            if (folder == null) {
                continue;
            }
            boolean html = local.mHtmlPartId != null;
            String partId = html ? local.mHtmlPartId : local.mTextPartId;
            String encoding = html ? local.mHtmlEncoding : local.mTextEncoding;
            String contentType = html ? local.mHtmlConentType : local.mTextContentType;
            final boolean[] ok = new boolean[1];
            api().fetchMailDetail(account, folder.mServerId, local.mUid, partId, encoding, contentType,
                    new AccountCheckCallback() {
                        @Override
                        public void fetchMailDetailFinished(Account a, String folderServerId, long messageUid,
                                                            com.alibaba.alimei.emailcommon.mail.Message part) {
                            ok[0] = true;
                            saveServerBody(local, part, true);
                        }
                    });
            all &= ok[0];
        }
        return all;
    }
}
