/*
 * Fetches the folder list of one account and hands it to the mailbox datasource: picks the sync
 * key, calls syncFolders, waits, and passes on the result.
 */
package unnamed;

import com.alibaba.alimei.restfulapi.response.data.itemssync.SyncFolderResult;
import com.alibaba.alimei.sdk.datasource.DatasourceCenter;
import com.alibaba.alimei.sdk.datasource.MailboxDatasource;

/**
 * Syncs the folder list of an account from its sync key ("0" asks for the full list).
 */
public class SyncFolderTask extends MailTask {

    private final boolean mForceFullSync;

    public SyncFolderTask(boolean forceFullSync, String accountName) {
        super(accountName);
        mForceFullSync = forceFullSync;
    }

    @Override
    protected boolean execute() {
        if (!resolveAccount()) {
            return false;
        }
        MailboxDatasource ds = DatasourceCenter.getMailboxDatasource();
        // A forced sync and a null, empty or blank stored key all send "0"; for example a stored "
        // " becomes "0".
        String syncKey = mForceFullSync ? "0" : ds.getFolderSyncKey(mAccountId);
        if (syncKey == null || syncKey.trim().length() == 0) {
            syncKey = "0";
        }
        Call<SyncFolderResult> call = new Call<SyncFolderResult>() { };
        syncService().syncFolders(syncKey, call);
        if (!call.await()) {
            return false;
        }
        // Reached only when the call succeeded; a failed call returns false without calling the
        // datasource.
        ds.handleSyncFoldersResult(mAccountId, mAccountName, call.get(), true);
        return true;
    }
}
