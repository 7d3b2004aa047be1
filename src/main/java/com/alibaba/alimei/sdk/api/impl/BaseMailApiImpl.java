/*
 * Exposes one account's locally stored mail to callers, mostly through asynchronous queries and
 * updates that report back through an ApiCallback. Most asynchronous methods wrap a single
 * MessageDatasource or AttachmentDatasource call in an AccountCheckRunnable built from the account
 * name. They store the outcome in ApiResult.result and hand the runnable, together with the
 * caller's callback, to executeInAnAsyncTask. A few synchronous variants look up the account in
 * the AccountManager store themselves and return null or 0 when the account name is not found.
 * queryMailDetail parses a raw message from a Uri, saves it as a new local Message with its
 * attachments, and returns the built detail model. The only per-instance state is the log prefix;
 * the account name comes from the superclass.
 */
package com.alibaba.alimei.sdk.api.impl;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.alimei.emailcommon.mail.MessagingException;
import com.alibaba.alimei.framework.SDKError;
import com.alibaba.alimei.framework.api.AbsApiImpl;
import com.alibaba.alimei.framework.api.AccountCheckRunnable;
import com.alibaba.alimei.framework.api.ApiResult;
import com.alibaba.alimei.framework.api.ApiResultRunnable;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.framework.model.UserAccountModel;
import com.alibaba.alimei.orm.query.Select;
import com.alibaba.alimei.restfulapi.support.IOUtils;
import com.alibaba.alimei.sdk.api.MailApi;
import com.alibaba.alimei.sdk.datasource.AttachmentDatasource;
import com.alibaba.alimei.sdk.datasource.DatasourceCenter;
import com.alibaba.alimei.sdk.datasource.MessageDatasource;
import com.alibaba.alimei.sdk.datasource.impl.MessageDatasourceImpl;
import com.alibaba.alimei.sdk.db.mail.entry.Body;
import com.alibaba.alimei.sdk.db.mail.entry.Mailbox;
import com.alibaba.alimei.sdk.db.mail.entry.Message;
import com.alibaba.alimei.sdk.model.AttachmentModel;
import com.alibaba.alimei.sdk.model.MailDetailModel;
import com.alibaba.alimei.sdk.model.MailSnippetModel;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AccountManager;
import unnamed.AccountStore;
import unnamed.ApiCallback;
import unnamed.ApiCallback.VoidResult;
import unnamed.AttachmentStorage;
import unnamed.ErrorLogger;
import unnamed.FolderTypes;
import unnamed.NewMailModel;
import unnamed.MailEnvironment;
import unnamed.MessageBodyParser;
import unnamed.MessagePart;
import unnamed.Pop3Message;

/**
 * Subclasses pass in the account name, which every lookup and runnable here uses, and the prefix
 * for every ErrorLogger line.
 */
public abstract class BaseMailApiImpl extends AbsApiImpl implements MailApi {

    /**
     * Joined to each log message without a separator, so a tag of "Imap:" produces lines such as
     * "Imap:hasMoreMails".
     */
    private String TAG;

    /**
     * The account name goes to AbsApiImpl and is read back through getAccountName() whenever a
     * runnable or store lookup needs it.
     */
    public BaseMailApiImpl(String accountName, String tag) {
        super(accountName);
        this.TAG = tag;
    }

    @Override
    public boolean hasMoreHistoryMails(long folderId, int folderType) {
        ErrorLogger.log(TAG + "hasMoreHistoryMails");
        if (FolderTypes.isNoHistoryFolder(folderType)) {
            return false;
        }
        return hasMoreMails(folderId);
    }

    /**
     * Reads the stored "more messages" flag of one Mailbox row, selecting only the hasMoreMessage
     * column of the row whose _id equals folderId.
     */
    private boolean hasMoreMails(long folderId) {
        ErrorLogger.log(TAG + "hasMoreMails");
        Select select = new Select(Mailbox.class, "EmailProvider.db", "Mailbox");
        select.addColumns(new String[]{"hasMoreMessage"});
        select.where("_id=?", Long.valueOf(folderId));
        Mailbox mailbox = (Mailbox) select.executeSingle();
        // A missing row counts as no more mail, and any non-zero flag counts as more mail, for
        // example 1 gives true and 0 gives false.
        return mailbox != null ? mailbox.mHasMoreMessage != 0 : false;
    }

    @Override
    public void hasMoreHistoryMails(final long folderId, int folderType,
                                    final ApiCallback<Boolean> listener) {
        ErrorLogger.log(TAG + "hasMoreHistoryMails");
        if (FolderTypes.isNoHistoryFolder(folderType)) {
            listener.onSuccess(Boolean.FALSE);
            return;
        }

        ApiResultRunnable<Boolean> runnable =
                new AccountCheckRunnable<Boolean>(getAccountName()) {
                    @Override
                    public void handleExecuteResult(ApiResult<Boolean> apiResult,
                                                    UserAccountModel account) {
                        // The inner class reaches the private hasMoreMails through the outer
                        // instance, so the database read happens inside the task rather than on
                        // the caller's thread.
                        apiResult.result = BaseMailApiImpl.this.hasMoreMails(folderId);
                        ErrorLogger.log(BaseMailApiImpl.this.TAG + "hasMoreHistoryMails:"
                                + apiResult.result);
                    }
                };
        executeInAnAsyncTask(runnable, listener);
    }

    @Override
    public void queryAllLocalMails(final long folderId,
                                   final ApiCallback<List<MailSnippetModel>> listener) {
        ApiResultRunnable<List<MailSnippetModel>> runnable =
                new AccountCheckRunnable<List<MailSnippetModel>>(getAccountName()) {
                    @Override
                    public void handleExecuteResult(ApiResult<List<MailSnippetModel>> apiResult,
                                                    UserAccountModel account) {
                        MessageDatasource datasource = DatasourceCenter.getMessageDatasource();
                        apiResult.result =
                                datasource.queryAllLocalMails(account.getId(), folderId, null);
                    }
                };
        executeInAnAsyncTask(runnable, listener);
    }

    @Override
    public void queryLocalMails(final int size, final ApiCallback<List<MailDetailModel>> callback) {
        ApiResultRunnable<List<MailDetailModel>> runnable =
                new AccountCheckRunnable<List<MailDetailModel>>(getAccountName()) {
                    @Override
                    public void handleExecuteResult(ApiResult<List<MailDetailModel>> apiResult,
                                                    UserAccountModel account) {
                        MessageDatasource datasource = DatasourceCenter.getMessageDatasource();
                        apiResult.result = datasource.queryLocalMails(size, account.getId());
                    }
                };
        executeInAnAsyncTask(runnable, callback);
    }

    @Override
    public void queryAllUnloadedMails(final ApiCallback<List<MailDetailModel>> callback) {
        ApiResultRunnable<List<MailDetailModel>> runnable =
                new AccountCheckRunnable<List<MailDetailModel>>(getAccountName()) {
                    @Override
                    public void handleExecuteResult(ApiResult<List<MailDetailModel>> apiResult,
                                                    UserAccountModel account) {
                        MessageDatasource datasource = DatasourceCenter.getMessageDatasource();
                        apiResult.result = datasource.queryAllUnloadedMails(account.getId());
                    }
                };
        executeInAnAsyncTask(runnable, callback);
    }

    @Override
    public void queryAllLocalMails(ApiCallback<List<MailSnippetModel>> callback) {
        ApiResultRunnable<List<MailSnippetModel>> runnable =
                new AccountCheckRunnable<List<MailSnippetModel>>(getAccountName()) {
                    @Override
                    public void handleExecuteResult(ApiResult<List<MailSnippetModel>> apiResult,
                                                    UserAccountModel account) {
                        MessageDatasource datasource = DatasourceCenter.getMessageDatasource();
                        apiResult.result = datasource.queryAllLocalMails(account.getId(), -1);
                    }
                };
        executeInAnAsyncTask(runnable, callback);
    }

    @Override
    public void queryAllLocalFavoriteMails(ApiCallback<List<MailSnippetModel>> callback) {
        ApiResultRunnable<List<MailSnippetModel>> runnable =
                new AccountCheckRunnable<List<MailSnippetModel>>(getAccountName()) {
                    @Override
                    public void handleExecuteResult(ApiResult<List<MailSnippetModel>> apiResult,
                                                    UserAccountModel account) {
                        MessageDatasource datasource = DatasourceCenter.getMessageDatasource();
                        apiResult.result = datasource.queryAllLocalFavoriteMails(account.getId());
                    }
                };
        executeInAnAsyncTask(runnable, callback);
    }

    @Override
    public void queryAllLocalRecentReadMails(ApiCallback<List<MailSnippetModel>> callback) {
        ApiResultRunnable<List<MailSnippetModel>> runnable =
                new AccountCheckRunnable<List<MailSnippetModel>>(getAccountName()) {
                    @Override
                    public void handleExecuteResult(final ApiResult<List<MailSnippetModel>> apiResult,
                                                    final UserAccountModel account) {
                        MessageDatasource datasource = DatasourceCenter.getMessageDatasource();
                        apiResult.result = datasource.queryAllRecentReadMails(account.getId());
                    }
                };
        executeInAnAsyncTask(runnable, callback);
    }

    @Override
    public void queryAllLocalMailsByTag(final String tag,
                                        final ApiCallback<List<MailSnippetModel>> callback) {
        if (TextUtils.isEmpty(tag)) {
            callback.onSuccess(null);
            return;
        }
        ApiResultRunnable<List<MailSnippetModel>> runnable =
                new AccountCheckRunnable<List<MailSnippetModel>>(getAccountName()) {
                    @Override
                    public void handleExecuteResult(ApiResult<List<MailSnippetModel>> apiResult,
                                                    UserAccountModel account) {
                        MessageDatasource datasource = DatasourceCenter.getMessageDatasource();
                        apiResult.result =
                                datasource.queryAllLocalMailsByTag(account.getId(), tag);
                    }
                };
        executeInAnAsyncTask(runnable, callback);
    }

    @Override
    public void queryLocalMailsByTag(final long folderId, final String tag,
                                     final ApiCallback<List<MailSnippetModel>> listener) {
        if (TextUtils.isEmpty(tag)) {
            listener.onSuccess(null);
            return;
        }
        ApiResultRunnable<List<MailSnippetModel>> runnable =
                new AccountCheckRunnable<List<MailSnippetModel>>(getAccountName()) {
                    @Override
                    public void handleExecuteResult(ApiResult<List<MailSnippetModel>> apiResult,
                                                    UserAccountModel account) {
                        MessageDatasource datasource = DatasourceCenter.getMessageDatasource();
                        apiResult.result =
                                datasource.queryLocalMailsByTag(account.getId(), folderId, tag);
                    }
                };
        executeInAnAsyncTask(runnable, listener);
    }

    @Override
    public void hasLocalTagMail(final String tag, final ApiCallback<Boolean> callback) {
        if (TextUtils.isEmpty(tag)) {
            callback.onSuccess(Boolean.FALSE);
            return;
        }
        ApiResultRunnable<Boolean> runnable =
                new AccountCheckRunnable<Boolean>(getAccountName()) {
                    @Override
                    public void handleExecuteResult(ApiResult<Boolean> apiResult,
                                                    UserAccountModel account) {
                        MessageDatasource datasource = DatasourceCenter.getMessageDatasource();
                        if (datasource != null) {
                            apiResult.result = datasource.hasLocalTagMail(account.getId(), tag);
                        } else {
                            apiResult.result = Boolean.FALSE;
                        }
                    }
                };
        executeInAnAsyncTask(runnable, callback);
    }

    @Override
    public void queryLocalMailsByConversationId(final long folderId,
                                                final String conversationId,
                                                final ApiCallback<List<MailSnippetModel>> listener) {
        ApiResultRunnable<List<MailSnippetModel>> runnable =
                new AccountCheckRunnable<List<MailSnippetModel>>(getAccountName()) {
                    @Override
                    public void handleExecuteResult(ApiResult<List<MailSnippetModel>> apiResult,
                                                    UserAccountModel account) {
                        MessageDatasource datasource = DatasourceCenter.getMessageDatasource();
                        apiResult.result = datasource.queryAllLocalMails(account.getId(),
                                folderId, conversationId);
                    }
                };
        executeInAnAsyncTask(runnable, listener);
    }

    @Override
    public void queryMailDetailById(final long mailId, final ApiCallback<MailDetailModel> listener) {
        ApiResultRunnable<MailDetailModel> runnable =
                new AccountCheckRunnable<MailDetailModel>(getAccountName()) {
                    @Override
                    public void handleExecuteResult(ApiResult<MailDetailModel> apiResult,
                                                    UserAccountModel account) {
                        MessageDatasource datasource = DatasourceCenter.getMessageDatasource();
                        apiResult.result = datasource.queryMailDetailById(account.getId(), mailId);
                    }
                };
        executeInAnAsyncTask(runnable, listener);
    }

    @Override
    public MailSnippetModel queryMailById(final long mailId) {
        AccountStore store = AccountManager.getAccountStore();
        UserAccountModel userAccount = store.getAccount(getAccountName());
        if (userAccount == null) {
            return null;
        }
        MessageDatasource datasource = DatasourceCenter.getMessageDatasource();
        return datasource.queryMessageByMessageId(userAccount.getId(), mailId);
    }

    @Override
    public List<MailSnippetModel> getConversationMailList(String conversationId) {
        UserAccountModel userAccount = AccountManager.getAccountStore().getAccount(getAccountName());
        if (userAccount == null) {
            return null;
        }
        return DatasourceCenter.getMessageDatasource().queryAllLocalMails(userAccount.getId(), -1, conversationId);
    }

    @Override
    public void queryMailById(final long mailId, final ApiCallback<MailSnippetModel> listener) {
        ApiResultRunnable<MailSnippetModel> runnable =
                new AccountCheckRunnable<MailSnippetModel>(getAccountName()) {
                    @Override
                    public void handleExecuteResult(ApiResult<MailSnippetModel> apiResult,
                                                    UserAccountModel account) {
                        MessageDatasource datasource = DatasourceCenter.getMessageDatasource();
                        apiResult.result = datasource.queryMessageByMessageId(account.getId(), mailId);
                    }
                };
        executeInAnAsyncTask(runnable, listener);
    }

    @Override
    public void queryMailAttachments(final String mailServerId, final ApiCallback<List<AttachmentModel>> callback) {
        ApiResultRunnable<List<AttachmentModel>> runnable =
                new AccountCheckRunnable<List<AttachmentModel>>(getAccountName()) {
                    @Override
                    public void handleExecuteResult(ApiResult<List<AttachmentModel>> apiResult, UserAccountModel account) {
                        MessageDatasource ds = DatasourceCenter.getMessageDatasource();
                        Message ms = ds.queryMessageByServerId(account.getId(), mailServerId);
                        if (ms != null &&
                                (ms.mFlagAttachment || ms.hasResourceAttach)) {
                            // -1 is the third argument here; the normal and resource variants
                            // below differ from this method only by passing 0 and 1 in this
                            // position.
                            apiResult.result = DatasourceCenter.getAttachmentDatasource().
                                    queryAllAttachment(account.getId(), ms.mId, -1);
                        } else {
                            apiResult.result = null;
                        }
                    }
                };
        executeInAnAsyncTask(runnable, callback);
    }

    @Override
    public void queryMailNormalAttachments(final String mailServerId,
                                           final ApiCallback<List<AttachmentModel>> callback) {
        ApiResultRunnable<List<AttachmentModel>> runnable =
                new AccountCheckRunnable<List<AttachmentModel>>(getAccountName()) {
                    @Override
                    public void handleExecuteResult(ApiResult<List<AttachmentModel>> apiResult,
                                                    UserAccountModel account) {
                        MessageDatasource ds = DatasourceCenter.getMessageDatasource();
                        Message ms = ds.queryMessageByServerId(account.getId(), mailServerId);
                        if (ms != null && (ms.mFlagAttachment || ms.hasResourceAttach)) {
                            apiResult.result = DatasourceCenter.getAttachmentDatasource().
                                    queryAllAttachment(account.getId(), ms.mId, 0);
                        } else {
                            apiResult.result = null;
                        }
                    }
                };
        executeInAnAsyncTask(runnable, callback);
    }

    @Override
    public void queryMailResourceAttachments(final String mailServerId,
                                             final ApiCallback<List<AttachmentModel>> callback) {
        ApiResultRunnable<List<AttachmentModel>> runnable =
                new AccountCheckRunnable<List<AttachmentModel>>(getAccountName()) {
                    @Override
                    public void handleExecuteResult(ApiResult<List<AttachmentModel>> apiResult,
                                                    UserAccountModel account) {
                        MessageDatasource ds = DatasourceCenter.getMessageDatasource();
                        Message ms = ds.queryMessageByServerId(account.getId(), mailServerId);
                        if (ms != null && (ms.mFlagAttachment || ms.hasResourceAttach)) {
                            apiResult.result = DatasourceCenter.getAttachmentDatasource().
                                    queryAllAttachment(account.getId(), ms.mId, 1);
                        } else {
                            apiResult.result = null;
                        }
                    }
                };
        executeInAnAsyncTask(runnable, callback);
    }

    @Override
    public void queryMailAttachmentNumber(final String mailServerId,
                                          final boolean includeResourceAttachment,
                                          final ApiCallback<Integer> callback) {

        ApiResultRunnable<Integer> runnable =
                new AccountCheckRunnable<Integer>(getAccountName()) {
                    @Override
                    public void handleExecuteResult(ApiResult<Integer> apiResult,
                                                    UserAccountModel account) {
                        MessageDatasource ds = DatasourceCenter.getMessageDatasource();
                        Message ms = ds.queryMessageByServerId(account.getId(), mailServerId);
                        // Preset to 0 so that a missing message, both flags cleared, or a null
                        // attachment datasource all report zero instead of a null Integer.
                        apiResult.result = 0;
                        if (ms != null && (ms.mFlagAttachment || ms.hasResourceAttach)) {
                            AttachmentDatasource ads = DatasourceCenter.getAttachmentDatasource();
                            if (ads != null) {
                                apiResult.result = ads.queryAttachmentNumber(account.getId(),
                                        ms.mId, includeResourceAttachment);
                            }
                        }
                    }
                };

        executeInAnAsyncTask(runnable, callback);
    }

    @Override
    public int queryMailAttachmentNumber(final String mailServerId, final boolean includeResourceAttachment) {
        // Stays 0 when the account is unknown, the message is missing, or neither flag is set.
        int result = 0;
        AccountStore store = AccountManager.getAccountStore();
        UserAccountModel userAccount = store.getAccount(getAccountName());
        if (userAccount != null) {
            Select messageSelect = new Select(Message.class, "EmailProvider.db", "Message");
            // Only these columns are requested, so a condition added below that reads another
            // Message field would also need its column listed here.
            messageSelect.addColumns(new String[]{"_id", "flagAttachment", "flagAttach"});
            messageSelect.columnAnd("accountKey", userAccount.getId());
            messageSelect.columnAnd("syncServerId", mailServerId);
            Message ms = (Message) messageSelect.executeSingle();
            if (ms != null && (ms.mFlagAttachment || ms.hasResourceAttach)) {
                AttachmentDatasource ads = DatasourceCenter.getAttachmentDatasource();
                result = ads.queryAttachmentNumber(userAccount.getId(), ms.mId, includeResourceAttachment);
            }
        }
        return result;
    }

    @Override
    public AttachmentModel queryAttachmentByContentUri(final String contentUri) {
        AccountStore store = AccountManager.getAccountStore();
        UserAccountModel userAccount = store.getAccount(getAccountName());
        if (userAccount == null) {
            return null;
        }
        AttachmentDatasource ds = DatasourceCenter.getAttachmentDatasource();
        return ds.queryAttachmentByConentUri(userAccount.getId(), contentUri);
    }

    @Override
    public void queryAttachmentByContentUri(final String contentUri, final ApiCallback<AttachmentModel> callback) {
        ApiResultRunnable<AttachmentModel> runnable = new AccountCheckRunnable<AttachmentModel>(getAccountName()) {
            @Override
            public void handleExecuteResult(ApiResult<AttachmentModel> apiResult, UserAccountModel account) {
                AttachmentDatasource ds = DatasourceCenter.getAttachmentDatasource();
                apiResult.result = ds.queryAttachmentByConentUri(account.getId(), contentUri);
            }
        };
        executeInAnAsyncTask(runnable, callback);
    }

    @Override
    public void queryMailDetail(final Context context, final Uri emailUri,
                                final ApiCallback<MailDetailModel> callback) {

        if (emailUri == null || emailUri.getPath() == null) {
            throw new IllegalArgumentException();
        }

        // Built as a plain ApiResultRunnable, so execute() must create and return its own
        // ApiResult and look up the account itself.
        ApiResultRunnable<MailDetailModel> runnable = new ApiResultRunnable<MailDetailModel>() {
            @Override
            public ApiResult<MailDetailModel> execute() {
                ApiResult<MailDetailModel> apiResult = new ApiResult<MailDetailModel>();
                AccountStore store = AccountManager.getAccountStore();
                UserAccountModel userAccount = store.getAccount(BaseMailApiImpl.this.getAccountName());

                try {
                    // getPath() is checked against null before the task is queued, which is what
                    // allows the startsWith call below.
                    String path = emailUri.getPath();
                    InputStream is;
                    // A content-scheme Uri, or a path starting with "file", is opened through the
                    // content resolver with the full Uri. Any other path is treated as a filesystem
                    // path and opened directly with FileInputStream.
                    if (ContentResolver.SCHEME_CONTENT.equals(emailUri.getScheme())
                            || path.startsWith("file")) {
                        is = context.getContentResolver().openInputStream(emailUri);
                    } else {
                        is = new FileInputStream(emailUri.getPath());
                    }

                    try {
                        // The identifier is the current time in milliseconds turned into a decimal
                        // string, for example "12345" for 12345 ms.
                        Pop3Message pop3Message = new Pop3Message("" + System.currentTimeMillis());
                        // Done before parse so the mail environment is set up by the time the
                        // stream is read.
                        MailEnvironment.init(context);

                        pop3Message.parse(is);
                        MailDetailModel detalModel;
                        Message msg = new Message();
                        // The Message header fields are filled from the parsed message, with 0L
                        // for both id arguments. The detail model is then derived from that
                        // Message, so it only sees fields set by this call.
                        MessageDatasourceImpl.buildMessageFromPop3Message(msg,
                                pop3Message, 0L, 0L);
                        detalModel = MessageDatasourceImpl.buildMailDetailModel(msg);

                        Body body = new Body();
                        ArrayList<MessagePart> viewables = new ArrayList<MessagePart>();
                        ArrayList<MessagePart> attachments = new ArrayList<MessagePart>();
                        // Splits the parsed parts into displayable parts and attachments. Only the
                        // displayable parts feed the Body built next; the attachment parts are
                        // kept for saving after the message has an id.
                        MessageBodyParser.collectViewables(pop3Message, viewables, attachments);
                        MessageDatasourceImpl.buildMessageBodyFromPop3Message(body,
                                msg, viewables);
                        // Only the HTML content of the built Body is copied to the model; the Body
                        // object itself is not saved here.
                        detalModel.htmlContent = body.mHtmlContent;

                        // Marked as loaded because the body came from the complete message stream,
                        // so no further body download applies to this model.
                        detalModel.hasMailHtmlBodyLoaded = true;
                        detalModel.accountId = userAccount.getId();
                        // The account key must be on the Message before save() so that the stored
                        // row belongs to this account.
                        msg.mAccountKey = userAccount.getId();
                        // save() returns the new row id, which is copied onto both the Message and
                        // the model. Attachments saved next are tied to the model carrying that
                        // id, so the order save, then setId, then saveAttachments matters.
                        long id = msg.save();
                        msg.mId = id;
                        detalModel.setId(id);
                        AttachmentStorage.saveAttachments(context, detalModel, attachments);

                        // Assigned only on the success path; any caught IO, messaging or
                        // file-not-found failure leaves result null in the returned ApiResult.
                        apiResult.result = detalModel;
                    } catch (IOException e) {
                    } catch (MessagingException e) {
                        e.printStackTrace();
                    } finally {
                        // The stream is closed however the block above ends.
                        IOUtils.close(is);
                    }
                } catch (FileNotFoundException e) {
                }

                return apiResult;
            }
        };

        executeInAnAsyncTask(runnable, callback);
    }

    @Override
    public void cancelOutgoingMail(final long messageId, final int cancelType,
                                   final ApiCallback<ApiCallback.VoidResult> listener) {
        ApiResultRunnable<VoidResult> runnable = new AccountCheckRunnable<VoidResult>(getAccountName()) {
            @Override
            public void handleExecuteResult(ApiResult<VoidResult> apiResult,
                                            UserAccountModel account) {
                MessageDatasource datasource = DatasourceCenter.getMessageDatasource();
                long accountId = account.getId();
                Message message = datasource.queryMessageById(accountId, messageId);
                // Set only when the drafts mailbox cannot be found; it decides below whether the
                // callback sees an exception or a success result.
                AlimeiSdkException folderThrowable = null;
                if (message != null) {
                    switch (cancelType) {
                        case 1:
                            // move back to the drafts folder (mailbox type 3)
                            Mailbox draftMailbox = DatasourceCenter.getMailboxDatasource()
                                    .queryMailboxByType(account.getId(), 3);
                            if (draftMailbox != null) {
                                // The move is addressed by the message's server id in a
                                // one-element array, and null is passed in the fourth position.
                                datasource.moveMailToNewFolder(accountId, account.accountName,
                                        draftMailbox.mId, null, new String[]{message.mServerId});
                            } else {
                                folderThrowable = AlimeiSdkException
                                        .buildSdkException(SDKError.FolderNotFound);
                            }
                            break;
                        default:
                            // Deletion uses the local message id directly, not the server id used
                            // by the move branch.
                            datasource.deleteMailById(accountId, account.accountName, messageId);
                            break;
                    }
                }
                // Exactly one of exception or result is filled, so the callback never receives
                // both.
                if (folderThrowable != null) {
                    apiResult.exception = folderThrowable;
                } else {
                    apiResult.result = VoidResult.success();
                }
            }
        };
        executeInAnAsyncTask(runnable, listener);
    }

    @Override
    public void queryMailDraft(final long id, final ApiCallback<NewMailModel> listener) {
        ApiResultRunnable<NewMailModel> runnable = new AccountCheckRunnable<NewMailModel>(getAccountName()) {
            @Override
            public void handleExecuteResult(ApiResult<NewMailModel> apiResult, UserAccountModel account) {
                MessageDatasource ds = DatasourceCenter.getMessageDatasource();
                apiResult.result = ds.queryMailDraft(account.getId(), id);
            }
        };
        executeInAnAsyncTask(runnable, listener);
    }

    @Override
    public void deleteLocalMailDraft(final NewMailModel draft,
                                     final ApiCallback<ApiCallback.VoidResult> callback) {
        ApiResultRunnable<ApiCallback.VoidResult> runnable =
                new AccountCheckRunnable<VoidResult>(getAccountName()) {
                    @Override
                    public void handleExecuteResult(ApiResult<VoidResult> apiResult,
                                                    UserAccountModel account) {
                        MessageDatasource ds = DatasourceCenter.getMessageDatasource();
                        ds.deleteLocalDraft(account.getId(), BaseMailApiImpl.this.getAccountName(), draft);
                        apiResult.result = VoidResult.success();
                    }
                };
        executeInAnAsyncTask(runnable, callback);
    }

    @Override
    public void changeMailReminder(final boolean isReminder, final ApiCallback<VoidResult> callback, final String... mailServerIds) {
        ApiResultRunnable<VoidResult> runnable = new AccountCheckRunnable<VoidResult>(getAccountName()) {
            @Override
            public void handleExecuteResult(ApiResult<VoidResult> apiResult, UserAccountModel account) {
                MessageDatasource datasource = DatasourceCenter.getMessageDatasource();
                datasource.changeMailReminder(account.getId(), BaseMailApiImpl.this.getAccountName(), isReminder, mailServerIds);
                apiResult.result = VoidResult.success();
            }
        };
        executeInAnAsyncTask(runnable, callback);
    }

    @Override
    public void reportSpam(String serverId, ApiCallback<Boolean> listener) {}

    @Override
    public void reportOrTrustSpamMail(String serverId, boolean report, ApiCallback<Boolean> listener) {}

    @Override
    public void changeMailReadTimestamp(final ApiCallback<VoidResult> listener, final String mailServerId, final long timestamp) {
        ApiResultRunnable<VoidResult> runnable = new AccountCheckRunnable<VoidResult>(getAccountName()) {
            @Override
            public void handleExecuteResult(ApiResult<VoidResult> apiResult, UserAccountModel account) {
                MessageDatasource datasource = DatasourceCenter.getMessageDatasource();
                datasource.updateMailReadTimestamp(account.getId(), mailServerId, timestamp);
                apiResult.result = VoidResult.success();
            }
        };
        executeInAnAsyncTask(runnable, listener);
    }

    @Override
    public void searchLocalMail(final String keyword, final int searchType,
            final ApiCallback<Map<String, List<MailSnippetModel>>> callback) {
        ApiResultRunnable<Map<String, List<MailSnippetModel>>> runnable =
                new AccountCheckRunnable<Map<String,List<MailSnippetModel>>>(getAccountName()) {
                    @Override
                    public void handleExecuteResult(
                            ApiResult<Map<String, List<MailSnippetModel>>> apiResult,
                            UserAccountModel account) {
                        MessageDatasource datasource = DatasourceCenter.getMessageDatasource();
                        List<MailSnippetModel> mailList = datasource.searchLocalMails(account.getId(), keyword, searchType);
                        // HashMap accepts a null key, so a null keyword still produces a one-entry
                        // map.
                        Map<String, List<MailSnippetModel>> result = new HashMap<String, List<MailSnippetModel>>();
                        result.put(keyword, mailList);
                        apiResult.result = result;
                    }
                };
        executeInAnAsyncTask(runnable, callback);
    }

    @Override
    public void searchLocalMailByPage(final String keyword, final int searchType, final int offset,
                                      final ApiCallback<Map<String, List<MailSnippetModel>>> callback) {
        // Paged search that wraps hits in a one-entry map keyed by the keyword. The list value is
        // never null: it is empty when the datasource returns null or no hits.
        ApiResultRunnable<Map<String, List<MailSnippetModel>>> runnable = new AccountCheckRunnable<Map<String, List<MailSnippetModel>>>(getAccountName()) {
            @Override
            public void handleExecuteResult(ApiResult<Map<String, List<MailSnippetModel>>> apiResult,
                                            UserAccountModel account) {
                MessageDatasource datasource = DatasourceCenter.getMessageDatasource();
                Map<String, List<MailSnippetModel>> result = new HashMap<String, List<MailSnippetModel>>();
                List<MailSnippetModel> searchList = new ArrayList<MailSnippetModel>();
                // The list is placed in the map before the query runs, so filling it afterwards
                // through addAll updates the map's value without a second put.
                result.put(keyword, searchList);
                // The literal 80 is passed just before the caller's offset; changing it changes
                // every paged search.
                List<MailSnippetModel> mailList = datasource.searchLocalMailsByPage(account.getId(), keyword, searchType, 80, offset);
                if (mailList != null && !mailList.isEmpty()) {
                    searchList.addAll(mailList);
                }
                apiResult.result = result;
            }
        };
        this.executeInAnAsyncTask(runnable, callback);
    }

    @Override
    public void queryLocalCommunicateEmails(final String targetEmail,
                                            final ApiCallback<List<MailSnippetModel>> callback) {
        ApiResultRunnable<List<MailSnippetModel>> runnable =
                new AccountCheckRunnable<List<MailSnippetModel>>(getAccountName()) {
                    @Override
                    public void handleExecuteResult(ApiResult<List<MailSnippetModel>> apiResult,
                                                    UserAccountModel account) {
                        MessageDatasource datasource = DatasourceCenter.getMessageDatasource();
                        apiResult.result = datasource.queryCommunicateMails(account.getId(), targetEmail);
                    }
                };
        executeInAnAsyncTask(runnable, callback);
    }

    @Override
    public void queryRelatedMails(final String targetEmail,
                                  final ApiCallback<List<MailSnippetModel>> callback) {
        ApiResultRunnable<List<MailSnippetModel>> runnable =
                new AccountCheckRunnable<List<MailSnippetModel>>(getAccountName()) {
                    @Override
                    public void handleExecuteResult(ApiResult<List<MailSnippetModel>> apiResult,
                                                    UserAccountModel account) {
                        MessageDatasource datasource = DatasourceCenter.getMessageDatasource();
                        apiResult.result = datasource.queryRelatedMails(account.getId(), targetEmail);
                    }
                };
        executeInAnAsyncTask(runnable, callback);
    }

    @Override
    public void saveQuickReplyContent(final MailDetailModel mail,
                                      final ApiCallback<Boolean> callback) {
        ApiResultRunnable<Boolean> runnable =
                new AccountCheckRunnable<Boolean>(getAccountName()) {
                    @Override
                    public void handleExecuteResult(ApiResult<Boolean> apiResult,
                                                    UserAccountModel account) {
                        MessageDatasource datasource = DatasourceCenter.getMessageDatasource();
                        apiResult.result = datasource.saveQuickReplyContent(account.getId(),
                                BaseMailApiImpl.this.getAccountName(), mail);
                    }
                };
        executeInAnAsyncTask(runnable, callback);
    }

    @Override
    public void clearQuickReplyContent(final MailDetailModel mail,
                                       final ApiCallback<Boolean> callback) {
        ApiResultRunnable<Boolean> runnable =
                new AccountCheckRunnable<Boolean>(getAccountName()) {
                    @Override
                    public void handleExecuteResult(ApiResult<Boolean> apiResult,
                                                    UserAccountModel account) {
                        MessageDatasource datasource = DatasourceCenter.getMessageDatasource();
                        apiResult.result = datasource.clearQuickReplyContent(account.getId(),
                                BaseMailApiImpl.this.getAccountName(), mail);
                    }
                };
        executeInAnAsyncTask(runnable, callback);

    }

    @Override
    public void checkMailData(final ApiCallback<Boolean> callback) {
        ApiResultRunnable<Boolean> runnable =
                new AccountCheckRunnable<Boolean>(getAccountName()) {
                    @Override
                    public void handleExecuteResult(ApiResult<Boolean> apiResult,
                                                    UserAccountModel account) {
                        MessageDatasource msgDatasource = DatasourceCenter.getMessageDatasource();
                        apiResult.result = msgDatasource.checkMailData(account.getId());
                    }
                };
        executeInAnAsyncTask(runnable, callback);
    }
}
