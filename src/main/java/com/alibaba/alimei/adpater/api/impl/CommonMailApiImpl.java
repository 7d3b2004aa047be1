/*
 * Implements the mail API for accounts reached over IMAP and SMTP, on top of BaseMailApiImpl.
 * Local queries pass straight to the base class. Changes to mail first update the local
 * datasources and then run a task command (sync, read status, move, delete, send) that carries the
 * change to the server. Body and history loads go through MailSyncManager with
 * AccountCheckCallback listeners; those listeners parse what was fetched, write it to the
 * MessageDatasource and answer the caller's ApiCallback. A single instance field holds the
 * copy-sent-mail flag: autoSetCopySendMail2SentFolder and the settings store fill it, and every
 * send or draft-sync command reads it. Operations this account kind lacks go through
 * notSupportException, which only prints a stack trace and never answers the callback.
 */
package com.alibaba.alimei.adpater.api.impl;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.alimei.adpater.task.cmmd.ChangeImapReadStatusCommand;
import com.alibaba.alimei.adpater.task.cmmd.CommonDownloadMailDetailCommand;
import com.alibaba.alimei.adpater.task.cmmd.MailDeleteImapCommand;
import com.alibaba.alimei.adpater.task.cmmd.MailMoveImapCommand;
import com.alibaba.alimei.adpater.task.cmmd.SaveDraftOrSmtpSendMailCommand;
import com.alibaba.alimei.adpater.task.cmmd.SyncImapFlagsTaskCommand;
import com.alibaba.alimei.adpater.task.cmmd.SyncImapMailsTaskCommnad;
import com.alibaba.alimei.emailcommon.Account;
import com.alibaba.alimei.emailcommon.CommonAccount;
import com.alibaba.alimei.emailcommon.api.CommonEmailSdk;
import com.alibaba.alimei.emailcommon.mail.Message;
import com.alibaba.alimei.emailcommon.mail.MessagingException;
import com.alibaba.alimei.emailcommon.mail.store.ImapStore;
import com.alibaba.alimei.framework.SDKError;
import com.alibaba.alimei.framework.api.AccountCheckRunnable;
import com.alibaba.alimei.framework.api.ApiResult;
import com.alibaba.alimei.framework.api.ApiResultRunnable;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.framework.model.UserAccountModel;
import com.alibaba.alimei.framework.task.AbstractTaskCommand;
import com.alibaba.alimei.restfulapi.response.data.MailSearchResult;
import com.alibaba.alimei.restfulapi.response.data.itemssync.SyncMailResult;
import com.alibaba.alimei.sdk.api.impl.BaseMailApiImpl;
import com.alibaba.alimei.sdk.datasource.DatasourceCenter;
import com.alibaba.alimei.sdk.datasource.MailboxDatasource;
import com.alibaba.alimei.sdk.datasource.MessageDatasource;
import com.alibaba.alimei.sdk.datasource.SettingDatasource;
import com.alibaba.alimei.sdk.db.mail.entry.Mailbox;
import com.alibaba.alimei.sdk.model.AddressModel;
import com.alibaba.alimei.sdk.model.AttachmentModel;
import com.alibaba.alimei.sdk.model.FolderModel;
import com.alibaba.alimei.sdk.model.MailDetailModel;
import com.alibaba.alimei.sdk.model.MailGroupModel;
import com.alibaba.alimei.sdk.model.MailSearchResultModel;
import com.alibaba.alimei.sdk.model.MailSnippetModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AccountCheckCallback;
import unnamed.MessageBodyParser;
import unnamed.RemoteStore;
import unnamed.ImapServerInfo;
import unnamed.AccountManager;
import unnamed.ApiCallback;
import unnamed.EmailLogger;
import unnamed.ExceptionFormatter;
import unnamed.ErrorLogger;
import unnamed.LogFormatter;
import unnamed.AccountProvider;
import unnamed.TaskExecutor;
import unnamed.TagPacker;
import unnamed.FolderTypeUtil;
import unnamed.NewMailModel;
import unnamed.AccountUtils2;
import unnamed.MailSyncManager;
import unnamed.ExceptionConverter;
import unnamed.SyncResultBuilder;

public class CommonMailApiImpl extends BaseMailApiImpl {

    /**
     * The trailing space matters because several log calls build their message as TAG + "sendMail"
     * and similar, so the tag and the text stay separated in the log output.
     */
    private static String TAG = "CommonMailApiImpl ";


    /**
     * The account name given here is what getAccountName() returns later, and every runnable and
     * command below is built from it. The tag goes to the base class for its own logging.
     */
    public CommonMailApiImpl(String accountName) {
        super(accountName, TAG);

    }


    /**
     * isIncrementSync is not read, so incremental and full requests start the same
     * SyncImapMailsTaskCommnad that startSyncNewMails uses. Folder types that FolderTypeUtil
     * reports as unsupported are skipped without logging or any error.
     */
    @Override
    public void startSyncMails(long folderId, int folderType, boolean isIncrementSync) {
        EmailLogger.d(TAG, "startSyncMails " + folderId);
        if (!FolderTypeUtil.isUnsupportedType(folderType)) {
            SyncImapMailsTaskCommnad command = new SyncImapMailsTaskCommnad(getAccountName(), folderId);
            command.executeCommand();
        }
    }


    @Override
    public void startSyncNewMails(long folderId, int folderType) {

        EmailLogger.d(TAG, "startSyncNewMails " + folderId);
        if (!FolderTypeUtil.isUnsupportedType(folderType)) {
            SyncImapMailsTaskCommnad command = new SyncImapMailsTaskCommnad(getAccountName(), folderId);
            command.executeCommand();
        }
    }


    /**
     * Only the first folder id and the first folder type are used; the other entries of both
     * arrays are ignored. A null or empty folderIds array returns without doing anything.
     */
    @Override
    public void startSyncNewMails(long[] folderIds, int[] folderTypes) {
        EmailLogger.d(TAG, "startSyncNewMails");
        if (folderIds != null && folderIds.length > 0) {
            if (!FolderTypeUtil.isUnsupportedType(folderTypes[0])) {
                SyncImapMailsTaskCommnad command = new SyncImapMailsTaskCommnad(getAccountName(), folderIds[0]);
                command.executeCommand();
            }
        }
    }

    /**
     * Both history overloads run through notSupportException, which prints a stack trace and
     * returns. Callers should page history with loadHistoryMails instead.
     */
    @Override
    public void startSyncHistoryMails(long folderId, int folderType) {
        notSupportException("startSyncHistoryMails");
    }

    @Override
    public void startSyncHistoryMails(long[] folderIds, int[] folderTypes) {
        notSupportException("startSyncHistoryMails");
    }


    @Override
    public void startSyncMailByTagFromServer(String tag, long from, long to) {
        notSupportException("startSyncMailByTagFromServer");
    }

    @Override
    public boolean hasMoreHistoryMails(long folderId, int folderType) {
        return super.hasMoreHistoryMails(folderId, folderType);
    }

    @Override
    public void hasMoreHistoryMails(long folderId, int folderType, ApiCallback<Boolean> listener) {
        super.hasMoreHistoryMails(folderId, folderType, listener);
    }

    /**
     * Like the other notSupportException methods, this never calls the listener. A caller waiting
     * on the callback gets neither success nor failure.
     */
    @Override
    public void refreshMailsAndQueryAllLocal(long folderId, int folderType, ApiCallback<List<MailSnippetModel>> listener) {
        notSupportException("refreshMailsAndQueryALlLocal");
    }

    @Override
    public void refreshMails(long folderId, int folderType, ApiCallback<MailGroupModel> listener) {
        notSupportException("refreshMails");
    }

    /**
     * oldestSerId is not read. The paging point comes from the smallest local IMAP UID inside the
     * synchronized overload. The account lookup runs on the TaskExecutor, so the caller's thread
     * is not blocked by the database query or the network sync.
     */
    @Override
    public void loadHistoryMails(final long folderId, final int folderType, String oldestSerId, final ApiCallback<Boolean> result) {
        EmailLogger.d(TAG, "loadMultipleHistoryMails");
        final String accountName = getAccountName();
        TaskExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                UserAccountModel account = AccountManager.getInstance().getUserAccount(accountName);
                loadHistoryMails(account.getId(), accountName, folderId, folderType, result);
            }

        });

    }

    /**
     * synchronized on this instance, so two history loads for the same account run one after
     * another and do not both start from the same minimum UID. The result callback fires from the
     * MailSyncManager listener, not on the caller's thread.
     */
    public synchronized void loadHistoryMails(final long accountId, final String accountName, final long folderId, int folderType, final ApiCallback<Boolean> result) {
        final Mailbox mailbox = DatasourceCenter.getMailboxDatasource().queryMailboxByIdForSyncKey(folderId);
        // A missing mailbox is reported as onSuccess(false), the same answer as "no more mail",
        // rather than as an exception.
        if (mailbox == null) {
            EmailLogger.e(TAG, LogFormatter.join("Mailbox do not exist for folderId --> ", String.valueOf(folderId), " ", accountName));
            if (result != null) {
                result.onSuccess(false);
            }
            return;
        }
        final MessageDatasource messageDatasource = DatasourceCenter.getMessageDatasource();
        // The smallest IMAP UID already stored for this mailbox is the starting point handed to
        // synchronizeMailbox, so the fetch continues below the mail already held locally.
        long minImapUid = messageDatasource.queryMinImapUid(accountId, mailbox.mId);


        Account account = AccountUtils2.getInstance().getAccountByMail(accountName);

        // The 2 and the callback below are handed straight to MailSyncManager. Results arrive in
        // stages: started, header progress one or more times, headers finished, and then either
        // finished or failed.
        MailSyncManager.getInstance().synchronizeMailbox(account, mailbox.mServerId, 2, minImapUid, new AccountCheckCallback() {

            @Override
            public void synchronizeMailboxStarted(Account account, String folderServerId) {
                EmailLogger.d(TAG, "synchronizeMailboxStarted");
            }

            @Override
            public void synchronizeMailboxHeadersStarted(Account account, String folderServerId) {
                EmailLogger.d(TAG, "synchronizeMailboxHeadersStarted");
            }

            // Each batch of fetched message headers is turned into a SyncMailResult and merged
            // into the message table at once, so mail appears locally while the sync is still
            // running rather than only at the end.
            @Override
            public void synchronizeMailboxHeadersProgress(Account account, String folderServerId, List<Message> messages) {
                ErrorLogger.log("拉取到邮件" + messages);
                SyncMailResult syncResult = SyncResultBuilder.buildSyncResult(accountId, mailbox.mId, messages, messageDatasource);
                // This instance is passed as the last argument, so the datasource can call back
                // into this API while it handles the results.
                messageDatasource.handleMailSyncResults(accountId, accountName, mailbox.mId, false, false, syncResult, true, false, false,5,CommonMailApiImpl.this);
            }

            @Override
            public void synchronizeMailboxHeadersFinished(Account account, String folderServerId, int totalMessagesInMailbox, int numNewMessages) {
                EmailLogger.d(TAG, "synchronizeMailboxHeadersFinished");
            }

            // The caller learns only whether anything new arrived. For example, numNewMessages of
            // 3 reports true and 0 reports false, which the caller can read as "history
            // exhausted".
            @Override
            public void synchronizeMailboxFinished(Account account, String folderServerId, int totalMessagesInMailbox, int numNewMessages) {
                EmailLogger.d(TAG, "synchronizeMailboxFinished");
                if (result != null) {
                    result.onSuccess(numNewMessages > 0);
                }
            }

            // A failure is also reported as onSuccess(false) and never through onException, so the
            // caller cannot tell a failed sync apart from an empty one.
            @Override
            public void synchronizeMailboxFailed(Account account, String folderServerId, Exception exception) {
                EmailLogger.e(TAG, "synchronizeMailboxFailed " + exception);
                if (result != null) {
                    result.onSuccess(false);
                }
            }
        });

    }


    /**
     * A null or empty folderIds array returns before anything is scheduled, so the result callback
     * is never called in that case. Otherwise only index 0 of folderIds and folderTypes is used,
     * and oldestSerIds is ignored.
     */
    @Override
    public void loadMultipleHistoryMails(final long[] folderIds, final int[] folderTypes, String[] oldestSerIds, final ApiCallback<Boolean> result) {
        EmailLogger.d(TAG, "loadMultipleHistoryMails");
        final String accountName = getAccountName();
        if (folderIds == null || folderIds.length <= 0) {
            return;
        }
        TaskExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                UserAccountModel account = AccountManager.getInstance().getUserAccount(accountName);
                loadHistoryMails(account.getId(), accountName, folderIds[0], folderTypes[0], result);
            }

        });
    }

    /**
     * The local-query methods from here to queryMailById only forward to BaseMailApiImpl. They
     * read the local database and behave the same as for other account kinds.
     */
    @Override
    public void queryAllLocalMails(long folderId, ApiCallback<List<MailSnippetModel>> listener) {
        super.queryAllLocalMails(folderId, listener);
    }

    @Override
    public void queryLocalMails(int size, ApiCallback<List<MailDetailModel>> listener) {
        super.queryLocalMails(size, listener);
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
    public void queryLocalMailsByTag(long folderId, String tag, ApiCallback<List<MailSnippetModel>> listener) {
        super.queryLocalMailsByTag(folderId, tag, listener);
    }

    @Override
    public void hasLocalTagMail(String tag, ApiCallback<Boolean> listener) {
        super.hasLocalTagMail(tag,listener);
    }

    @Override
    public void queryLocalMailsByConversationId(long folderId, String conversationId, ApiCallback<List<MailSnippetModel>> listener) {
        super.queryLocalMailsByConversationId(folderId, conversationId, listener);
    }

    @Override
    public void queryMailDetailById(long id, ApiCallback<MailDetailModel> listener) {
        super.queryMailDetailById(id, listener);
    }

    @Override
    public MailSnippetModel queryMailById(long id) {
        return super.queryMailById(id);
    }

    @Override
    public void queryMailById(long id, ApiCallback<MailSnippetModel> listener) {
        super.queryMailById(id, listener);
    }

    /**
     * Fetches one body part of a stored message from the IMAP server, saves the parsed HTML and
     * text, and answers with the HTML body as it was re-read from the local database. The work
     * runs on the TaskExecutor, and the answer comes from the MailSyncManager callback.
     */
    @Override
    public void loadMailHtmlBodyFromServer(final String serverId, final ApiCallback<String> result) {


        TaskExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                String accountName = getAccountName();
                UserAccountModel account = AccountManager.getInstance().getUserAccount(accountName);
                final Account commonAccount = AccountUtils2.getInstance().getAccountByMail(accountName);
                final MessageDatasource messageDatasource = DatasourceCenter.getMessageDatasource();
                // Any missing prerequisite (common account, stored message, body part id, or
                // mailbox) is answered with a DBError exception and nothing is fetched.
                if (commonAccount == null) {

                    if (result != null) {
                        result.onException(AlimeiSdkException.buildSdkException(SDKError.DBError));
                    }
                    return;
                }

                // The message row supplies the IMAP UID, the part ids and the mailbox key that the
                // fetch below needs.
                final com.alibaba.alimei.sdk.db.mail.entry.Message message = messageDatasource.queryMessageByServerId(account.getId(), serverId);

                if (message == null) {
                    if (result != null) {
                        result.onException(AlimeiSdkException.buildSdkException(SDKError.DBError));
                    }
                    return;
                }
                String partId = null;
                String encoding = null;
                String mimeType = null;
                // The HTML part wins when both parts exist. The text part is used only when no
                // HTML part id is stored. When neither id is stored there is nothing to ask the
                // server for.
                if (!TextUtils.isEmpty(message.mHtmlPartId)) {
                    partId = message.mHtmlPartId;
                    encoding = message.mHtmlEncoding;
                    mimeType = message.mHtmlConentType;
                } else if (!TextUtils.isEmpty(message.mTextPartId)) {
                    partId = message.mTextPartId;
                    encoding = message.mTextEncoding;
                    mimeType = message.mTextContentType;
                } else {

                    if (result != null) {
                        result.onException(AlimeiSdkException.buildSdkException(SDKError.DBError));
                    }
                    return;
                }

                final MailboxDatasource mailboxDatasource = DatasourceCenter.getMailboxDatasource();

                // The mailbox's mServerId is the folder name on the server that fetchMailDetail
                // opens. mMailboxKey links the local message to that row.
                Mailbox mailbox = mailboxDatasource.queryMailboxById(message.mMailboxKey);
                if (mailbox == null) {
                    if (result != null) {
                        result.onException(AlimeiSdkException.buildSdkException(SDKError.DBError));
                    }
                    return;
                }

                // A final copy of the user account so the anonymous callback below can reach its
                // id and name after the runnable has returned.
                final UserAccountModel finalAccount = account;
                MailSyncManager.getInstance().fetchMailDetail(commonAccount, mailbox.mServerId, message.mUid, partId, encoding, mimeType, new AccountCheckCallback() {


                    @Override
                    public void fetchMailDetailStarted(Account account, String folderId, long messageUid, String partId) {
                        super.fetchMailDetailStarted(account, folderId, messageUid, partId);
                    }

                    // On success the fetched part is parsed into viewable HTML and text. After
                    // that come three steps in this order: the body is saved, the caller is
                    // answered, and the summary is saved.
                    @Override
                    public void fetchMailDetailFinished(Account account, String folderServerId, long messageUid, Message part) {
                        super.fetchMailDetailFinished(account, folderServerId, messageUid, part);
                        EmailLogger.d(TAG, "fetchMailDetail finish:" + messageUid);
                        String body = null;
                        String textBody = null;
                        String summary = null;
                        try {

                            // A MessagingException from parsing ends the handling here. The caller
                            // receives the converted exception, and nothing is written to the
                            // database.
                            MessageBodyParser.ViewableContainer container = MessageBodyParser.parse(AccountProvider.getContext(), part);
                            body = container.html;
                            textBody = container.text;
                            // The summary is derived from the parsed HTML and text. It is stored
                            // only after the caller has been answered.
                            summary = TagPacker.buildSummary(body, textBody);

                        } catch (MessagingException e) {
                            EmailLogger.e(TAG, "loadMailHtmlBodyFromServer exception " + ExceptionFormatter.format(e));
                            if (result != null) {
                                result.onException(ExceptionConverter.convert(e));
                            }
                            return;
                        }
                        MessageDatasource messageDatasource = DatasourceCenter.getMessageDatasource();
                        //此处不管解析到的邮件Body是否为空，都要把我们保存到本地DB,保证不会重新再下载
                        messageDatasource.updateMailBody(finalAccount.getId(), serverId, body, textBody);
                        if (result != null) {
                            // The answer is read back from the database rather than taken from the
                            // parsed value, so the caller sees exactly what was stored.
                            result.onSuccess(messageDatasource.queryMailHtmlBody(finalAccount.getId(), serverId));
                        }

                        // The summary is trimmed before the emptiness check, so a summary made
                        // only of spaces is not written.
                        if (summary != null && !TextUtils.isEmpty(summary.trim())) {

                            messageDatasource.updateMailSummary(finalAccount.getId(), finalAccount.accountName, message.mId, summary);
                        }

                    }

                    // A MessagingException is converted into the SDK's own exception type. Any
                    // other exception, or a null one, is reported as an IOError, and its message
                    // appears only in the log.
                    @Override
                    public void fetchMailDetailFailed(Account account, String folderId, long messageUid, Exception exception) {
                        super.fetchMailDetailFailed(account, folderId, messageUid, exception);
                        String msg = "";
                        if (exception != null) {
                            msg = exception.getMessage();
                        }

                        EmailLogger.d(TAG, LogFormatter.join("fetchMailDetail failed:", String.valueOf(messageUid), " ", msg));
                        if (result != null) {
                            if (exception instanceof MessagingException) {
                                result.onException(ExceptionConverter.convert((MessagingException) exception));
                            } else {
                                result.onException(AlimeiSdkException.buildSdkException(SDKError.IOError));
                            }
                        }

                    }
                });

            }

        });

    }

    /**
     * Same flow as loadMailHtmlBodyFromServer, with HTML preferred over text and the same DBError
     * answers for missing data. It differs in what it stores and returns: the HTML body is also
     * written on its own, and the caller receives the whole MailDetailModel re-read from the
     * database instead of only the HTML string.
     */
    @Override
    public void loadMailBodyFromServer(final String serverId, final ApiCallback<MailDetailModel> result) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String accountName = getAccountName();
                final UserAccountModel account = AccountManager.getInstance().getUserAccount(accountName);
                final Account commonAccount = AccountUtils2.getInstance().getAccountByMail(accountName);

                if (commonAccount == null) {
                    if (result != null) {
                        result.onException(AlimeiSdkException.buildSdkException(SDKError.DBError));
                    }
                    return;
                }

                final MessageDatasource messageDatasource = DatasourceCenter.getMessageDatasource();

                final com.alibaba.alimei.sdk.db.mail.entry.Message message = messageDatasource.queryMessageByServerId(account.getId(), serverId);
                if (message == null) {
                    if (result != null) {
                        result.onException(AlimeiSdkException.buildSdkException(SDKError.DBError));
                    }
                    return;
                }

                String partId = null;
                String encoding = null;
                String mimeType = null;
                if (!TextUtils.isEmpty(message.mHtmlPartId)) {
                    partId = message.mHtmlPartId;
                    encoding = message.mHtmlEncoding;
                    mimeType = message.mHtmlConentType;
                } else if (!TextUtils.isEmpty(message.mTextPartId)) {
                    partId = message.mTextPartId;
                    encoding = message.mTextEncoding;
                    mimeType = message.mTextContentType;
                } else {
                    if (result != null) {
                        result.onException(AlimeiSdkException.buildSdkException(SDKError.DBError));
                    }
                    return;
                }

                final MailboxDatasource mailboxDatasource = DatasourceCenter.getMailboxDatasource();

                Mailbox mailbox = mailboxDatasource.queryMailboxById(message.mMailboxKey);
                if (mailbox == null) {
                    if (result != null) {
                        result.onException(AlimeiSdkException.buildSdkException(SDKError.DBError));
                    }
                    return;
                }


                // Here the callback reaches the UserAccountModel through the final local account
                // rather than through a separate copy.
                MailSyncManager.getInstance().fetchMailDetail(commonAccount, mailbox.mServerId, message.mUid, partId, encoding, mimeType, new AccountCheckCallback() {

                    @Override
                    public void fetchMailDetailStarted(Account account, String folderId, long messageUid, String partId) {
                        super.fetchMailDetailStarted(account, folderId, messageUid, partId);
                    }

                    // The parameter is named mailAccount so that account in this body still refers
                    // to the outer UserAccountModel, whose id is used for the database writes.
                    @Override
                    public void fetchMailDetailFinished(Account mailAccount, String folderServerId, long messageUid, Message part) {
                        super.fetchMailDetailFinished(mailAccount, folderServerId, messageUid, part);
                        EmailLogger.d(TAG, "fetchMailDetail finish:" + messageUid);
                        String body = null;
                        String textBody = null;
                        String summary = null;
                        try {

                            MessageBodyParser.ViewableContainer container = MessageBodyParser.parse(AccountProvider.getContext(), part);
                            body = container.html;
                            textBody = container.text;
                            summary = TagPacker.buildSummary(body, textBody);

                        } catch (MessagingException e) {
                            EmailLogger.e(TAG, LogFormatter.join("loadMailBodyFromServer exception ", ExceptionFormatter.format(e)));
                            if (result != null) {
                                result.onException(ExceptionConverter.convert(e));
                            }
                            return;
                        }
                        MessageDatasource messageDatasource = DatasourceCenter.getMessageDatasource();

                        // The HTML body is written through updateMailHtmlBody first, and then
                        // updateMailBody stores both the HTML and the text. Both writes happen
                        // before the detail is re-read for the answer.
                        messageDatasource.updateMailHtmlBody(account.getId(), serverId, body);

                        //此处不管解析到的邮件Body是否为空，都要把我们保存到本地DB,保证不会重新再下载
                        messageDatasource.updateMailBody(account.getId(), serverId, body, textBody);

                        // The answer is the full detail model read back after both writes, so it
                        // already includes the body just downloaded.
                        if (result != null) {
                            result.onSuccess(messageDatasource.queryMailDetailByServerId(account.getId(), serverId));
                        }
                        // Unlike the HTML variant, this check does not trim, so a summary made
                        // only of spaces is still saved.
                        if (!TextUtils.isEmpty(summary)) {
                            messageDatasource.updateMailSummary(account.getId(), account.accountName, message.mId, summary);
                        }
                    }

                    // Failure handling matches the HTML variant: a MessagingException is
                    // converted, and anything else becomes an IOError.
                    @Override
                    public void fetchMailDetailFailed(Account account, String folderId, long messageUid, Exception exception) {
                        super.fetchMailDetailFailed(account, folderId, messageUid, exception);
                        String msg = "";
                        if (exception != null) {
                            msg = exception.getMessage();
                        }

                        EmailLogger.d(TAG, LogFormatter.join(LogFormatter.join("fetchMailDetail failed:", String.valueOf(messageUid), " ", msg)));
                        if (result != null) {
                            if (exception instanceof MessagingException) {
                                result.onException(ExceptionConverter.convert((MessagingException) exception));
                            } else {
                                result.onException(AlimeiSdkException.buildSdkException(SDKError.IOError));
                            }
                        }
                    }
                });


            }
        });


    }

    @Override
    public void loadSearchMailFromServer(String mailServerId, ApiCallback<MailDetailModel> result) {
        notSupportException("loadSearchMailFromServer");
    }

    @Override
    public void queryMailAttachments(String mailServerId, ApiCallback<List<AttachmentModel>> responseDone) {
        super.queryMailAttachments(mailServerId, responseDone);
    }

    @Override
    public void queryMailNormalAttachments(String mailServerId, ApiCallback<List<AttachmentModel>> responseDone) {
        super.queryMailNormalAttachments(mailServerId, responseDone);
    }

    @Override
    public void queryMailResourceAttachments(String mailServerId, ApiCallback<List<AttachmentModel>> responseDone) {
        super.queryMailResourceAttachments(mailServerId, responseDone);
    }

    @Override
    public void queryMailAttachmentNumber(String mailServerId, boolean includeResourceAttachment, ApiCallback<Integer> responseDone) {
        super.queryMailAttachmentNumber(mailServerId, includeResourceAttachment, responseDone);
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
    public void queryAttachmentByContentUri(String contentUri, ApiCallback<AttachmentModel> responseDone) {
        super.queryAttachmentByContentUri(contentUri, responseDone);
    }

    /**
     * forceLoadFromServer is not read. The detail is always taken from the local database, and it
     * may be null when the server id is not stored. Downloading a missing body is left to
     * loadMailBodyFromServer.
     */
    @Override
    public void queryMailDetail(final String mailServerId, boolean forceLoadFromServer, ApiCallback<MailDetailModel> listener) {
        ApiResultRunnable<MailDetailModel> runnable = new AccountCheckRunnable<MailDetailModel>(getAccountName()) {
            @Override
            public void handleExecuteResult(ApiResult apiResult, UserAccountModel account) {
                MessageDatasource messageDatasource = DatasourceCenter.getMessageDatasource();
                MailDetailModel mailDetailModel = messageDatasource.queryMailDetailByServerId(account.getId(), mailServerId);
                apiResult.result = mailDetailModel;
            }
        };
        executeInAnAsyncTask(runnable, listener);
    }

    /**
     * Both overloads that take a sender address go through notSupportException and never call
     * responseDone.
     */
    @Override
    public void queryMailDetail(final String mailServerId, String fromAddress, boolean forceLoadFromServer, boolean shouldStoreIntoLocal, ApiCallback<MailDetailModel> responseDone) {
        notSupportException("queryMailDetail");
    }


    @Override
    public void queryMailDetail(final String mailServerId, String fromAddress, String messageId, boolean forceLoadFromServer, boolean shouldStoreIntoLocal, ApiCallback<MailDetailModel> responseDone) {
        notSupportException("queryMailDetail");
    }

    @Override
    public void queryMailDetail(Context context, Uri uri, ApiCallback<MailDetailModel> responseDone) {
        super.queryMailDetail(context, uri, responseDone);
    }

    /**
     * Sends an already-saved local mail. The caller gets no callback, because the runnable is run
     * with a null listener.
     */
    @Override
    public void sendMailById(final long mailId) {
        ApiResultRunnable<Long> runnable = new AccountCheckRunnable<Long>(getAccountName()) {
            @Override
            public void handleExecuteResult(ApiResult apiResult, UserAccountModel account) {
                // The message is marked for send sync in the datasource before the command is
                // built, so the command works on an entry that has already been recorded.
                DatasourceCenter.getMessageDatasource().saveSendMailOrDraftSyncMessage(account.getId(), mailId);
                SaveDraftOrSmtpSendMailCommand command;

                SettingDatasource settingDatasource = DatasourceCenter.getSettingDatasource();
                // The stored setting replaces the field only when it has been set explicitly.
                // Otherwise the value last left by autoSetCopySendMail2SentFolder or
                // setCopySendMailResult is used, or false if neither has run on this instance.
                if (settingDatasource != null && settingDatasource.getCopySentMailHasSet(CommonMailApiImpl.this.getAccountName())) {
                    mCopySendMail2SentFolder = settingDatasource.getIsCopySentMail(CommonMailApiImpl.this.getAccountName());
                }

                // -1L is passed where sendMail passes newMail.originMailId, so this command has no
                // original mail linked to it.
                command = new SaveDraftOrSmtpSendMailCommand(account.accountName, account.getId(), mailId, -1L, false, true, mCopySendMail2SentFolder);
                command.executeCommand();
                apiResult.result = ApiCallback.VoidResult.create();
            }

        };
        executeInAnAsyncTask(runnable, null);
    }


    @Override
    public void sendMail(NewMailModel newMail) {
        sendMail(newMail, null);
    }

    /**
     * The recipient check runs on the caller's thread and throws before anything is saved. Saving,
     * queueing and sending all happen later in the async runnable, and the listener receives the
     * local message id.
     */
    @Override
    public void sendMail(final NewMailModel newMail, ApiCallback<Long> listener) {
        EmailLogger.i(TAG, "sendMail");
        if (!newMail.hasRecipient()) {
            throw new IllegalArgumentException(
                    "Invalid Argument: NewMailModel must have a recipient at least");
        }
        final String accountName = getAccountName();
        ApiResultRunnable<Long> runnable = new AccountCheckRunnable<Long>(accountName) {
            @Override
            public void handleExecuteResult(ApiResult apiResult, UserAccountModel account) {

                //直接保存到草稿箱
                SaveDraftOrSmtpSendMailCommand command;

                AddressModel currentAccount = new AddressModel();
                currentAccount.address = account.accountName;
                currentAccount.alias = account.nickName;

                // The outgoing mail is first stored through saveOrUpdateDraft with the final flag
                // true, which gives it a local id. That id is what the sync record and the send
                // command refer to.
                MessageDatasource ds = DatasourceCenter.getMessageDatasource();
                //发送邮件也需要保存
                long msgId = ds.saveOrUpdateDraft(account.getId(), accountName, true, currentAccount
                        , newMail, true);

                EmailLogger.i(TAG + "sendMail" + " msgId=" + msgId + ", newMail id : " + newMail.id);
                // The sync record for the new id is written before the command runs, in the same
                // order sendMailById uses.
                ds.saveSendMailOrDraftSyncMessage(account.getId(), msgId);

                SettingDatasource settingDatasource = DatasourceCenter.getSettingDatasource();
                if (settingDatasource != null && settingDatasource.getCopySentMailHasSet(CommonMailApiImpl.this.getAccountName())) {
                    mCopySendMail2SentFolder = settingDatasource.getIsCopySentMail(CommonMailApiImpl.this.getAccountName());
                }

                // newMail.originMailId is passed along, so the command gets the original mail's
                // id.
                command = new SaveDraftOrSmtpSendMailCommand(account.accountName, account.getId(), msgId, newMail.originMailId, false, false, mCopySendMail2SentFolder);
                command.executeCommand();
                EmailLogger.i(TAG + "after, command.executeCommand()");

                // The listener receives the local message id from saveOrUpdateDraft, not an id
                // from the server.
                apiResult.result = msgId;
            }
        };
        executeInAnAsyncTask(runnable, listener);
    }

    /**
     * Saves a draft locally and, only when isSyncToServer is true, runs the command that stores it
     * on the server. In both cases the listener receives the local id.
     */
    @Override
    public void saveMailDraft(final NewMailModel newMail, final boolean isSyncToServer, ApiCallback<Long> listener) {
        // Only a completely empty mail is rejected. For example, a draft with a subject and no
        // recipient, body or attachment passes. The check throws on the caller's thread.
        if (!newMail.hasRecipient()
                && !newMail.hasSubject()
                && !newMail.hasBody()
                && !newMail.hasAttachments()) {
            throw new IllegalArgumentException(
                    "Invalid Argument: Cannot save an completely empty email as draft!!");
        }
        final String accountName = getAccountName();
        ApiResultRunnable<Long> runnable = new AccountCheckRunnable<Long>(accountName) {
            @Override
            public void handleExecuteResult(ApiResult apiResult, UserAccountModel account) {
                AddressModel currentAccount = new AddressModel();
                currentAccount.address = account.accountName;
                currentAccount.alias = account.nickName;

                MessageDatasource ds = DatasourceCenter.getMessageDatasource();

                // The final flag is false here, where sendMail passes true. That is the only
                // difference between the two saveOrUpdateDraft calls.
                long msgId = ds.saveOrUpdateDraft(account.getId(), accountName, true, currentAccount
                        , newMail, false);
                // The copy-sent flag is refreshed from the settings before the server draft
                // command is built, just as it is for sending, because the same command type takes
                // it as an argument.
                if (isSyncToServer) {
                    SettingDatasource settingDatasource = DatasourceCenter.getSettingDatasource();
                    if (settingDatasource != null && settingDatasource.getCopySentMailHasSet(CommonMailApiImpl.this.getAccountName())) {
                        mCopySendMail2SentFolder = settingDatasource.getIsCopySentMail(CommonMailApiImpl.this.getAccountName());
                    }
                    SaveDraftOrSmtpSendMailCommand command = new SaveDraftOrSmtpSendMailCommand(account.accountName, account.getId(), msgId, newMail.originMailId, true, true, mCopySendMail2SentFolder);
                    command.executeCommand();
                }
                apiResult.result = msgId;
            }
        };
        executeInAnAsyncTask(runnable, listener);
    }

    @Override
    public void cancelOutgoingMail(long mailId, int status, ApiCallback<ApiCallback.VoidResult> listener) {
        super.cancelOutgoingMail(mailId,status, listener);
    }

    @Override
    public void queryMailDraft(long id, ApiCallback<NewMailModel> responseDone) {
        super.queryMailDraft(id, responseDone);
    }

    @Override
    public void changeMailReminder(boolean isReminder, ApiCallback<ApiCallback.VoidResult> responseDone, String... mailServerIds) {
        super.changeMailReminder(isReminder, responseDone, mailServerIds);
    }

    @Override
    public void changeMailReadTimestamp(ApiCallback<ApiCallback.VoidResult> responseDone, String mailServerId, long timestamp) {
        super.changeMailReadTimestamp(responseDone, mailServerId, timestamp);
    }

    /**
     * An empty or null id list succeeds at once on the caller's thread, without an account check.
     * Otherwise each mail is deleted locally right away or moved to a trash folder, depending on
     * the folder it is in, and then the IMAP delete and move commands run.
     */
    @Override
    public void deleteMailByServerId(final ApiCallback<ApiCallback.VoidResult> listener, final String... mailServerIds) {
        if (mailServerIds == null || mailServerIds.length == 0) {
            //Resource not exist. Perform the callback directly.
            if (listener != null) {
                listener.onSuccess(ApiCallback.VoidResult.create());
            }
        } else {
            //We need to delete resources
            ApiResultRunnable<ApiCallback.VoidResult> runnable = new AccountCheckRunnable<ApiCallback.VoidResult>(getAccountName()) {
                @Override
                public void handleExecuteResult(ApiResult apiResult, UserAccountModel account) {
                    // The result is set first, so the early return below on a null folder map
                    // still delivers a VoidResult to the listener.
                    apiResult.result = ApiCallback.VoidResult.create();

                    // The mailbox of type 6 is the default target, kept in trashFolder. The
                    // settings below can replace it.
                    Mailbox trashFolder = DatasourceCenter.getMailboxDatasource().queryMailboxByType(account.getId(), 6);
                    MessageDatasource messageDatasource = DatasourceCenter.getMessageDatasource();
                    List<String> emailServerIdList = new ArrayList<String>(mailServerIds.length);
                    List<String> moveEmailIdList = new ArrayList<String>(mailServerIds.length);
                    String[] targetEmailIds = null;

                    SettingDatasource settingDatasource = DatasourceCenter.getSettingDatasource();
                    // When the account syncs the type-6 folder to the server and the settings name
                    // a folder for it, that folder's server id selects the mailbox used as
                    // trashFolder instead.
                    boolean isSync2Server = settingDatasource.getFolderSync2Server(account.accountName, 6);
                    String deleteFolderServerId = settingDatasource.getSelectedFolderByType(account.accountName, 6);

                    if (isSync2Server && !TextUtils.isEmpty(deleteFolderServerId)) {
                        trashFolder = DatasourceCenter.getMailboxDatasource().queryMailboxByServerId(account.getId(), deleteFolderServerId);
                    }

                    // With no trash mailbox found, every requested id goes straight to permanent
                    // deletion, and nothing is moved.
                    if (trashFolder == null) {
                        targetEmailIds = mailServerIds;
                    } else {
                        // Maps each requested server id to the folder its mail is in. Ids that do
                        // not appear as keys are neither deleted nor moved.
                        Map<String, FolderModel> folderModelMap = messageDatasource.queryMailFoldersByServerId(
                                account.getId(),
                                mailServerIds);

                        if (folderModelMap == null) {
                            return;
                        }


                        // Each mail is sorted into one of three paths. Outgoing mail is deleted at
                        // once, mail already in a draft or trash folder (or in the chosen
                        // trashFolder) is deleted for good, and everything else is moved. For
                        // example, a draft mail A and an inbox mail B lead to A being deleted and
                        // B being moved into trashFolder.
                        for (String msid : folderModelMap.keySet()) {
                            FolderModel folderModel = folderModelMap.get(msid);
                            // Mails in an outgoing folder are deleted locally at once. The
                            // listener hears only the final result delivered after the runnable.
                            if (folderModel.isOutgoingFolder()) {
                                messageDatasource.deleteMailByServerIdByUser(account.getId(), account.accountName, msid);
                                continue;
                            }
                            if (folderModel.isDraftFolder() || folderModel.isTrashFolder() || folderModel.getId() == trashFolder.mId) { //删除草稿箱或文件夹里邮件或者已经被删除的
                                emailServerIdList.add(msid);
                                // The array is rebuilt on every add, so after the loop it holds
                                // every id collected in emailServerIdList.
                                targetEmailIds = new String[emailServerIdList.size()];
                                targetEmailIds = emailServerIdList.toArray(targetEmailIds);
                            } else {
                                //移动到trash
                                moveEmailIdList.add(msid);
                                // The local move records trashFolder's id and server id, and
                                // isSync2Server, for each mail. MailMoveImapCommand runs once
                                // after the loop.
                                messageDatasource.moveMailToNewFolder(account.getId(),
                                        account.accountName,
                                        trashFolder.mId,
                                        trashFolder.mServerId,
                                        isSync2Server,
                                        msid);
                            }
                        }
                    }

                    // One local delete covers all collected ids. MailDeleteImapCommand is built
                    // with only the account, not the ids.
                    if (targetEmailIds != null && targetEmailIds.length > 0) {
                        messageDatasource.deleteMailByServerIds(account.getId(), account.accountName, isSync2Server, targetEmailIds);
                        EmailLogger.d(TAG, "deleteMailByServerId targetIds=" + targetEmailIds);
                        AbstractTaskCommand command = new MailDeleteImapCommand(account.accountName, account.getId());
                        command.executeCommand();
                    }

                    // The move command runs only when at least one mail was moved locally in the
                    // loop above.
                    if (moveEmailIdList.size() > 0) {
                        EmailLogger.d(TAG, "deleteMailByServerId moveServerIds=" + moveEmailIdList);
                        AbstractTaskCommand command = new MailMoveImapCommand(account.accountName, account.getId());
                        command.executeCommand();
                    }
                }
            };
            executeInAnAsyncTask(runnable, listener);
        }
    }

    /**
     * Rejects a null or empty id list by throwing IllegalArgumentException. The public methods
     * below check emptiness themselves and answer with success instead.
     */
    private void checkArguments(String... mailServerIds) {
        if (mailServerIds == null || mailServerIds.length == 0) {
            throw new IllegalArgumentException("Invalid argument, mailServerIds cannot be empty!!!");
        }
    }

    /**
     * An empty or null id list succeeds at once on the caller's thread. Otherwise the read flag is
     * changed locally and then ChangeImapReadStatusCommand runs for the account.
     */
    @Override
    public void changeMailReadStatus(final boolean readStatus, ApiCallback<ApiCallback.VoidResult> listener, final String... mailServerIds) {
        if (mailServerIds == null || mailServerIds.length == 0) {
            if (listener != null) {
                listener.onSuccess(ApiCallback.VoidResult.create());
            }
        } else {
            ErrorLogger.log(TAG + "changeMailReadStatus mailServerIds=" + mailServerIds);
            ApiResultRunnable<ApiCallback.VoidResult> runnable = new AccountCheckRunnable<ApiCallback.VoidResult>(getAccountName()) {
                @Override
                public void handleExecuteResult(ApiResult apiResult, UserAccountModel account) {
                    MessageDatasource messageDatasource = DatasourceCenter.getMessageDatasource();
                    // The local update comes first. The command built next receives only the
                    // account name and id, not the server ids.
                    messageDatasource.changeMailReadStatus(account.getId(), CommonMailApiImpl.this.getAccountName(), readStatus, mailServerIds);
                    @SuppressWarnings("rawtypes")
                    AbstractTaskCommand command = new ChangeImapReadStatusCommand(account.accountName, account.getId());
                    command.executeCommand();
                    apiResult.result = ApiCallback.VoidResult.create();
                }
            };
            executeInAnAsyncTask(runnable, listener);

        }
    }

    @Override
    public void changeMailFavorite(boolean isFavorite, ApiCallback<ApiCallback.VoidResult> responseDone, String... mailServerIds) {
        notSupportException("changeMailFavorite");
    }

    /**
     * An empty id list succeeds at once. When the target mailbox id is not found, the runnable
     * still reports success, and nothing is moved locally or on the server.
     */
    @Override
    public void moveMailToNewFolder(final long folderId, ApiCallback<ApiCallback.VoidResult> listener, final String... mailServerIds) {
        if (mailServerIds == null || mailServerIds.length == 0) {
            if (listener != null) {
                listener.onSuccess(ApiCallback.VoidResult.create());
            }
            return;
        }
        ApiResultRunnable<ApiCallback.VoidResult> runnable = new AccountCheckRunnable<ApiCallback.VoidResult>(getAccountName()) {
            @Override
            public void handleExecuteResult(ApiResult apiResult, UserAccountModel account) {
                Mailbox mailbox = DatasourceCenter.getMailboxDatasource().queryMailboxById(folderId);
                if (mailbox != null) {
                    MessageDatasource messageDatasource = DatasourceCenter.getMessageDatasource();
                    messageDatasource.moveMailToNewFolder(account.getId(), account.accountName, mailbox.mId, mailbox.mServerId, mailServerIds);
                    AbstractTaskCommand command = new MailMoveImapCommand(account.accountName, account.getId());
                    command.executeCommand();
                }
                apiResult.result = ApiCallback.VoidResult.create();
            }
        };
        executeInAnAsyncTask(runnable, listener);
    }

    @Override
    public void searchLocalMail(String keyword, int searchType, ApiCallback<Map<String, List<MailSnippetModel>>> listener) {
        super.searchLocalMail(keyword, searchType, listener);

    }

    /**
     * Server search, fetching search results, preview URLs and tag queries are not supported here.
     * Each of them only prints a stack trace and leaves its callback uncalled.
     */
    @Override
    public void searchMailFromServer(String keyword, int searchType, int length, int offset, ApiCallback<MailSearchResultModel> responseDone) {
        notSupportException("searchMailFromServer");
    }

    @Override
    public void fetchSearchMailFromServer(String mailServerId, ApiCallback<MailDetailModel> responseDone) {
        notSupportException("fetchSearchMailFromServer");
    }

    @Override
    public void queryLocalCommunicateEmails(String emailAddress, ApiCallback<List<MailSnippetModel>> listener) {
        super.queryLocalCommunicateEmails(emailAddress, listener);
    }

    @Override
    public void queryRelatedMails(String targetEmail, ApiCallback<List<MailSnippetModel>> listener) {
        super.queryRelatedMails(targetEmail, listener);
    }

    @Override
    public void getOnlinePreviewUrl(AttachmentModel attachmentModel, ApiCallback<String> responseDone) {
        notSupportException("getOnlinePreviewUrl");
    }

    @Override
    public void queryMailByTagFromServer(String tag, long from, long to, ApiCallback<MailSearchResult> responseDone) {
        notSupportException("queryMailByTagFromServer");
    }

    @Override
    public void loadMailHistoryByTag(String tag, long from, long to, ApiCallback<Boolean> responseDone) {
        notSupportException("loadMailHistoryByTag");
    }

    /**
     * Uses the accountName argument instead of getAccountName(), and passes the folder id and the
     * IMAP UID range from start to end straight to SyncImapFlagsTaskCommand.
     */
    @Override
    public void updateImapMailStatus(String accountName, long folderId, long startImapUid, long endImapUid) {
        SyncImapFlagsTaskCommand command = new SyncImapFlagsTaskCommand(accountName, folderId, startImapUid, endImapUid);
        command.executeCommand();
    }

    /**
     * oldestSerId is not read. Every mail id stored locally for the folder is collected and handed
     * to the same local update and IMAP command that changeMailReadStatus uses.
     */
    @Override
    public void changeMailAllReadStatus(final long folderId, final boolean readStatus, final String oldestSerId, ApiCallback<ApiCallback.VoidResult> result) {
        ErrorLogger.log(TAG + "changeMailAllReadStatus readStatus=" + readStatus);

        ApiResultRunnable<ApiCallback.VoidResult> runnable = new AccountCheckRunnable<ApiCallback.VoidResult>(getAccountName()) {
            @Override
            public void handleExecuteResult(ApiResult apiResult, UserAccountModel account) {
                MessageDatasource messageDatasource = DatasourceCenter.getMessageDatasource();
                // An empty or null list returns before apiResult.result is set, so no read-status
                // command runs for an empty folder.
                List<String> emailServerIdList = messageDatasource.queryMailItemIdsByFolderId(account.getId(), folderId);
                if (emailServerIdList == null || emailServerIdList.isEmpty())
                    return;

                String[] targetEmailIds = new String[emailServerIdList.size()];
                targetEmailIds = emailServerIdList.toArray(targetEmailIds);
                messageDatasource.changeMailReadStatus(account.getId(), account.accountName, readStatus, targetEmailIds);
                @SuppressWarnings("rawtypes")
                AbstractTaskCommand command = new ChangeImapReadStatusCommand(account.accountName, account.getId());
                command.executeCommand();
                apiResult.result = ApiCallback.VoidResult.create();
            }
        };
        executeInAnAsyncTask(runnable, result);
    }


    @Override
    public void changeMailReadStatusByTag(String tag, boolean readStatus, ApiCallback<ApiCallback.VoidResult> responseDone) {
        notSupportException("changeMailReadStatusByTag");
    }

    /**
     * Runs in two stages. The runnable clears the stored IMAP UIDs and looks up the type-0
     * mailbox, and firstCallback then starts a new sync of that mailbox. The caller's result is
     * answered from firstCallback, not by executeInAnAsyncTask directly.
     */
    @Override
    public void resetFoldersSyncStatus(ApiCallback<ApiCallback.VoidResult> result) {
        final ApiCallback<Mailbox> firstCallback = new ApiCallback<Mailbox>() {

            @Override
            public void onSuccess(Mailbox data) {
                // A missing mailbox is only logged. The caller still receives success even though
                // no resync was started.
                if (data != null) {
                    EmailLogger.i(TAG, "start resync inbox");
                    startSyncNewMails(data.mId, data.mType);
                } else {
                    EmailLogger.e(TAG, "can't find inbox");
                }
                result.onSuccess(ApiCallback.VoidResult.create());
            }

            @Override
            public void onException(AlimeiSdkException exception) {
                EmailLogger.e(TAG, "can't find inbox");
                result.onException(exception);
            }
        };
        ApiResultRunnable<Mailbox> runnable = new AccountCheckRunnable<Mailbox>(getAccountName()) {
            @Override
            public void handleExecuteResult(ApiResult apiResult, UserAccountModel account) {
                MessageDatasource messageDatasource = DatasourceCenter.getMessageDatasource();
                // Clearing the stored IMAP UIDs comes first, so that the sync started in
                // firstCallback works from that reset state.
                messageDatasource.resetImapUid(account.getId(), account.accountName);
                MailboxDatasource folderDatasource = DatasourceCenter.getMailboxDatasource();
                // Type 0 selects the mailbox that the log messages in firstCallback call the
                // inbox. Its id and type are handed on through apiResult.
                Mailbox inbox = folderDatasource.queryMailboxByType(account.getId(),
                        0);
                apiResult.result = inbox;
            }
        };
        executeInAnAsyncTask(runnable, firstCallback);
    }

    /**
     * Substrings matched against the incoming server host. When the host contains any entry,
     * copying sent mail is turned off. For example, a host that ends with one of these entries
     * yields false, while imap.example.org contains none of them and yields true.
     */
    private static String[] mSupportCopySentMails = { "qq.com", "163.com", "gmail.com", "sina.com",
            "foxmail.com", "alibaba-inc.com", "aliyun.com", "263.net", "sohu.net", "126.com",
            "yeah.net", "outlook.com" };

    /**
     * Shared by the send and draft runnables, which may refresh it from the settings before they
     * build a command. Starts as false until the settings or autoSetCopySendMail2SentFolder set
     * it.
     */
    private boolean mCopySendMail2SentFolder = false;

    /**
     * Stores the decision in three places: the field, the settings store, and apiResult. When the
     * account has no type-5 mailbox (sentMailbox), syncing of type 5 to the server is also
     * switched off in the settings.
     */
    private void setCopySendMailResult(ApiResult apiResult, UserAccountModel account, boolean result) {
        mCopySendMail2SentFolder = result;
        SettingDatasource settingDatasource = DatasourceCenter.getSettingDatasource();
        settingDatasource.setIsCopySentMail(getAccountName(), result);

        MailboxDatasource mds = DatasourceCenter.getMailboxDatasource();
        Mailbox sentMailbox = mds.queryMailboxByType(account.getId(), 5);
        if (sentMailbox == null) {
            settingDatasource.setFolderSync2Server(getAccountName(), 5, false);
        }
        apiResult.result = result;
    }

    /**
     * A value already stored in the settings is returned on the caller's thread without any
     * network access. Otherwise the decision is made asynchronously, first from the IMAP server
     * type and then from the incoming host name.
     */
    @Override
    public void autoSetCopySendMail2SentFolder(ApiCallback<Boolean> responseDone) {
        SettingDatasource settingDatasource = DatasourceCenter.getSettingDatasource();
        if (settingDatasource.getCopySentMailHasSet(getAccountName())) {
            mCopySendMail2SentFolder = settingDatasource.getIsCopySentMail(getAccountName());
            EmailLogger.i(TAG, "copy sent mail has set, current value = " + mCopySendMail2SentFolder);
            if (responseDone != null) {
                responseDone.onSuccess(mCopySendMail2SentFolder);
            }
        } else {
            ApiResultRunnable<Boolean> runnable = new AccountCheckRunnable<Boolean>(getAccountName()) {
                @Override
                public void handleExecuteResult(ApiResult apiResult, UserAccountModel account) {
                    try {
                        // A CommonAccount is rebuilt from the stored incoming and SMTP settings,
                        // so that checkAccount can log in and return an Account that RemoteStore
                        // can open.
                        CommonAccount account2 = new CommonAccount(account.accountName
                                , account.incomingPassword
                                , account.incomingServer
                                , account.incomingPort
                                , account.incomingSsl);
                        account2.setSmtp(account.smtpPassword
                                , account.smtpServer
                                , account.smtpPort
                                , account.smtpSecurityType);
                        // An OAuth token, when present, switches the login to SASL with that token
                        // instead of the password.
                        if (!TextUtils.isEmpty(account.oauthToken)) {
                            account2.setEnableSasl(true);
                            account2.setOauthToken(account.oauthToken);
                        }

                        Account account3 = CommonEmailSdk
                                .getCommonEmailAPI()
                                .checkAccount(CommonEmailSdk.app, account2);

                        // A null account from checkAccount skips the server-type check and falls
                        // through to the host-name check below.
                        if (account3 != null) {

                            RemoteStore store = RemoteStore.createStore(
                                    account3, false);
                            if (store instanceof ImapStore) {
                                ImapStore imapStore = (ImapStore) store;
                                ImapServerInfo serverInfo = imapStore.getServerInfo();
                                if (serverInfo != null) {
                                    int type = serverInfo.getType();
                                    // Server types 4, 1 and 8 turn copying off right away, and the
                                    // host-name check is skipped.
                                    if (type == 4 || type == 1 || type == 8) {
                                        setCopySendMailResult(apiResult, account, false);
                                        return;
                                    }
                                }
                            }
                        }

                    } catch (Exception e) {
                        // Any failure in the login or server probe is only logged, so the decision
                        // falls back to the host-name check below.
                        EmailLogger.e(TAG, e);
                    }

                    // With an empty incoming server, the answer is false, but nothing is written
                    // to the field or the settings, so the next call runs the detection again.
                    String incommingServer = account.incomingServer;
                    if (!TextUtils.isEmpty(incommingServer)) {
                        EmailLogger.i(TAG, "auto set copy sent mail, check incomming server:" + incommingServer);
                        boolean result = true;
                        // Matching uses contains, not an exact domain comparison, and the loop
                        // stops at the first match.
                        for (String item : mSupportCopySentMails) {
                            if (incommingServer.contains(item)) {
                                result = false;
                                break;
                            }
                        }
                        setCopySendMailResult(apiResult, account, result);
                    } else {
                        apiResult.result = false;
                    }
                }
            };
            executeInAnAsyncTask(runnable, responseDone);
        }
    }


    /**
     * Starts CommonDownloadMailDetailCommand for this account name. Cancelling below builds a new
     * instance for the same name and calls cancelCommand on it.
     */
    @Override
    public void startAutoDownloadMailDetailTask() {
        AbstractTaskCommand command = new CommonDownloadMailDetailCommand(getAccountName());
        command.executeCommand();
    }

    @Override
    public void cancelAutoDownloadMailDetailTask() {
        AbstractTaskCommand command = new CommonDownloadMailDetailCommand(getAccountName());
        command.cancelCommand();
    }

    @Override
    public void changeCalendarStatus(String mailServerId, String calendarSerId, int oldStatus, int status, ApiCallback<ApiCallback.VoidResult> responseDone) {
        notSupportException("Common account changeCalendarStatus");
    }

    /**
     * Builds an exception only so that its stack trace is printed, then swallows it. The caller
     * gets no exception, and any callback it passed is never called.
     */
    private void notSupportException(String methodName) {
        try {
            throw new Exception("Not support " + methodName + " method");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
