package unnamed;

import com.alibaba.alimei.emailcommon.Account;
import com.alibaba.alimei.sdk.db.mail.entry.Message;

/**
 * Sends a mail of a third-party mailbox through its SMTP server; when {@link #copySentMail} is set
 * (the server does not keep sent mail itself) a copy is then put in the server's sent folder.
 */
public class SmtpSendMailTask extends ImapTask {

    private final long messageId;
    private final long sourceId;
    public boolean copySentMail;

    public SmtpSendMailTask(String accountName, long accountId, long messageId, long sourceId) {
        super(accountName, accountId);
        this.messageId = messageId;
        this.sourceId = sourceId;
    }

    @Override
    protected boolean execute() {
        tryCount++;
        Account account = engineAccount();
        Message local = localMessageById(messageId);
        if (account == null || local == null) {
            return false;
        }
        com.alibaba.alimei.emailcommon.mail.Message message = toServerMessage(local);
        final boolean[] sent = new boolean[1];
        api().sendMail(account, message, new AccountCheckCallback() {
            @Override
            public void sendMailFinish(Account a, com.alibaba.alimei.emailcommon.mail.Message m) {
                sent[0] = true;
            }
        });
        if (sent[0] && copySentMail) {
            api().appendMail(account, account.getSentFolderName(), message, new AccountCheckCallback() {
            });
        }
        return sent[0];
    }
}
