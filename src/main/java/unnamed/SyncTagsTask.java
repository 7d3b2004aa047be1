/*
 * Picks the tag sync key, sends it to the sync service and passes the result to the tag datasource
 * for the account. The task fails when the account cannot be resolved or the call fails, and then
 * nothing is stored.
 */
package unnamed;

import com.alibaba.alimei.restfulapi.response.data.itemssync.SyncTagResult;
import com.alibaba.alimei.sdk.datasource.DatasourceCenter;

/**
 * Syncs the mail tags of an account from its tag sync key ("0" asks for all tags).
 */
public class SyncTagsTask extends MailTask {

    private final boolean mForceFullSync;

    public SyncTagsTask(String accountName, boolean forceFullSync) {
        super(accountName);
        mForceFullSync = forceFullSync;
    }

    @Override
    protected boolean execute() {
        if (!resolveAccount()) {
            return false;
        }
        String syncKey = mForceFullSync ? "0" : DatasourceCenter.getMailboxDatasource().getTagSyncKey(mAccountId);
        // A stored key that is null or blank falls back to "0", the same key a forced full sync
        // uses.
        if (syncKey == null || syncKey.trim().length() == 0) {
            syncKey = "0";
        }
        Call<SyncTagResult> call = new Call<SyncTagResult>() { };
        syncService().syncTags(syncKey, call);
        if (!call.await()) {
            return false;
        }
        DatasourceCenter.getTagDatasource().handleSyncResult(mAccountId, mAccountName, call.get());
        return true;
    }
}
