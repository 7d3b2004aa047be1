/*
 * Declares the mail calls of the REST API. Each method starts one request, returns its
 * RpcServiceTicket, and passes the outcome to the given RpcCallback, whose type parameter is the
 * answer the server sends. The batch change calls here answer a MailsUpdateResult holding one
 * SingleMailUpdateResult per mail, while the single-mail variants answer that single result
 * directly. Most calls come in overloads, where the longer form adds parameters to a shorter one.
 */
package com.alibaba.alimei.restfulapi.service;

import com.alibaba.alimei.restfulapi.data.Folder;
import com.alibaba.alimei.restfulapi.data.Mail;
import com.alibaba.alimei.restfulapi.request.data.SetPushFoldersRequestData;
import com.alibaba.alimei.restfulapi.response.data.CareOrderResult;
import com.alibaba.alimei.restfulapi.response.data.GetFolderPushSettingsResult;
import com.alibaba.alimei.restfulapi.response.data.GetMailgroupMembersResult;
import com.alibaba.alimei.restfulapi.response.data.MailAddrInfoResult;
import com.alibaba.alimei.restfulapi.response.data.MailReadListResult;
import com.alibaba.alimei.restfulapi.response.data.MailSearchResult;
import com.alibaba.alimei.restfulapi.response.data.ReportResult;
import com.alibaba.alimei.restfulapi.response.data.RevokeMailQueryResult;
import com.alibaba.alimei.restfulapi.response.data.RevokeResult;
import com.alibaba.alimei.restfulapi.response.data.SearchMailResult;
import com.alibaba.alimei.restfulapi.response.data.SetFolderPushSettingsResult;
import com.alibaba.alimei.restfulapi.response.data.TokenAllReadResult;
import com.alibaba.alimei.restfulapi.response.data.itemssync.SyncMailResult;
import com.alibaba.alimei.restfulapi.response.data.itemsupdate.MailsUpdateResult;
import com.alibaba.alimei.restfulapi.response.data.itemsupdate.SingleMailUpdateResult;
import java.util.List;
import java.util.Map;

/**
 * Calls of the mail service REST API about mails (send, read, move, search, revoke...).
 */
public interface RpcMailService {

    /**
     * Syncs one folder starting from syncKey, and the answer is one SyncMailResult. windowSize,
     * support and summarySize appear in every sync and sync-more variant below.
     */
    RpcServiceTicket syncMail(int syncType, String folderId, int folderType, String syncKey, int windowSize, int support, int summarySize, RpcCallback<SyncMailResult> callback);

    /**
     * Multi-folder form of syncMail. Folder ids, folder types and sync keys are given as arrays,
     * and the callback receives an array of SyncMailResult.
     */
    RpcServiceTicket syncMultipleMail(int syncType, String[] folderIds, int[] folderTypes, String[] syncKeys, int windowSize, int support, int summarySize, RpcCallback<SyncMailResult[]> callback);

    /**
     * Pages back from oldestId instead of continuing from a sync key, so there is no syncType
     * parameter.
     */
    RpcServiceTicket syncMoreMails(String folderId, int folderType, String oldestId, int windowSize, int support, int summarySize, RpcCallback<SyncMailResult> callback);

    /**
     * Multi-folder form of syncMoreMails, with one oldest id per folder in the oldestIds array.
     */
    RpcServiceTicket syncMultipleMoreMails(String[] folderIds, int[] folderTypes, String [] oldestIds, int windowSize, int support, int summarySize, RpcCallback<SyncMailResult[]> callback);

    /**
     * This and the next three overloads add getSentStatus to the four forms above. It is a boxed
     * Boolean, one per folder in the array forms, so callers can pass null.
     */
    RpcServiceTicket syncMail(int syncType, String folderId, int folderType, String syncKey, int windowSize, int support, int summarySize, Boolean getSentStatus, RpcCallback<SyncMailResult> callback);

    RpcServiceTicket syncMultipleMail(int syncType, String[] folderIds, int[] folderTypes, String[] syncKeys, int windowSize, int support, int summarySize, Boolean[] getSentStatus, RpcCallback<SyncMailResult[]> callback);

    RpcServiceTicket syncMoreMails(String folderId, int folderType, String oldestId, int windowSize, int support, int summarySize, Boolean getSentStatus, RpcCallback<SyncMailResult> callback);

    RpcServiceTicket syncMultipleMoreMails(String[] folderIds, int[] folderTypes, String [] oldestIds, int windowSize, int support, int summarySize, Boolean[] getSentStatus, RpcCallback<SyncMailResult[]> callback);

    /**
     * Uploads the whole Mail list in one request, and the outcome of each mail comes back inside
     * the MailsUpdateResult.
     */
    RpcServiceTicket syncMailUpdate(List<Mail> mails, RpcCallback<MailsUpdateResult> callback);

    /**
     * Saves one draft. The answer is a single SingleMailUpdateResult rather than a batch result.
     */
    RpcServiceTicket saveMailDraft(Mail mail, boolean isNew, RpcCallback<SingleMailUpdateResult> callback);

    /**
     * Batch change of read status, with one Boolean per map key, answered like the other batch
     * changes.
     */
    RpcServiceTicket changeMailReadStatus(Map<String, Boolean> readStatusMap, RpcCallback<MailsUpdateResult> callback);

    /**
     * Same shape as changeMailReadStatus, but each map key carries an Integer flag value.
     */
    RpcServiceTicket changeMailFlag(Map<String, Integer> flagStatusMap, RpcCallback<MailsUpdateResult> callback);

    /**
     * Batch delete by server id. deleteMail below is the single-id form and answers one
     * SingleMailUpdateResult.
     */
    RpcServiceTicket deleteMails(List<String> serverIdList, RpcCallback<MailsUpdateResult> callback);

    RpcServiceTicket deleteMail(String idToDelete, RpcCallback<SingleMailUpdateResult> callback);

    /**
     * Batch move taking a String-to-String map. moveMailIntoAnotherFolder below takes one mail and
     * one destination folder.
     */
    RpcServiceTicket moveMailsIntoAnotherFolder(Map<String, String> fromMailId2ToFolderId, RpcCallback<MailsUpdateResult> callback);

    RpcServiceTicket moveMailIntoAnotherFolder(String mailIdToMove, String destFolderId, RpcCallback<SingleMailUpdateResult> callback);

    /**
     * The fetchMailDetail overloads add parameters in this order: isFetchAll, then a sender
     * address with messageId, then needTag. Every form answers a Mail.
     */
    RpcServiceTicket fetchMailDetail(String mailId, RpcCallback<Mail> callback);

    RpcServiceTicket fetchMailDetail(String mailId, boolean isFetchAll, RpcCallback<Mail> callback);

    RpcServiceTicket fetchMailDetail(String mailId, boolean isFetchAll, String fetchFromMailAddr, String messageId, RpcCallback<Mail> callback);

    RpcServiceTicket fetchMailDetail(String mailId, boolean isFetchAll, String fetchFromMailAddr, String messageId, boolean needTag, RpcCallback<Mail> callback);

    RpcServiceTicket searchMail(String keyword, int filterType, RpcCallback<SearchMailResult> callback);

    RpcServiceTicket searchMail(String keyword, int filterType, int resultLength, int offset, RpcCallback<SearchMailResult> callback);

    /**
     * The widest searchMail adds tag, structure and a startTime/endTime range. It answers a
     * MailSearchResult, not the SearchMailResult of the two shorter forms.
     */
    RpcServiceTicket searchMail(String keyword, int filterType, int resultLength, int offset, String tag, int structure, long startTime, long endTime, RpcCallback<MailSearchResult> callback);

    /**
     * Takes two lists, syncKeys and mailServerIds, and answers a list of MailReadListResult.
     * queryMailReadlist below asks for one mail and answers one result.
     */
    RpcServiceTicket syncMailReadlist(List<String> syncKeys, List<String> mailServerIds, RpcCallback<List<MailReadListResult>> callback);

    RpcServiceTicket queryMailReadlist(String mailServerId, String syncKey, RpcCallback<MailReadListResult> callback);

    /**
     * Sends tags to add and tags to remove in the same call. It answers RpcCallback.Void, so the
     * callback learns only that the call succeeded.
     */
    RpcServiceTicket addOrRemoveMailTags(Map<String, List<String>> tags2AddMap, Map<String, List<String>> tags2RemoveMap, RpcCallback<RpcCallback.Void> callback);

    RpcServiceTicket addTag(String serverId, List<String> tags, RpcCallback<RpcCallback.Void> callback);

    RpcServiceTicket removeTag(String serverId, List<String> tags, RpcCallback<RpcCallback.Void> callback);

    /**
     * The boolean parameter is used under its name as it stands. size and afterId are passed along
     * with the account id, and the answer is a TokenAllReadResult.
     */
    RpcServiceTicket tokenMailReadStatus(String accountId, boolean true_read_aLL_false_unread, int size, String afterId, RpcCallback<TokenAllReadResult> callback);

    RpcServiceTicket getGroupEmailChildren(String groupMail, int page, RpcCallback<GetMailgroupMembersResult> callback);

    RpcServiceTicket reportSpam(String mailId, RpcCallback<ReportResult> callback);

    /**
     * Unlike reportSpam, this call also takes a destination folder and an isSpam choice, and it
     * answers a plain Boolean.
     */
    RpcServiceTicket reportOrTrustSpamMail(String mailId, String destFolderId, boolean isSpam, RpcCallback<Boolean> callback);

    RpcServiceTicket getFoldersPushSetting(List<Folder> folders, RpcCallback<GetFolderPushSettingsResult> callback);

    /**
     * Sends a list of FolderPushSetting entries together with one hasPush switch for the whole
     * call.
     */
    RpcServiceTicket setFoldersPushSetting(List<SetPushFoldersRequestData.FolderPushSetting> pushSettings, boolean hasPush, RpcCallback<SetFolderPushSettingsResult> callback);

    RpcServiceTicket getMailInfoByMail(List<String> mails, RpcCallback<MailAddrInfoResult> callback);

    /**
     * Revoke calls: revokeMail starts one revoke, queryRevokeMailStatus asks about one server id,
     * and queryAllRevokeMailStatus answers a list of statuses.
     */
    RpcServiceTicket revokeMail(String mailId, String senderMail, String readStatus, RpcCallback<RevokeResult> callback);

    RpcServiceTicket queryRevokeMailStatus(String serverId, RpcCallback<RevokeMailQueryResult> callback);

    RpcServiceTicket queryAllRevokeMailStatus(RpcCallback<List<RevokeMailQueryResult>> callback);

    RpcServiceTicket getCareOrderResult(RpcCallback<CareOrderResult> callback);

}
