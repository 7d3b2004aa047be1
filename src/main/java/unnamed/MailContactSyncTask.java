package unnamed;

import android.text.TextUtils;

import com.alibaba.alimei.contact.datasource.ContactStore;
import com.alibaba.alimei.restfulapi.parser.HttpResponseParser;
import com.alibaba.alimei.restfulapi.request.data.SyncItemBaseRequestData;
import com.alibaba.alimei.restfulapi.response.data.itemssync.SyncResult;
import com.alibaba.alimei.sdk.datasource.DatasourceCenter;
import com.alibaba.alimei.sdk.db.mail.entry.Mailbox;

/**
 * Base of the contact sync tasks: the account's contact folders (personal contacts, black list,
 * own card, recent contacts) are mailboxes of their own type, synced with the mail server's
 * items sync like mail folders; the results go to the account's {@link ContactStore}.
 */
public abstract class MailContactSyncTask extends MailTask {

    protected MailContactSyncTask(String accountName) {
        super(accountName);
    }

    protected ContactStore store() {
        return ContactStore.of(mAccountName);
    }

    /** The mailbox of the contact folder type, null when the account has none. */
    protected Mailbox contactBox(int type) {
        return DatasourceCenter.getMailboxDatasource().queryMailboxByType(mAccountId, type);
    }

    /** The sync key to send: "0" (from scratch) when forced or never synced. */
    protected static String syncKeyOf(Mailbox box, boolean force) {
        return force || TextUtils.isEmpty(box.mSyncKey) ? SyncItemBaseRequestData.DEFAULT_SYNCKEY : box.mSyncKey;
    }

    /** Syncs the folder; the parsed result, or null when the call failed (see mLastError). */
    protected <R extends SyncResult> Call<R> sync(Mailbox box, String syncKey, HttpResponseParser<R> parser) {
        SyncItemBaseRequestData request = new SyncItemBaseRequestData();
        request.setFolderId(box.mServerId);
        request.setFolderType(box.mType);
        request.setSyncKey(syncKey);
        request.setWindowSize(SearchConfig.defaults.windowSize);
        Call<R> call = new Call<R>();
        syncService().syncItems(request, parser, call);
        return call;
    }

    /** Keeps the folder's new sync key. */
    protected void saveSyncKey(Mailbox box, SyncResult result) {
        if (result != null && result.getSyncKey() != null) {
            DatasourceCenter.getMailboxDatasource().updateSyncKey(mAccountId, box.mId, result.getSyncKey(),
                    System.currentTimeMillis());
        }
    }
}
