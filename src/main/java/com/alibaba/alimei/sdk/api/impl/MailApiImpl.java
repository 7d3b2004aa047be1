package com.alibaba.alimei.sdk.api.impl;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.alimei.framework.SDKError;
import com.alibaba.alimei.framework.api.AccountCheckRunnable;
import com.alibaba.alimei.framework.api.ApiResult;
import com.alibaba.alimei.framework.api.ApiResultRunnable;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.framework.model.UserAccountModel;
import com.alibaba.alimei.framework.task.AbstractTaskCommand;
import com.alibaba.alimei.orm.query.Select;
import com.alibaba.alimei.restfulapi.AlimeiResfulApi;
import com.alibaba.alimei.restfulapi.data.Mail;
import com.alibaba.alimei.restfulapi.data.MailSearchItem;
import com.alibaba.alimei.restfulapi.exception.NetworkException;
import com.alibaba.alimei.restfulapi.exception.ServiceException;
import com.alibaba.alimei.restfulapi.response.data.MailSearchResult;
import com.alibaba.alimei.restfulapi.response.data.PreviewDocUrlResult;
import com.alibaba.alimei.restfulapi.response.data.ReportResult;
import com.alibaba.alimei.restfulapi.response.data.SearchMailResult;
import com.alibaba.alimei.restfulapi.response.data.itemssync.SyncMailResult;
import com.alibaba.alimei.restfulapi.service.RpcCallback;
import com.alibaba.alimei.restfulapi.service.RpcMailService;
import com.alibaba.alimei.restfulapi.v2.service.RpcDentryService;
import com.alibaba.alimei.sdk.datasource.DatasourceCenter;
import com.alibaba.alimei.sdk.datasource.MailboxDatasource;
import com.alibaba.alimei.sdk.datasource.MessageDatasource;
import com.alibaba.alimei.sdk.db.mail.entry.Mailbox;
import com.alibaba.alimei.sdk.db.mail.entry.Message;
import com.alibaba.alimei.sdk.model.AddressModel;
import com.alibaba.alimei.sdk.model.AttachmentModel;
import com.alibaba.alimei.sdk.model.FolderModel;
import com.alibaba.alimei.sdk.model.MailDetailModel;
import com.alibaba.alimei.sdk.model.MailGroupModel;
import com.alibaba.alimei.sdk.model.MailSearchModel;
import com.alibaba.alimei.sdk.model.MailSearchResultModel;
import com.alibaba.alimei.sdk.model.MailSnippetModel;
import com.alibaba.alimei.sdk.task.cmmd.SyncMailByTagTaskCommnad;
import com.alibaba.alimei.sdk.task.cmmd.SyncMailsTaskCommnad;
import com.alibaba.alimei.sdk.task.cmmd.SyncMultipleMailsTaskCommand;
import com.alibaba.alimei.sdk.task.download.cmmd.DownloadMailDetailCommand;
import com.alibaba.alimei.sdk.task.update.command.ChangeAllReadStatusCommand;
import com.alibaba.alimei.sdk.task.update.command.ChangeFavoriteFlagCommand;
import com.alibaba.alimei.sdk.task.update.command.ChangeReadStatusCommand;
import com.alibaba.alimei.sdk.task.update.command.MailDeleteCommand;
import com.alibaba.alimei.sdk.task.update.command.MailMoveCommand;
import com.alibaba.alimei.sdk.task.update.command.SingleDraftTaskCommand;
import com.alibaba.alimei.sdk.task.update.command.SingleMailSendTaskCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiCallback;
import unnamed.ErrorReporter;
import unnamed.EmailLogger;
import unnamed.ExceptionFormatter;
import unnamed.ErrorLogger;
import unnamed.LogFormatter;
import unnamed.AccountProvider;
import unnamed.SearchConfig;
import unnamed.NewMailModel;
import unnamed.FolderTypes;

public class MailApiImpl extends BaseMailApiImpl {

    /**
     * Ends with a space so that concatenations such as TAG + "refreshMails ..." keep the words
     * apart in log lines. The same value is handed to the base class by the constructor.
     */
    private static final String TAG = "MailApiImpl ";

    /**
     * Package-private, so instances are created from inside this package. Every operation
     * afterwards acts for the account name given here, read back through getAccountName().
     */
    MailApiImpl(String accountName) {
        super(accountName, TAG);
    }

    /**
     * Starts a background sync of one folder unless its type is local-only, in which case nothing
     * happens and nothing is logged beyond the info line. The incremental flag chooses between two
     * SyncMailsTaskCommnad builders, both given the account name and folder id. The command is
     * executed at once and nothing is reported back to the caller, so completion has to be
     * observed elsewhere.
     */
    @Override
    public void startSyncMails(long folderId, int folderType, boolean isIncrementalSync) {
        EmailLogger.info(TAG, "startSyncMails " + folderId);
        if (!FolderTypes.isLocalOnly(folderType)) {
            SyncMailsTaskCommnad taskCommnad;
            if (isIncrementalSync) {
                taskCommnad = SyncMailsTaskCommnad.buildTaskCommnadForIncrement(getAccountName(), folderId);
            } else {
                taskCommnad = SyncMailsTaskCommnad.buildTaskCommnad(getAccountName(), folderId);
            }
            taskCommnad.executeCommand();
        }
    }


    /**
     * Same local-only guard as startSyncMails. It uses the new-mail builder of
     * SyncMailsTaskCommnad, so one call starts one command for the single folder.
     */
    @Override
    public void startSyncNewMails(long folderId, int folderType) {
        EmailLogger.info(TAG, "startSyncNewMails " + folderId);
        if (!FolderTypes.isLocalOnly(folderType)) {
            SyncMailsTaskCommnad taskCommnad = SyncMailsTaskCommnad.buildNewMailTaskCommnad(getAccountName(), folderId);
            taskCommnad.executeCommand();
        }
    }

    /**
     * The local-only check is all-or-nothing. If any entry of folderTypes is local-only, the
     * method returns and no folder in the batch is synced. For example, ids {4, 9} whose second
     * type is local-only start nothing, while two server types start one
     * SyncMultipleMailsTaskCommand covering both ids. folderTypes is read at the same indexes as
     * folderIds, so it must be at least as long.
     */
    @Override
    public void startSyncNewMails(long[] folderIds, int[] folderTypes) {
        EmailLogger.info(TAG, "startSyncNewMails");
        // A null folderIds array fails here. An empty one skips the loop and still builds and
        // executes a command with no folder ids.
        int length = folderIds.length;
        for (int i = 0; i < length; i++) {
            if (FolderTypes.isLocalOnly(folderTypes[i])) {
                return;
            }
        }
        SyncMultipleMailsTaskCommand taskCommnad = SyncMultipleMailsTaskCommand.buildNewMailTaskCommnad(getAccountName(), folderIds);
        taskCommnad.executeCommand();
    }

    /**
     * History counterpart of startSyncNewMails for one folder. Local-only folders are skipped
     * because they have nothing on the server to page through.
     */
    @Override
    public void startSyncHistoryMails(long folderId, int folderType) {
        EmailLogger.info(TAG, "startSyncHistoryMails " + folderId);
        if (!FolderTypes.isLocalOnly(folderType)) {
            SyncMailsTaskCommnad taskCommnad = SyncMailsTaskCommnad.buildHistoryMailTaskCommnad(getAccountName(), folderId);
            taskCommnad.executeCommand();
        }
    }

    /**
     * Batch history sync with the same rule as the batch new-mail sync: a single local-only type
     * in folderTypes cancels the whole batch before any command is built.
     */
    @Override
    public void startSyncHistoryMails(long[] folderIds, int[] folderTypes) {
        EmailLogger.info(TAG, "startSyncHistoryMails");
        int length = folderIds.length;
        for (int i = 0; i < length; i++) {
            if (FolderTypes.isLocalOnly(folderTypes[i])) {
                return;
            }
        }
        SyncMultipleMailsTaskCommand taskCommnad = SyncMultipleMailsTaskCommand.buildHistoryMailTaskCommnad(getAccountName(), folderIds);
        taskCommnad.executeCommand();
    }

    /**
     * A null or empty tag is ignored silently. Otherwise a SyncMailByTagTaskCommnad is built with
     * the tag and the start and end times and executed without any result callback.
     */
    @Override
    public void startSyncMailByTagFromServer(String tag, long startTime, long endTime) {
        if (!TextUtils.isEmpty(tag)) {
            SyncMailByTagTaskCommnad command = new SyncMailByTagTaskCommnad(getAccountName(),tag,startTime,endTime);
            command.executeCommand();
        }
    }

    /**
     * With an empty tag, the listener is called at once with null on the calling thread and no
     * request is made, so the listener must be non-null in that case. Otherwise the search runs
     * through executeInAnAsyncTask, and the raw MailSearchResult, or the converted exception, is
     * what the listener receives.
     */
    @Override
    public void queryMailByTagFromServer(final String tag, final long startTime, final long endTime, final ApiCallback<MailSearchResult> listener) {
        if (TextUtils.isEmpty(tag)) {
            listener.onSuccess(null);
        } else {
            ApiResultRunnable<MailSearchResult> mApiResultRunnable = new AccountCheckRunnable<MailSearchResult>(getAccountName()) {
                @Override
                public void handleExecuteResult(final ApiResult<MailSearchResult> apiResult, UserAccountModel user) {

                    // Account name and id are taken from the checked account and captured as
                    // finals, so the RPC callback can store results for that account.
                    final String mAccountName = user.accountName;
                    final long mAccountId = user.getId();

                    RpcCallback<MailSearchResult> rpcCallback = new RpcCallback<MailSearchResult>() {
                        @Override
                        public void onSuccess(MailSearchResult mailSearchResult) {
                            // Results are written to the database through handleSearchMailResult
                            // only when the mail list holds at least one item. A null mail list
                            // counts as size 0 and is only logged.
                            if (mailSearchResult != null) {
                                int size = mailSearchResult.getMailList() == null ? 0 : mailSearchResult.getMailList().size();
                                EmailLogger.warn(TAG, "queryMailByTagFromServer tag: " + tag + ", result size: " + size);
                                if (size > 0) {
                                    MessageDatasource messageDatasource = DatasourceCenter.getMessageDatasource();
                                    messageDatasource.handleSearchMailResult(mAccountId, mAccountName, tag, mailSearchResult);
                                }
                            } else {
                                EmailLogger.warn(TAG, "queryMailByTagFromServer error for result is null");
                            }
                            // The result is set even when mailSearchResult is null, so a null
                            // success reaches the listener as a null result rather than as an
                            // exception.
                            apiResult.result = mailSearchResult;
                        }

                        @Override
                        public void onPostExecute(MailSearchResult mailSearchResult) {
                        }

                        @Override
                        public void onServiceException(ServiceException e) {
                            // Both exception callbacks convert the RPC exception into an
                            // AlimeiSdkException stored in apiResult.exception, which is how
                            // failure reaches the listener. The conversion is run a second time
                            // just to attach it to the log line.
                            apiResult.exception = AlimeiSdkException.buildSdkException(e);
                            EmailLogger.warn(TAG, "queryMailByTagFromServer onServiceException", AlimeiSdkException.buildSdkException(e));
                        }

                        @Override
                        public void onNetworkException(NetworkException e) {
                            apiResult.exception = AlimeiSdkException.buildSdkException(e);
                            EmailLogger.warn(TAG, "queryMailByTagFromServer onNetworkException", AlimeiSdkException.buildSdkException(e));
                        }
                    };

                    // windowSize comes from the shared SearchConfig defaults. It is passed to
                    // searchMail together with the tag and the time range; the other positional
                    // arguments are fixed constants here.
                    int windowSize = SearchConfig.defaults.windowSize;
                    AlimeiResfulApi.getMailService(mAccountName, false)
                            .searchMail(null, 0, windowSize, 0, tag, 1, startTime, endTime, rpcCallback);
                }
            };
            executeInAnAsyncTask(mApiResultRunnable, listener);
        }
    }

    /**
     * Returns through the listener whether more tagged history is available. An empty tag calls
     * listener.onSuccess(null) synchronously, so the listener must be non-null then. Otherwise the
     * database is read first for the tag up to endTime. With windowSize 20: 20 local rows give
     * true and stop there; 7 rows give false, are broadcast, and then trigger a server search; a
     * null read triggers the server search with no local result set.
     */
    @Override
    public void loadMailHistoryByTag(final String tag, final long startTime, final long endTime, final ApiCallback<Boolean> listener) {
        if (TextUtils.isEmpty(tag)) {
            listener.onSuccess(null);
        } else {
            ApiResultRunnable<Boolean> mApiResultRunnable = new AccountCheckRunnable<Boolean>(getAccountName()) {
                @Override
                public void handleExecuteResult(ApiResult<Boolean> apiResult, UserAccountModel user) {

                    final String mAccountName = user.accountName;
                    final long mAccountId = user.getId();

                    // The local page is read using endTime only. The start time is used only if
                    // the request goes on to the server.
                    List<MailSnippetModel> mailSnippetModels = DatasourceCenter.getMessageDatasource().
                            loadHistoryMailsFromDBByTag(mAccountId, tag, endTime);

                    int windowSize = SearchConfig.defaults.windowSize;
                    // hasMore stays false when the database returns null, so a null read also
                    // takes the server path.
                    Boolean hasMore = false;
                    if (mailSnippetModels != null) {
                        hasMore = mailSnippetModels.size() >= windowSize;
                        apiResult.result = hasMore;
                        // Local rows are broadcast as added mails grouped by folder before any
                        // server request, so observers see cached history at once.
                        notifyGroupMails(mAccountId, mailSnippetModels, null, null);
                    }
                    // The server path writes its own Boolean into the same apiResult, replacing
                    // the local value.
                    if (!hasMore) {
                        loadHistoryMailsByTagFromServer(mAccountName, mAccountId, apiResult, tag, startTime, endTime, listener);
                    }
                }
            };

            executeInAnAsyncTask(mApiResultRunnable, listener);
        }
    }

    /**
     * Runs inside the runnable that loadMailHistoryByTag already started and writes into that
     * runnable's apiResult, so the listener gets whatever this callback stores. Found mails are
     * saved through handleSearchMailResult under the given account id and name, like
     * queryMailByTagFromServer.
     */
    private void loadHistoryMailsByTagFromServer(String accountName, long accountId, final ApiResult apiResult,
                                                 final String tag, long startTime, long endTime, final ApiCallback<Boolean> listener ) {
                     RpcCallback<MailSearchResult> rpcCallback = new RpcCallback<MailSearchResult>() {
                        @Override
                        public void onSuccess(MailSearchResult mailSearchResult) {
                            if (mailSearchResult != null) {
                                int size = mailSearchResult.getMailList() == null ? 0 : mailSearchResult.getMailList().size();
                                EmailLogger.warn(TAG, "loadHistoryMailsByTagFromServer tag: " + tag + ", result size: " + size);
                                if (size > 0) {
                                    MessageDatasource messageDatasource = DatasourceCenter.getMessageDatasource();
                                    messageDatasource.handleSearchMailResult(accountId, accountName, tag, mailSearchResult);
                                }
                            } else {
                                EmailLogger.warn(TAG, "loadHistoryMailsByTagFromServer error for result is null, tag: " + tag);
                            }
                            // True only for a non-null result with a non-empty mail list. For
                            // example, 3 mails give true, while an empty list or a null result
                            // give false.
                            apiResult.result = mailSearchResult != null && mailSearchResult.getMailList() != null
                                    && !mailSearchResult.getMailList().isEmpty();
                        }

                        @Override
                        public void onPostExecute(MailSearchResult mailSearchResult) {
                        }

                        @Override
                        public void onServiceException(ServiceException e) {
                            apiResult.exception = AlimeiSdkException.buildSdkException(e);
                            EmailLogger.warn(TAG, "loadMailHistoryByTag onServiceException tag: " + tag, AlimeiSdkException.buildSdkException(e));
                        }

                        @Override
                        public void onNetworkException(NetworkException e) {
                            apiResult.exception = AlimeiSdkException.buildSdkException(e);
                            EmailLogger.warn(TAG, "loadMailHistoryByTag onNetworkException tag: " + tag, AlimeiSdkException.buildSdkException(e));
                        }
                    };
                     // Uses the same SearchConfig window and fixed arguments as
                     // queryMailByTagFromServer, so both tag searches request pages of equal size.
                     int windowSize = SearchConfig.defaults.windowSize;
                     AlimeiResfulApi.getMailService(accountName, false)
                        .searchMail(null, 0, windowSize, 0, tag, 1, startTime, endTime, rpcCallback);
    }

    /**
     * Pure delegation to BaseMailApiImpl. It is kept as an explicit override and adds no
     * behaviour.
     */
    @Override
    public boolean hasMoreHistoryMails(long folderId, int folderType) {
        return super.hasMoreHistoryMails(folderId, folderType);
    }

    @Override
    public void hasMoreHistoryMails(long folderId, int folderType, ApiCallback<Boolean> listener) {
        super.hasMoreHistoryMails(folderId, folderType, listener);
    }

    /**
     * For a server folder, this runs one syncMail round using the folder row's serverId and
     * syncKey, applies the response through handleMailSyncResults, and then returns every local
     * mail of the folder. For a local-only folder, it skips the network and returns the local
     * mails directly. The list handed to the listener may be null.
     */
    @Override
    public void refreshMailsAndQueryAllLocal(final long folderId, final int folderType, ApiCallback<List<MailSnippetModel>> listener) {
        EmailLogger.info(TAG, "refreshMailsAndQueryAllLocal " + folderId);
        final String accountName = getAccountName();

        ApiResultRunnable<List<MailSnippetModel>> mApiResultRunnable = new AccountCheckRunnable<List<MailSnippetModel>>(accountName) {
            @Override
            public void handleExecuteResult(final ApiResult<List<MailSnippetModel>> apiResult, final UserAccountModel user) {
                if (!FolderTypes.isLocalOnly(folderType)) {
                    final int serverFolderType = FolderTypes.toServerType(folderType);
                    // Only the serverId and syncKey columns are requested for the folder row with
                    // this _id. The single row returned is used without a null check.
                    Select select = new Select(Mailbox.class, "EmailProvider.db", "Mailbox");
                    select.addColumns("serverId","syncKey");
                    select.where("_id=?",folderId);
                    final Mailbox box = (Mailbox) select.executeSingle();
                    // A null or blank sync key is replaced with "0" in memory only, so the request
                    // always carries a non-empty key. The later "0".equals(box.mSyncKey) checks
                    // treat this case the same as a stored "0".
                    if(box.mSyncKey==null || box.mSyncKey.trim().length()==0){
                        box.mSyncKey="0";
                        ErrorLogger.log(TAG + "refreshMailsAndQueryAllLocal init Mailbox " + box.mDisplayName + " : mSyncKey = 0 ");
                    }

                    // The callback captures box and user, so it relies on the values read above
                    // before the request was sent.
                    RpcCallback<SyncMailResult> rpcCallback = new RpcCallback<SyncMailResult>() {
                        @Override
                        public void onSuccess(SyncMailResult syncMailResult) {
                            MessageDatasource datasource = DatasourceCenter.getMessageDatasource();

                            // Both "0".equals(box.mSyncKey) flags are true when the stored key was
                            // "0" and also when it was empty and replaced above. MailApiImpl.this
                            // is passed as the last argument.
                            datasource.handleMailSyncResults(user.getId(), accountName, folderId, "0".equals(box.mSyncKey),
                                    true, syncMailResult, "0".equals(box.mSyncKey), false, false,
                                    0, MailApiImpl.this);

                            // After the sync is applied, the whole local folder is read again, so
                            // the result also includes mails this sync did not touch.
                            List<MailSnippetModel> mailSnippetModels =
                                    datasource.queryAllLocalMails(user.getId(), folderId, null);
                            apiResult.result = mailSnippetModels;
                            EmailLogger.info(TAG, "refreshMailsAndQueryAllLocal handleMailSyncResults finish; queryAllLocalMails size = "+
                                    (mailSnippetModels == null ? 0 :mailSnippetModels.size()));
                        }

                        @Override
                        public void onPostExecute(SyncMailResult syncMailResult) {

                        }

                        @Override
                        public void onServiceException(ServiceException e) {
                            apiResult.exception = AlimeiSdkException.buildSdkException(e);
                            EmailLogger.warn(TAG, "refreshMailsAndQueryAllLocal:" + ExceptionFormatter.format(apiResult.exception));
                        }

                        @Override
                        public void onNetworkException(NetworkException e) {
                            apiResult.exception = AlimeiSdkException.buildSdkException(e);
                            EmailLogger.warn(TAG, "refreshMailsAndQueryAllLocal:" + ExceptionFormatter.format(apiResult.exception));
                        }
                    };
                    // The service is requested with the same account name the runnable was built
                    // for.
                    RpcMailService mailService = AlimeiResfulApi.getMailService(MailApiImpl.this.getAccountName(), false);

                    // The window, support and summary sizes all come from the SearchConfig
                    // defaults and are logged before the request for diagnostics.
                    int windowSize = SearchConfig.defaults.windowSize;
                    int support = SearchConfig.defaults.supportSize;
                    int summarySize = SearchConfig.defaults.summarySize;
                    ErrorLogger.log(TAG + "refreshMailsAndQueryAllLocal syncMail : windowSize = " + windowSize+" support="+support+" summarySize="+summarySize+" filterType="+0);
                    // The sent status is derived from the converted server folder type, not from
                    // the local folder type.
                    Boolean isSent = FolderTypes.getSentStatus(serverFolderType);
                    mailService.syncMail(0,box.mServerId, serverFolderType,box.mSyncKey, windowSize, support, summarySize, isSent, rpcCallback);
                } else {
                    // Local-only folders never contact the server; the result is exactly the
                    // folder's current local mails.
                    MessageDatasource datasource = DatasourceCenter.getMessageDatasource();
                    List<MailSnippetModel> mailSnippetModels =
                            datasource.queryAllLocalMails(user.getId(), folderId, null);
                    apiResult.result = mailSnippetModels;
                    EmailLogger.info(TAG, "refreshMailsAndQueryAllLocal queryAllLocalMails size = "+
                            ( mailSnippetModels == null ? 0 :mailSnippetModels.size()));
                }
            }

        };
        executeInAnAsyncTask(mApiResultRunnable, listener);
    }


    /**
     * Runs the same single syncMail round as refreshMailsAndQueryAllLocal. Instead of reading the
     * folder again, it returns the MailGroupModel that handleMailSyncResults produces for the
     * applied changes.
     */
    @Override
    public void refreshMails(final long folderId, final int folderType, ApiCallback<MailGroupModel> listener) {
        EmailLogger.info(TAG, "refreshMails " + folderId);
        final String accountName = getAccountName();

        ApiResultRunnable<MailGroupModel> mApiResultRunnable = new AccountCheckRunnable<MailGroupModel>(accountName) {
            @Override
            public void handleExecuteResult(final ApiResult<MailGroupModel> apiResult, final UserAccountModel user) {

                // The serverId and syncKey lookup and the "0" fallback match the previous method,
                // so both refresh paths send identical requests for the same folder.
                if (!FolderTypes.isLocalOnly(folderType)) {
                    final int serverFolderType = FolderTypes.toServerType(folderType);
                    Select select = new Select(Mailbox.class, "EmailProvider.db", "Mailbox");
                    select.addColumns("serverId","syncKey");
                    select.where("_id=?",folderId);
                    final Mailbox box = (Mailbox) select.executeSingle();
                    if(box.mSyncKey==null || box.mSyncKey.trim().length()==0){
                        box.mSyncKey="0";
                        ErrorLogger.log(TAG + "refreshMails init Mailbox " + box.mDisplayName + ": mSyncKey = 0 ");
                    }
                    RpcCallback<SyncMailResult> rpcCallback = new RpcCallback<SyncMailResult>() {
                        @Override
                        public void onSuccess(SyncMailResult syncMailResult) {
                            MessageDatasource datasource = DatasourceCenter.getMessageDatasource();

                            // The returned group model is passed through unchanged, and the
                            // listener receives whatever handleMailSyncResults built.
                            MailGroupModel data = datasource.handleMailSyncResults(user.getId(),
                                    accountName, folderId, "0".equals(box.mSyncKey),
                                    true, syncMailResult,
                                    "0".equals(box.mSyncKey), false, false, 0, MailApiImpl.this);
                            apiResult.result = data;
                            EmailLogger.info(TAG, "refreshMails handleMailSyncResults finish : data: " + data);
                        }

                        @Override
                        public void onPostExecute(SyncMailResult syncMailResult) {

                        }

                        @Override
                        public void onServiceException(ServiceException e) {
                            apiResult.exception = AlimeiSdkException.buildSdkException(e);
                            EmailLogger.warn(TAG, "refreshMails:" + ExceptionFormatter.format(apiResult.exception));
                        }

                        @Override
                        public void onNetworkException(NetworkException e) {
                            apiResult.exception = AlimeiSdkException.buildSdkException(e);
                            EmailLogger.warn(TAG, "refreshMails:" + ExceptionFormatter.format(apiResult.exception));
                        }
                    };
                    RpcMailService mailService = AlimeiResfulApi.getMailService(MailApiImpl.this.getAccountName(), false);

                    int windowSize = SearchConfig.defaults.windowSize;
                    int support = SearchConfig.defaults.supportSize;
                    int summarySize = SearchConfig.defaults.summarySize;
                    EmailLogger.info(TAG + "refreshMails syncMail: windowSize=" + windowSize +" support="+support+" summarySize="+summarySize+" filterType="+0);
                    Boolean isSent = FolderTypes.getSentStatus(serverFolderType);
                    mailService.syncMail(0, box.mServerId, serverFolderType, box.mSyncKey, windowSize, support, summarySize,isSent,rpcCallback);
                } else {
                    // For local-only folders, a new MailGroupModel is built with the account id,
                    // the account name and the constant 1, and no mails are set on it.
                    MailGroupModel data = new MailGroupModel(user.getId(), accountName, 1);
                    apiResult.result = data;
                    EmailLogger.info(TAG, "refreshMails  data: " + data);
                }
            }

        };
        executeInAnAsyncTask(mApiResultRunnable, listener);
    }

    /**
     * Pages older mails starting from oldestSerId and reports through the listener whether any
     * were found. An empty or null oldestSerId calls listener.onSuccess(false) synchronously when
     * a listener is given, without scheduling work.
     */
    @Override
    public void loadHistoryMails(final long folderId, final int folderType, final String oldestSerId, final ApiCallback<Boolean> listener) {
        EmailLogger.info(TAG, "loadHistoryMails " + folderId);
        if (!TextUtils.isEmpty(oldestSerId)) {

            final String accountName = getAccountName();
            ApiResultRunnable<Boolean> mApiResultRunnable = new AccountCheckRunnable<Boolean>(accountName) {
                @Override
                public void handleExecuteResult(final ApiResult<Boolean> apiResult, final UserAccountModel user) {

                    // The database is asked first for mails older than oldestSerId in this folder.
                    MessageDatasource messageDatasource = DatasourceCenter.getMessageDatasource();
                    List<MailSnippetModel> mailSnippetModels =
                            messageDatasource.loadHistoryMailsFromDB(user.getId(),folderId,oldestSerId);
                    // With windowSize 20: 20 local rows set true, are broadcast and stop. 5 rows
                    // set true, are broadcast, and then go to the server, whose callback may
                    // change the result to false. 0 rows in a local-only folder give false. 0 rows
                    // in a server folder go straight to the server.
                    if (mailSnippetModels!= null && mailSnippetModels.size()>0) {
                        apiResult.result = true;
                        notifyGroupMails(user.getId(), mailSnippetModels, null, null);

                        int windowSize = SearchConfig.defaults.windowSize;
                        // A full local page is treated as enough for this call, so no server
                        // request is made.
                        if(mailSnippetModels.size() >= windowSize) {
                            return;
                        }
                    } else if (FolderTypes.isLocalOnly(folderType)) {
                        // An empty local read in a local-only folder cannot be filled from the
                        // server, so it ends with false.
                        apiResult.result = false;
                        return;
                    }

                    // Reached for a short local page in any folder and for an empty page in a
                    // server folder. The local-only case is handled again inside the called
                    // method.
                    loadHistoryMailsFromServer(apiResult,user,folderId,folderType,listener);
                }

            };
            executeInAnAsyncTask(mApiResultRunnable, listener);
        } else if (listener != null) {
            listener.onSuccess(false);
        }
    }

    /**
     * A short local page in a local-only folder still arrives here. It then takes the else branch,
     * which reads the whole local folder instead of calling the server. For server folders, one
     * syncMoreMails request is sent from the folder's oldest known server id, and the callback
     * stores the response and sets the Boolean result.
     */
    private void loadHistoryMailsFromServer(final ApiResult apiResult,final  UserAccountModel user,final long folderId, int folderType,
                                            final ApiCallback<Boolean> listener){
        if (!FolderTypes.isLocalOnly(folderType)) {
            final int serverFolderType = FolderTypes.toServerType(folderType);
            // The accountKey and _id columns are loaded in addition to the sync fields, because
            // the fallback lookup of the oldest local message below needs them.
            Select select = new Select(Mailbox.class, "EmailProvider.db", "Mailbox");
            select.addColumns("accountKey", "_id", "serverId", "syncKey","messageOldestServerId");
            select.where("_id=?", folderId);
            final Mailbox mailbox = (Mailbox) select.executeSingle();

            EmailLogger.info(TAG + "loadHistoryMailsFromServer");
            RpcCallback<SyncMailResult> rpcCallback = new RpcCallback<SyncMailResult>() {
                @Override
                public void onSuccess(SyncMailResult syncMailResult) {
                    // A null sync result ends the call with false, and nothing is stored.
                    if(syncMailResult == null){
                        apiResult.result = false;
                        return;
                    }
                    MessageDatasource datasource = DatasourceCenter.getMessageDatasource();
                    EmailLogger.info("loadHistoryMails count: " + syncMailResult.getCount()
                            + ", next OldestItemId: " + syncMailResult.getOldestItemId());
                    // The response is stored before the added-mail check. The Boolean result then
                    // reflects only whether the server returned added mails: a page with 3 added
                    // mails gives true, and a null or empty added list gives false.
                    datasource.handleMailSyncResults(user.getId(), user.accountName, folderId,
                            false, false, syncMailResult,true, false,
                            false, 0, MailApiImpl.this);
                    List<Mail> addedMails = syncMailResult.getAddedMails();
                    if (addedMails!= null && !addedMails.isEmpty()) {
                        apiResult.result = true;
                    } else {
                        apiResult.result = false;
                    }


                }

                @Override
                public void onPostExecute(SyncMailResult syncMailResult) {

                }

                @Override
                public void onServiceException(ServiceException e) {
                    apiResult.exception = AlimeiSdkException.buildSdkException(e);
                    EmailLogger.info(TAG + "loadHistoryMails:" + apiResult.exception);
                }

                @Override
                public void onNetworkException(NetworkException e) {
                    apiResult.exception = AlimeiSdkException.buildSdkException(e);
                    EmailLogger.info(TAG + "loadHistoryMails:" + apiResult.exception);
                }
            };

            // The service is fetched for this instance's account name rather than
            // user.accountName.
            RpcMailService mailService = AlimeiResfulApi.getMailService(getAccountName(), false);

            int windowSize = SearchConfig.defaults.windowSize;
            int support = SearchConfig.defaults.supportSize;
            int summarySize = SearchConfig.defaults.summarySize;

            // When the folder row has no stored oldest server id, the oldest local message of the
            // folder is looked up and its server id is used as the cursor. If there is no local
            // message, the empty value is sent unchanged.
            if (TextUtils.isEmpty(mailbox.mMessageOldesetServerId)){
                MessageDatasource messageDatasource = DatasourceCenter.getMessageDatasource();
                Message message = messageDatasource.queryOldestMail(mailbox.mAccountKey,mailbox.mId);
                if (message!=null) {
                    mailbox.mMessageOldesetServerId = message.mServerId;
                }
            }
            EmailLogger.info(TAG + "loadHistoryMails syncMoreMails: windowSize=" + windowSize +" support="+support+" summarySize="+summarySize);
            // As in the refresh paths, the sent status depends on the converted server folder
            // type.
            Boolean isSent = FolderTypes.getSentStatus(serverFolderType);
            mailService.syncMoreMails(mailbox.mServerId, serverFolderType,mailbox.mMessageOldesetServerId,windowSize, support, summarySize,isSent, rpcCallback);
        } else {
            MessageDatasource datasource = DatasourceCenter.getMessageDatasource();
            List<MailSnippetModel> mailSnippetModels =
                    datasource.queryAllLocalMails(user.getId(), folderId, null);
            // In a local-only folder, the result is true when the folder holds any local mail, and
            // false for null or empty.
            apiResult.result = mailSnippetModels != null && !mailSnippetModels.isEmpty();
            EmailLogger.info(TAG + "loadHistoryMails syncMoreMails: data size="+
                    (mailSnippetModels == null ? 0 :mailSnippetModels.size()));
        }
    }



    /**
     * Broadcasts local rows to observers as a MailGroupModel built with the constant -9 as its
     * third argument. Each list is grouped by folder through getMailsMap. notifyMailChanged is
     * called only when data.isEmpty() is false, so a call with nothing to report sends no event.
     */
    private void notifyGroupMails(long accountId, List<MailSnippetModel> addedModels, List<MailSnippetModel> changedMails, List<MailSnippetModel> deleteMails) {
        MailGroupModel data = new MailGroupModel(accountId, getAccountName(), -9);
        data.setAddedMails(getMailsMap(addedModels));
        data.setChangedMails(getMailsMap(changedMails));
        data.setDeletedMails(getMailsMap(deleteMails));

        // Guarding on isEmpty avoids a change event when all three lists are null or empty.
        if (!data.isEmpty()) {
            DatasourceCenter.getInstance().notifyMailChanged(data);
        }
    }

    /**
     * Groups snippets by their folderId and keeps the input order within each folder. For example,
     * snippets a, b and c in folders 3, 3 and 5 give {3: [a, b], 5: [c]}. Null or empty input
     * returns null rather than an empty map, which the setters above receive as is.
     */
    private Map<Long, List<MailSnippetModel>> getMailsMap(List<MailSnippetModel> models) {
        Map<Long, List<MailSnippetModel>> result = null;
        if (models != null && !models.isEmpty()) {
            result = new HashMap<Long, List<MailSnippetModel>>();
            for (MailSnippetModel model : models) {
                // The map is keyed by the boxed folderId. The first snippet of a folder creates
                // that folder's list, and later ones append to it.
                List<MailSnippetModel> folderModels = result.get(model.folderId);
                if (folderModels == null) {
                    folderModels = new ArrayList<MailSnippetModel>();
                    result.put(model.folderId, folderModels);
                }
                folderModels.add(model);
            }
        }
        return result;
    }

    /**
     * Multi-folder history paging. If any folder type is local-only, the result is false at once,
     * with no database or server access. Otherwise the datasource fills one list for all folders
     * and returns its own hasMore flag. Local rows set true and are broadcast, and when hasMore is
     * false the server is asked, which writes its own result.
     */
    @Override
    public void loadMultipleHistoryMails(final long[] folderId, final int[] folderType,final String[] oldestMessageSerId, final ApiCallback<Boolean> listener) {
        EmailLogger.info(TAG, "loadMultipleHistoryMails");

        final String accountName = getAccountName();
        ApiResultRunnable<Boolean> mApiResultRunnable = new AccountCheckRunnable<Boolean>(accountName) {
            @Override
            public void handleExecuteResult(final ApiResult<Boolean> apiResult, final UserAccountModel userAccountModel) {
                // Walks every type before any work, so a single local-only folder cancels the
                // whole call.
                int type = -1;
                int typeCount = folderType.length;
                for(int i = 0; i < typeCount; i++){
                    type = folderType[i];
                    if(FolderTypes.isLocalOnly(type)){
                        apiResult.result = false;
                        return;
                    }
                }
                boolean hasMore = false;

                ArrayList<MailSnippetModel> mailSnippetModels = new ArrayList<MailSnippetModel>();
                MessageDatasource messageDatasource = DatasourceCenter.getMessageDatasource();
                // The datasource both fills mailSnippetModels and returns hasMore. The list is
                // therefore never null here, only possibly empty.
                hasMore = messageDatasource.loadHistoryMailsFromDB(userAccountModel.getId(),folderId,oldestMessageSerId,mailSnippetModels);
                if (mailSnippetModels != null && mailSnippetModels.size() > 0) {
                    apiResult.result = true;
                    notifyGroupMails(userAccountModel.getId(), mailSnippetModels, null, null);
                }
                // When the local read reports no more rows, the server request follows. Its
                // callback overwrites the true set above.
                if (!hasMore) {
                    loadMultipleHistoryMailsFromServer(apiResult,userAccountModel,folderId,folderType);
                }
            }

        };
        executeInAnAsyncTask(mApiResultRunnable, listener);
    }

    /**
     * Sends one syncMultipleMoreMails request for all syncable folders. Null or empty arrays give
     * false. The request carries, for each folder, its server id, server type, sent status and
     * oldest-item cursor, and the callback stores all responses in a single handleMailSyncResults
     * call.
     */
    private void loadMultipleHistoryMailsFromServer(final ApiResult<Boolean> apiResult,final UserAccountModel userAccountModel,final long[] folderIds,int[] folderTypes){
        // Both arrays must be non-null and non-empty; otherwise the result is false and nothing is
        // sent.
        if(!(folderIds != null && folderIds.length > 0 && folderTypes != null && folderTypes.length > 0)){
            apiResult.result = false;
            return;
        }

        // Local-only folders are filtered out into canSyncFolderIds and canSyncfolderTypes,
        // keeping the order of the input arrays.
        int serverCanSyncCount = 0;
        int folderCount = folderIds.length;
        ArrayList<Long> canSyncFolderIds = new ArrayList<Long>(folderCount);
        ArrayList<Integer> canSyncfolderTypes = new ArrayList<Integer>(folderCount);
        for(int i = 0; i < folderCount; i++){
            if(!FolderTypes.isLocalOnly(folderTypes[i])){
                serverCanSyncCount++;
                canSyncFolderIds.add(folderIds[i]);
                canSyncfolderTypes.add(folderTypes[i]);
            }
        }
        // With no syncable folder, the input types are logged as an error and the method returns,
        // leaving the result as the caller set it.
        if (serverCanSyncCount <= 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(TAG+", can not load history mails for folderTypes = ");
            for (int i = 0; i < folderCount; i++) {
                sb.append(folderTypes[i])
                        .append(", ");
            }
            // Removes the trailing separator. For example, types {3, 4} give "... folderTypes = 3,
            // 4".
            sb.delete(sb.lastIndexOf(", "), sb.length());
            ErrorLogger.error(sb.toString());
            return;
        }

        // The caller returns on any local-only type, so by this point the filtered lists have the
        // same length as folderIds and index j lines up across all five arrays.
        int size = folderIds.length;
        Mailbox[] mailBoxList = new Mailbox[size];
        int[] serverFolderTypes = new int[size];
        String[] serverFolderIds = new String[size];
        String[] messageSerIds = new String[size];
        Boolean[] isSentStatus = new Boolean[size];
        int folderType;
        // For each folder, the type is converted to a server type, and the sent status and folder
        // row are read. The request cursor is the stored oldest server id, or, when that is empty,
        // the server id of the oldest local message.
        for(int j = 0; j < size; j++){
            folderType = FolderTypes.toServerType(canSyncfolderTypes.get(j));
            serverFolderTypes[j] = folderType;
            isSentStatus[j] = FolderTypes.getSentStatus(folderType);
            Select select = new Select(Mailbox.class, "EmailProvider.db", "Mailbox");
            select.addColumns("_id","accountKey", "serverId","syncKey","messageOldestServerId");
            select.where("_id=?",canSyncFolderIds.get(j));
            Mailbox mailbox = (Mailbox) select.executeSingle();
            mailBoxList[j] = mailbox;
            serverFolderIds[j] = mailbox.mServerId;
            messageSerIds[j] = mailbox.mMessageOldesetServerId;

            // The fallback changes only the request array, not the loaded Mailbox.
            if (TextUtils.isEmpty(messageSerIds[j])){
                MessageDatasource messageDatasource = DatasourceCenter.getMessageDatasource();
                Message message = messageDatasource.queryOldestMail(mailbox.mAccountKey,mailbox.mId);
                if (message!=null) {
                    messageSerIds[j] = message.mServerId;
                }
            }
        }


        // Responses are matched to folders by position, so the i-th result is stored under
        // canSyncFolderIds.get(i) and relies on the server answering in request order. hasMore
        // becomes true if any result has at least one added mail; for example, added counts 0, 4
        // and null give true.
        RpcCallback<SyncMailResult[]> rpcCallback = new RpcCallback<SyncMailResult[]>() {
            @Override
            public void onSuccess(SyncMailResult[] syncMailResults) {

                MessageDatasource datasource = DatasourceCenter.getMessageDatasource();
                int count = syncMailResults.length;
                boolean[] needNotify = new boolean[count];
                boolean[] uploadOldestItemId = new boolean[count];
                boolean[] needUploadSync = new boolean[count];
                boolean[] needSyncOwn = new boolean[count];
                long[] localMailBoxIds = new long[count];
                boolean hasMore = false;

                // Every folder gets needNotify and uploadOldestItemId set true and needSyncOwn and
                // needUploadSync set false, before and regardless of its result.
                for(int i =0; i <count; i++){
                    uploadOldestItemId[i] = true;
                    localMailBoxIds[i] = canSyncFolderIds.get(i);
                    needNotify[i] = true;
                    needSyncOwn[i] = false;
                    needUploadSync[i] = false;

                    // The try block protects only the counting and logging. A throw is logged, and
                    // the loop continues with that folder's flags already set.
                    try{
                        if (syncMailResults[i] != null) {
                            List<Mail> added  = syncMailResults[i].getAddedMails();
                            if (added != null){
                                if (added.size() > 0){
                                    hasMore = true;
                                }
                                EmailLogger.warn(TAG, "loadMultipleHistoryMails added count = "+added.size());
                            }
                        } else {
                            EmailLogger.warn(TAG, "loadMultipleHistoryMails results contains null ~! results["+i+"]");
                        }
                    } catch (Throwable e) {
                        e.fillInStackTrace();
                        EmailLogger.warn(TAG, "loadMultipleHistoryMails print logs error", e);
                    }


                }

                // All results are stored in one call, null entries included, using the per-folder
                // arrays built above.
                datasource.handleMailSyncResults(userAccountModel.getId(), userAccountModel.accountName,
                        localMailBoxIds, needSyncOwn, needUploadSync, syncMailResults, uploadOldestItemId,
                        needNotify, false, 0, MailApiImpl.this);


                // The Boolean reports whether the server returned new mails for any folder, not
                // whether the local database changed.
                apiResult.result = hasMore;

            }

            @Override
            public void onPostExecute(SyncMailResult[] syncMailResults) {

            }

            @Override
            public void onServiceException(ServiceException e) {
                apiResult.exception = AlimeiSdkException.buildSdkException(e);
                EmailLogger.warn(TAG + "loadMultipleHistoryMails:" + apiResult.exception);
            }

            @Override
            public void onNetworkException(NetworkException e) {
                apiResult.exception = AlimeiSdkException.buildSdkException(e);
                EmailLogger.warn(TAG + "loadMultipleHistoryMails:" + apiResult.exception);
            }
        };


        RpcMailService mailService = AlimeiResfulApi.getMailService(getAccountName(), false);

        int windowSize = SearchConfig.defaults.windowSize;
        int support = SearchConfig.defaults.supportSize;
        int summarySize = SearchConfig.defaults.summarySize;

        // The arrays are indexed in the same order as canSyncFolderIds, which the callback depends
        // on when it maps results back to local folders.
        mailService.syncMultipleMoreMails(serverFolderIds,serverFolderTypes,messageSerIds,windowSize,support,summarySize,isSentStatus,rpcCallback);
    }

    /**
     * The local query methods from here to the listener version of queryMailById all delegate
     * unchanged to BaseMailApiImpl.
     */
    @Override
    public void queryAllLocalMails(long folderId, ApiCallback<List<MailSnippetModel>> listener) {
        super.queryAllLocalMails(folderId, listener);
    }

    @Override
    public void queryLocalMails(int minCount, ApiCallback<List<MailDetailModel>> listener) {
        super.queryLocalMails(minCount, listener);
    }

    @Override
    public void queryAllUnloadedMails(ApiCallback<List<MailDetailModel>> listener) {
        super.queryAllUnloadedMails(listener);
    }

    @Override
    public void queryAllLocalMails(ApiCallback<List<MailSnippetModel>> listener) {
        super.queryAllLocalMails(listener);
    }

    @Override
    public void queryAllLocalFavoriteMails(ApiCallback<List<MailSnippetModel>> listener) {
        super.queryAllLocalFavoriteMails(listener);
    }

    @Override
    public void queryAllLocalRecentReadMails(ApiCallback<List<MailSnippetModel>> listener) {
        super.queryAllLocalRecentReadMails(listener);
    }

    @Override
    public void queryAllLocalMailsByTag(String tag, ApiCallback<List<MailSnippetModel>> listener) {
        super.queryAllLocalMailsByTag(tag, listener);
    }

    @Override
    public void queryLocalMailsByTag(long tagId, String localTagId, ApiCallback<List<MailSnippetModel>> listener) {
        super.queryLocalMailsByTag(tagId, localTagId, listener);
    }

    @Override
    public void hasLocalTagMail(String localTagId, ApiCallback<Boolean> listener) {
        super.hasLocalTagMail(localTagId, listener);
    }

    @Override
    public void queryLocalMailsByConversationId(long folderId, String conversationId, ApiCallback<List<MailSnippetModel>> listener) {
        super.queryLocalMailsByConversationId(folderId, conversationId, listener);
    }

    @Override
    public void queryMailDetailById(long mailId, ApiCallback<MailDetailModel> listener) {
        super.queryMailDetailById(mailId, listener);
    }

    @Override
    public MailSnippetModel queryMailById(long mailId) {
        return super.queryMailById(mailId);
    }

    @Override
    public void queryMailById(long mailId, ApiCallback<MailSnippetModel> listener) {
        super.queryMailById(mailId, listener);
    }

    /**
     * Fetches the mail from the server and stores its bodyHTML in the database. The body is then
     * read back, so the listener gets the stored HTML rather than the raw server value.
     */
    @Override
    public void loadMailHtmlBodyFromServer(final String mailServerId, ApiCallback<String> listener) {
        ApiResultRunnable<String> mApiResultRunnable = new AccountCheckRunnable<String>(getAccountName()) {
            @Override
            public void handleExecuteResult(final ApiResult<String> apiResult, final UserAccountModel userAccountModel) {

                RpcCallback<Mail> rpcCallback = new RpcCallback<Mail>() {
                    @Override
                    public void onSuccess(Mail mail) {
                        // The callback uses userAccountModel from the enclosing runnable, so the
                        // body is stored for the checked account.
                        MessageDatasource messageDatasource = DatasourceCenter.getMessageDatasource();

                        ErrorLogger.log(TAG+"loadMailHtmlBodyFromServer account="+userAccountModel.accountName+" mailServerId="+mailServerId);
                        // Writes the body by account id and mail server id. A mail that does not
                        // exist locally is left to updateMailHtmlBody to handle.
                        messageDatasource.updateMailHtmlBody(userAccountModel.getId(), mailServerId,mail.bodyHTML);

                        String html = messageDatasource.queryMailHtmlBody(userAccountModel.getId(),mailServerId);
                        apiResult.result = html;
                    }

                    @Override
                    public void onPostExecute(Mail mail) {

                    }

                    @Override
                    public void onServiceException(ServiceException e) {
                        apiResult.exception = AlimeiSdkException.buildSdkException(e);
                        EmailLogger.warn(TAG + " loadMailHtmlBodyFromServer onServiceException: " + e);
                    }

                    @Override
                    public void onNetworkException(NetworkException e) {
                        apiResult.exception = AlimeiSdkException.buildSdkException(e);
                        EmailLogger.warn(TAG + " loadMailHtmlBodyFromServer onNetworkException: " + e);
                    }
                };

                // Passes true as the second argument of fetchMailDetail. The search-related
                // loaders below pass false.
                AlimeiResfulApi.getMailService(MailApiImpl.this.getAccountName(), false).fetchMailDetail(mailServerId, true, rpcCallback);
            }

        };
        executeInAnAsyncTask(mApiResultRunnable, listener);
    }

    /**
     * Like loadMailHtmlBodyFromServer, but both the HTML and the plain body are stored, and the
     * listener gets the MailDetailModel read back with queryMailBody.
     */
    @Override
    public void loadMailBodyFromServer(final String mailServerId, ApiCallback<MailDetailModel> listener) {
        ApiResultRunnable<MailDetailModel> mApiResultRunnable = new AccountCheckRunnable<MailDetailModel>(getAccountName()) {
            @Override
            public void handleExecuteResult(final ApiResult<MailDetailModel> apiResult, final UserAccountModel userAccountModel) {

                RpcCallback<Mail> rpcCallback = new RpcCallback<Mail>() {
                    @Override
                    public void onSuccess(Mail mail) {
                        MessageDatasource messageDatasource = DatasourceCenter.getMessageDatasource();

                        ErrorLogger.log(TAG+"loadMailHtmlBodyFromServer account="+userAccountModel.accountName+" mailServerId="+mailServerId);
                        // Both body forms are written in one update before the read-back.
                        messageDatasource.updateMailBody(userAccountModel.getId(), mailServerId, mail.bodyHTML,mail.bodyPlain);

                        MailDetailModel model = messageDatasource.queryMailBody(userAccountModel.getId(),mailServerId);
                        apiResult.result = model;
                    }

                    @Override
                    public void onPostExecute(Mail mail) {

                    }

                    @Override
                    public void onServiceException(ServiceException e) {
                        apiResult.exception = AlimeiSdkException.buildSdkException(e);
                        EmailLogger.warn(TAG + " loadMailBodyFromServer onServiceException: " + e);
                    }

                    @Override
                    public void onNetworkException(NetworkException e) {
                        apiResult.exception = AlimeiSdkException.buildSdkException(e);
                        EmailLogger.warn(TAG + " loadMailBodyFromServer onNetworkException: " + e);
                    }
                };


                AlimeiResfulApi.getMailService(MailApiImpl.this.getAccountName(), false).fetchMailDetail(mailServerId, true, rpcCallback);
            }

        };
        executeInAnAsyncTask(mApiResultRunnable, listener);
    }

    /**
     * Fetches a mail found by a server search and stores it through handleLoadSearchMailDetail.
     * The detail is then read back by server id and marked with hasMailHtmlBodyLoaded before it is
     * returned.
     */
    @Override
    public void loadSearchMailFromServer(final String mailServerId, ApiCallback<MailDetailModel> listener) {
        ApiResultRunnable<MailDetailModel> mApiResultRunnable = new AccountCheckRunnable<MailDetailModel>(getAccountName()) {
            @Override
            public void handleExecuteResult(final ApiResult<MailDetailModel> apiResult, final UserAccountModel userAccountModel) {

                RpcCallback<Mail> rpcCallback = new RpcCallback<Mail>() {
                    @Override
                    public void onSuccess(Mail mail) {
                        MessageDatasource messageDatasource = DatasourceCenter.getMessageDatasource();
                        EmailLogger.debug(TAG+"loadSearchMailFromServer account="+userAccountModel.accountName+" mailServerId="+mailServerId);

                        // The instance account name and the checked account id are passed
                        // separately to the datasource.
                        messageDatasource.handleLoadSearchMailDetail(
                                MailApiImpl.this.getAccountName(),
                                userAccountModel.getId(), mail);
                        MailDetailModel detailModel = messageDatasource.queryMailDetailByServerId(userAccountModel.getId(), mailServerId);
                        // The flag is set on the returned model only, after the database read, so
                        // callers can skip another body request. The read-back is dereferenced
                        // without a null check.
                        detailModel.hasMailHtmlBodyLoaded = true;
                        apiResult.result = detailModel;
                    }

                    @Override
                    public void onPostExecute(Mail mail) {

                    }

                    @Override
                    public void onServiceException(ServiceException e) {
                        apiResult.exception = AlimeiSdkException.buildSdkException(e);
                        EmailLogger.warn(TAG + " loadSearchMailFromServer onServiceException: " + e);
                    }

                    @Override
                    public void onNetworkException(NetworkException e) {
                        apiResult.exception = AlimeiSdkException.buildSdkException(e);
                        EmailLogger.warn(TAG + " loadSearchMailFromServer onNetworkException: " + e);
                    }
                };

                // Passes false as the second argument, unlike the body loaders above.
                AlimeiResfulApi.getMailService(MailApiImpl.this.getAccountName(), false).fetchMailDetail(mailServerId, false, rpcCallback);
            }

        };
        executeInAnAsyncTask(mApiResultRunnable, listener);
    }

    /**
     * Attachment queries from here to the listener version of queryAttachmentByContentUri delegate
     * unchanged to the base class.
     */
    @Override
    public void queryMailAttachments(String mailServerId, ApiCallback<List<AttachmentModel>> listener) {
        super.queryMailAttachments(mailServerId, listener);
    }

    @Override
    public void queryMailNormalAttachments(String mailServerId, ApiCallback<List<AttachmentModel>> listener) {
        super.queryMailNormalAttachments(mailServerId, listener);
    }

    @Override
    public void queryMailResourceAttachments(String mailServerId, ApiCallback<List<AttachmentModel>> listener) {
        super.queryMailResourceAttachments(mailServerId, listener);
    }

    @Override
    public void queryMailAttachmentNumber(String mailServerId, boolean includeResourceAttachment, ApiCallback<Integer> listener) {
        super.queryMailAttachmentNumber(mailServerId, includeResourceAttachment, listener);
    }

    @Override
    public int queryMailAttachmentNumber(String mailServerId, boolean includeResourceAttachment) {
        return super.queryMailAttachmentNumber(mailServerId, includeResourceAttachment);
    }

    @Override
    public AttachmentModel queryAttachmentByContentUri(String contentUri) {
        return super.queryAttachmentByContentUri(contentUri);
    }

    @Override
    public void queryAttachmentByContentUri(String contentUri, ApiCallback<AttachmentModel> listener) {
        super.queryAttachmentByContentUri(contentUri, listener);
    }

    /**
     * With forceLoadFromSever, the mail is fetched, stored through handleLoadMailDetail, and read
     * back by server id. Without it, only the database is read, so the result is null when the
     * mail is not stored locally.
     */
    @Override
    public void queryMailDetail(final String mailServerId, final boolean forceLoadFromSever, ApiCallback<MailDetailModel> listener) {
        ApiResultRunnable<MailDetailModel> mApiResultRunnable = new AccountCheckRunnable<MailDetailModel>(getAccountName()) {
            @Override
            public void handleExecuteResult(final ApiResult<MailDetailModel> apiResult, final UserAccountModel userAccountModel) {
                final MessageDatasource datasource = DatasourceCenter.getMessageDatasource();
                // The forced path ignores any local copy and always makes a network request.
                if(forceLoadFromSever){
                    RpcCallback<Mail> rpcCallback = new RpcCallback<Mail>() {
                        @Override
                        public void onSuccess(Mail mail) {
                            MessageDatasource datasource = DatasourceCenter.getMessageDatasource();
                            datasource.handleLoadMailDetail(userAccountModel.getId(), userAccountModel.accountName, mail);
                            MailDetailModel detailModel = datasource.queryMailDetailByServerId(userAccountModel.getId(), mailServerId);

                            apiResult.result = detailModel;

                        }

                        @Override
                        public void onPostExecute(Mail mail) {

                        }

                        @Override
                        public void onServiceException(ServiceException e) {
                            apiResult.exception = AlimeiSdkException.buildSdkException(e);
                            EmailLogger.warn(TAG + " queryMailDetail onServiceException: " + e);
                        }

                        @Override
                        public void onNetworkException(NetworkException e) {
                            apiResult.exception = AlimeiSdkException.buildSdkException(e);
                            EmailLogger.warn(TAG + " queryMailDetail NetworkException: " + e);
                        }
                    };

                    AlimeiResfulApi.getMailService(MailApiImpl.this.getAccountName(), false).fetchMailDetail(mailServerId, false, rpcCallback);
                } else {
                    // The local path returns synchronously inside the runnable, with no server
                    // fallback when nothing is found.
                    apiResult.result = datasource.queryMailDetailByServerId(userAccountModel.getId(),mailServerId);
                }
            }
        };

        executeInAnAsyncTask(mApiResultRunnable, listener);

    }

    /**
     * Delegates to the six-argument overload with a null messageId. The sender string becomes the
     * fromAddress argument there.
     */
    @Override
    public void queryMailDetail(String mailServerId,String sender, boolean forceLoadFromServer, boolean saveFor3thApp,
                                ApiCallback<MailDetailModel> listener) {
        queryMailDetail(mailServerId, sender,null, forceLoadFromServer, saveFor3thApp, listener);
    }

    /**
     * Without forcing, a local hit is returned at once. On a miss, or when forced, the mail is
     * fetched using fromAddress and messageId as well. The fetched mail is added or updated
     * locally, its HTML body stored, and its detail read back. If shouldStoreIntoLocal is false
     * and this fetch newly added the mail, the local row is deleted after the read, so the caller
     * gets the detail without the mail remaining stored. Mails already present are kept.
     */
    @Override
    public void queryMailDetail(final String mailServerId,final  String fromAddress,final String messageId,
            final boolean forceLoadFromSever,
                                final boolean shouldStoreIntoLocal, ApiCallback<MailDetailModel> listener) {
        ApiResultRunnable<MailDetailModel> mApiResultRunnable = new AccountCheckRunnable<MailDetailModel>(getAccountName()) {
            @Override
            public void handleExecuteResult(final ApiResult<MailDetailModel> apiResult, final UserAccountModel userAccountModel) {
                final MessageDatasource datasource = DatasourceCenter.getMessageDatasource();
                // A local miss sets the result to null and falls through to the server request.
                if(!forceLoadFromSever){
                    MailDetailModel model = datasource.queryMailDetailByServerId(userAccountModel.getId(), mailServerId);
                    apiResult.result = model;
                    if(model != null){
                        return;
                    }
                }
                RpcCallback<Mail> rpcCallback = new RpcCallback<Mail>() {
                    @Override
                    public void onSuccess(Mail mail) {
                        // A null mail from the server gives a null result, with no exception.
                        if(mail == null){
                            apiResult.result = null;
                            return;
                        }
                        long accountId = userAccountModel.getId();
                        // addOrUpdateMail reports through its group model whether the mail was
                        // new; that decides the later deletion.
                        MailGroupModel mailGroupModel =  datasource.addOrUpdateMail(
                                MailApiImpl.this.getAccountName(),accountId
                                ,mail);
                        // True only when the group's added-mail collection is non-null and
                        // non-empty. Updates of existing rows leave it false.
                        boolean isTargetModelAdded = mailGroupModel.getAddedMails()!=null
                                && mailGroupModel.getAddedMails().size()>0;

                        // The body is stored under the requested mailServerId, while the read-back
                        // below uses the server item id from the fetched mail.
                        datasource.updateMailHtmlBody(userAccountModel.getId(),mailServerId, mail.bodyHTML);

                        MailDetailModel detailModel =  datasource.queryMailDetailByServerId(accountId,mail.getItemId());
                        apiResult.result = detailModel;

                        // The read-back happens before this deletion, so the returned model stays
                        // valid after the row is removed.
                        if(!shouldStoreIntoLocal && isTargetModelAdded){
                            datasource.deleteMailByServerIdByUser(accountId
                                    ,mail.getItemId());
                        }
                    }

                    @Override
                    public void onPostExecute(Mail mail) {

                    }

                    @Override
                    public void onServiceException(ServiceException e) {
                        apiResult.exception = AlimeiSdkException.buildSdkException(e);
                    }

                    @Override
                    public void onNetworkException(NetworkException e) {
                        apiResult.exception = AlimeiSdkException.buildSdkException(e);
                    }
                };

                // This fetchMailDetail variant also sends fromAddress and messageId. Exceptions
                // are stored but not logged in this method.
                AlimeiResfulApi.getMailService(MailApiImpl.this.getAccountName(), false).
                        fetchMailDetail(mailServerId, false,fromAddress,messageId
                        , rpcCallback);
            }
        };

        executeInAnAsyncTask(mApiResultRunnable, listener);
    }

    @Override
    public void queryMailDetail(final Context context, final Uri emailUri, ApiCallback<MailDetailModel> listener) {
        super.queryMailDetail(context, emailUri, listener);
    }

    /**
     * Sends an existing draft by id. A send sync message is saved for the draft, then a
     * SingleMailSendTaskCommand is executed with no source item id. No listener is passed, so the
     * caller gets no result or error.
     */
    @Override
    public void sendMailById(final long draftId) {
        ApiResultRunnable<Long> mApiResultRunnable = new AccountCheckRunnable<Long>(getAccountName()) {
            @Override
            public void handleExecuteResult(ApiResult apiResult, UserAccountModel user) {
                MessageDatasource ds = DatasourceCenter.getMessageDatasource();

                // The sync message is saved before the command runs, so the command is started
                // after the draft's send state is recorded.
                ds.saveSendMailOrDraftSyncMessage(user.getId(), draftId);

                SingleMailSendTaskCommand taskCommand = new SingleMailSendTaskCommand(user.accountName, user.getId(), draftId, null, true);
                taskCommand.executeCommand();

                apiResult.result = ApiCallback.VoidResult.success();
            }
        };

        executeInAnAsyncTask(mApiResultRunnable, null);
    }

    @Override
    public void sendMail(NewMailModel mail) {
        sendMail(mail, null);
    }

    /**
     * A mail without recipients throws IllegalArgumentException synchronously on the caller's
     * thread, before any background work. Otherwise the mail is saved as a draft with the account
     * as sender, its source item id is resolved, a send sync message is recorded, and the send
     * command is executed. The listener receives the local message id.
     */
    @Override
    public void sendMail(final NewMailModel newMail, ApiCallback<Long> listener) {

        EmailLogger.info(TAG, "sendMail");
        if (!newMail.hasRecipients()) {
            throw new IllegalArgumentException("Invalid Argument: NewMailModel must have a recipient at least");
        }

        final String accountName = getAccountName();
        ApiResultRunnable<Long> mApiResultRunnable = new AccountCheckRunnable<Long>(accountName) {
            @Override
            public void handleExecuteResult(ApiResult<Long> apiResult, UserAccountModel user) {
                // The sender address is always the account name, and the alias is the account's
                // nickName; anything else in newMail does not set the sender here.
                AddressModel fromAddress = new AddressModel();
                fromAddress.address = user.accountName;
                fromAddress.alias = user.nickName;

                MessageDatasource ds = DatasourceCenter.getMessageDatasource();
                // The last argument is true here and false in saveMailDraft. The returned msgId
                // identifies the stored message for the rest of the send.
                long msgId = ds.saveOrUpdateDraft(user.getId(), accountName, true, fromAddress, newMail, true);
                EmailLogger.info(TAG, "sendMail msgId=" + msgId + ", newMail id : " + newMail.id + ", sourceId: " + newMail.sourceId);

                String srcItemId = null;
                // sourceId -1L means the mail has no source message, and srcItemId stays null.
                if (newMail.sourceId != -1L) {
                    Message srcMessage = ds.queryMessageById(user.getId(), newMail.sourceId);
                    if (srcMessage == null) {
                        EmailLogger.warn(TAG, LogFormatter.format("sourceId: ", String.valueOf(newMail.sourceId),
                                " but query mail from db is null"));
                        ErrorReporter.report("SendMail", "Invalid status", LogFormatter.format("sourceId: ", String.valueOf(newMail.sourceId),
                                " but query mail from db is null"), null);
                        // When the source row is missing, the problem is logged and reported
                        // through ErrorReporter, and the server id carried by the NewMailModel is
                        // used instead.
                        srcItemId = newMail.sourceServerId;
                    } else {
                        srcItemId = srcMessage.mServerId;
                    }
                }

                // The sync message and the send command are given the same msgId and srcItemId,
                // and the message is recorded before the command starts.
                ds.saveSendMailOrDraftSyncMessage(user.getId(), msgId, srcItemId);
                SingleMailSendTaskCommand taskCommand = new SingleMailSendTaskCommand(user.accountName, user.getId(), msgId, srcItemId, true);
                taskCommand.executeCommand();

                apiResult.result = msgId;
            }
        };

        executeInAnAsyncTask(mApiResultRunnable, listener);
    }

    /**
     * Rejects a draft only when it has no recipients, body, subject or attachments, by throwing
     * synchronously. For example, a draft with just a subject is accepted. The draft is always
     * saved locally. With syncToServer, a sync message is also recorded and a
     * SingleDraftTaskCommand executed. Either way the listener gets the local message id.
     */
    @Override
    public void saveMailDraft(final NewMailModel newMail, final boolean syncToServer, ApiCallback<Long> listener) {

        if (!newMail.hasRecipients() && !newMail.hasBody() && !newMail.hasSubject() && !newMail.hasAttachments()) {
            throw new IllegalArgumentException("Invalid Argument: Cannot save an completely empty email as draft!!");
        }

        final String accountName = getAccountName();
        ApiResultRunnable<Long> mApiResultRunnable = new AccountCheckRunnable<Long>(accountName) {
            @Override
            public void handleExecuteResult(final ApiResult<Long> apiResult, final UserAccountModel user) {

                AddressModel fromAddress = new AddressModel();
                fromAddress.address = user.accountName;
                fromAddress.alias = user.nickName;

                MessageDatasource ds = DatasourceCenter.getMessageDatasource();
                long msgId = ds.saveOrUpdateDraft(user.getId(), accountName, true, fromAddress, newMail, false);

                // Without syncToServer, the draft exists only in the local database until it is
                // saved again with syncing on.
                if(syncToServer){
                    EmailLogger.info(TAG, "saveMailDraft syncToServer account=" + user.accountName + " msgId=" + msgId);
                    ds.saveSendMailOrDraftSyncMessage(user.getId(),msgId);

                    SingleDraftTaskCommand taskCommand = new SingleDraftTaskCommand(user.accountName, user.getId(),
                            msgId);
                    taskCommand.executeCommand();
                }

                apiResult.result = msgId;
            }

        };
        executeInAnAsyncTask(mApiResultRunnable, listener);
    }

    /**
     * Outgoing-mail cancel, draft query, reminder and read-timestamp changes delegate unchanged to
     * the base class.
     */
    @Override
    public void cancelOutgoingMail(long messageId,int cancelType, ApiCallback<ApiCallback.VoidResult> listener) {
        super.cancelOutgoingMail(messageId,cancelType, listener);
    }

    @Override
    public void queryMailDraft(long mailId, ApiCallback<NewMailModel> listener) {
        super.queryMailDraft(mailId, listener);
    }

    @Override
    public void changeMailReminder(boolean isReminder, ApiCallback<ApiCallback.VoidResult> listener, String... mailServerIds) {
        super.changeMailReminder(isReminder, listener, mailServerIds);
    }

    @Override
    public void changeMailReadTimestamp(ApiCallback<ApiCallback.VoidResult> listener, String mailServerId, long time) {
        super.changeMailReadTimestamp(listener, mailServerId, time);
    }

    /**
     * checkArguments throws synchronously for null or empty ids. The mailbox of type 6 is looked
     * up. Without it, every id is deleted directly. With it, each mail is handled by its current
     * folder: outgoing mails are only deleted locally, draft and trash mails are deleted, and all
     * others are moved to that mailbox. For example, an inbox mail and a trash mail give one move
     * and one delete, and both commands run.
     */
    @Override
    public void deleteMailByServerId(ApiCallback<ApiCallback.VoidResult> listener, final String... mailServerIds) {
        EmailLogger.info(TAG, "deleteMailByServerId mailServerIds=" + mailServerIds);
        checkArguments(mailServerIds);

        ApiResultRunnable<ApiCallback.VoidResult> mApiResultRunnable = new AccountCheckRunnable<ApiCallback.VoidResult>(getAccountName()) {
            @Override
            public void handleExecuteResult(ApiResult<ApiCallback.VoidResult> apiResult, UserAccountModel user) {
                // Success is set before any work, so the early return on a null folder map still
                // reports success.
                apiResult.result = ApiCallback.VoidResult.success();

                // The mailbox of type 6 is the move target for mails outside the draft, trash and
                // outgoing folders.
                Mailbox mailbox = DatasourceCenter.getMailboxDatasource().queryMailboxByType(user.getId(),
                        6);

                MessageDatasource datasource = DatasourceCenter.getMessageDatasource();
                ArrayList<String> deleteItemIds = new ArrayList<String>(mailServerIds.length);
                ArrayList<String> moveItemIds = new ArrayList<String>(mailServerIds.length);

                String[] targetItemIds = null;
                // Without that mailbox, nothing is moved, and every requested id goes to the
                // delete path.
                if (mailbox == null) {
                    targetItemIds = mailServerIds;
                } else {
                    // Mails that have no folder entry in the returned map are neither moved nor
                    // deleted.
                    Map<String, FolderModel> mailFolderMaps = datasource.queryMailFoldersByServerId(user.getId(), mailServerIds);
                    if (mailFolderMaps == null) {
                        return;
                    }

                    for (String itemId : mailFolderMaps.keySet()) {
                        FolderModel folder = mailFolderMaps.get(itemId);

                        // Outgoing mails are removed through deleteMailByServerIds only, and they
                        // start neither of the commands below.
                        if (folder.isOutgoingFolder()) {
                            datasource.deleteMailByServerIds(user.getId(), user.accountName, false, itemId);
                        } else if (folder.isDraftFolder() || folder.isTrashFolder()) {
                            deleteItemIds.add(itemId);
                            // The array is rebuilt after each addition, so it always holds every
                            // draft or trash id collected so far.
                            targetItemIds = new String[deleteItemIds.size()];
                            targetItemIds = deleteItemIds.toArray(targetItemIds);

                        } else {
                            // Each move is applied locally right away, one mail at a time. A
                            // single MailMoveCommand after the loop covers all of them.
                            moveItemIds.add(itemId);
                            datasource.moveMailToNewFolder(user.getId(), user.accountName, mailbox.mId,
                                    mailbox.mServerId, new String[]{itemId});
                        }
                    }

                }

                // Local deletion by the user comes first, then one MailDeleteCommand is executed
                // for the account.
                if (targetItemIds != null && targetItemIds.length > 0) {
                    datasource.deleteMailByServerIdByUser(user.getId(), user.accountName, targetItemIds);
                    ErrorLogger.log(TAG+"deleteMailByServerId targetIds="+targetItemIds);

                    AbstractTaskCommand taskCommand = new MailDeleteCommand(user.accountName, user.getId());
                    taskCommand.executeCommand();
                }

                // The move command runs only if at least one mail was moved locally.
                if (moveItemIds.size() > 0) {
                    ErrorLogger.log(TAG+"deleteMailByServerId moveServerIds="+moveItemIds);
                    AbstractTaskCommand taskCommand = new MailMoveCommand(user.accountName, user.getId());
                    taskCommand.executeCommand();
                }
            }
        };

        executeInAnAsyncTask(mApiResultRunnable, listener);

    }

    /**
     * checkArguments throws synchronously for null or empty ids. The read state is changed in the
     * database, then a ChangeReadStatusCommand is executed for the account, and success is
     * reported once the command has been started.
     */
    @Override
    public void changeMailReadStatus(final boolean isReadStaus, ApiCallback<ApiCallback.VoidResult> listener, final String... mailServerIds) {
        checkArguments(mailServerIds);
        ErrorLogger.log(TAG+"changeMailReadStatus mailServerIds="+mailServerIds);

        ApiResultRunnable<ApiCallback.VoidResult> mApiResultRunnable = new AccountCheckRunnable<ApiCallback.VoidResult>(getAccountName()) {
            @Override
            public void handleExecuteResult(ApiResult<ApiCallback.VoidResult> apiResult, UserAccountModel user) {
                MessageDatasource datasource = DatasourceCenter.getMessageDatasource();

                datasource.changeMailReadStatus(user.getId(), MailApiImpl.this.getAccountName(),
                        isReadStaus,
                        mailServerIds);

                AbstractTaskCommand taskCommand = new ChangeReadStatusCommand(user.accountName, user.getId());
                taskCommand.executeCommand();

                apiResult.result = ApiCallback.VoidResult.success();
            }

        };

        executeInAnAsyncTask(mApiResultRunnable, listener);
    }

    /**
     * Same order as changeMailReadStatus: ids are checked synchronously, the flag is changed
     * locally, then a ChangeFavoriteFlagCommand is executed and success reported.
     */
    @Override
    public void changeMailFavorite(final boolean isFavorite, ApiCallback<ApiCallback.VoidResult> listener, final String... mailServerIds) {
        checkArguments(mailServerIds);

        ApiResultRunnable<ApiCallback.VoidResult> mApiResultRunnable = new AccountCheckRunnable<ApiCallback.VoidResult>(getAccountName()) {
            @Override
            public void handleExecuteResult(ApiResult<ApiCallback.VoidResult> apiResult, UserAccountModel user) {
                MessageDatasource datasource = DatasourceCenter.getMessageDatasource();

                datasource.changeMailFavorite(user.getId(), MailApiImpl.this.getAccountName(),
                        isFavorite,
                        mailServerIds);

                AbstractTaskCommand taskCommand = new ChangeFavoriteFlagCommand(user.accountName, user.getId());
                taskCommand.executeCommand();

                apiResult.result = ApiCallback.VoidResult.success();
            }

        };

        executeInAnAsyncTask(mApiResultRunnable, listener);
    }

    /**
     * The target folder is looked up by local id. When it is missing, nothing is moved and no
     * command runs, but the listener still gets success.
     */
    @Override
    public void moveMailToNewFolder(final long newFolderId, ApiCallback<ApiCallback.VoidResult> listener, final String... mailServerIds) {
        checkArguments(mailServerIds);

        ApiResultRunnable<ApiCallback.VoidResult> mApiResultRunnable = new AccountCheckRunnable<ApiCallback.VoidResult>(getAccountName()) {
            @Override
            public void handleExecuteResult(ApiResult<ApiCallback.VoidResult> apiResult, UserAccountModel user) {

                Mailbox mailbox = DatasourceCenter.getMailboxDatasource().queryMailboxById(newFolderId);
                // The move writes the target's local id and server id onto the mails before the
                // MailMoveCommand runs.
                if (mailbox != null) {
                    MessageDatasource datasource = DatasourceCenter.getMessageDatasource();

                    datasource.moveMailToNewFolder(user.getId(), user.accountName,
                            mailbox.mId, mailbox.mServerId, mailServerIds);

                    AbstractTaskCommand taskCommand = new MailMoveCommand(user.accountName, user.getId());
                    taskCommand.executeCommand();
                }

                apiResult.result = ApiCallback.VoidResult.success();
            }

        };

        executeInAnAsyncTask(mApiResultRunnable, listener);
    }

    /**
     * Shared precondition for the id-based change methods. It runs on the caller's thread, so a
     * bad argument throws before any background work is scheduled.
     */
    private void checkArguments(String... mailServerIds) {
        if (mailServerIds == null || mailServerIds.length == 0) {
            throw new IllegalArgumentException("Invalid argument, mailServerIds cannot be empty!!!");
        }
    }

    /**
     * Local search delegates unchanged to the base class.
     */
    @Override
    public void searchLocalMail(String key, int queryType, ApiCallback<Map<String, List<MailSnippetModel>>> listener) {
        super.searchLocalMail(key, queryType, listener);
    }

    /**
     * One server search with the query, filter type, offset and length. The listener gets the
     * MailSearchResultModel created here, which the callback fills with the total and the
     * converted mails, or an exception on failure.
     */
    @Override
    public void searchMailFromServer(final String search, final int filterType, final int offset, final int length, ApiCallback<MailSearchResultModel> listener) {
        ApiResultRunnable<MailSearchResultModel> mApiResultRunnable = new AccountCheckRunnable<MailSearchResultModel>(getAccountName()) {
            @Override
            public void handleExecuteResult(final ApiResult<MailSearchResultModel> apiResult, final UserAccountModel userAccountModel) {
                // The same model object is set as the result below and filled in by onSuccess, so
                // its fields hold the server data only once the callback has run.
                final MailSearchResultModel resultModel = new MailSearchResultModel();
                RpcCallback<SearchMailResult> rpcCallback = new RpcCallback<SearchMailResult>() {
                    @Override
                    public void onSuccess(SearchMailResult searchMailResult) {

                        // The total is copied without a null check on searchMailResult.
                        resultModel.total = searchMailResult.getTotal();

                        List<MailSearchItem> mailSearchItems = searchMailResult.getMailList();
                        // A null mail list leaves resultModel.mails unset. Each item is converted
                        // with FolderTypes.toSearchModel in server order.
                        if (mailSearchItems != null) {
                            ArrayList<MailSearchModel> list = new ArrayList<MailSearchModel>(mailSearchItems.size());
                            for(MailSearchItem searchItem : mailSearchItems){
                                list.add(FolderTypes.toSearchModel(searchItem));
                            }

                            resultModel.mails = list;
                        }
                    }

                    @Override
                    public void onPostExecute(SearchMailResult searchMailResult) {

                    }

                    @Override
                    public void onServiceException(ServiceException e) {
                        apiResult.exception = AlimeiSdkException.buildSdkException(e);
                        EmailLogger.warn(TAG + " searchMailFromServer onServiceException: " + e);
                    }

                    @Override
                    public void onNetworkException(NetworkException e) {
                        apiResult.exception = AlimeiSdkException.buildSdkException(e);
                        EmailLogger.warn(TAG + " searchMailFromServer NetworkException: " + e);
                    }
                };


                AlimeiResfulApi.getMailService(MailApiImpl.this.getAccountName(), false).searchMail(search,filterType,length,offset, rpcCallback);

                // Set after the request is issued. On an exception callback, apiResult.exception
                // is also set alongside this model.
                apiResult.result = resultModel;

            }
        };

        executeInAnAsyncTask(mApiResultRunnable, listener);
    }

    /**
     * Fetches a searched mail, stores its HTML body, and returns the full MailDetailModel read
     * back by server id, rather than just the HTML string as loadMailHtmlBodyFromServer does.
     */
    @Override
    public void fetchSearchMailFromServer(final String mailServerId, ApiCallback<MailDetailModel> listener) {
        ApiResultRunnable<MailDetailModel> mApiResultRunnable = new AccountCheckRunnable<MailDetailModel>(getAccountName()) {
            @Override
            public void handleExecuteResult(final ApiResult<MailDetailModel> apiResult, final UserAccountModel userAccountModel) {

                RpcCallback<Mail> rpcCallback = new RpcCallback<Mail>() {
                    @Override
                    public void onSuccess(Mail mail) {
                        MessageDatasource messageDatasource = DatasourceCenter.getMessageDatasource();

                        messageDatasource.updateMailHtmlBody(userAccountModel.getId(),mailServerId,mail.bodyHTML);

                        MailDetailModel detailModel = messageDatasource.queryMailDetailByServerId(userAccountModel.getId(),mailServerId);
                        apiResult.result = detailModel;
                    }

                    @Override
                    public void onPostExecute(Mail mail) {

                    }

                    @Override
                    public void onServiceException(ServiceException e) {
                        apiResult.exception = AlimeiSdkException.buildSdkException(e);
                        EmailLogger.warn(TAG + " fetchSearchMailFromServer onServiceException: " + e);
                    }

                    @Override
                    public void onNetworkException(NetworkException e) {
                        apiResult.exception = AlimeiSdkException.buildSdkException(e);
                        EmailLogger.warn(TAG + " fetchSearchMailFromServer NetworkException: " + e);
                    }
                };


                AlimeiResfulApi.getMailService(MailApiImpl.this.getAccountName(), false).fetchMailDetail(mailServerId, false, rpcCallback);
            }
        };

        executeInAnAsyncTask(mApiResultRunnable, listener);
    }


    /**
     * Communication and related-mail queries delegate unchanged to the base class.
     */
    @Override
    public void queryLocalCommunicateEmails(String email, ApiCallback<List<MailSnippetModel>> listener) {
        super.queryLocalCommunicateEmails(email, listener);
    }

    @Override
    public void queryRelatedMails(String email, ApiCallback<List<MailSnippetModel>> listener) {
        super.queryRelatedMails(email, listener);
    }

    /**
     * Asks the dentry service for an online preview of an attachment. The attachment's message is
     * looked up locally for its server id, and an empty string is sent when that lookup returns
     * null. The status code of the response decides between a URL result and one of two SDK
     * errors.
     */
    @Override
    public void getOnlinePreviewUrl(final AttachmentModel attachmentModel, ApiCallback<String> listener) {
        final String accountName = getAccountName();
        ApiResultRunnable<String> mApiResultRunnable = new AccountCheckRunnable<String>(accountName) {
            @Override
            public void handleExecuteResult(final ApiResult<String> apiResult, final UserAccountModel userAccountModel) {

                MessageDatasource messageDatasource = DatasourceCenter.getMessageDatasource();
                // The lookup uses the attachment's local messageId, not a server id.
                MailDetailModel mailDetailModel = messageDatasource.queryMailDetailById(userAccountModel.getId(), attachmentModel.messageId);
                String BIZ_TYPE = attachmentModel.bizType;
                RpcDentryService dentryService =  AlimeiResfulApi.getDentryService(accountName, false);
                dentryService.previewDoc(attachmentModel.attachmentId, null,
                        BIZ_TYPE, (mailDetailModel != null) ? mailDetailModel.serverId : "", attachmentModel.name, new RpcCallback<PreviewDocUrlResult>() {

                            @Override
                            public void onSuccess(PreviewDocUrlResult previewDocUrlResult) {
                                if(previewDocUrlResult != null){
                                    // Status "000000" with content gives its src as the result.
                                    if("000000".equals(previewDocUrlResult.getStatus()) && previewDocUrlResult.getContent() != null){
                                        apiResult.result = previewDocUrlResult.getContent().getSrc();
                                        return;
                                    }else if("200001".equals(previewDocUrlResult.getStatus())){
                                        apiResult.exception = AlimeiSdkException.buildSdkException(SDKError.DentryPreviewFileTooLarge);
                                        return;
                                    }

                                }
                                // Every other case ends here as SDKError.DentryPreviewDocError,
                                // including a null response and "000000" without content.
                                apiResult.exception = AlimeiSdkException.buildSdkException(SDKError.DentryPreviewDocError);
                            }

                            @Override
                            public void onPostExecute(PreviewDocUrlResult previewDocUrlResult) {

                            }

                            @Override
                            public void onServiceException(ServiceException e) {
                                apiResult.exception = AlimeiSdkException.buildSdkException(e);
                                EmailLogger.warn(TAG + " getOnlinePreviewUrl onServiceException: " + e);
                            }

                            @Override
                            public void onNetworkException(NetworkException e) {
                                apiResult.exception = AlimeiSdkException.buildSdkException(e);
                                EmailLogger.warn(TAG + " getOnlinePreviewUrl onNetworkException: " + e);
                            }
                        });
            }
        };
        executeInAnAsyncTask(mApiResultRunnable, listener);
    }
    @Override
    public void updateImapMailStatus(String accountName, long folderId,
                                     long startUid, long endUid ) {
    }

    /**
     * Marks a folder read or unread. The local change is applied first with folderId, serId and
     * readStatus. If the folder cannot be found, success is still reported after that local
     * change. The server command runs only for a syncable folder, so other folders change only
     * locally.
     */
    @Override
    public void changeMailAllReadStatus(final long folderId, final boolean readStatus,
                                        final String serId, ApiCallback<ApiCallback.VoidResult> listener) {
        ErrorLogger.log(TAG+"changeAllMailReadStatus mailboxId="+folderId);

        ApiResultRunnable<ApiCallback.VoidResult> mApiResultRunnable = new AccountCheckRunnable<ApiCallback.VoidResult>(getAccountName()) {
            @Override
            public void handleExecuteResult(ApiResult<ApiCallback.VoidResult> apiResult, UserAccountModel user) {
                MessageDatasource datasource = DatasourceCenter.getMessageDatasource();
                datasource.changeMailReadStatus(user.getId(), MailApiImpl.this.getAccountName(),
                        folderId,
                        serId,
                        readStatus);
                FolderModel folderModel = DatasourceCenter.getMailboxDatasource().queryFolderById(user.getId(), folderId);
                if(folderModel == null){
                    EmailLogger.warn(TAG,"changeMailAllReadStatus fail for folderModel is null");
                    apiResult.result = ApiCallback.VoidResult.success();
                    return;
                }
                // Non-syncable folders keep the local change only and still report success.
                if(folderModel.isSyncableFolder()){
                    ChangeAllReadStatusCommand taskCommand = new ChangeAllReadStatusCommand(user.accountName, user.getId(),
                            folderId, readStatus);
                    taskCommand.executeCommand();
                }

                apiResult.result = ApiCallback.VoidResult.success();
            }

        };

        executeInAnAsyncTask(mApiResultRunnable, listener);
    }

    /**
     * Changes the read state of the mails carrying a tag locally, then executes a
     * ChangeReadStatusCommand for the account. There is no empty-tag check here, unlike the tag
     * sync and search methods.
     */
    @Override
    public void changeMailReadStatusByTag(final String tag, final boolean isRead, ApiCallback<ApiCallback.VoidResult> listener) {
        final String accountName = getAccountName();
        ApiResultRunnable<ApiCallback.VoidResult> mApiResultRunnable = new AccountCheckRunnable<ApiCallback.VoidResult>(accountName) {
            @Override
            public void handleExecuteResult(ApiResult<ApiCallback.VoidResult> apiResult, UserAccountModel user) {
                MessageDatasource datasource = DatasourceCenter.getMessageDatasource();

                datasource.changeMailReadStatusByTag(user.getId(), MailApiImpl.this.getAccountName(),
                        tag,
                        isRead);

                AbstractTaskCommand taskCommand = new ChangeReadStatusCommand(user.accountName, user.getId());
                taskCommand.executeCommand();

                apiResult.result = ApiCallback.VoidResult.success();
            }

        };

        executeInAnAsyncTask(mApiResultRunnable, listener);
    }

    /**
     * Resets the sync keys of the account's folders in the database only. No server request is
     * made, and success is reported afterwards.
     */
    @Override
    public void resetFoldersSyncStatus(ApiCallback<ApiCallback.VoidResult> listener) {
        ApiResultRunnable<ApiCallback.VoidResult> mApiResultRunnable = new AccountCheckRunnable<ApiCallback.VoidResult>(getAccountName()) {
            @Override
            public void handleExecuteResult(ApiResult<ApiCallback.VoidResult> apiResult, UserAccountModel user) {
                MessageDatasource datasource = DatasourceCenter.getMessageDatasource();

                datasource.resetFoldersSyncKey(user.getId(), user.accountName);

                apiResult.result = ApiCallback.VoidResult.success();
            }

        };

        executeInAnAsyncTask(mApiResultRunnable, listener);
    }

    /**
     * Reports one mail as spam on the server. Only resultCode 200 counts as success: the mail is
     * then moved locally to the mailbox of type 7, a MailMoveCommand is executed, and the result
     * is true. Any other code, or a null report, gives false.
     */
    @Override
    public void reportSpam(final String serverId, ApiCallback<Boolean> listener) {
        ApiResultRunnable<Boolean> mApiResultRunnable = new AccountCheckRunnable<Boolean>(getAccountName()) {
            @Override
            public void handleExecuteResult(final ApiResult<Boolean> apiResult, final UserAccountModel userAccountModel) {

                final RpcCallback<ReportResult> rpcCallback = new RpcCallback<ReportResult>() {
                    @Override
                    public void onSuccess(ReportResult reportResult) {
                        Boolean res = false;

                        // A null report skips both branches and leaves res false.
                        if (reportResult != null) {
                            int resultCode = reportResult.resultCode;

                            if (200 == resultCode) {
                                MailboxDatasource mailboxDatasource = DatasourceCenter.getMailboxDatasource();
                                // The mailbox of type 7 is used without a null check before its id
                                // and server id are read.
                                Mailbox deleteBox = mailboxDatasource.queryMailboxByType(
                                        userAccountModel.getId(), 7);

                                MessageDatasource datasource = DatasourceCenter.getMessageDatasource();
                                datasource.moveMailToNewFolder(userAccountModel.getId(), userAccountModel.accountName,
                                        deleteBox.mId, deleteBox.mServerId, new String[]{serverId});

                                res = true;

                                AbstractTaskCommand taskCommand = new MailMoveCommand(userAccountModel.accountName, userAccountModel.getId());
                                taskCommand.executeCommand();
                            } else {
                                EmailLogger.warn("reportspam fail, serverId: " + serverId
                                        + ", errMsg = " + reportResult.resultMsg);
                            }
                        }

                        apiResult.result = res;
                    }

                    @Override
                    public void onPostExecute(ReportResult reportResult) {

                    }

                    @Override
                    public void onServiceException(ServiceException e) {
                        apiResult.exception = AlimeiSdkException.buildSdkException(e);
                        EmailLogger.warn("reportspam fail, exception = " + e);
                    }

                    @Override
                    public void onNetworkException(NetworkException e) {
                        apiResult.exception = AlimeiSdkException.buildSdkException(e);
                        EmailLogger.warn("reportspam fail, exception = " + e);
                    }
                };

                AlimeiResfulApi.getMailService(MailApiImpl.this.getAccountName(), false).reportSpam(serverId, rpcCallback);
            }
        };

        executeInAnAsyncTask(mApiResultRunnable, listener);
    }

    /**
     * Reports a mail as spam or marks it trusted, depending on report. The target mailbox is type
     * 7 for a report and type 0 for trust, and its server id goes to the server. On a true
     * response, the local copy is deleted rather than moved.
     */
    @Override
    public void reportOrTrustSpamMail( final String serverId,final boolean report, ApiCallback<Boolean> listener) {
        ApiResultRunnable<Boolean> mApiResultRunnable = new AccountCheckRunnable<Boolean>(getAccountName()) {
            @Override
            public void handleExecuteResult(final ApiResult<Boolean> apiResult, final UserAccountModel userAccountModel) {

                MailboxDatasource mailboxDatasource = DatasourceCenter.getMailboxDatasource();
                Mailbox targetMailbox;
                // The target is chosen before the request, because its server id is part of the
                // RPC arguments.
                if(report){
                    targetMailbox = mailboxDatasource.queryMailboxByType(
                            userAccountModel.getId(), 7);
                }else{
                    targetMailbox = mailboxDatasource.queryMailboxByType(
                            userAccountModel.getId(), 0);
                }


                RpcCallback<Boolean> rpcCallback = new RpcCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean bool) {
                        Boolean res = false;

                        // Only a non-null true counts as success. null and false both give a false
                        // result and a log line.
                        if (bool != null && bool) {
                                res = true;

                                MessageDatasource datasource = DatasourceCenter.getMessageDatasource();
                                datasource.deleteMailByServerIds(userAccountModel.getId(),userAccountModel.accountName,false,serverId);
                        } else {
                                EmailLogger.warn("reportOrTrustSpamMail fail, serverId: " + serverId);
                        }

                        apiResult.result = res;
                    }

                    @Override
                    public void onPostExecute(Boolean reportResult) {

                    }

                    @Override
                    public void onServiceException(ServiceException e) {
                        apiResult.exception = AlimeiSdkException.buildSdkException(e);
                        EmailLogger.warn("reportOrTrustSpamMail fail, exception = " + e);
                    }

                    @Override
                    public void onNetworkException(NetworkException e) {
                        apiResult.exception = AlimeiSdkException.buildSdkException(e);
                        EmailLogger.warn("reportOrTrustSpamMail fail, exception = " + e);
                    }
                };

                AlimeiResfulApi.getMailService(MailApiImpl.this.getAccountName(), false)
                        .reportOrTrustSpamMail(serverId, targetMailbox.mServerId, report,rpcCallback);
            }
        };

        executeInAnAsyncTask(mApiResultRunnable, listener);
    }

    /**
     * Makes no request: a given listener is called synchronously with false.
     */
    @Override
    public void autoSetCopySendMail2SentFolder(ApiCallback<Boolean> listener) {
        if (listener != null) {
            listener.onSuccess(false);
        }
    }

    /**
     * Builds a DownloadMailDetailCommand for the account and starts it.
     */
    @Override
    public void startAutoDownloadMailDetailTask() {
        DownloadMailDetailCommand command = new DownloadMailDetailCommand(getAccountName());
        command.executeCommand();
    }

    /**
     * Cancels through a fresh command instance built the same way as in
     * startAutoDownloadMailDetailTask, so cancellation is keyed by what the command derives from
     * the account name.
     */
    @Override
    public void cancelAutoDownloadMailDetailTask() {
        DownloadMailDetailCommand command = new DownloadMailDetailCommand(getAccountName());
        command.cancelCommand();
    }

    /**
     * Updates the calendar status of a mail in the database, then sends the change to the server
     * through AccountProvider with both the old and the new status.
     */
    @Override
    public void changeCalendarStatus(final String mailServerId, final String calendarServerId,
                                     final int oldStatus, final int status, ApiCallback<ApiCallback.VoidResult> listener) {
        ApiResultRunnable<ApiCallback.VoidResult> mApiResultRunnable = new AccountCheckRunnable<ApiCallback.VoidResult>(getAccountName()) {
            @Override
            public void handleExecuteResult(ApiResult<ApiCallback.VoidResult> apiResult, UserAccountModel user) {
                MessageDatasource datasource = DatasourceCenter.getMessageDatasource();

                datasource.changMailCalenderStatus(user.getId(), user.accountName,status,mailServerId);

                // A null callback is passed, so the server update's outcome is not reported back
                // through this method.
                AccountProvider.get(MailApiImpl.this.getAccountName()).updateCalendarStatusToServer(mailServerId,calendarServerId,
                        oldStatus,status,null);
            }

        };
        executeInAnAsyncTask(mApiResultRunnable, listener);
    }
}
