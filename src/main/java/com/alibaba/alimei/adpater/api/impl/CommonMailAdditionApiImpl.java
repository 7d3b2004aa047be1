/*
 * Implements the mail addition API for an account where most calls immediately report an
 * STDProtocolNotSupportAction error through notSupport. Two areas work: participants of a mail are
 * read from the local datasource in an async task, and the tag "1" is mapped to a
 * ChangeImapMailFlagCommand built with true to add it or false to remove it. Single-mail tag
 * changes answer their callback from a later "mailTagsUpdate" event on the account's EventCenter
 * whose param3 names the mail, while the batch variant reports success as soon as its commands
 * have been executed.
 */
package com.alibaba.alimei.adpater.api.impl;

import android.text.TextUtils;

import com.alibaba.alimei.adpater.task.cmmd.ChangeImapMailFlagCommand;
import com.alibaba.alimei.framework.SDKError;
import com.alibaba.alimei.framework.api.AbsApiImpl;
import com.alibaba.alimei.framework.api.AccountCheckRunnable;
import com.alibaba.alimei.framework.api.ApiResult;
import com.alibaba.alimei.framework.api.ApiResultRunnable;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.framework.model.UserAccountModel;
import com.alibaba.alimei.restfulapi.data.Folder;
import com.alibaba.alimei.restfulapi.request.data.SetPushFoldersRequestData;
import com.alibaba.alimei.restfulapi.response.data.GetFolderPushSettingsResult;
import com.alibaba.alimei.restfulapi.response.data.SetFolderPushSettingsResult;
import com.alibaba.alimei.sdk.api.MailAdditionalApi;
import com.alibaba.alimei.sdk.datasource.DatasourceCenter;
import com.alibaba.alimei.sdk.datasource.MailAdditionalDatasource;
import com.alibaba.alimei.sdk.db.lookup.entry.RecipientLookup;
import com.alibaba.alimei.sdk.model.FrequentContactModel;
import com.alibaba.alimei.sdk.model.MailParticipantsModel;
import com.alibaba.alimei.sdk.model.MailReadStatusModel;
import com.alibaba.alimei.sdk.model.RevokeStatusModel;

import java.util.List;
import java.util.Map;

import unnamed.AccountProvider;
import unnamed.ApiCallback;
import unnamed.ErrorLogger;
import unnamed.EventCenter;
import com.alibaba.alimei.framework.eventcenter.EventListener;
import com.alibaba.alimei.framework.eventcenter.EventMessage;
import unnamed.MailMemberPage;

/**
 * {@link MailAdditionalApi}实现
 *
 * @see MailAdditionalApi
 */
public class CommonMailAdditionApiImpl extends AbsApiImpl implements MailAdditionalApi {

    /**
     * Prefix for debug log lines; addMailTag concatenates it with no separator.
     */
    private static final String TAG = "CommonMailAdditionApiImpl";

    /**
     * Package-private, so instances are created from within this package; the account name scopes
     * every command and account lookup.
     */
    CommonMailAdditionApiImpl(String accountName) {
        super(accountName);
    }

    /**
     * forceRefreshTimeInterval is ignored; the listener only receives the not-supported error.
     */
    @Override
    public void queryMailReadStatus(String mailServerId, long forceRefreshTimeInterval, ApiCallback<MailReadStatusModel> listener) {
        notSupport(listener);
    }

    @Override
    public void queryMailParticipantsMapFromCache(final String mailServerId, final boolean includeMailSender, final ApiCallback<Map<String, List<MailParticipantsModel>>> listener) {
        // AccountCheckRunnable resolves the account for getAccountName() and hands it to
        // handleExecuteResult; when no account model is given, apiResult.result is left unset.
        ApiResultRunnable<Map<String, List<MailParticipantsModel>>> request = new AccountCheckRunnable<Map<String, List<MailParticipantsModel>>>(getAccountName()) {

            @Override
            public void handleExecuteResult(ApiResult apiResult, UserAccountModel accountModel) {

                if (accountModel != null) {
                    long accountId = accountModel.getId();
                    MailAdditionalDatasource datasource = DatasourceCenter.getMailAdditionalDatasource();
                    // Runs before the map query so the query reads after the mail's recipients
                    // have been loaded into participants; includeMailSender only affects the
                    // query.
                    datasource.loadMailRecipientIntoParticipants(accountId, mailServerId, false);
                    Map<String, List<MailParticipantsModel>> result = datasource.queryMailParticipantsMap(accountId, mailServerId, includeMailSender);
                    apiResult.result = result;
                }
            }

        };

        // The map set on apiResult is what the listener receives when the task completes.
        executeInAnAsyncTask(request, listener);
    }

    @Override
    public void queryMailParticipantsMap(String mailServerId, boolean includeMailSender, ApiCallback<Map<String, List<MailParticipantsModel>>> listener) {
        notSupport(listener);
    }

    @Override
    public void queryMailParticipantsInMailList(String mailServerId, String mailList, int offset, ApiCallback<MailMemberPage> listener) {
        notSupport(listener);
    }

    @Override
    public void getFoldersPushSettings(List<Folder> folders, ApiCallback<GetFolderPushSettingsResult> listener) {
        notSupport(listener);
    }

    @Override
    public void setFoldersPushSettings(
            List<SetPushFoldersRequestData.FolderPushSetting> folderSettings,
            boolean accountSwitch,
            ApiCallback<SetFolderPushSettingsResult> listener) {
        notSupport(listener);
    }

    /**
     * Only tag "1" in either list triggers a command; every other tag value is skipped without
     * error.
     */
    @Override
    public void addAndRemoveMailTags(List<String> mailServerIds, List<String> addTags, List<String> removeTags, ApiCallback<ApiCallback.VoidResult> listener) {
        // A null or empty id list reports success at once without issuing any command.
        if (mailServerIds == null || mailServerIds.size() == 0) {
            if (listener != null) {
                listener.onSuccess(ApiCallback.VoidResult.success());
            }
            return;
        }

        // For ids [a, b] with addTags ["1", "x"] and removeTags ["1"], four commands run in this
        // order: a add, a remove, b add, b remove; "x" is skipped, and a repeated "1" would issue
        // the same command again.
        for (int i = 0; i < mailServerIds.size(); i++) {
            String mailServerId = mailServerIds.get(i);
            if (addTags != null) {
                for (int j = 0; j < addTags.size(); j++) {
                    if (TextUtils.equals(addTags.get(j), "1")) {
                        ChangeImapMailFlagCommand command = new ChangeImapMailFlagCommand(getAccountName(), mailServerId, true);
                        command.executeCommand();
                    }
                }
            }

            if (removeTags != null) {
                for (int j = 0; j < removeTags.size(); j++) {
                    if (TextUtils.equals(removeTags.get(j), "1")) {
                        ChangeImapMailFlagCommand command = new ChangeImapMailFlagCommand(getAccountName(), mailServerId, false);
                        command.executeCommand();
                    }
                }
            }
        }

        // Success is reported once the loop has executed every command, without waiting for any
        // mailTagsUpdate event, so it does not carry each flag change's outcome.
        if (listener != null) {
            listener.onSuccess(ApiCallback.VoidResult.success());
        }
    }

    /**
     * Only tag "1" is handled; any other tag, including null, gets the not-supported error and
     * registers no event listener.
     */
    @Override
    public void addMailTag(final String mailServerId, final String tag, final ApiCallback<ApiCallback.VoidResult> listener) {
        if (TextUtils.equals(tag , "1")) {
            ErrorLogger.debug(TAG + "addMailTag mailServerIds=" + mailServerId);
            ChangeImapMailFlagCommand command = new ChangeImapMailFlagCommand(getAccountName(), mailServerId, true);
            command.executeCommand();
        } else {
            notSupport(listener);
            return;
        }

        // The event listener waits for its own mail: it ignores events whose param3 differs from
        // mailServerId and stays registered until a matching one arrives.
        final EventCenter eventCenter = AccountProvider.getEventCenter();
        EventListener eventListener = new EventListener() {
            @Override
            public void onEvent(EventMessage eventMessage) {
                if (TextUtils.equals(mailServerId, eventMessage.param3)) {
                    if (listener != null) {
                        // Status 2 maps to onException with the event's exception and status 1 to
                        // onSuccess; a matching event with any other status calls neither but
                        // still unregisters the listener.
                        if (eventMessage.status == 2) {
                            listener.onException(eventMessage.exception);
                        } else if (eventMessage.status == 1) {
                            listener.onSuccess(ApiCallback.VoidResult.success());
                        }
                    }
                    // Removal happens even when listener is null, so the EventCenter does not keep
                    // this listener after its mail's event.
                    eventCenter.removeListener(this);
                }
            }
        };

        // Subscribes only to the "mailTagsUpdate" event name.
        eventCenter.addListener(eventListener, "mailTagsUpdate");
    }

    /**
     * Mirrors addMailTag with the command built with false; tag "1" is the only one acted on.
     */
    @Override
    public void removeMailTag(final String mailServerId, String tag, final ApiCallback<ApiCallback.VoidResult> listener) {
        if (TextUtils.equals(tag , "1")) {
            ChangeImapMailFlagCommand command = new ChangeImapMailFlagCommand(getAccountName(), mailServerId, false);
            command.executeCommand();
        } else {
            notSupport(listener);
            return ;
        }

        final EventCenter eventCenter = AccountProvider.getEventCenter();
        EventListener eventListener = new EventListener() {
            @Override
            public void onEvent(EventMessage eventMessage) {
                if (TextUtils.equals(mailServerId, eventMessage.param3)) {
                    if (listener != null) {
                        if (eventMessage.status == 2) {
                            listener.onException(eventMessage.exception);
                        } else if (eventMessage.status == 1) {
                            listener.onSuccess(ApiCallback.VoidResult.success());
                        }
                    }
                    eventCenter.removeListener(this);
                }
            }
        };
        // Registered as in addMailTag, so the callback comes from the matching mailTagsUpdate
        // event rather than from this call.
        eventCenter.addListener(eventListener, "mailTagsUpdate");
    }

    /**
     * These multi-mail single-tag variants are not supported, although addAndRemoveMailTags
     * accepts a list of mails for tag "1".
     */
    @Override
    public void addMailTags(final List<String> mailServerIds, String tag, final ApiCallback<ApiCallback.VoidResult> listener) {
        notSupport(listener);
    }

    @Override
    public void removeMailTags(final List<String> mailServerIds, String tag, final ApiCallback<ApiCallback.VoidResult> listener) {
        notSupport(listener);
    }

    @Override
    public void changeMailTags(List<String> mailServerIds, String tag, boolean isAddTag) {
    }

    @Override
    public void changeMailTags(String mailServerId, List<String> tags, ApiCallback<Boolean> listener) {

    }

    /**
     * This lookup and the contact, mail-list and revoke calls below answer only through notSupport
     * and ignore their other arguments.
     */
    @Override
    public void blurredLookUpQuery(String key, int limit, ApiCallback<List<RecipientLookup>> sdkListener) {
        notSupport(sdkListener);
    }

    @Override
    public void queryFrequentContacts(String key, int limiet, boolean isIntelligent, ApiCallback<List<FrequentContactModel>> sdkListener) {
        notSupport(sdkListener);
    }

    @Override
    public void checkAndDeleteFrequentContactsWhenOver(int max, int top, ApiCallback<ApiCallback.VoidResult> listener) {
        notSupport(listener);
    }

    @Override
    public void getMailInfoByMail(String serverId, ApiCallback<Map<String, List<MailParticipantsModel>>> listener) {
        notSupport(listener);
    }

    @Override
    public void getMailInfoByMail(List<String> mailList, ApiCallback<Map<String, MailParticipantsModel>> listener){
        notSupport(listener);
    }

    @Override
    public void queryMailMembersInMailListByPage(String groupMail, int offset, ApiCallback<MailMemberPage> listener) {
        notSupport(listener);
    }

    @Override
    public void revokeMail(String serverId, ApiCallback<Boolean> listener) {
        notSupport(listener);
    }

    @Override
    public void queryRevokeMailStatus(String serverId, ApiCallback<RevokeStatusModel> listener) {
        notSupport(listener);
    }

    @Override
    public void queryAllRevokeMailStatus(ApiCallback<Map<String, RevokeStatusModel>> listener) {
        notSupport(listener);
    }

    /**
     * 不支持这个功能
     *
     * @param listener
     * @param <T>
     */
    private <T> void notSupport(ApiCallback<T> listener) {
        // A null listener makes this a no-op, so callers pass their listener through without a
        // null check.
        if (listener != null) {
            listener.onException(AlimeiSdkException.buildSdkException(SDKError.STDProtocolNotSupportAction));
        }
    }
}
