/*
 * Looks the folder up by local id, sends its sync key with the default window and size limits to
 * the mail service, and hands the result to the message datasource. syncFolder takes the folder id
 * as a parameter, so a subclass such as SyncMultipleMailsTask can call it for several folders
 * after a single resolveAccount.
 */
package unnamed;

import com.alibaba.alimei.restfulapi.response.data.itemssync.SyncMailResult;
import com.alibaba.alimei.sdk.datasource.DatasourceCenter;
import com.alibaba.alimei.sdk.db.mail.entry.Mailbox;
import com.alibaba.alimei.sdk.model.MailGroupModel;

/**
 * Syncs the mails of one folder from the folder's sync key and stores the changes.
 */
public class SyncMailsTask extends MailTask {

    protected final int mSyncType;
    protected final long mFolderId;
    protected final boolean mIsPushSync;

    public SyncMailsTask(String accountName, int syncType, long folderId, boolean isPushSync) {
        super(accountName);
        mSyncType = syncType;
        mFolderId = folderId;
        mIsPushSync = isPushSync;
    }

    @Override
    protected boolean execute() {
        if (!resolveAccount()) {
            return false;
        }
        return syncFolder(mFolderId);
    }

    protected boolean syncFolder(long folderId) {
        Mailbox box = DatasourceCenter.getMailboxDatasource().queryMailboxById(folderId);
        if (box == null) {
            return false;
        }
        // A null or blank key is sent as "0"; for example "  " becomes "0".
        String syncKey = box.mSyncKey == null || box.mSyncKey.trim().length() == 0 ? "0" : box.mSyncKey;
        SearchConfig config = SearchConfig.defaults;
        Call<SyncMailResult> call = new Call<SyncMailResult>() { };
        mailService().syncMail(mSyncType, box.mServerId, box.mType, syncKey, config.windowSize,
                config.supportSize, config.summarySize, call);
        if (!call.await()) {
            return false;
        }
        // The datasource is told whether this sync started from key "0", and push syncs are
        // reported to listeners as MailGroupModel.Push instead of Sync.
        DatasourceCenter.getMessageDatasource().handleMailSyncResults(mAccountId, mAccountName, folderId,
                "0".equals(syncKey), false, call.get(), "0".equals(syncKey), true, false,
                mIsPushSync ? MailGroupModel.Push : MailGroupModel.Sync, null);
        return true;
    }
}
