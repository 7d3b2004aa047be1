/*
 * Serves folder reads and small folder updates of one account from the local mailbox store. Each
 * callback method passes a FolderQuery lambda to query, which runs it through executeInAnAsyncTask
 * with an AccountCheckRunnable. The lambda receives the MailboxDatasource and the signed-in
 * account's local id, and its return value becomes the callback's result. The direct-return
 * overloads run the same kind of lambda through querySync, which yields null when the account name
 * matches no signed-in account. Two counts build Select queries on the Message table themselves,
 * and syncCareFolderOrders runs a command instead of a query.
 */
package com.alibaba.alimei.sdk.api.impl;

import com.alibaba.alimei.framework.AlimeiFramework;
import com.alibaba.alimei.framework.api.AbsApiImpl;
import com.alibaba.alimei.framework.api.AccountCheckRunnable;
import com.alibaba.alimei.framework.api.ApiResult;
import com.alibaba.alimei.framework.model.UserAccountModel;
import com.alibaba.alimei.orm.query.Select;
import com.alibaba.alimei.sdk.api.FolderApi;
import com.alibaba.alimei.sdk.datasource.DatasourceCenter;
import com.alibaba.alimei.sdk.datasource.MailboxDatasource;
import com.alibaba.alimei.sdk.db.mail.entry.Mailbox;
import com.alibaba.alimei.sdk.db.mail.entry.Message;
import com.alibaba.alimei.sdk.model.AccountStatusModel;
import com.alibaba.alimei.sdk.model.FolderModel;
import com.alibaba.alimei.sdk.task.cmmd.SyncCareOrdersCommand;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiCallback;
import unnamed.UnreadCountType;

/**
 * Folder API parts shared by the server-synced accounts and the IMAP accounts: every query reads
 * the local folder store of the account. How folders are synced is left to the subclasses.
 */
public abstract class BaseFolderApiImpl extends AbsApiImpl implements FolderApi {

    /**
     * A read of the folder store for the signed-in account with the given id.
     */
    protected interface FolderQuery<T> {
        /**
         * Gets the account's local row id, not its name, and whatever it returns, null included,
         * is what the caller receives.
         */
        T run(MailboxDatasource datasource, long accountId);
    }

    protected BaseFolderApiImpl(String accountName) {
        super(accountName);
    }

    /**
     * Account lookup, threading and error delivery are left to AccountCheckRunnable and
     * executeInAnAsyncTask; this method only supplies the step that fills the result.
     */
    protected <T> void query(ApiCallback<T> callback, final FolderQuery<T> query) {
        executeInAnAsyncTask(new AccountCheckRunnable<T>(getAccountName()) {
            @Override
            public void handleExecuteResult(ApiResult<T> result, UserAccountModel account) {
                // The value the lambda returns is written into result.result, which is then
                // delivered to the callback.
                result.result = query.run(DatasourceCenter.getMailboxDatasource(), account.getId());
            }
        }, callback);
    }

    /**
     * Runs a query on the calling thread; null when the account is not signed in.
     */
    protected <T> T querySync(FolderQuery<T> query) {
        // The account is looked up by name on every call rather than cached, so a removed account
        // is noticed at the next call.
        UserAccountModel account = AlimeiFramework.getAuthStore().loadUserAccount(getAccountName());
        if (account == null) {
            // From outside, this null looks the same as a query that itself returned null;
            // hasInvalidInboxFolder counts it as invalid.
            return null;
        }
        return query.run(DatasourceCenter.getMailboxDatasource(), account.getId());
    }

    /**
     * True when the account has no inbox yet, or an inbox the server does not know.
     */
    @Override
    public boolean hasInvalidInboxFolder() {
        // The lambda yields true for a missing inbox row or for one whose mServerId is null or
        // empty.
        Boolean invalid = querySync((ds, id) -> {
            Mailbox inbox = ds.queryMailboxByType(id, Mailbox.MailboxType.TYPE_INBOX);
            return inbox == null || inbox.mServerId == null || inbox.mServerId.length() == 0;
        });
        // A null result, meaning no signed-in account, also counts as invalid; the Boolean is
        // unboxed only when it is non-null.
        return invalid == null || invalid;
    }

    @Override
    public void queryVisibleFolders(final boolean withChildren, ApiCallback<List<FolderModel>> callback,
            final String... excludeServerIds) {
        // The third argument is containVirtualFolders: false here and true in
        // queryVisibleFoldersIncludeVirtual. Calling without exclusions passes an empty array.
        query(callback, (ds, id) -> ds.queryVisibleFolders(id, withChildren, false, excludeServerIds));
    }

    @Override
    public void queryVisibleFoldersIncludeVirtual(final boolean withChildren, ApiCallback<List<FolderModel>> callback,
            final String... excludeServerIds) {
        query(callback, (ds, id) -> ds.queryVisibleFolders(id, withChildren, true, excludeServerIds));
    }

    @Override
    public void queryVisibleFoldersForDingTalk(final boolean withStructure, ApiCallback<List<FolderModel>> callback,
            final String... excludeServerIds) {
        // Virtual folders are always included here; withStructure is passed on as
        // queryWithStructure.
        query(callback, (ds, id) -> ds.queryVisibleFoldersForDingTalk(id, withStructure, true, excludeServerIds));
    }

    @Override
    public void querySessionFolder(ApiCallback<List<FolderModel>> callback) {
        query(callback, (ds, id) -> ds.querySessionModelFolder(id));
    }

    @Override
    public void queryVisibleFolderChildren(final String parentServerId, ApiCallback<List<FolderModel>> callback,
            final String... excludeServerIds) {
        query(callback, (ds, id) -> ds.queryFolderChildren(id, parentServerId, excludeServerIds));
    }

    @Override
    public void queryMovableFolders(ApiCallback<List<FolderModel>> callback, final String... excludeServerIds) {
        query(callback, (ds, id) -> ds.queryMovableFolders(id, excludeServerIds));
    }

    @Override
    public void queryFolderById(final long folderId, ApiCallback<FolderModel> callback) {
        query(callback, (ds, id) -> ds.queryFolderById(id, folderId));
    }

    @Override
    public void queryFolderByServerId(final String serverId, ApiCallback<FolderModel> callback) {
        query(callback, (ds, id) -> ds.queryFolderByServerId(id, serverId));
    }

    @Override
    public FolderModel queryFolderByServerId(final String serverId) {
        return querySync((ds, id) -> ds.queryFolderByServerId(id, serverId));
    }

    @Override
    public void queryFolderByMailServerId(final String mailServerId, ApiCallback<FolderModel> callback) {
        query(callback, (ds, id) -> ds.queryFolderByMailServerId(id, mailServerId));
    }

    @Override
    public List<FolderModel> queryAllPushFolders() {
        return querySync((ds, id) -> ds.queryAllPushFolders(id));
    }

    @Override
    public void queryAllPushFolders(ApiCallback<List<FolderModel>> callback) {
        query(callback, (ds, id) -> ds.queryAllPushFolders(id));
    }

    @Override
    public void queryMailPushFolders(ApiCallback<List<FolderModel>> callback) {
        query(callback, (ds, id) -> ds.queryMailPushFolders(id));
    }

    @Override
    public List<FolderModel> queryMailPushFolders() {
        return querySync((ds, id) -> ds.queryMailPushFolders(id));
    }

    @Override
    public void queryAllMailPushableFolders(ApiCallback<List<FolderModel>> callback) {
        query(callback, (ds, id) -> ds.queryAllMailPushableFolders(id));
    }

    @Override
    public void updateMailPushFolders(final List<FolderModel> folders, ApiCallback<Boolean> callback) {
        // The datasource returns an int, and any value of zero or more reports true, a negative
        // one false.
        query(callback, (ds, id) -> ds.updateMailPushFolders(id, getAccountName(), folders) >= 0);
    }

    @Override
    public void queryInboxFolder(ApiCallback<FolderModel> callback) {
        query(callback, (ds, id) -> ds.queryFolderByType(id, Mailbox.MailboxType.TYPE_INBOX));
    }

    @Override
    public void queryFolderByType(final int type, ApiCallback<FolderModel> callback) {
        query(callback, (ds, id) -> ds.queryFolderByType(id, type));
    }

    /**
     * Unread and total mail counts by folder server id, as "unread/total".
     */
    @Override
    public void queryAllFolderMsgCountStatus(ApiCallback<HashMap<String, String>> callback) {
        query(callback, (ds, id) -> {
            HashMap<String, String> map = new HashMap<String, String>();
            List<Mailbox> boxes = ds.queryAllMailbox(id);
            // A null list from the datasource gives an empty map, not null.
            if (boxes != null) {
                for (Mailbox box : boxes) {
                    if (box.mServerId != null) {
                        // A folder with server id "f1", 3 unread and 40 mails in all gives the
                        // entry f1 -> "3/40"; folders without a server id are left out.
                        map.put(box.mServerId, box.mUnreadCount + "/" + box.messageCount);
                    }
                }
            }
            return map;
        });
    }

    @Override
    public void queryFolderMsgUnreadCountStatus(final long folderId, UnreadCountType type,
            ApiCallback<Integer> callback) {
        query(callback, (ds, id) -> {
            // Counts rows of the Message table in EmailProvider.db whose accountKey and mailboxKey
            // match and whose flagRead is false.
            Select select = new Select(Message.class, "EmailProvider.db", "Message");
            select.columnAnd("accountKey", id);
            select.columnAnd("mailboxKey", folderId);
            select.columnAnd("flagRead", false);
            return select.count();
        });
    }

    @Override
    public void querySystemMailFolders(ApiCallback<List<FolderModel>> callback) {
        query(callback, (ds, id) -> ds.querySystemMailFolders(id));
    }

    @Override
    public void queryCustomMailFolders(final boolean withChildren, ApiCallback<List<FolderModel>> callback) {
        query(callback, (ds, id) -> ds.queryCustomMailFolders(id, withChildren));
    }

    @Override
    public void queryAllUnReadCount(ApiCallback<Long> callback) {
        query(callback, (ds, id) -> ds.queryAllUnReadCount(id));
    }

    @Override
    public void queryAccountStatus(ApiCallback<AccountStatusModel> callback) {
        query(callback, (ds, id) -> ds.queryAccountStatus(id));
    }

    @Override
    public void queryCollectionFolders(ApiCallback<List<FolderModel>> callback) {
        query(callback, (ds, id) -> ds.queryCollectionFolders(id));
    }

    @Override
    public void changeFolderHashNewMail(final String serverId, final boolean hasNewMail,
            ApiCallback<ApiCallback.VoidResult> callback) {
        query(callback, (ds, id) -> {
            ds.changeNewMailStatus(id, getAccountName(), serverId, hasNewMail);
            // The datasource call returns nothing, so success is reported once it has returned.
            return ApiCallback.VoidResult.success();
        });
    }

    @Override
    public void updateAllPushFoldersLastVisitTime(ApiCallback<ApiCallback.VoidResult> callback) {
        query(callback, (ds, id) -> {
            ds.updateAllPushFoldersLastVisitTime(id, getAccountName());
            return ApiCallback.VoidResult.success();
        });
    }

    @Override
    public void updateLastVisitTime(final String folderServerId, ApiCallback<ApiCallback.VoidResult> callback) {
        query(callback, (ds, id) -> {
            ds.updateLastVisitTime(id, getAccountName(), folderServerId);
            return ApiCallback.VoidResult.success();
        });
    }

    @Override
    public void queryHasNewMail(ApiCallback<Boolean> callback) {
        query(callback, (ds, id) -> ds.queryHasNewMail(id));
    }

    /**
     * For each push folder, the unread mails that came in after the folder was last visited.
     */
    @Override
    public void queryNewMailCounts(ApiCallback<Map<Long, Long>> callback) {
        query(callback, (ds, id) -> {
            Map<Long, Long> counts = new HashMap<Long, Long>();
            // Every push folder gets an entry, zero included, keyed by its local id; the mailbox
            // row is read again by id to get its last visit time.
            List<FolderModel> folders = ds.queryAllPushFolders(id);
            if (folders != null) {
                for (FolderModel folder : folders) {
                    Mailbox box = ds.queryMailboxById(folder.getId());
                    Select select = new Select(Message.class, "EmailProvider.db", "Message");
                    select.columnAnd("accountKey", id);
                    select.columnAnd("mailboxKey", folder.getId());
                    select.columnAnd("flagRead", false);
                    // Only unread mails stamped after mLastVisitTime count. Without a mailbox row
                    // the bound is 0, so every unread mail in the folder counts. With a last visit
                    // of 1000, unread mails stamped 900 and 1500 give 1.
                    select.and("timeStamp > ?", box == null ? 0 : box.mLastVisitTime);
                    // The int count is widened to long to fit the Map<Long, Long> value.
                    counts.put(folder.getId(), (long) select.count());
                }
            }
            return counts;
        });
    }

    /**
     * Fetches the order of the followed folders from the server.
     */
    @Override
    public void syncCareFolderOrders(ApiCallback<ApiCallback.VoidResult> callback) {
        // executeCommand is called directly on the calling thread, not through query, and success
        // is reported once it returns.
        new SyncCareOrdersCommand(getAccountName()).executeCommand();
        // A null callback is allowed.
        if (callback != null) {
            callback.onSuccess(ApiCallback.VoidResult.success());
        }
    }
}
