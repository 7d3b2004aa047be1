/*
 * Declares the mail store of an account. It applies sync, search and detail results from the
 * server, and it reads single mails, lists, pages, history and search hits. It also saves drafts
 * and applies local changes such as moves, deletes, and read, favorite, reminder and tag updates.
 * Every method takes the account's local id, though queryLocalMails, handleLoadSearchMailDetail
 * and addOrUpdateMail take it after another argument.
 */
package com.alibaba.alimei.sdk.datasource;

import com.alibaba.alimei.framework.api.AbsApiImpl;
import com.alibaba.alimei.restfulapi.data.Mail;
import com.alibaba.alimei.restfulapi.response.data.MailSearchResult;
import com.alibaba.alimei.restfulapi.response.data.itemssync.SyncMailResult;
import com.alibaba.alimei.sdk.db.mail.entry.Message;
import com.alibaba.alimei.sdk.model.AddressModel;
import com.alibaba.alimei.sdk.model.AttachmentModel;
import com.alibaba.alimei.sdk.model.FolderModel;
import com.alibaba.alimei.sdk.model.MailDetailModel;
import com.alibaba.alimei.sdk.model.MailGroupModel;
import com.alibaba.alimei.sdk.model.MailSnippetModel;

import java.util.List;
import java.util.Map;

import unnamed.NewMailModel;

/**
 * Data access of the mails of an account (tables Message, Body, Attachment and SyncMsg of the
 * mail database); implemented by MessageDatasourceImpl.
 */
public interface MessageDatasource {

    MailGroupModel handleMailSyncResults(long accountId, String accountName, long folderId, boolean isFirstSync,
            boolean needUploadSync, SyncMailResult result, boolean uploadOldestItemId, boolean needNotify,
            boolean isTagSync, int changeReason, AbsApiImpl api);

    /**
     * Array form of the method above: every per-folder parameter becomes an array, while
     * isTagSync, changeReason and api stay single values for the whole batch.
     */
    MailGroupModel handleMailSyncResults(long accountId, String accountName, long[] folderIds, boolean[] isFirstSync,
            boolean[] needUploadSync, SyncMailResult[] results, boolean[] uploadOldestItemId, boolean[] needNotify,
            boolean isTagSync, int changeReason, AbsApiImpl api);

    void handleSearchMailResult(long accountId, String accountName, String tag, MailSearchResult result);

    void handleLoadMailDetail(long accountId, String accountName, Mail mail);

    void handleLoadSearchMailDetail(String accountName, long accountId, Mail mail);

    MailGroupModel addOrUpdateMail(String accountName, long accountId, Mail mail);

    /**
     * The IMAP uid minimum is read per folder, while resetImapUid works on the whole account.
     */
    long queryMinImapUid(long accountId, long folderId);

    void resetImapUid(long accountId, String accountName);

    void resetFoldersSyncKey(long accountId, String accountName);

    Message queryMessageByServerId(long accountId, String serverId);

    Message queryMessageById(long accountId, long messageId);

    Message queryOldestMail(long accountId, long folderId);

    MailSnippetModel queryMessageByMessageId(long accountId, long messageId);

    MailDetailModel queryMailDetailById(long accountId, long messageId);

    MailDetailModel queryMailDetailByServerId(long accountId, String serverId);

    /**
     * queryMailBody returns a MailDetailModel, while queryMailHtmlBody returns only the HTML as a
     * String.
     */
    MailDetailModel queryMailBody(long accountId, String serverId);

    String queryMailHtmlBody(long accountId, String serverId);

    /**
     * updateMailBody takes both HTML and text; updateMailHtmlBody below takes only HTML.
     */
    void updateMailBody(long accountId, String serverId, String htmlBody, String textBody);

    void updateMailHtmlBody(long accountId, String serverId, String htmlBody);

    void updateMailSummary(long accountId, String accountName, long messageId, String summary);

    void updateMailReadTimestamp(long accountId, String serverId, long timestamp);

    Map<String, FolderModel> queryMailFoldersByServerId(long accountId, String... serverIds);

    List<String> queryMailItemIdsByFolderId(long accountId, long folderId);

    List<MailSnippetModel> queryAllLocalMails(long accountId, long folderId);

    List<MailSnippetModel> queryAllLocalMails(long accountId, long folderId, String conversationId);

    List<MailDetailModel> queryLocalMails(int limit, long accountId);

    List<MailDetailModel> queryAllUnloadedMails(long accountId);

    List<MailSnippetModel> queryAllLocalFavoriteMails(long accountId);

    List<MailSnippetModel> queryAllRecentReadMails(long accountId);

    List<MailSnippetModel> queryAllLocalMailsByTag(long accountId, String tag);

    List<MailSnippetModel> queryLocalMailsByTag(long accountId, long folderId, String tag);

    boolean hasLocalTagMail(long accountId, String tag);

    int queryTagNewMailCounts(long accountId, String tag, boolean isConversation);

    /**
     * Pages by limit and offset and also takes a withConversation flag.
     */
    List<MailSnippetModel> queryLocalMailsByPage(long accountId, String accountName, boolean withConversation,
            int limit, int offset);

    /**
     * Three history loads: this one returns the list, and the next two fill outMails and return a
     * boolean. The last of them takes arrays of folder ids and oldest server ids.
     */
    List<MailSnippetModel> loadHistoryMailsFromDB(long accountId, long folderId, String oldestServerId);

    boolean loadHistoryMailsFromDB(long accountId, long folderId, String oldestServerId,
            List<MailSnippetModel> outMails);

    boolean loadHistoryMailsFromDB(long accountId, long[] folderIds, String[] oldestServerIds,
            List<MailSnippetModel> outMails);

    /**
     * Loads by tag and is bounded by an end time rather than an oldest server id.
     */
    List<MailSnippetModel> loadHistoryMailsFromDBByTag(long accountId, String tag, long endTime);

    List<MailSnippetModel> searchLocalMails(long accountId, String keyword, int searchType);

    /**
     * Paged form of searchLocalMails with limit and offset.
     */
    List<MailSnippetModel> searchLocalMailsByPage(long accountId, String keyword, int searchType, int limit, int offset);

    List<MailSnippetModel> queryCommunicateMails(long accountId, String email);

    List<MailSnippetModel> queryRelatedMails(long accountId, String serverId);

    /**
     * Same signature as queryAttachmentByConentUri in AttachmentDatasource.
     */
    AttachmentModel queryAttachmentByConentUri(long accountId, String contentUri);

    NewMailModel queryMailDraft(long accountId, long draftId);

    /**
     * Takes both isSend and toOutbox flags with the draft and returns a long.
     */
    long saveOrUpdateDraft(long accountId, String accountName, boolean isSend, AddressModel from,
            NewMailModel draft, boolean toOutbox);

    void deleteLocalDraft(long accountId, String accountName, NewMailModel draft);

    void saveSendMailOrDraftSyncMessage(long accountId, long messageId);

    void saveSendMailOrDraftSyncMessage(long accountId, long messageId, String sourceServerId);

    boolean saveQuickReplyContent(long accountId, String accountName, MailDetailModel mail);

    boolean clearQuickReplyContent(long accountId, String accountName, MailDetailModel mail);

    boolean checkMailData(long accountId);

    /**
     * The shorter overload has no syncToServer flag; the longer one takes it before the server
     * ids.
     */
    void moveMailToNewFolder(long accountId, String accountName, long folderId, String folderServerId,
            String... serverIds);

    void moveMailToNewFolder(long accountId, String accountName, long folderId, String folderServerId,
            boolean syncToServer, String... serverIds);

    /**
     * Deletes come by local message id, by server ids with a syncToServer flag, or as
     * deleteMailByServerIdByUser in a one-id form without an account name and a varargs form with
     * it.
     */
    void deleteMailById(long accountId, String accountName, long messageId);

    void deleteMailByServerIds(long accountId, String accountName, boolean syncToServer, String... serverIds);

    void deleteMailByServerIdByUser(long accountId, String serverId);

    void deleteMailByServerIdByUser(long accountId, String accountName, String... serverIds);

    /**
     * Read status changes for several server ids at once, for one mail given with its folder id,
     * or for all mails of a tag.
     */
    void changeMailReadStatus(long accountId, String accountName, boolean isRead, String... serverIds);

    void changeMailReadStatus(long accountId, String accountName, long folderId, String serverId, boolean isRead);

    void changeMailReadStatusByTag(long accountId, String accountName, String tag, boolean isRead);

    void changeMailFavorite(long accountId, String accountName, boolean isFavorite, String... serverIds);

    void changeMailReminder(long accountId, String accountName, boolean isReminder, String... serverIds);

    void changMailCalenderStatus(long accountId, String accountName, int status, String serverId);

    /**
     * Tag edits exist for one server id or a list of them. addAndRemoveTags applies additions and
     * removals in one call, and changeMailTagsWithIds is the only tag edit that returns a boolean.
     */
    void addMailTags(long accountId, String accountName, String serverId, List<String> tags);

    void addMailTags(long accountId, String accountName, List<String> serverIds, List<String> tags);

    void removeMailTags(long accountId, String accountName, String serverId, List<String> tags);

    void removeMailTags(long accountId, String accountName, List<String> serverIds, List<String> tags);

    void addAndRemoveTags(long accountId, String accountName, List<String> serverIds, List<String> addTags,
            List<String> removeTags);

    boolean changeMailTagsWithIds(long accountId, String accountName, String serverId, List<String> tags);
}
