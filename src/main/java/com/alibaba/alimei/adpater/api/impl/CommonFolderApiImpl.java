/*
 * Gives an account a folder API whose sync and refresh calls build a SyncImapFolderTaskCommand for
 * that account and execute it, while every query, push-folder and unread-count call is forwarded
 * unchanged to BaseFolderApiImpl. The account name passed to the constructor is the only state,
 * read back through getAccountName() for each command and log line. A full refresh runs the sync
 * command and then queries the visible folders to answer the caller's callback, whereas an
 * incremental refresh only runs the command.
 */
package com.alibaba.alimei.adpater.api.impl;

import com.alibaba.alimei.adpater.task.cmmd.SyncImapFolderTaskCommand;
import com.alibaba.alimei.sdk.api.impl.BaseFolderApiImpl;
import com.alibaba.alimei.sdk.model.FolderGroupModel;
import com.alibaba.alimei.sdk.model.FolderModel;

import java.util.HashMap;
import java.util.List;

import unnamed.ApiCallback;
import unnamed.ErrorLogger;

public class CommonFolderApiImpl extends BaseFolderApiImpl {

    /**
     * Stores the account name in the base class; every later command and query is scoped to it.
     */
    public CommonFolderApiImpl(String accountName) {
        super(accountName);
    }

    /**
     * Passes isForceFullSync straight into the command; both refresh methods below pass false, so
     * this is the only method here that can request a forced full sync.
     */
    @Override
    public void startSyncFolder(boolean isForceFullSync) {

        SyncImapFolderTaskCommand command = new SyncImapFolderTaskCommand(getAccountName(), isForceFullSync);
        ErrorLogger.info("startImapSyncFolder--->>account: " + getAccountName());
        command.executeCommand();
    }

    /**
     * Runs a non-forced sync, then answers the listener through a visible-folder query with
     * withChildrenStructure set to false and no excluded server ids; includeVirtualFolders picks
     * which of the two queries is used.
     */
    @Override
    public void refreshByFullWay(ApiCallback<List<FolderModel>> listener, boolean includeVirtualFolders) {
        SyncImapFolderTaskCommand command = new SyncImapFolderTaskCommand(getAccountName(), false);
        ErrorLogger.info("startImapSyncFolder--->>account: " + getAccountName());
        command.executeCommand();
        // The query is issued only after executeCommand() has returned.
        if (includeVirtualFolders) {
            queryVisibleFoldersIncludeVirtual(false, listener);
        } else {
            queryVisibleFolders(false, listener);
        }
    }

    /**
     * Runs the same non-forced sync as a full refresh but makes no query, so this method itself
     * never hands a FolderGroupModel to the listener.
     */
    @Override
    public void refreshByIncrementWay(ApiCallback<FolderGroupModel> listener) {
        SyncImapFolderTaskCommand command = new SyncImapFolderTaskCommand(getAccountName(), false);
        ErrorLogger.info("startImapSyncFolder--->>account: " + getAccountName());
        command.executeCommand();
    }

    /**
     * This override and those below only call super, so their behaviour is exactly that of
     * BaseFolderApiImpl for this account.
     */
    @Override
    public boolean hasInvalidInboxFolder() {

        return super.hasInvalidInboxFolder();
    }

    /**
     * The excludeServerIds varargs array is forwarded as received; a call with no extra arguments
     * passes an empty array.
     */
    @Override
    public void queryVisibleFolders(boolean withChildrenStructure, ApiCallback<List<FolderModel>> listener, String... excludeServerIds) {

        super.queryVisibleFolders(withChildrenStructure, listener, excludeServerIds);
    }

    @Override
    public void queryVisibleFoldersIncludeVirtual(boolean withChildrenStructure, ApiCallback<List<FolderModel>> listener, String... excludeServerIds) {

        super.queryVisibleFoldersIncludeVirtual(withChildrenStructure, listener, excludeServerIds);
    }

    @Override
    public void querySessionFolder(ApiCallback<List<FolderModel>> listener) {
        super.querySessionFolder(listener);
    }

    @Override
    public void queryVisibleFolderChildren(String serverId, ApiCallback<List<FolderModel>> listener, String ...excludeServerIds) {

        super.queryVisibleFolderChildren(serverId, listener, excludeServerIds);
    }

    @Override
    public void queryMovableFolders(ApiCallback<List<FolderModel>> listener, String... excludeServerIds) {

        super.queryMovableFolders(listener, excludeServerIds);
    }

    @Override
    public void queryFolderById(final long id, final ApiCallback<FolderModel> listener) {

        super.queryFolderById(id, listener);
    }

    @Override
    public void queryFolderByServerId(String serverId, final ApiCallback<FolderModel> listener) {

        super.queryFolderByServerId(serverId, listener);
    }

    /**
     * Synchronous overload: the FolderModel is returned directly instead of through a callback, as
     * with the no-argument queryAllPushFolders() and queryMailPushFolders() below.
     */
    @Override
    public FolderModel queryFolderByServerId(String serverId) {
        return super.queryFolderByServerId(serverId);
    }

    @Override
    public void queryFolderByMailServerId(String mailServerId, final ApiCallback<FolderModel> listener) {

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


    /**
     * Forwards the chosen push folders and the callback to the base class without filtering the
     * list.
     */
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
    public void queryCollectionFolders(ApiCallback<List<FolderModel>> listener) {
        super.queryCollectionFolders(listener);
    }

    /**
     * Forwards the new-mail flag change for serverId; this class adds no sync command or event of
     * its own around it.
     */
    @Override
    public void changeFolderHashNewMail(String serverId, boolean hasNewMail, ApiCallback<ApiCallback.VoidResult> listener) {
        super.changeFolderHashNewMail(serverId, hasNewMail, listener);
    }
}
