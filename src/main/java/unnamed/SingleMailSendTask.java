/*
 * Builds the same Mail as the draft task, adds the send action and the reference id, wraps it in a
 * one-element list and waits on syncMailUpdate. The Message row then gets its status, in this
 * order: network error on failure; on success, normal status, then the sent mailbox key when one
 * exists, then deletion of this message's pending MailAdd sync entries. Failures in the account or
 * detail steps return false before any status is written.
 */
package unnamed;

import com.alibaba.alimei.orm.query.Delete;
import com.alibaba.alimei.orm.query.Update;
import com.alibaba.alimei.restfulapi.data.Mail;
import com.alibaba.alimei.restfulapi.response.data.itemsupdate.MailsUpdateResult;
import com.alibaba.alimei.sdk.datasource.DatasourceCenter;
import com.alibaba.alimei.sdk.db.mail.entry.Mailbox;
import com.alibaba.alimei.sdk.db.mail.entry.Message;
import com.alibaba.alimei.sdk.db.mail.entry.MessageSync;
import com.alibaba.alimei.sdk.model.MailDetailModel;
import com.alibaba.alimei.sdk.model.MailSnippetModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends one mail of the outbox through the mail update service (action 7, send), referring to
 * the mail it replies to or forwards, then moves it to the sent folder; on failure it stays in
 * the outbox with an error status.
 */
public class SingleMailSendTask extends SingleDraftTask {

    /**
     * The action code the update service takes for sending.
     */
    public static final int ACTION_SEND = 7;

    /**
     * Server id of the mail being replied to or forwarded, sent as referItemId.
     */
    private final String mSourceServerId;

    public SingleMailSendTask(String accountName, long accountId, long messageId, String sourceServerId) {
        super(accountName, accountId, messageId);
        mSourceServerId = sourceServerId;
    }

    /**
     * Writes lstatus_code on this message's row only.
     */
    private void setStatus(int status) {
        Update update = new Update(Message.class, DB, "Message");
        update.addUpdateColumn("lstatus_code", status);
        update.columnAnd(Message.ID, mMessageId);
        update.execute();
    }

    @Override
    protected boolean execute() {
        if (!resolveAccount()) {
            return false;
        }
        MailDetailModel detail = DatasourceCenter.getMessageDatasource().queryMailDetailById(mAccountId, mMessageId);
        if (detail == null) {
            return false;
        }
        Mail mail = buildMail(detail);
        mail.setAction(ACTION_SEND);
        mail.referItemId = mSourceServerId;
        // syncMailUpdate takes a list; it holds just this one mail.
        List<Mail> mails = new ArrayList<Mail>(1);
        mails.add(mail);
        Call<MailsUpdateResult> call = new Call<MailsUpdateResult>() { };
        mailService().syncMailUpdate(mails, call);
        if (!call.await()) {
            // Marks the row with an error so the mail shows as failed where it is, then reports
            // failure.
            setStatus(MailSnippetModel.STATUS_NETWORK_ERROR);
            return false;
        }
        // Reset first, so a mail that failed on an earlier attempt loses its error mark.
        setStatus(MailSnippetModel.STATUS_NORMAL);
        Mailbox sent = DatasourceCenter.getMailboxDatasource().queryMailboxByType(mAccountId,
                Mailbox.MailboxType.TYPE_SENT);
        // If the account has no sent mailbox, the mail stays in its current folder, though it is
        // still marked normal and removed from the queue.
        if (sent != null) {
            Update update = new Update(Message.class, DB, "Message");
            update.addUpdateColumn("mailboxKey", sent.mId);
            update.columnAnd(Message.ID, mMessageId);
            update.execute();
        }
        // Deletes the MailAdd sync entries for this account whose DATA2 holds this message id.
        Delete queue = new Delete(MessageSync.class, DB, MessageSync.TABLE_NAME);
        queue.columnAnd(MessageSync.ACCOUNTID, mAccountId);
        queue.columnAnd(MessageSync.TYPE, MessageSync.SyncType.MailAdd);
        queue.columnAnd(MessageSync.DATA2, mMessageId);
        queue.execute();
        return true;
    }
}
