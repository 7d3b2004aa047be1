/*
 * Sets the read mark of every mail in one folder to a single value. The task resolves its account,
 * reads the folder's mail item ids and changes the local rows. It then sends one id-to-status map
 * to the mail service and waits for the answer. The result is that wait's answer, or false when
 * the account cannot be resolved.
 */
package unnamed;

import com.alibaba.alimei.restfulapi.response.data.itemsupdate.MailsUpdateResult;
import com.alibaba.alimei.sdk.datasource.DatasourceCenter;
import com.alibaba.alimei.sdk.datasource.MessageDatasource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Marks every mail of a folder read or unread, locally and on the server.
 */
public class ChangeAllReadStatusTask extends MailTask {

    private final long mMailboxId;
    private final boolean mReadStatus;

    public ChangeAllReadStatusTask(String accountName, long accountId, long mailboxId, boolean readStatus) {
        super(accountName, accountId);
        mMailboxId = mailboxId;
        mReadStatus = readStatus;
    }

    @Override
    protected boolean execute() {
        if (!resolveAccount()) {
            return false;
        }
        MessageDatasource ds = DatasourceCenter.getMessageDatasource();
        List<String> ids = ds.queryMailItemIdsByFolderId(mAccountId, mMailboxId);
        // An empty folder ends the task as a success without touching local rows or the server.
        if (ids.isEmpty()) {
            return true;
        }
        // The local change comes first and is not undone here when the wait on the server call
        // returns false.
        ds.changeMailReadStatus(mAccountId, mAccountName, mMailboxId, null, mReadStatus);
        // Every id gets the same value; for example ids [a, b] with readStatus true give {a=true,
        // b=true}.
        Map<String, Boolean> map = new HashMap<String, Boolean>();
        for (String id : ids) {
            map.put(id, mReadStatus);
        }
        Call<MailsUpdateResult> call = new Call<MailsUpdateResult>() { };
        mailService().changeMailReadStatus(map, call);
        return call.await();
    }
}
