/*
 * Declares the folder store of an account. It covers sync keys for folders and tags, applying a
 * folder sync result, many folder lookups that return either FolderModel or the Mailbox entity,
 * push folder selection, new-mail and last-visit marks, local folders and care order results. Most
 * methods take the account's local id. queryMailboxById and queryMailboxByIdForSyncKey take only a
 * mailbox id, and the shared-calendar lookups take account names instead.
 */
package com.alibaba.alimei.sdk.datasource;

import com.alibaba.alimei.restfulapi.response.data.CareOrderResult;
import com.alibaba.alimei.restfulapi.response.data.itemssync.SyncFolderResult;
import com.alibaba.alimei.sdk.db.mail.entry.Mailbox;
import com.alibaba.alimei.sdk.model.AccountStatusModel;
import com.alibaba.alimei.sdk.model.FolderGroupModel;
import com.alibaba.alimei.sdk.model.FolderModel;
import java.util.List;
import java.util.Map;

/**
 * Data access of the mail SDK; implemented by the datasource of the same name plus "Impl".
 */
public interface MailboxDatasource {

    String getFolderSyncKey(long acctId);

    String getTagSyncKey(long acctId);

    boolean addDefaultFolderForAccount(long acctId);

    /**
     * Applies a SyncFolderResult and returns a FolderGroupModel; both the account id and its name
     * are passed.
     */
    FolderGroupModel handleSyncFoldersResult(long accountId, String accountName, SyncFolderResult result, boolean notifyChanged);

    List<Mailbox> querySyncableFolders(long acctId);

    /**
     * BaseFolderApiImpl passes containVirtualFolders as false for plain visible folders and true
     * for the variant that includes virtual ones.
     */
    List<FolderModel> queryVisibleFolders(long accountId, boolean isChildFolderIncluded, boolean containVirtualFolders, String... excludeServerIds);

    List<FolderModel> queryVisibleFoldersForDingTalk(long acctId, boolean queryWithStructure, boolean containsVirtualFolders, String... excludeServerIds);

    List<FolderModel> querySessionModelFolder(long accountId);

    List<FolderModel> querySystemMailFolders(long accountId);

    long queryAllUnReadCount(long accountId);

    AccountStatusModel queryAccountStatus(long accountId);

    List<FolderModel> queryCustomMailFolders(long accountId, boolean queryFullStructure);

    List<FolderModel> queryCollectionFolders(long accountId);

    List<FolderModel> queryFolderChildren(long accountId, String folderServerId, String... excludeServerIds);

    List<FolderModel> queryMovableFolders(long accountId, String... excludeServerIds);

    FolderModel queryFolderById(long accountId, long folderId);

    FolderModel queryFolderIdAndTypeById(long accountId, long folderId);

    FolderModel queryFolderByType(long acctId, int type);

    FolderModel queryFolderByServerId(long acctId, String serverId);

    FolderModel queryFolderByMailServerId(long acctId, String mailServerId);

    Mailbox queryMailboxByServerId(long acctId, String serverId);

    /**
     * Takes only the mailbox id; BaseFolderApiImpl uses it to read mLastVisitTime when it counts
     * new mails.
     */
    Mailbox queryMailboxById(long mailboxId);

    /**
     * queryAllFolderMsgCountStatus builds its unread/total map from this list and accepts null.
     */
    List<Mailbox> queryAllMailbox(long acctId);

    Mailbox queryMailboxByIdForSyncKey(long mailboxId);

    /**
     * BaseFolderApiImpl counts a null result, or one with an empty mServerId, as an invalid inbox.
     */
    Mailbox queryMailboxByType(long acctId, int type);

    Mailbox queryMailboxIdAndTypeByType(long acctId, int type);

    Mailbox queryMailboxByTypeAndOwner(long accountId, int type, String ownerEmail, String serverId);

    List<Mailbox> querySharedCalendarMailbox(String accountName);

    /**
     * Writes a sync key and a last sync time together for one mailbox of the account.
     */
    int updateSyncKey(long acctId, long mailboxId, String syncKey, long lastSyncTime);

    int updateSyncTime(long acctId, long mailboxId, long lastSyncTime);

    List<FolderModel> queryAllPushFolders(long accountId);

    List<FolderModel> queryMailPushFolders(long accountId);

    List<FolderModel> queryAllMailPushableFolders(long accountId);

    /**
     * Returns an int; BaseFolderApiImpl reports success when it is zero or more.
     */
    int updateMailPushFolders(long accountId, String accountName, List<FolderModel> folders);

    Mailbox querySharedCalendarMailbox(String accountName, String sharedAccountName, String serverId);

    void changeNewMailStatus(long accountId, String accountName, String serverId, boolean hasNewMail);

    boolean queryHasNewMail(long accountId);

    void updateLastVisitTime(long accountId, String accountName, String mailboxServerId);

    void updateAllPushFoldersLastVisitTime(long accountId, String accountName);

    /**
     * Returns the new folder as a long.
     */
    long addLocalFolder(long accountId, String accountName, int type, String folderName);

    void handleCareOrdersResult(long accountId, String accountName, CareOrderResult careOrderResult);

    Map<Long, Long> queryFolderOldestItemTime(long accountId);

}
