/*
 * Implements tag operations for one account, overriding each no-op of BaseTagApiImpl. Queries and
 * local updates run inside an AccountCheckRunnable that reads or writes through TagDatasource or
 * MessageDatasource and stores the outcome in apiResult. Add, update and remove first call the tag
 * service over RPC and apply the server's answer locally only from onSuccess, turning service and
 * network errors into a logged AlimeiSdkException. Every method with a listener hands its runnable
 * and listener to executeInAnAsyncTask. startSyncTags just executes a SyncTagsCommand, and the
 * synchronous hasMoreHistoryMail queries the database directly.
 */
package com.alibaba.alimei.sdk.api.impl;

import com.alibaba.alimei.framework.api.AccountCheckRunnable;
import com.alibaba.alimei.framework.api.ApiResult;
import com.alibaba.alimei.framework.api.ApiResultRunnable;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.framework.model.UserAccountModel;
import com.alibaba.alimei.orm.query.Select;
import com.alibaba.alimei.restfulapi.AlimeiResfulApi;
import com.alibaba.alimei.restfulapi.exception.NetworkException;
import com.alibaba.alimei.restfulapi.exception.ServiceException;
import com.alibaba.alimei.restfulapi.response.data.AddTagResult;
import com.alibaba.alimei.restfulapi.service.RpcCallback;
import com.alibaba.alimei.sdk.datasource.DatasourceCenter;
import com.alibaba.alimei.sdk.datasource.MessageDatasource;
import com.alibaba.alimei.sdk.datasource.TagDatasource;
import com.alibaba.alimei.sdk.db.mail.entry.Tag;
import com.alibaba.alimei.sdk.model.MailTagModel;
import com.alibaba.alimei.sdk.task.cmmd.SyncTagsCommand;

import java.util.List;

import unnamed.ApiCallback;
import unnamed.EmailLogger;

/**
 * @Description 标签相关api实现
 */
public class TagApiImpl extends BaseTagApiImpl {

    /**
     * Log tag for the EmailLogger.error calls in the add, update and remove error callbacks.
     */
    private static final String TAG = "TagApiImpl";

    /**
     * @Description 构造函数
     */
    public TagApiImpl(String accountName) {
        // The account name is kept by the superclass and read back with getAccountName for each
        // account check and command.
        super(accountName);
    }

    @Override
    public void queryAllTags(final ApiCallback<List<MailTagModel>> listener) {
        final String accountName = getAccountName();
        ApiResultRunnable<List<MailTagModel>> runnable = new AccountCheckRunnable<List<MailTagModel>>(accountName) {
            @Override
            public void handleExecuteResult(ApiResult<List<MailTagModel>> apiResult, UserAccountModel account) {
                // Reads the tags stored locally under the account id; no server call is made.
                TagDatasource labelDatasource = DatasourceCenter.getTagDatasource();
                apiResult.result = labelDatasource.queryLocalTags(account.getId());
            }
        };
        executeInAnAsyncTask(runnable, listener);
    }

    @Override
    public boolean hasMoreHistoryMail(long id, String labelId) {
        // Runs on the caller's thread with no account check; it selects only has_more_mail from
        // the tags table of EmailProvider.db.
        Select select = new Select(Tag.class, "EmailProvider.db", "tags");
        select.addColumns("has_more_mail");
        // Both conditions must hold, so an id whose row has a different tag_id finds nothing.
        select.columnAnd("_id", id);
        select.columnAnd("tag_id", labelId);
        // The single row is cast to Tag, and only mHasMoreMail is read from it because that is the
        // one column selected.
        Tag tag = (Tag) select.executeSingle();

        // No matching row gives false.
        if (null != tag) {
            return tag.mHasMoreMail;
        }
        return false;
    }

    /**
     * 功能描述: 是否有更多历史邮件
     *
     * @param id
     * @param labelId
     * @param listener
     * @return void
     */
    @Override
    public void hasMoreHistoryMail(long id, String labelId, final ApiCallback<Boolean> listener) {
        final String accountName = getAccountName();
        ApiResultRunnable<Boolean> runnable = new AccountCheckRunnable<Boolean>(accountName) {
            @Override
            public void handleExecuteResult(ApiResult<Boolean> apiResult, UserAccountModel account) {
                // This overload uses neither id nor labelId and does not read the tags table; once
                // the account check passes it reports Boolean.TRUE.
                apiResult.result = Boolean.TRUE;
            }
        };
        executeInAnAsyncTask(runnable, listener);
    }

    /**
     * 功能描述: 启动标签同步
     *
     * @param fullSync
     * @return void
     */
    @Override
    public void startSyncTags(boolean fullSync) {
        // The command gets the account name and the full-sync flag; nothing is reported back to
        // the caller.
        SyncTagsCommand command = new SyncTagsCommand(getAccountName(), fullSync);
        command.executeCommand();
    }

    /**
     * 功能描述:更新标签历史邮件的状态
     *
     * @param tagId
     * @param timeStamp
     * @param hasMore
     * @param listener
     * @return void
     */
    @Override
    public void updateHistoryStatus(final String tagId, final long timeStamp, final boolean hasMore, final ApiCallback<Integer> listener) {
        ApiResultRunnable<Integer> runnable = new AccountCheckRunnable<Integer>(getAccountName()) {
            @Override
            public void handleExecuteResult(ApiResult<Integer> apiResult, UserAccountModel account) {
                TagDatasource labelDatasource = DatasourceCenter.getTagDatasource();
                // The account id and account name go to the datasource along with tagId, timeStamp
                // and hasMore, and the Integer it returns becomes apiResult.result as is.
                apiResult.result = labelDatasource.updateHistoryStatus(account.getId(), account.accountName, tagId, timeStamp, hasMore);
            }
        };
        executeInAnAsyncTask(runnable, listener);
    }

    /**
     * 功能描述: 根据tagId查询标签
     *
     * @param tagId
     * @param listener
     * @return void
     */
    @Override
    public void queryTagModel(final String tagId, final ApiCallback<MailTagModel> listener) {
        ApiResultRunnable<MailTagModel> runnable = new AccountCheckRunnable<MailTagModel>(getAccountName()) {
            @Override
            public void handleExecuteResult(ApiResult<MailTagModel> apiResult, UserAccountModel account) {
                TagDatasource tagDatasource = DatasourceCenter.getTagDatasource();
                // Local lookup keyed by account id and tagId, with no server call.
                apiResult.result = tagDatasource.queryLocalTag(account.getId(), tagId);
            }
        };
        executeInAnAsyncTask(runnable, listener);
    }

    /**
     * 功能描述:根据tagId 更新邮件标签最后一次同步时间
     *
     * @param tagId
     * @param listener
     * @return void
     */
    @Override
    public void updateLastestSyncTime(final String tagId, final ApiCallback<ApiCallback.VoidResult> listener) {
        ApiResultRunnable<ApiCallback.VoidResult> runnable = new AccountCheckRunnable<ApiCallback.VoidResult>(getAccountName()) {
            @Override
            public void handleExecuteResult(ApiResult<ApiCallback.VoidResult> apiResult, UserAccountModel account) {
                TagDatasource tagDatasource = DatasourceCenter.getTagDatasource();
                // The sync time is taken when the runnable executes, not when
                // updateLastestSyncTime was called, in milliseconds since the epoch.
                tagDatasource.updateSyncTime(account.getId(), tagId, System.currentTimeMillis());
                apiResult.result = ApiCallback.VoidResult.instance();
            }
        };
        executeInAnAsyncTask(runnable, listener);
    }

    /**
     * 功能描述: 添加标签
     *
     * @param tagName 标签名称
     * @param color    标签颜色
     * @param listener
     * @return void
     */
    @Override
    public void addTag(final String tagName, final String color, final ApiCallback<MailTagModel> listener) {
        // The tag is created on the server first; local storage happens only in onSuccess, so a
        // failed request makes no datasource call.
        ApiResultRunnable<MailTagModel> runnable = new AccountCheckRunnable<MailTagModel>(getAccountName()) {
            @Override
            public void handleExecuteResult(final ApiResult<MailTagModel> apiResult,
                    final UserAccountModel account) {
                RpcCallback<AddTagResult> rpcCallBack = new RpcCallback<AddTagResult>() {
                    @Override
                    public void onSuccess(AddTagResult result) {
                        TagDatasource tagDatasource = DatasourceCenter.getTagDatasource();
                        MailTagModel tagModel = tagDatasource
                                .handleAddTagResult(account.getId(), account.accountName, tagName, result);
                        apiResult.result = tagModel;
                    }

                    @Override
                    public void onPostExecute(AddTagResult result) {}

                    @Override
                    public void onServiceException(ServiceException exception) {
                        apiResult.exception = AlimeiSdkException.buildSdkException(exception);
                        // The exception is built first and then logged, so the log and apiResult
                        // hold the same AlimeiSdkException.
                        EmailLogger.error(TAG, "add tag exception", apiResult.exception);
                    }

                    @Override
                    public void onNetworkException(NetworkException exception) {
                        apiResult.exception = AlimeiSdkException.buildSdkException(exception);
                        EmailLogger.error(TAG, "add tag network exception", apiResult.exception);
                    }
                };
                // Uses account.accountName from the account check instead of getAccountName, and
                // passes false to getTagService as the folder refreshes do to getSyncService.
                AlimeiResfulApi.getTagService(account.accountName, false).addTag(tagName, color, rpcCallBack);
            }
        };
        executeInAnAsyncTask(runnable, listener);
    }

    @Override
    public void updateTag(final String tagId, final String tagName, final String color,
            final ApiCallback<Boolean> listener) {
        ApiResultRunnable<Boolean> runnable = new AccountCheckRunnable<Boolean>(getAccountName()) {
            @Override
            public void handleExecuteResult(final ApiResult<Boolean> apiResult, final UserAccountModel account) {
                RpcCallback<Boolean> rpcCallBack = new RpcCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        TagDatasource tagDatasource = DatasourceCenter.getTagDatasource();
                        boolean ret = false;
                        // A null or false server answer leaves ret false and skips the local
                        // update; for example, a reply of Boolean.FALSE gives a result of false
                        // with no exception set.
                        if (result != null && result) {
                            // The local tag is rewritten with the name and color the caller asked
                            // for, and that call's boolean becomes the result.
                            ret = tagDatasource
                                    .handleUpdateTagResult(account.getId(), account.accountName, tagId, tagName,
                                            color);
                        }
                        apiResult.result = ret;
                    }

                    @Override
                    public void onPostExecute(Boolean result) {}

                    @Override
                    public void onServiceException(ServiceException exception) {
                        apiResult.exception = AlimeiSdkException.buildSdkException(exception);
                        EmailLogger.error(TAG, "update tag exception", apiResult.exception);
                    }

                    @Override
                    public void onNetworkException(NetworkException exception) {
                        apiResult.exception = AlimeiSdkException.buildSdkException(exception);
                        EmailLogger.error(TAG, "update tag network exception", apiResult.exception);
                    }
                };
                // The request carries the new name and color; the local copy changes only after
                // the server confirms with true.
                AlimeiResfulApi.getTagService(account.accountName, false)
                        .updateTag(tagId, tagName, color, rpcCallBack);
            }
        };
        executeInAnAsyncTask(runnable, listener);
    }

    @Override
    public void removeTag(final String tagId, final ApiCallback<Boolean> listener) {
        ApiResultRunnable<Boolean> runnable = new AccountCheckRunnable<Boolean>(getAccountName()) {
            @Override
            public void handleExecuteResult(final ApiResult<Boolean> apiResult, final UserAccountModel account) {
                RpcCallback<Boolean> rpcCallBack = new RpcCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        TagDatasource tagDatasource = DatasourceCenter.getTagDatasource();
                        boolean ret = false;
                        if (result != null && result) {
                            // Same rule as updateTag: only a true reply removes the tag locally,
                            // and the datasource's own boolean becomes the result.
                            ret = tagDatasource.handleDeleteTagResult(account.getId(), account.accountName, tagId);
                        }
                        apiResult.result = ret;
                    }

                    @Override
                    public void onPostExecute(Boolean result) {}

                    @Override
                    public void onServiceException(ServiceException exception) {
                        apiResult.exception = AlimeiSdkException.buildSdkException(exception);
                        EmailLogger.error(TAG, "remove tag exception", apiResult.exception);
                    }

                    @Override
                    public void onNetworkException(NetworkException exception) {
                        apiResult.exception = AlimeiSdkException.buildSdkException(exception);
                        EmailLogger.error(TAG, "remove tag network exception", apiResult.exception);
                    }
                };
                // Only tagId is sent; the local delete waits for the server's answer.
                AlimeiResfulApi.getTagService(account.accountName, false).removeTag(tagId, rpcCallBack);
            }
        };
        executeInAnAsyncTask(runnable, listener);
    }

    @Override
    public void updateLastVisitTime(final String tagId, final ApiCallback<ApiCallback.VoidResult> listener) {
        ApiResultRunnable<ApiCallback.VoidResult> runnable = new AccountCheckRunnable<ApiCallback.VoidResult>(getAccountName()) {
            @Override
            public void handleExecuteResult(ApiResult<ApiCallback.VoidResult> apiResult, UserAccountModel account) {
                // With a null account nothing is written, so apiResult carries neither a result
                // nor an exception.
                if (account != null) {
                    DatasourceCenter.getTagDatasource()
                            .updateLastVisitTime(account.getId(), account.accountName, tagId);
                    apiResult.result = ApiCallback.VoidResult.instance();
                }
            }
        };
        executeInAnAsyncTask(runnable, listener);

    }

    /**
     * 功能描述: 读取指定tag的新邮件数
     *
     * @param tag_id 邮件tag的id
     * @param isConversation 是否是会话模式
     * @param listener 回调
     * @return void
     */
    @Override
    public void queryTagNewMailCounts(final String tag_id, final boolean isConversation, final ApiCallback<Integer> listener) {
        ApiResultRunnable<Integer> runnable = new AccountCheckRunnable<Integer>(getAccountName()) {
            @Override
            public void handleExecuteResult(ApiResult<Integer> apiResult, UserAccountModel account) {
                // Same null-account guard as updateLastVisitTime; without an account the count is
                // left unset.
                if (account != null) {
                    MessageDatasource messageDatasource = DatasourceCenter.getMessageDatasource();
                    // Counting goes through MessageDatasource, not TagDatasource; isConversation
                    // is passed through unchanged.
                    apiResult.result = messageDatasource.queryTagNewMailCounts(account.getId(), tag_id, isConversation);
                }
            }
        };
        executeInAnAsyncTask(runnable, listener);
    }
}
