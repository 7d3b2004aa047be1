/*
 * Goes through the mails the message datasource reports as unloaded for the account, fetches each
 * mail's detail from the mail service by its server id, and hands each fetched mail back to the
 * datasource. If resolveAccount fails, the task returns false before any query is made.
 */
package unnamed;

import com.alibaba.alimei.restfulapi.data.Mail;
import com.alibaba.alimei.sdk.datasource.DatasourceCenter;
import com.alibaba.alimei.sdk.datasource.MessageDatasource;
import com.alibaba.alimei.sdk.model.MailDetailModel;

import java.util.List;

/**
 * Downloads the bodies of the mails of an account that are stored without one.
 */
public class DownloadMailDetailTask extends MailTask {

    public DownloadMailDetailTask(String accountName) {
        super(accountName);
    }

    @Override
    protected boolean execute() {
        if (!resolveAccount()) {
            return false;
        }
        MessageDatasource ds = DatasourceCenter.getMessageDatasource();
        List<MailDetailModel> mails = ds.queryAllUnloadedMails(mAccountId);
        boolean ok = true;
        for (MailDetailModel model : mails) {
            // Cancel is checked before each fetch. Mails handled so far stay stored, the rest are
            // skipped, and the task reports false.
            if (isCancel()) {
                return false;
            }
            // A mail without a server id cannot be fetched, so it is skipped without marking the
            // task failed.
            if (model.serverId == null) {
                continue;
            }
            Call<Mail> call = new Call<Mail>() { };
            mailService().fetchMailDetail(model.serverId, true, call);
            // A failed or empty fetch sets the result to false, but the loop goes on to the
            // remaining mails. An empty list therefore returns true.
            if (call.await() && call.get() != null) {
                ds.handleLoadMailDetail(mAccountId, mAccountName, call.get());
            } else {
                ok = false;
            }
        }
        return ok;
    }
}
