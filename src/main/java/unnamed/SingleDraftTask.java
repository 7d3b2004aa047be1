/*
 * A MailTask whose execute resolves the account and loads the stored mail detail by account and
 * message id. It converts the detail with buildMail and passes it to saveMailDraft, then blocks on
 * the Call. On success, the returned item id is written to the Message row's syncServerId. Any
 * failed step returns false and leaves the row as it was. SingleMailSendTask reuses buildMail,
 * toAli and mMessageId.
 */
package unnamed;

import com.alibaba.alimei.orm.query.Update;
import com.alibaba.alimei.restfulapi.data.AliAddress;
import com.alibaba.alimei.restfulapi.data.Mail;
import com.alibaba.alimei.restfulapi.response.data.itemsupdate.SingleMailUpdateResult;
import com.alibaba.alimei.sdk.datasource.DatasourceCenter;
import com.alibaba.alimei.sdk.datasource.MessageDatasource;
import com.alibaba.alimei.sdk.db.mail.entry.Message;
import com.alibaba.alimei.sdk.model.AddressModel;
import com.alibaba.alimei.sdk.model.MailDetailModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Saves one local draft on the server (new or updated) and stores the server id it gets.
 */
public class SingleDraftTask extends MailTask {

    /**
     * Local id of the draft's Message row, used both to load the mail and to choose the row to
     * update.
     */
    protected final long mMessageId;

    public SingleDraftTask(String accountName, long accountId, long messageId) {
        super(accountName, accountId);
        mMessageId = messageId;
    }

    /**
     * Returns an empty list for null input, never null; each entry keeps its address and alias.
     */
    protected static List<AliAddress> toAli(List<AddressModel> models) {
        List<AliAddress> list = new ArrayList<AliAddress>();
        if (models != null) {
            for (AddressModel model : models) {
                list.add(new AliAddress(model.address, model.alias));
            }
        }
        return list;
    }

    /**
     * The server form of a stored mail: addresses, subject, bodies and tags.
     */
    protected Mail buildMail(MailDetailModel detail) {
        Mail mail = new Mail();
        // The server id, which is null for a draft that was never saved.
        mail.setItemId(detail.serverId);
        AddressModel from = detail.getFrom();
        if (from != null) {
            mail.from = new AliAddress(from.address, from.alias);
        }
        mail.to = toAli(detail.getTo());
        mail.cc = toAli(detail.getCc());
        mail.bcc = toAli(detail.bcc);
        mail.subject = detail.subject;
        mail.bodyHTML = detail.htmlContent;
        mail.bodyPlain = detail.textContent;
        mail.tags = detail.tags;
        mail.priority = detail.priority;
        mail.separatedSend = detail.separatedSend;
        // The local row id as text; for example, 42 becomes "42".
        mail.clientId = String.valueOf(detail.getId());
        return mail;
    }

    protected void storeServerId(String serverId) {
        // A null id from the server leaves the row untouched.
        if (serverId == null) {
            return;
        }
        Update update = new Update(Message.class, DB, "Message");
        update.addUpdateColumn("syncServerId", serverId);
        update.columnAnd(Message.ID, mMessageId);
        update.execute();
    }

    @Override
    protected boolean execute() {
        // If resolveAccount fails, nothing is loaded or sent.
        if (!resolveAccount()) {
            return false;
        }
        MessageDatasource ds = DatasourceCenter.getMessageDatasource();
        MailDetailModel detail = ds.queryMailDetailById(mAccountId, mMessageId);
        if (detail == null) {
            return false;
        }
        Mail mail = buildMail(detail);
        Call<SingleMailUpdateResult> call = new Call<SingleMailUpdateResult>() { };
        // The second argument is true exactly when the draft has no server id yet.
        mailService().saveMailDraft(mail, detail.serverId == null, call);
        // A failed call returns false and writes nothing locally.
        if (!call.await()) {
            return false;
        }
        // A successful call without a result still returns true, but stores no id.
        if (call.get() != null) {
            storeServerId(call.get().getItemId());
        }
        return true;
    }
}
