/*
 * Refreshes and queries one account's mail folders. Each refresh builds an AccountCheckRunnable
 * that calls the sync service's syncFolders with an RpcCallback. On success the result is applied
 * to MailboxDatasource; on a service or network error an AlimeiSdkException is stored instead. The
 * runnable then goes with the listener to executeInAnAsyncTask. The full refresh sends "0" as the
 * sync key and answers with the visible folders read back after the update, while the incremental
 * one sends the stored folder sync key and answers with the FolderGroupModel from applying the
 * result. startSyncFolder and syncCareFolderOrders only execute commands, and the other overrides
 * forward to BaseFolderApiImpl.
 */
package com.alibaba.alimei.sdk.api.impl;

import com.alibaba.alimei.framework.api.AccountCheckRunnable;
import com.alibaba.alimei.framework.api.ApiResult;
import com.alibaba.alimei.framework.api.ApiResultRunnable;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.framework.model.UserAccountModel;
import com.alibaba.alimei.restfulapi.AlimeiResfulApi;
import com.alibaba.alimei.restfulapi.exception.NetworkException;
import com.alibaba.alimei.restfulapi.exception.ServiceException;
import com.alibaba.alimei.restfulapi.response.data.itemssync.SyncFolderResult;
import com.alibaba.alimei.restfulapi.service.RpcCallback;
import com.alibaba.alimei.sdk.datasource.DatasourceCenter;
import com.alibaba.alimei.sdk.datasource.MailboxDatasource;
import com.alibaba.alimei.sdk.model.AccountStatusModel;
import com.alibaba.alimei.sdk.model.FolderGroupModel;
import com.alibaba.alimei.sdk.model.FolderModel;
import com.alibaba.alimei.sdk.task.cmmd.SyncCareOrdersCommand;
import com.alibaba.alimei.sdk.task.cmmd.SyncFolderTaskCommand;

import java.util.HashMap;
import java.util.List;

import unnamed.ApiCallback;
import unnamed.EmailLogger;

/**
 * @Description 文件夹相关
 */
public class FolderApiImpl extends BaseFolderApiImpl {

    /**
     * 功能描述: 构造函数
     *
     * @param accountName
     */
    FolderApiImpl(String accountName) {
        // Package-private, so instances come only from code in this package; every later call
        // reads the account back through getAccountName.
        super(accountName);
    }

    /**
     * 功能描述: 启动文件夹同步任务
     *
     * @param isForceFullSync 是否全量同步
     * @return void
     */
    @Override
    public void startSyncFolder(boolean isForceFullSync) {
        // The command carries only the account name and the full-sync flag; whether it runs at
        // once or later is up to SyncFolderTaskCommand, and nothing is reported back to the
        // caller.
        SyncFolderTaskCommand command = new SyncFolderTaskCommand(getAccountName(), isForceFullSync);
        // Logged before execution so the requested mode is recorded even if executeCommand throws.
        EmailLogger.log("startSyncFolder--->>isForceFullSync: " + isForceFullSync);
        command.executeCommand();
    }

    /**
     * 功能描述: 通过全量刷新文件夹信息
     *
     * @param listener
     * @return void
     */
    @Override
    public void refreshByFullWay(final ApiCallback<List<FolderModel>> listener, final boolean includeVirtualFolders) {
        // Captured once as a final local so the anonymous runnable and the RPC callback can both
        // use it in the datasource calls.
        final String accountName = getAccountName();
        // AccountCheckRunnable is given the account name and hands handleExecuteResult a
        // UserAccountModel, whose id keys every datasource call below.
        ApiResultRunnable<List<FolderModel>> runnable = new AccountCheckRunnable<List<FolderModel>>(accountName) {
            @Override
            public void handleExecuteResult(final ApiResult<List<FolderModel>> apiResult, final UserAccountModel account) {
                // The callback only writes into apiResult, so the listener sees these values only
                // if syncFolders has invoked the callback by the time handleExecuteResult returns.
                RpcCallback<SyncFolderResult> rpcCallback = new RpcCallback<SyncFolderResult>() {

                    @Override
                    public void onSuccess(SyncFolderResult result) {
                        MailboxDatasource ds = DatasourceCenter.getMailboxDatasource();
                        // The FolderGroupModel this returns is dropped here; applying the sync
                        // first means the query on the next line reads the folders it has just
                        // stored.
                        ds.handleSyncFoldersResult(account.getId(), accountName, result, false);
                        // The listener gets this list rather than the sync result;
                        // includeVirtualFolders is passed straight through from the caller.
                        apiResult.result = ds.queryVisibleFolders(account.getId(), false, includeVirtualFolders);
                    }

                    @Override
                    public void onPostExecute(SyncFolderResult result) {}

                    @Override
                    public void onServiceException(ServiceException exception) {
                        // Service and network failures both become an AlimeiSdkException in
                        // apiResult.exception, and apiResult.result is left unset.
                        apiResult.exception = AlimeiSdkException.buildSdkException(exception);
                    }

                    @Override
                    public void onNetworkException(NetworkException exception) {
                        apiResult.exception = AlimeiSdkException.buildSdkException(exception);
                    }
                };
                // Sends the literal "0" where refreshByIncrementWay sends the stored folder sync
                // key; that key is the only request difference between the two refreshes.
                AlimeiResfulApi.getSyncService(FolderApiImpl.this.getAccountName(), false).syncFolders("0", rpcCallback);
            }
        };
        // The runnable only fills apiResult; this call is the one place the listener is handed on,
        // together with the runnable.
        executeInAnAsyncTask(runnable, listener);
    }

    /**
     * 功能描述: 通过增量刷新文件夹信息
     *
     * @param listener
     * @return void
     */
    @Override
    public void refreshByIncrementWay(final ApiCallback<FolderGroupModel> listener) {
        final String accountName = getAccountName();
        ApiResultRunnable<FolderGroupModel> runnable = new AccountCheckRunnable<FolderGroupModel>(accountName) {
            @Override
            public void handleExecuteResult(final ApiResult<FolderGroupModel> apiResult, final UserAccountModel account) {
                RpcCallback<SyncFolderResult> rpcCallback = new RpcCallback<SyncFolderResult>() {

                    @Override
                    public void onSuccess(SyncFolderResult result) {
                        MailboxDatasource ds = DatasourceCenter.getMailboxDatasource();
                        // Unlike the full refresh, this answers with the FolderGroupModel that
                        // handleSyncFoldersResult returns, without reading the folder list back.
                        apiResult.result = ds.handleSyncFoldersResult(account.getId(), accountName, result, false);
                    }

                    @Override
                    public void onPostExecute(SyncFolderResult result) {}

                    @Override
                    public void onServiceException(ServiceException exception) {
                        apiResult.exception = AlimeiSdkException.buildSdkException(exception);
                    }

                    @Override
                    public void onNetworkException(NetworkException exception) {
                        apiResult.exception = AlimeiSdkException.buildSdkException(exception);
                    }
                };
                // Read inside the runnable, just before the request, so the key is the one current
                // for this account id when the task runs, not when the method was called.
                String syncKey = DatasourceCenter.getMailboxDatasource().getFolderSyncKey(account.getId());
                AlimeiResfulApi.getSyncService(FolderApiImpl.this.getAccountName(), false).syncFolders(syncKey, rpcCallback);
            }
        };

        executeInAnAsyncTask(runnable, listener);
    }

    /**
     * This override and every one after it up to changeFolderHashNewMail pass their arguments
     * unchanged to BaseFolderApiImpl, so their behaviour is defined there.
     */
    @Override
    public boolean hasInvalidInboxFolder() {
        return super.hasInvalidInboxFolder();
    }

    /**
     * excludeServerIds arrives as an array and is forwarded as one; calling with no ids passes an
     * empty array.
     */
    @Override
    public void queryVisibleFolders(boolean withChildrenStructure, ApiCallback<List<FolderModel>> listener,
            String... excludeServerIds) {
        super.queryVisibleFolders(withChildrenStructure, listener, excludeServerIds);
    }

    @Override
    public void queryVisibleFoldersIncludeVirtual(boolean withChildrenStructure, ApiCallback<List<FolderModel>> listener,
            String... excludeServerIds) {
        super.queryVisibleFoldersIncludeVirtual(withChildrenStructure, listener, excludeServerIds);
    }

    @Override
    public void querySessionFolder(ApiCallback<List<FolderModel>> listener) {
        super.querySessionFolder(listener);
    }

    @Override
    public void queryVisibleFolderChildren(String serverId, ApiCallback<List<FolderModel>> listener, String... excludeServerIds) {
        super.queryVisibleFolderChildren(serverId, listener, excludeServerIds);
    }

    @Override
    public void queryMovableFolders(ApiCallback<List<FolderModel>> listener, String... excludeServerIds) {
        super.queryMovableFolders(listener, excludeServerIds);
    }

    @Override
    public void queryFolderById(long id, ApiCallback<FolderModel> listener) {
        super.queryFolderById(id, listener);
    }

    @Override
    public void queryFolderByServerId(String serverId, ApiCallback<FolderModel> listener) {
        super.queryFolderByServerId(serverId, listener);
    }

    /**
     * This and the other overloads without a listener, such as queryAllPushFolders() and
     * queryMailPushFolders(), return their value directly to the caller.
     */
    @Override
    public FolderModel queryFolderByServerId(String serverId) {
        return super.queryFolderByServerId(serverId);
    }

    @Override
    public void queryFolderByMailServerId(String mailServerId, ApiCallback<FolderModel> listener) {
        super.queryFolderByMailServerId(mailServerId, listener);
    }

    @Override
    public List<FolderModel> queryAllPushFolders() {
        return super.queryAllPushFolders();
    }

    @Override
    public void queryAllPushFolders(ApiCallback<List<FolderModel>> listener) {
        super.queryAllPushFolders(listener);
    }

    @Override
    public void queryMailPushFolders(ApiCallback<List<FolderModel>> listener) {
        super.queryMailPushFolders(listener);
    }

    @Override
    public List<FolderModel> queryMailPushFolders() {
        return super.queryMailPushFolders();
    }

    @Override
    public void queryAllMailPushableFolders(ApiCallback<List<FolderModel>> listener) {
        super.queryAllMailPushableFolders(listener);
    }

    @Override
    public void updateMailPushFolders(List<FolderModel> folders, ApiCallback<Boolean> listener) {
        super.updateMailPushFolders(folders, listener);
    }

    @Override
    public void queryInboxFolder(ApiCallback<FolderModel> listener) {
        super.queryInboxFolder(listener);
    }

    @Override
    public void queryAllFolderMsgCountStatus(ApiCallback<HashMap<String, String>> listener) {
        super.queryAllFolderMsgCountStatus(listener);
    }

    @Override
    public void querySystemMailFolders(ApiCallback<List<FolderModel>> listener) {
        super.querySystemMailFolders(listener);
    }

    @Override
    public void queryCustomMailFolders(boolean withChildrenStructure, ApiCallback<List<FolderModel>> listener) {
        super.queryCustomMailFolders(withChildrenStructure, listener);
    }

    @Override
    public void queryAllUnReadCount(ApiCallback<Long> listener) {
        super.queryAllUnReadCount(listener);
    }

    @Override
    public void queryAccountStatus(ApiCallback<AccountStatusModel> listener) {
        super.queryAccountStatus(listener);
    }

    @Override
    public void queryCollectionFolders(ApiCallback<List<FolderModel>> listener) {
        super.queryCollectionFolders(listener);
    }

    @Override
    public void changeFolderHashNewMail(String serverId, boolean hasNewMail, ApiCallback<ApiCallback.VoidResult> listener) {
        super.changeFolderHashNewMail(serverId, hasNewMail, listener);
    }

    @Override
    public void syncCareFolderOrders(ApiCallback<ApiCallback.VoidResult> listener) {
        // The command is built from the account name alone; listener is told once it is sent.
        SyncCareOrdersCommand command = new SyncCareOrdersCommand(getAccountName());
        // Runs on the caller's thread; the command is started here and its outcome is not
        // inspected.
        command.executeCommand();
        // A null listener is allowed; otherwise success is reported directly on the calling
        // thread, not through executeInAnAsyncTask as the refresh methods do.
        if (listener != null) {
            listener.onSuccess(ApiCallback.VoidResult.success());
        }
    }
}
