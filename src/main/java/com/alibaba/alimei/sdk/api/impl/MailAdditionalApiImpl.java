/*
 * Exposes the account's extra mail operations: read status and participants, folder push settings,
 * tags, address info, mail-group members, frequent contacts and mail revoking. Nearly every public
 * method wraps its work in an AccountCheckRunnable built from getAccountName(), and hands it to
 * executeInAnAsyncTask with the caller's callback. The runnable's handleExecuteResult gets the
 * UserAccountModel for that name and leaves its outcome in apiResult.result or
 * apiResult.exception. Server-backed methods create an RpcCallback whose onSuccess fills the
 * result, often after writing to a datasource, and whose failure handlers turn the exception into
 * an AlimeiSdkException. Some tag methods ask the server first and update local data only on
 * success. Others change local data first and then run ChangeTagsCommand.
 */
package com.alibaba.alimei.sdk.api.impl;

import android.text.TextUtils;

import com.alibaba.alimei.framework.api.AbsApiImpl;
import com.alibaba.alimei.framework.api.AccountCheckRunnable;
import com.alibaba.alimei.framework.api.ApiResult;
import com.alibaba.alimei.framework.api.ApiResultRunnable;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.framework.model.UserAccountModel;
import com.alibaba.alimei.restfulapi.AlimeiResfulApi;
import com.alibaba.alimei.restfulapi.data.Folder;
import com.alibaba.alimei.restfulapi.data.MemberData;
import com.alibaba.alimei.restfulapi.exception.NetworkException;
import com.alibaba.alimei.restfulapi.exception.ServiceException;
import com.alibaba.alimei.restfulapi.request.data.SetPushFoldersRequestData;
import com.alibaba.alimei.restfulapi.response.data.GetFolderPushSettingsResult;
import com.alibaba.alimei.restfulapi.response.data.GetMailgroupMembersResult;
import com.alibaba.alimei.restfulapi.response.data.MailAddrInfoResult;
import com.alibaba.alimei.restfulapi.response.data.MailReadListResult;
import com.alibaba.alimei.restfulapi.response.data.MailReadSingleResult;
import com.alibaba.alimei.restfulapi.response.data.RevokeMailQueryResult;
import com.alibaba.alimei.restfulapi.response.data.RevokeResult;
import com.alibaba.alimei.restfulapi.response.data.SetFolderPushSettingsResult;
import com.alibaba.alimei.restfulapi.service.RpcCallback;
import com.alibaba.alimei.sdk.api.MailAdditionalApi;
import com.alibaba.alimei.sdk.datasource.DatasourceCenter;
import com.alibaba.alimei.sdk.datasource.FrequentContactDataSource;
import com.alibaba.alimei.sdk.datasource.MailAdditionalDatasource;
import com.alibaba.alimei.sdk.datasource.MessageDatasource;
import com.alibaba.alimei.sdk.db.lookup.entry.RecipientLookup;
import com.alibaba.alimei.sdk.model.FrequentContactModel;
import com.alibaba.alimei.sdk.model.MailParticipantsModel;
import com.alibaba.alimei.sdk.model.MailReadStatusModel;
import com.alibaba.alimei.sdk.model.RevokeStatusModel;
import com.alibaba.alimei.sdk.task.update.command.ChangeTagsCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.ApiCallback;
import unnamed.ApiCallback.VoidResult;
import unnamed.EmailLogger;
import com.alibaba.alimei.framework.eventcenter.EventMessage;
import unnamed.LogFormatter;
import unnamed.Logger;
import unnamed.AccountProvider;
import unnamed.MailMemberPage;
import unnamed.TagPacker;

/**
 * 其它邮件api接口实现类
 */

public class MailAdditionalApiImpl extends AbsApiImpl implements MailAdditionalApi {

    /**
     * Log tag shared by the Logger and EmailLogger calls in this class.
     */
    private static final String TAG = "MailAdditionalApiImpl";

    /**
     * Package-private. The account name goes to AbsApiImpl, and getAccountName() returns it for
     * every runnable and every mail-service lookup below.
     */
    MailAdditionalApiImpl(String accountName) {
        super(accountName);
    }

    /**
     * Local-only query with no network request. It reads the stored read status for this account
     * id and the mail's serverId, and hands the datasource's return value to the callback
     * unchanged.
     */
    @Override
    public void queryMailReadStatus(final String serverId, final long timeInterval, ApiCallback<MailReadStatusModel> callback) {
        // The runnable is keyed by account name, and handleExecuteResult receives the resolved
        // account model. Its id scopes every datasource query.
        ApiResultRunnable<MailReadStatusModel> executable = new AccountCheckRunnable<MailReadStatusModel>(getAccountName()) {
            @Override
            public void handleExecuteResult(ApiResult apiResult, UserAccountModel account) {
                long accountId = account.getId();
                MailAdditionalDatasource datasource = DatasourceCenter.getMailAdditionalDatasource();
                MailReadStatusModel model = datasource.queryMailReadStatus(accountId, serverId);
                apiResult.result = model;
            }
        };
        // Runs the runnable through the base class together with the callback. The callback gets
        // whatever apiResult holds once handleExecuteResult returns.
        executeInAnAsyncTask(executable, callback);
    }

    /**
     * Cache-only counterpart of queryMailParticipantsMap. It fills the participants store from the
     * stored recipients and reads the map back, with no read-list request.
     */
    @Override
    public void queryMailParticipantsMapFromCache(final String serverId, final boolean includeMailSender,
                                    ApiCallback<Map<String, List<MailParticipantsModel>>> callback) {
        ApiResultRunnable<Map<String, List<MailParticipantsModel>>> executable =
                                new AccountCheckRunnable<Map<String, List<MailParticipantsModel>>>(getAccountName()) {
            @Override
            public void handleExecuteResult(ApiResult apiResult, UserAccountModel account) {
                long accountId = account.getId();
                MailAdditionalDatasource datasource = DatasourceCenter.getMailAdditionalDatasource();
                // The load must come before the query, so the map also holds recipients of mail
                // that has no participant rows yet.
                datasource.loadMailRecipientIntoParticipants(accountId, serverId, false);
                // includeMailSender is passed through, and it decides whether the mail's sender is
                // also listed in the map.
                apiResult.result = datasource.queryMailParticipantsMap(accountId, serverId, includeMailSender);
            }
        };
        executeInAnAsyncTask(executable, callback);
    }

    /**
     * Same local load as the cache variant, but it also sends a read-list request for the mail
     * before reading the map back from the datasource.
     */
    @Override
    public void queryMailParticipantsMap(final String serverId, final boolean includeMailSender,
                ApiCallback<Map<String, List<MailParticipantsModel>>> callback) {
        ApiResultRunnable<Map<String, List<MailParticipantsModel>>> executable =
            new AccountCheckRunnable<Map<String, List<MailParticipantsModel>>>(getAccountName()) {
                                                                                             
                @Override
                public void handleExecuteResult(final ApiResult apiResult, UserAccountModel account) {
                    final long accountId = account.getId();
                    final MailAdditionalDatasource datasource = DatasourceCenter.getMailAdditionalDatasource();
                    // Seeds the participants store before the request, so the map read afterwards
                    // holds the recipients even if the request fails.
                    datasource.loadMailRecipientIntoParticipants(accountId, serverId, false);
                    
                    // onSuccess sets no result itself. It only stores the server reply, and the
                    // value the callback sees comes from the datasource query that follows the
                    // request.
                    RpcCallback<MailReadListResult> rpcCallback = new RpcCallback<MailReadListResult>() {

                        @Override
                        public void onSuccess(MailReadListResult result) {
                            //把查询结果更新到数据库中，然后从数据库中直接查出来
                            datasource.handleMailReadListResult(accountId, account.accountName, serverId, result);
                        }
                        
                        @Override
                        public void onPostExecute(MailReadListResult response){
                        }

                        @Override
                        public void onServiceException(ServiceException e) {
                            // Only the exception is recorded here. The map is still assigned
                            // below, so apiResult can hold both an exception and a locally read
                            // map.
                            apiResult.exception = AlimeiSdkException.buildSdkException(e);
                        }

                        @Override
                        public void onNetworkException(NetworkException e) {
                            apiResult.exception = AlimeiSdkException.buildSdkException(e);
                        }
                    };
                    
                    // A null mail list is passed here, while queryMailParticipantsInMaillist
                    // passes a group address. The account name comes from the outer instance.
                    AlimeiResfulApi.getMailService(MailAdditionalApiImpl.this.getAccountName(), false)
                            .queryMailReadlist(serverId, null, rpcCallback);

                    // Reads whatever handleMailReadListResult has stored by the time
                    // queryMailReadlist returns. Without that, it is just the locally seeded
                    // participants.
                    Map<String, List<MailParticipantsModel>> map = datasource.queryMailParticipantsMap(accountId, serverId, includeMailSender);
                    apiResult.result = map;
                }
            };
        executeInAnAsyncTask(executable, callback);
    }
    
    /**
     * Asks for the read list of one mail, restricted to mailList, and builds the participants map
     * in memory without touching the datasource. The map is keyed by status, one of sent, sending,
     * read, unread, unknown or fail. Each value lists MailParticipantsModel entries tagged with
     * the address type 0, 1 or 2 described below. The outcome goes straight into the caller's
     * apiResult.
     */
    private void queryMailParticipantsInMaillist(final String serverId, String mailList, final ApiResult apiResult) {
        RpcCallback<MailReadListResult> rpcCallback = new RpcCallback<MailReadListResult>() {
            /**
             * 协议返回的接口类型
             * 0、email 邮件
             * 1、outdomain 非本域
             * 2、maillist 邮件组
             */
            @Override
            public void onSuccess(MailReadListResult result) {
                // A null reply becomes an empty map rather than null. This lets a caller tell "no
                // participants" apart from a failure, where result is left unset.
                if (null == result) {
                    apiResult.result = new HashMap<String, List<MailParticipantsModel>>(0);
                } else {

                    // The order of these calls sets the order within each status list: group
                    // entries first, then out-of-domain, then plain email. Example: one group and
                    // two emails with status read give a read list of group, email1, email2.
                    HashMap<String, List<MailParticipantsModel>> map = new HashMap<String, List<MailParticipantsModel>>();
                    //2、maillist 邮件组
                    handleReadResult(map, 2, result.getMaillist());
                    //1、outdomain 非本域
                    handleReadResult(map, 1, result.getOutdomain());
                    //0、email 邮件
                    handleReadResult(map, 0, result.getEmail());

                    apiResult.result = map;
                }
            }
            
            @Override
            public void onPostExecute(MailReadListResult response){
            }

            // Both failure callbacks record the exception and leave the result unset.
            @Override
            public void onServiceException(ServiceException e) {
                apiResult.exception = AlimeiSdkException.buildSdkException(e);
            }

            @Override
            public void onNetworkException(NetworkException e) {
                apiResult.exception = AlimeiSdkException.buildSdkException(e);
            }

            // Spreads one address type's reply over the six status buckets. A null reply adds
            // nothing, and so does a null map.
            private void handleReadResult(Map<String, List<MailParticipantsModel>> map, int addrType, MailReadSingleResult result) {
                if (null == result || null == map) {
                    return;
                }

                getMailParticipants("sent", addrType, result.getSent(), map);
                getMailParticipants("sending", addrType, result.getSending(), map);
                getMailParticipants("read", addrType, result.getRead(), map);
                getMailParticipants("unread", addrType, result.getUnread(), map);
                getMailParticipants("unknown", addrType, result.getUnknown(), map);
                getMailParticipants("fail", addrType, result.getFail(), map);
            }

            // Turns the items of one status into participant models and merges them into that
            // status's list. A null or empty list leaves the map untouched, so that status gets no
            // key.
            private void getMailParticipants(String status, int addrType, List<MailReadSingleResult.MailAddrItem> participants, Map<String, List<MailParticipantsModel>> map) {
                if (null == participants || participants.isEmpty()) {
                    return;
                }
                ArrayList<MailParticipantsModel> tmp = new ArrayList<MailParticipantsModel>(participants.size());

                for (MailReadSingleResult.MailAddrItem participant : participants) {
                    if (null != participant) {
                        String recipientAddress = participant.email;
                        MailParticipantsModel item = new MailParticipantsModel();
                        item.recipientAddress = recipientAddress;
                        item.recipientName = participant.name;
                        if (TextUtils.isEmpty(item.recipientName)) {
                            item.recipientName = item.recipientAddress;
                        }

                        item.recipientAddressType = addrType;
                        // Every model records the mail it belongs to, using the serverId captured
                        // from the enclosing method.
                        item.mailServerId = serverId;
                        item.status = status;
                        tmp.add(item);
                    }
                }
                // Null items are skipped, so the list can be shorter than participants.size(). A
                // status that held only nulls still gets a key, mapped to an empty list. Each
                // address type adds to the status's list that an earlier type began.
                List<MailParticipantsModel> begun = map.get(status);
                if (begun != null) {
                    begun.addAll(tmp);
                } else {
                    map.put(status, tmp);
                }
            }

        };
        // The mail service is looked up by this instance's account name. All results reach the
        // caller only through the apiResult captured by rpcCallback.
        AlimeiResfulApi.getMailService(getAccountName(), false).queryMailReadlist(serverId, mailList, rpcCallback);
    }

    /***
     * 获取姓名
     * @param email
     * @return
     */
    private String getNameComponentsFromEmail(String email) {
        int lAIdx = email.indexOf("@");
        if (lAIdx != -1) {
            String lANCompon = email.substring(0, lAIdx);
            if (lANCompon.indexOf("hz_") >= 0) {
                lANCompon = lANCompon.substring(3);
            } else if (lANCompon.indexOf("taobao-hz_") >= 0) {
                lANCompon = lANCompon.substring(10);
            }
            return lANCompon;
        } else {
            return email;
        }
    }
    
    @Override
    public void queryMailParticipantsInMailList(final String serverId, final String mailList, final int offset, ApiCallback<MailMemberPage> callback) {
        ApiResultRunnable<MailMemberPage> executable =
            new AccountCheckRunnable<MailMemberPage>(getAccountName()) {

                @Override
                public void handleExecuteResult(final ApiResult apiResult, UserAccountModel account) {
                    queryMailParticipantsInMaillist(serverId, mailList, apiResult);
                    MailMemberPage modelResult = new MailMemberPage();
                    // This reads apiResult.result straight after queryMailParticipantsInMaillist
                    // returns, so a map is only present if the read-list request has already
                    // delivered onSuccess by then. If the request failed, only the exception was set
                    // and participantsMap ends up null. The page always reports hasMore = false, and
                    // offset is not used.
                    modelResult.participantsMap = (Map<String, List<MailParticipantsModel>>)apiResult.result;
                    modelResult.hasMore = false;
                    // apiResult.result changes type here, from the participants map to the page
                    // object the callback is typed for.
                    apiResult.result = modelResult;
                }
            };
        executeInAnAsyncTask(executable, callback);
    }

    /**
     *  getFoldersPushSetting
     * @return void
     */
    @Override
    public void getFoldersPushSettings(final List<Folder> folders, ApiCallback<GetFolderPushSettingsResult> callback) {
        ApiResultRunnable<GetFolderPushSettingsResult> executable =
            new AccountCheckRunnable<GetFolderPushSettingsResult>(getAccountName()) {
            @Override
            public void handleExecuteResult(final ApiResult apiResult, UserAccountModel account) {
                long accountId = account.getId();

                RpcCallback<GetFolderPushSettingsResult> rpcCallback = new RpcCallback<GetFolderPushSettingsResult>() {

                    @Override
                    public void onSuccess(GetFolderPushSettingsResult response) {
                        // The reply is stored as is, so a null reply reaches the callback as a
                        // null result with no exception.
                        apiResult.result = response;
                    }

                    @Override
                    public void onPostExecute(GetFolderPushSettingsResult response) {

                    }

                    @Override
                    public void onServiceException(ServiceException serviceException) {
                        apiResult.exception = AlimeiSdkException.buildSdkException(serviceException);
                        // Failures are logged with the exception message through Logger, in
                        // addition to being recorded on apiResult.
                        Logger.log(TAG, LogFormatter.concat("getFoldersPushSetting ", serviceException.getMessage()));
                    }

                    @Override
                    public void onNetworkException(NetworkException networkException) {
                        apiResult.exception = AlimeiSdkException.buildSdkException(networkException);
                        Logger.log(TAG, LogFormatter.concat("getFoldersPushSetting ", networkException.getMessage()));
                    }
                };
                AlimeiResfulApi.getMailService(MailAdditionalApiImpl.this.getAccountName(), false)
                        .getFoldersPushSetting(folders, rpcCallback);
            }
        };
        executeInAnAsyncTask(executable, callback);
    }

    /**
     *  setFoldersPushSetting
     * @return void
     */
    @Override
    public void setFoldersPushSettings(final List<SetPushFoldersRequestData.FolderPushSetting> folders,
            final boolean accountSwitch,
            ApiCallback<SetFolderPushSettingsResult> callback) {
        ApiResultRunnable<SetFolderPushSettingsResult> executable =
                new AccountCheckRunnable<SetFolderPushSettingsResult>(getAccountName()) {
                    @Override
                    public void handleExecuteResult(final ApiResult apiResult, UserAccountModel account) {
                        long accountId = account.getId();

                        RpcCallback<SetFolderPushSettingsResult> rpcCallback = new RpcCallback<SetFolderPushSettingsResult>() {

                            @Override
                            public void onSuccess(SetFolderPushSettingsResult response) {
                                // Passes through the server's reply unchanged, including null.
                                apiResult.result = response;
                            }

                            @Override
                            public void onPostExecute(SetFolderPushSettingsResult response) {

                            }

                            @Override
                            public void onServiceException(ServiceException serviceException) {
                                apiResult.exception = AlimeiSdkException.buildSdkException(serviceException);
                                Logger.log(TAG, LogFormatter.concat("setFoldersPushSetting ", serviceException.getMessage()));
                            }

                            @Override
                            public void onNetworkException(NetworkException networkException) {
                                apiResult.exception = AlimeiSdkException.buildSdkException(networkException);
                                Logger.log(TAG, LogFormatter.concat("setFoldersPushSetting ", networkException.getMessage()));
                            }
                        };
                        AlimeiResfulApi.getMailService(MailAdditionalApiImpl.this.getAccountName(), false)
                                .setFoldersPushSetting(folders, accountSwitch, rpcCallback);
                    }
                };
        executeInAnAsyncTask(executable, callback);
    }

    /**
     * 给邮件打标签， 可以传入多个邮件id和多个标签
     */
    @Override
    public void addAndRemoveMailTags(final List<String> mailServerIds, final List<String> addTags, final List<String> removeTags, ApiCallback<VoidResult> callback) {
        ApiResultRunnable<VoidResult> executable =
            new AccountCheckRunnable<VoidResult>(getAccountName()) {
            @Override
            public void handleExecuteResult(final ApiResult apiResult, UserAccountModel account) {
                MessageDatasource ds = DatasourceCenter.getMessageDatasource();
                // The local write finishes before the command is created and executed. Both use
                // the same account name and id.
                ds.addAndRemoveTags(account.getId(), account.accountName, mailServerIds, addTags, removeTags);
                ChangeTagsCommand command = new ChangeTagsCommand(account.accountName, account.getId());
                command.executeCommand();
            }
        };
        executeInAnAsyncTask(executable, callback);
    }

    @Override
    public void addMailTag(final String serverId, final String mailTag, ApiCallback<VoidResult> callback) {

        ApiResultRunnable<VoidResult> executable =
            new AccountCheckRunnable<VoidResult>(getAccountName()) {
            @Override
            public void handleExecuteResult(final ApiResult apiResult, UserAccountModel account) {
               // A one-element list, because the service and datasource calls take tag lists. The
               // same list is used for the request and the local write.
               final List<String> tags = new ArrayList<String>(1);
               tags.add(mailTag);
               RpcCallback<RpcCallback.Void> rpcCallback = new RpcCallback<RpcCallback.Void>() {

                   @Override
                   public void onSuccess(RpcCallback.Void response) {
                       MessageDatasource ds = DatasourceCenter.getMessageDatasource();
                       // The local update runs only after the server accepts the tag, so local
                       // state follows the server's answer.
                       ds.addMailTags(account.getId(), account.accountName, serverId, tags);
                       apiResult.result = VoidResult.create();
                   }

                   @Override
                   public void onPostExecute(RpcCallback.Void response) {

                   }

                   @Override
                   public void onServiceException(ServiceException serviceException) {
                       apiResult.exception = AlimeiSdkException.buildSdkException(serviceException);
                   }

                   @Override
                   public void onNetworkException(NetworkException networkException) {
                       apiResult.exception = AlimeiSdkException.buildSdkException(networkException);
                   }
               };
               AlimeiResfulApi.getMailService(MailAdditionalApiImpl.this.getAccountName(), false)
                       .addTag(serverId, tags, rpcCallback);
            }
        };
        executeInAnAsyncTask(executable, callback);
    }

    @Override
    public void removeMailTag(final String serverId, final String mailTag, ApiCallback<VoidResult> callback) {
        ApiResultRunnable<VoidResult> executable =
            new AccountCheckRunnable<VoidResult>(getAccountName()) {
            @Override
            public void handleExecuteResult(final ApiResult apiResult, UserAccountModel account) {
                final List<String> tags = new ArrayList<String>(1);
                tags.add(mailTag);
                RpcCallback<RpcCallback.Void> rpcCallback = new RpcCallback<RpcCallback.Void>() {

                    @Override
                    public void onSuccess(RpcCallback.Void response) {
                        MessageDatasource ds = DatasourceCenter.getMessageDatasource();
                        // The local removal happens only on server success. On failure, only the
                        // exception is recorded.
                        ds.removeMailTags(account.getId(), account.accountName, serverId, tags);
                        apiResult.result = VoidResult.create();
                    }

                    @Override
                    public void onPostExecute(RpcCallback.Void response) {

                    }

                    @Override
                    public void onServiceException(ServiceException serviceException) {
                        apiResult.exception = AlimeiSdkException.buildSdkException(serviceException);
                    }

                    @Override
                    public void onNetworkException(NetworkException networkException) {
                        apiResult.exception = AlimeiSdkException.buildSdkException(networkException);
                    }
                };
                AlimeiResfulApi.getMailService(MailAdditionalApiImpl.this.getAccountName(), false)
                        .removeTag(serverId, tags, rpcCallback);
            }
        };
        executeInAnAsyncTask(executable, callback);
    }

    @Override
    public void addMailTags(final List<String> mailServerIds, String mailTag, ApiCallback<VoidResult> callback) {
        final List<String> tags = new ArrayList<String>(1);
        tags.add(mailTag);

        ApiResultRunnable<VoidResult> executable =
            new AccountCheckRunnable<VoidResult>(getAccountName()) {
            @Override
            public void handleExecuteResult(final ApiResult apiResult, UserAccountModel account) {
                RpcCallback<RpcCallback.Void> rpcCallback = new RpcCallback<RpcCallback.Void>() {

                    @Override
                    public void onSuccess(RpcCallback.Void response) {
                        MessageDatasource ds = DatasourceCenter.getMessageDatasource();
                        // Iterates the caller's list, not the request map. With duplicate ids,
                        // such as m1, m2, m1, m1 gets the local add twice while the request
                        // carries it once.
                        for (String id : mailServerIds) {
                            ds.addMailTags(account.getId(), account.accountName, id, tags);
                        }
                        apiResult.result = VoidResult.create();
                    }

                    @Override
                    public void onPostExecute(RpcCallback.Void response) {

                    }

                    @Override
                    public void onServiceException(ServiceException serviceException) {
                        apiResult.exception = AlimeiSdkException.buildSdkException(serviceException);
                    }

                    @Override
                    public void onNetworkException(NetworkException networkException) {
                        apiResult.exception = AlimeiSdkException.buildSdkException(networkException);
                    }
                };
                // Every mail id maps to the same tags list instance. A repeated id simply
                // overwrites its own HashMap key.
                Map<String, List<String>> addTagMails = new HashMap<String, List<String>>();
                for (String id : mailServerIds) {
                    addTagMails.put(id, tags);
                }
                // null for the remove map makes the request add-only.
                AlimeiResfulApi.getMailService(MailAdditionalApiImpl.this.getAccountName(), false)
                        .addOrRemoveMailTags(addTagMails, null, rpcCallback);
            }
        };
        executeInAnAsyncTask(executable, callback);
    }

    @Override
    public void removeMailTags(final List<String> mailServerIds, String mailTag, ApiCallback<VoidResult> callback) {
        final List<String> tags = new ArrayList<String>(1);
        tags.add(mailTag);

        ApiResultRunnable<VoidResult> executable =
            new AccountCheckRunnable<VoidResult>(getAccountName()) {
            @Override
            public void handleExecuteResult(final ApiResult apiResult, UserAccountModel account) {
                RpcCallback<RpcCallback.Void> rpcCallback = new RpcCallback<RpcCallback.Void>() {

                    @Override
                    public void onSuccess(RpcCallback.Void response) {
                        MessageDatasource ds = DatasourceCenter.getMessageDatasource();
                        for (String id : mailServerIds) {
                            ds.removeMailTags(account.getId(), account.accountName, id, tags);
                        }
                        apiResult.result = VoidResult.create();
                    }

                    @Override
                    public void onPostExecute(RpcCallback.Void response) {

                    }

                    @Override
                    public void onServiceException(ServiceException serviceException) {
                        apiResult.exception = AlimeiSdkException.buildSdkException(serviceException);
                    }

                    @Override
                    public void onNetworkException(NetworkException networkException) {
                        apiResult.exception = AlimeiSdkException.buildSdkException(networkException);
                    }
                };
                // The same shared tags list for every id, passed below as the remove map with a
                // null add map.
                Map<String, List<String>> removeTagMails = new HashMap<String, List<String>>();
                for (String id : mailServerIds) {
                    removeTagMails.put(id, tags);
                }
                AlimeiResfulApi.getMailService(MailAdditionalApiImpl.this.getAccountName(), false)
                        .addOrRemoveMailTags(null, removeTagMails, rpcCallback);
            }
        };
        executeInAnAsyncTask(executable, callback);
    }


    @Override
    public void changeMailTags(final List<String> mailServerIds, final String tag, boolean addTag) {
        if (null == mailServerIds || 0 == mailServerIds.size() || TextUtils.isEmpty(tag)) {
            return;
        }
        final List<String> tags = new ArrayList<String>(1);
        tags.add(tag);
        // addTag is not declared final, so it is copied into a final local for the anonymous
        // runnable to capture.
        final boolean isAddTag = addTag;

        ApiResultRunnable<VoidResult> executable = new AccountCheckRunnable<VoidResult>(getAccountName()) {
            @Override
            public void handleExecuteResult(final ApiResult apiResult, UserAccountModel account) {
                MessageDatasource ds = DatasourceCenter.getMessageDatasource();
                if (isAddTag) {
                    ds.addMailTags(account.getId(), account.accountName, mailServerIds, tags);
                } else {
                    ds.removeMailTags(account.getId(), account.accountName, mailServerIds, tags);
                }
                // After the local add or remove, ChangeTagsCommand runs for this account, in the
                // same order as addAndRemoveMailTags.
                ChangeTagsCommand command = new ChangeTagsCommand(account.accountName, account.getId());
                command.executeCommand();
            }
        };
        executeInAnAsyncTask(executable, null);
    }

    @Override
    public void changeMailTags(final String serverId, final List<String> newTags, ApiCallback<Boolean> callback) {
        if (serverId == null) {
            if (callback != null) {
                callback.onSuccess(Boolean.FALSE);
            }
            return;
        }
        ApiResultRunnable<Boolean> executable = new AccountCheckRunnable<Boolean>(getAccountName()) {
            @Override
            public void handleExecuteResult(final ApiResult apiResult, final UserAccountModel account) {
                final MessageDatasource ds = DatasourceCenter.getMessageDatasource();
                // changeMailTagsWithIds returns whether the stored tags changed. Only true leads
                // to the command.
                boolean bSuccess = ds.changeMailTagsWithIds(account.getId(), account.accountName, serverId, newTags);
                if (bSuccess) {
                    EmailLogger.log(TAG, "tag changed, need sync!!!");
                    ChangeTagsCommand command = new ChangeTagsCommand(account.accountName, account.getId());
                    command.executeCommand();
                }else {
                    EmailLogger.log(TAG, "tag not changed, need not sync!!!!");
                }
                // TRUE is reported whether or not anything changed. FALSE is only reported for a
                // null serverId above.
                apiResult.result = Boolean.TRUE;
            }
        };
        executeInAnAsyncTask(executable, callback);
    }

    @Override
    public void blurredLookUpQuery(String key, int limit, ApiCallback<List<RecipientLookup>> callback) {
        MailAdditionalDatasource datasource = DatasourceCenter.getMailAdditionalDatasource();
        List<RecipientLookup> recipientLookupList = datasource.blurredLookUpQuery(getAccountName(), key, limit);
        callback.onSuccess(recipientLookupList);
    }

    @Override
    public void queryFrequentContacts(final String key, final int limit,
                                      final boolean isIntelligent,
                                      ApiCallback<List<FrequentContactModel>> callback) {
        ApiResultRunnable<List<FrequentContactModel>> executable =
            new AccountCheckRunnable<List<FrequentContactModel>>(getAccountName()) {
                @Override
                public void handleExecuteResult(final ApiResult apiResult, final UserAccountModel account) {
                    FrequentContactDataSource dataSource = DatasourceCenter.getFrequentContactDataSource();
                    apiResult.result = dataSource.queryFrequentContacts(key, limit, isIntelligent, account.accountName);
                }
            };
        executeInAnAsyncTask(executable, callback);
    }

    @Override
    public void checkAndDeleteFrequentContactsWhenOver(final int max, final int top, ApiCallback<VoidResult> callback) {
        ApiResultRunnable<VoidResult> executable = new AccountCheckRunnable<VoidResult>(getAccountName()) {
            @Override
            public void handleExecuteResult(final ApiResult apiResult, final UserAccountModel account) {
                FrequentContactDataSource dataSource = DatasourceCenter.getFrequentContactDataSource();
                dataSource.checkAndDeleteTopByModifyTimeOrder(max, top, account.accountName);
            }
        };

        executeInAnAsyncTask(executable, callback);
    }

    @Override
    public void getMailInfoByMail(final String serverId, ApiCallback<Map<String, List<MailParticipantsModel>>> callback) {

        ApiResultRunnable<Map<String, List<MailParticipantsModel>>> executable = new AccountCheckRunnable<Map<String, List<MailParticipantsModel>>>(getAccountName()) {
            @Override
            public void handleExecuteResult(final ApiResult apiResult, UserAccountModel account) {
                final MailAdditionalDatasource datasource = DatasourceCenter.getMailAdditionalDatasource();
                datasource.loadMailRecipientIntoParticipants(account.getId(), serverId, false);
                final Map<String, List<MailParticipantsModel>> participantsMap = datasource.queryMailParticipantsMap(account.getId(), serverId, true);

                // The set removes duplicates and the list keeps first-seen order. Example: read
                // holds a, b and unread holds a, c, which gives three addresses. Order within a
                // status list is kept, and order across statuses follows the HashMap's iteration.
                List<String> mailList = new ArrayList<String>();
                Set<String> mailSet = new HashSet<String>();
                // With no stored participants, mailList stays empty and the request below is still
                // sent with it.
                if (null != participantsMap && !participantsMap.isEmpty()) {

                    Iterator<Map.Entry<String, List<MailParticipantsModel>>> iter = participantsMap.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry<String, List<MailParticipantsModel>> entry = iter.next();
                        List<MailParticipantsModel> mailParticipantsModels = entry.getValue();
                        if (null != mailParticipantsModels && !mailParticipantsModels.isEmpty()) {
                            for (MailParticipantsModel mailParticipantsModel : mailParticipantsModels) {
                                if (null != mailParticipantsModel && !mailSet.contains(mailParticipantsModel.recipientAddress)) {
                                    mailSet.add(mailParticipantsModel.recipientAddress);
                                    mailList.add(mailParticipantsModel.recipientAddress);
                                }
                            }
                        }
                    }
                }

                RpcCallback<MailAddrInfoResult> rpcCallback = new RpcCallback<MailAddrInfoResult>() {
                    @Override
                    public void onSuccess(MailAddrInfoResult result) {
                        MailAdditionalDatasource mailAdditionalDatasource = DatasourceCenter.getMailAdditionalDatasource();
                        // The server reply is written into the participant records for this mail
                        // first, so the re-query below returns the updated entries.
                        mailAdditionalDatasource.handleMailInfoStatus(account.getId(), serverId, result);
                        Map<String, List<MailParticipantsModel>> participantsModelMap = datasource.queryMailParticipantsMap(account.getId(), serverId, true);
                        apiResult.result = participantsModelMap;
                    }

                    @Override
                    public void onPostExecute(MailAddrInfoResult response) {


                    }
                    
                    @Override
                    public void onServiceException(ServiceException serviceException) {
                        apiResult.exception = AlimeiSdkException.buildSdkException(serviceException);
                        EmailLogger.log(TAG, "getMailInfoByMail fail", serviceException);
                    }
                    
                    @Override
                    public void onNetworkException(NetworkException networkException) {
                        apiResult.exception = AlimeiSdkException.buildSdkException(networkException);
                        EmailLogger.log(TAG, "getMailInfoByMail fail", networkException);
                    }
                };
                // The request carries only the collected addresses. The serverId is used locally,
                // in onSuccess.
                AlimeiResfulApi.getMailService(MailAdditionalApiImpl.this.getAccountName(), false)
                        .getMailInfoByMail(mailList, rpcCallback);
            }
        };
        executeInAnAsyncTask(executable, callback);
    }


    @Override
    public void getMailInfoByMail(final List<String> mailList, ApiCallback<Map<String, MailParticipantsModel>> callback) {
        ApiResultRunnable<Map<String, MailParticipantsModel>> executable = new AccountCheckRunnable<Map<String, MailParticipantsModel>>(getAccountName()) {
            @Override
            public void handleExecuteResult(final ApiResult apiResult, final UserAccountModel account) {
                RpcCallback<MailAddrInfoResult> rpcCallback = new RpcCallback<MailAddrInfoResult>() {
                    @Override
                    public void onSuccess(MailAddrInfoResult result) {
                        if (null == result) {
                            apiResult.result = null;
                        } else {
                            List<MailAddrInfoResult.InfoItem> sucItemList = result.successItems;
                            if (null != sucItemList && !sucItemList.isEmpty()) {
                                HashMap<String, MailParticipantsModel> emailInfoMap = new HashMap<String, MailParticipantsModel>(sucItemList.size());
                                for (MailAddrInfoResult.InfoItem item : sucItemList) {
                                    MailParticipantsModel participantsModel = new MailParticipantsModel();
                                    // accountType 1 maps to address type 0, and 2 maps to 2. Any
                                    // other value, including 0, maps to 1, matching the address
                                    // types queryMailParticipantsInMaillist uses.
                                    if (1 == item.accountType) {//1 普通邮箱
                                        participantsModel.recipientAddressType = 0;
                                    }else if (2 == item.accountType) { //2 公共邮箱
                                        participantsModel.recipientAddressType = 2;
                                    } else {
                                        participantsModel.recipientAddressType = 1;
                                    }
                                    // The alias is used as is, with no fallback to the address as
                                    // in getMailParticipants, so recipientName can be null or
                                    // empty.
                                    participantsModel.recipientName = item.alias;
                                    participantsModel.recipientAddress = item.email;
                                    // A later item with the same email replaces an earlier one in
                                    // the map.
                                    emailInfoMap.put(item.email, participantsModel);
                                }
                                apiResult.result = emailInfoMap;
                            } else {
                                apiResult.result = null;
                            }
                        }
                    }
                    
                    @Override
                    public void onPostExecute(MailAddrInfoResult response) {
                    }

                    @Override
                    public void onServiceException(ServiceException serviceException) {
                        apiResult.exception = AlimeiSdkException.buildSdkException(serviceException);
                        EmailLogger.log(TAG, "getMailInfoByMail fail", serviceException);
                    }

                    @Override
                    public void onNetworkException(NetworkException networkException) {
                        apiResult.exception = AlimeiSdkException.buildSdkException(networkException);
                        EmailLogger.log(TAG, "getMailInfoByMail fail", networkException);
                    }
                };
                AlimeiResfulApi.getMailService(MailAdditionalApiImpl.this.getAccountName(), false)
                        .getMailInfoByMail(mailList, rpcCallback);
            }
        };

        executeInAnAsyncTask(executable, callback);
    }

    /**
     * 根据邮件列表名称获取邮件成员，并对邮件成员进行分页
     *
     * @param groupMail
     * @param offset
     * @param callback
     */
    @Override
    public void queryMailMembersInMailListByPage(final String groupMail, final int offset, ApiCallback<MailMemberPage> callback) {
        ApiResultRunnable<MailMemberPage> executable = new AccountCheckRunnable<MailMemberPage>(getAccountName()) {
            @Override
            public void handleExecuteResult(final ApiResult apiResult, final UserAccountModel account) {
                RpcCallback<GetMailgroupMembersResult> rpcCallback = new RpcCallback<GetMailgroupMembersResult>() {
                    @Override
                    public void onSuccess(GetMailgroupMembersResult result) {

                       if (null == result || null == result.getMembers() || result.getMembers().isEmpty()) {
                            apiResult.result = null;
                        } else {
                           List<MemberData> memberDataList = result.getMembers();
                           ArrayList<MailParticipantsModel> participantsModelList = new ArrayList<MailParticipantsModel>(memberDataList.size());
                           for (MemberData memberData : memberDataList) {
                               MailParticipantsModel participantsModel = new MailParticipantsModel();
                               participantsModel.recipientAddress = memberData.getEmail();
                               participantsModel.recipientName = memberData.getDisplayName();
                               int mailType = memberData.getMailType();
                                // mailType 1 maps to address type 0 and 2 maps to 2. Any other
                                // value maps to -1, which differs from the fallback of 1 in
                                // getMailInfoByMail.
                                if (1 == mailType) {
                                    participantsModel.recipientAddressType = 0;
                                } else if (2 == mailType) {
                                    participantsModel.recipientAddressType = 2;
                                } else {
                                    participantsModel.recipientAddressType = -1;
                                }
                               participantsModelList.add(participantsModel);
                           }
                           boolean hasMore;
                           HashMap<String, List<MailParticipantsModel>> dataMap = new HashMap<String, List<MailParticipantsModel>>(1);
                           dataMap.put("data", participantsModelList);
                           MailMemberPage modelResult = new MailMemberPage();
                           modelResult.participantsMap = dataMap;
                           // hasMore depends only on the reply's total, not on offset or page
                           // size. Example: total 49 gives false, while 50 or more gives true.
                           if (result.getTotal() < 50) {
                               hasMore = false;
                           } else {
                               hasMore = true;
                           }
                           modelResult.hasMore = hasMore;
                           apiResult.result = modelResult;
                        }
                    }

                    @Override
                    public void onPostExecute(GetMailgroupMembersResult response) {
                    }

                    @Override
                    public void onServiceException(ServiceException serviceException) {
                        EmailLogger.log(TAG, "queryMailMembersInMailListByPage fail", serviceException);
                        apiResult.exception = AlimeiSdkException.buildSdkException(serviceException);
                    }

                    @Override
                    public void onNetworkException(NetworkException networkException) {
                        EmailLogger.log(TAG, "queryMailMembersInMailListByPage fail", networkException);
                        apiResult.exception = AlimeiSdkException.buildSdkException(networkException);
                    }
                };
                // The service is looked up by the resolved account's name instead of
                // getAccountName(), which both name the same account here.
                AlimeiResfulApi.getMailService(account.accountName, false)
                        .getGroupEmailChildren(groupMail, offset, rpcCallback);
            }
        };
        executeInAnAsyncTask(executable, callback);
    }

    @Override
    public void revokeMail(final String id, ApiCallback<Boolean> callback) {
        ApiResultRunnable<Boolean> executable = new AccountCheckRunnable<Boolean>(getAccountName()) {
            @Override
            public void handleExecuteResult(final ApiResult apiResult, final UserAccountModel account) {
                RpcCallback<RevokeResult> rpcCallback = new RpcCallback<RevokeResult>() {
                    @Override
                    public void onSuccess(RevokeResult result) {
                        boolean success = result != null && !TextUtils.isEmpty(result.getTaskId());
                        apiResult.result = success;
                        // The status-changed event is posted on every onSuccess, including when
                        // success is false above. It is not posted on failure.
                        EventMessage eventMessage = new EventMessage("revokeMailStatusChanged", account.accountName, 1);

                        AccountProvider.getInstance().post(eventMessage);
                    }

                    @Override
                    public void onPostExecute(RevokeResult response) {

                    }

                    @Override
                    public void onServiceException(ServiceException serviceException) {
                        EmailLogger.log(TAG, "revokeMail fail", serviceException);
                        apiResult.exception = AlimeiSdkException.buildSdkException(serviceException);
                    }

                    @Override
                    public void onNetworkException(NetworkException networkException) {
                        EmailLogger.log(TAG, "revokeMail fail", networkException);
                        apiResult.exception = AlimeiSdkException.buildSdkException(networkException);
                    }
                };
                AlimeiResfulApi.getMailService(MailAdditionalApiImpl.this.getAccountName(), false)
                        .revokeMail(id, MailAdditionalApiImpl.this.getAccountName(), null, rpcCallback);
            }
        };

        executeInAnAsyncTask(executable, callback);
    }

    @Override
    public void queryRevokeMailStatus(final String id, ApiCallback<RevokeStatusModel> callback) {
        ApiResultRunnable<RevokeStatusModel> executable = new AccountCheckRunnable<RevokeStatusModel>(getAccountName()) {
            @Override
            public void handleExecuteResult(final ApiResult apiResult, final UserAccountModel account) {
                MailAdditionalDatasource datasource = DatasourceCenter.getMailAdditionalDatasource();
                // Setting this before the request lets the failure handlers below decide whether
                // local data exists.
                apiResult.result = datasource.queryRevokeStatus(account.getId(), id);
                
                RpcCallback<RevokeMailQueryResult> rpcCallback = new RpcCallback<RevokeMailQueryResult>() {
                    @Override
                    public void onSuccess(RevokeMailQueryResult result) {
                        if (null == result) {
                            // A null reply overwrites any local status with null, and no exception
                            // is recorded.
                            apiResult.result = result;
                            EmailLogger.log(TAG, "queryRevokeMailStatus success, but result is null!!!!!");
                        } else {
                            EmailLogger.log(TAG, "queryRevokeMailStatus success");
                            // The server's status replaces the local one in the result only.
                            // Nothing here writes it back to the datasource.
                            apiResult.result = buildRevokeStatusModel(result);
                        }
                    }

                    @Override
                    public void onPostExecute(RevokeMailQueryResult response) {
                    }

                    @Override
                    public void onServiceException(ServiceException serviceException) {
                        EmailLogger.log(TAG, "queryRevokeMailStatus fail-->", serviceException);
                        //本地有数据时返回本地数据，否则返回异常
                        if ((apiResult.result == null)) {
                            apiResult.exception = AlimeiSdkException.buildSdkException(serviceException);
                        }
                    }
                    
                    @Override
                    public void onNetworkException(NetworkException networkException) {
                        EmailLogger.log(TAG, "queryRevokeMailStatus fail-->", networkException);
                        // Same rule as the service-exception case: local data, if present, is
                        // returned in place of the error.
                        if ((apiResult.result == null)) {
                            apiResult.exception = AlimeiSdkException.buildSdkException(networkException);
                        }
                    }
                };
                AlimeiResfulApi.getMailService(account.accountName, false).queryRevokeMailStatus(id, rpcCallback);
            }
        };

        executeInAnAsyncTask(executable, callback);
    }

    @Override
    public void queryAllRevokeMailStatus(ApiCallback<Map<String, RevokeStatusModel>> callback) {
        ApiResultRunnable<Map<String, RevokeStatusModel>> executable = new AccountCheckRunnable<Map<String, RevokeStatusModel>>(getAccountName()) {
            @Override
            public void handleExecuteResult(final ApiResult apiResult, final UserAccountModel account) {
                RpcCallback<List<RevokeMailQueryResult>> rpcCallback = new RpcCallback<List<RevokeMailQueryResult>>() {
                    @Override
                    public void onSuccess(List<RevokeMailQueryResult> list) {
                        EmailLogger.log(TAG, "queryAllRevokeMailStatus success, size: " + (list == null ? 0: list.size()));
                        
                        long accountId = account.getId();
                        MailAdditionalDatasource datasource = DatasourceCenter.getMailAdditionalDatasource();
                        //clear all
                        datasource.deleteAllRevokeStatus(accountId);
                        
                        if (list == null || list.isEmpty()) {
                            apiResult.result = null;
                        } else {
                            //save to database
                            datasource.handleRevokeStatus(accountId, list);
                            // Re-reads from the datasource instead of converting the list
                            // directly, so the reported map matches what was stored.
                            apiResult.result = getRevokeStatusMap();
                        }
                    }

                    @Override
                    public void onPostExecute(List<RevokeMailQueryResult> response) {
                    }

                    @Override
                    public void onServiceException(ServiceException serviceException) {
                        EmailLogger.log(TAG, "queryAllRevokeMailStatus fail-->", serviceException);
                        apiResult.result = getRevokeStatusMap();
                    }

                    @Override
                    public void onNetworkException(NetworkException networkException) {
                        EmailLogger.log(TAG, "queryAllRevokeMailStatus fail-->", networkException);
                        apiResult.result = getRevokeStatusMap();
                    }
                    
                    //on service or network failure, return the local data instead of null
                    private Map<String, RevokeStatusModel> getRevokeStatusMap() {
                        long accountId = account.getId();
                        MailAdditionalDatasource datasource = DatasourceCenter.getMailAdditionalDatasource();
                        List<RevokeStatusModel> rsModelList = datasource.queryAllRevokeStatus(accountId);
                        // The datasource list must be non-null, or size() throws a
                        // NullPointerException. Null entries are skipped, and a repeated mServerId
                        // keeps the last entry.
                        HashMap<String, RevokeStatusModel> statusMap = new HashMap<String, RevokeStatusModel>(rsModelList.size());
                        for (RevokeStatusModel revokeStatus : rsModelList) {
                            if (revokeStatus != null) {
                                statusMap.put(revokeStatus.mServerId, revokeStatus);
                            }                                            
                        }
                        return statusMap;
                    }
                };
                AlimeiResfulApi.getMailService(MailAdditionalApiImpl.this.getAccountName(), false)
                        .queryAllRevokeMailStatus(rpcCallback);
            }
        };

        executeInAnAsyncTask(executable, callback);
    }
    
    /**
     * Copies the fields of one server status reply into a RevokeStatusModel. A null reply gives
     * null.
     */
    private static RevokeStatusModel buildRevokeStatusModel(RevokeMailQueryResult result) {
        RevokeStatusModel status;
        if (null == result) {
            status = null;
        } else {
            status = new RevokeStatusModel();
            status.mServerId = result.getMailId();
            status.mStatus = result.status;
            status.mTotalCount = result.getTotalItems();
            status.mProcessCount = result.getProcessedItems();
            // The failed-item list goes through TagPacker.toTagList and then toTagString, so the
            // model holds it as one string rather than a list.
            status.mFailedItemList = TagPacker.toTagString(TagPacker.toTagList(result.getFailedItemList()));
        }
        
        return status;
    }
}
