/*
 * Reads and writes the Mailbox table of EmailProvider.db for mail accounts, turning rows into
 * FolderModel objects and reporting changes through DatasourceCenter.notifyFolderChanged and
 * account events. Server folder sync results enter through handleSyncFoldersResult, which applies
 * add, change and delete actions row by row, can remove local syncable folders the server no
 * longer lists, and then stores the new sync key. Most query methods follow one pattern: build a
 * Select filtered by account and visibility, run it, and map each Mailbox through
 * buildAlimeiFolder, sometimes rebuilding a parent and child tree from serverId and
 * parentServerId. Lookups by type fall back to addDefaultFolderForAccount and retry once when no
 * row exists.
 */
package com.alibaba.alimei.sdk.datasource.impl;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.alimei.framework.datasource.BaseDatasource;
import com.alibaba.alimei.framework.datasource.FrameworkDatasourceCenter;
import com.alibaba.alimei.framework.datasource.IDatasource;
import com.alibaba.alimei.framework.db.Account;
import com.alibaba.alimei.framework.model.UserAccountModel;
import com.alibaba.alimei.orm.AlimeiOrm;
import com.alibaba.alimei.orm.query.Delete;
import com.alibaba.alimei.orm.query.Select;
import com.alibaba.alimei.orm.query.Update;
import com.alibaba.alimei.restfulapi.data.Folder;
import com.alibaba.alimei.restfulapi.response.data.CareOrderResult;
import com.alibaba.alimei.restfulapi.response.data.itemssync.SyncFolderResult;
import com.alibaba.alimei.sdk.datasource.CalendarDatasource;
import com.alibaba.alimei.sdk.datasource.DatasourceCenter;
import com.alibaba.alimei.sdk.datasource.MailboxDatasource;
import com.alibaba.alimei.sdk.db.mail.entry.Mailbox;
import com.alibaba.alimei.sdk.db.mail.entry.Message;
import com.alibaba.alimei.sdk.displayer.comparator.FolderComparator;
import com.alibaba.alimei.sdk.model.AccountStatusModel;
import com.alibaba.alimei.sdk.model.FolderGroupModel;
import com.alibaba.alimei.sdk.model.FolderModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.AccountManager;
import com.alibaba.alimei.framework.eventcenter.EventMessage;
import unnamed.EmailLogger;
import unnamed.LogFormatter;
import unnamed.AccountProvider;
import unnamed.TagPacker;
import unnamed.LocalTagFilter;
import unnamed.MailboxTypeHelper;

/**
 * Holds no per-instance fields. Each method builds its own Select, Update or Delete, so the only
 * shared data are the static column lists, SQL fragments and type arrays below, none of which are
 * reassigned here.
 */
public class MailboxDatasourceImpl extends BaseDatasource implements IDatasource, MailboxDatasource {
    private static final String TAG = "MailboxDatasourceImpl";

    /**
     * Matches one account's row by both server id and local type. Non-shared folders in
     * handleFolderActions are looked up and deleted with it, so the same server id under a
     * different type counts as a different row.
     */
    private static final String SQL_MAILBOX_SERVERID_TYPE = "accountKey=? AND serverId = ? AND type = ? ";
    private static final String SQL_MAILBOX_ID = "_id=? ";
    /**
     * Matches by account and type alone, ignoring server id. handleFolderActions uses it for types
     * 71, 72, 80 and 73, so a server change for one of them updates whichever row of that type the
     * query returns first.
     */
    private static final String SQL_MAILBOX_TYPE = "accountKey=? AND type = ? ";
    /**
     * Selects type 70 rows that carry an owner email. The delete paths of handleFolderActions use
     * the same test, type 70 plus a non-empty owner email, before calling
     * CalendarDatasource.deleteSharedAccount.
     */
    private static final String SQL_SHARED_CALENDAR = "accountKey=? AND type=70 AND ownerEmail IS NOT NULL";

    /**
     * Column projection shared by most folder queries. It covers the fields buildAlimeiFolder
     * reads, but omits columns such as ownerEmail, syncKey and flagVisible, so Mailbox objects
     * loaded with only this list do not carry those values.
     */
    private static final String[] AlimeiFolderColumns = new String[] {
            "_id",
            "displayName",
            "type",
            "serverId",
            "parentServerId",
            "syncInterval",
            "unreadCount",
            "isPop",
            "messageCount",
            "syncTime",
            "hasNewMail",
            "lastVisitTime",
            "customOrder",
            "careOrder"
    };

    /**
     * Minimal projection for queryAllUnReadCount, which needs only the type to filter rows and the
     * unread count to sum.
     */
    private static String[] UnReadCountColumns = new String[] { "type", "unreadCount" };

    /**
     * Local types treated as pushable mail folders. They are stored as Object[] so they can be
     * handed straight to andIn as the value list. Push queries, push updates, new-mail flag
     * updates and last-visit updates all restrict to these types.
     */
    private static Object[] PUSH_FOLDER_MAIL_TYPES = {
            1,
            0,
            5,
            3,
            6,
            7
    };
    /**
     * syncInterval values that buildAlimeiFolder reports as isPush. updateMailPushFolders writes
     * -2 to turn push on, so a folder switched on there is found again by queries that filter on
     * this list.
     */
    private static Object[] PUSH_FOLDER_VALUES = { -2, -3 };

    public MailboxDatasourceImpl() {

    }

    @Override
    public String getFolderSyncKey(long acctId) {
        // Delegates to the account datasource. A null or empty stored key comes back as "0", so
        // callers always get a non-empty key to send.
        String accountSyncKey = FrameworkDatasourceCenter.getAccountDatasource().getAccountSyncKey(acctId);
        if (TextUtils.isEmpty(accountSyncKey)) {
            accountSyncKey = "0";
        }
        return accountSyncKey;
    }

    @Override
    public String getTagSyncKey(long acctId) {
        // Same fallback as getFolderSyncKey, applied to the separate tag sync key: null or empty
        // becomes "0".
        String accountSyncKey = FrameworkDatasourceCenter.getAccountDatasource().getTagSyncKey(acctId);
        if (TextUtils.isEmpty(accountSyncKey)) {
            accountSyncKey = "0";
        }
        return accountSyncKey;
    }

    /**
     * Builds an unsaved Mailbox for a locally created folder. syncInterval -1 is a value
     * buildAlimeiFolder reports as not push, mIsPop is false, and visibility comes from TagPacker
     * for the given type. The caller must save the result and set mId from it.
     */
    public static final Mailbox newDefaultBizMailbox(long acctId, String serverId, String name,
            int nType) {
        Mailbox mailbox = new Mailbox();
        mailbox.mDisplayName = name;
        mailbox.mServerId = serverId;
        mailbox.mAccountKey = acctId;
        mailbox.mType = nType;
        mailbox.mSyncInterval = -1;
        mailbox.mIsPop = false;
        mailbox.mFlagVisible = TagPacker.isVisibleType(mailbox.mType);

        return mailbox;
    }

    /***
     * 检查指定文件夹是否存在
     * @param accountId 帐户id
     * @param type 文件夹类型
     * @return
     */
    private static final boolean isDefaultMailboxTypeExist(long accountId, int type) {
        // Checks for any row of this type in the account; server id and name are not compared. A
        // single row of a type therefore blocks addDefaultFolderForAccount and addLocalFolder from
        // creating another of that type.
        Select select = new Select(Mailbox.class, "EmailProvider.db",
                "Mailbox");
        select.where("accountKey=?", accountId);
        select.and("type=?", type);
        return select.isExist();
    }

    /***
     * 添加默认系统文件夹,注：如果文件夹存在则不创建
     * @param acctId 帐户ID
     * @return
     */
    @Override
    public boolean addDefaultFolderForAccount(long acctId) {
        // 最近阅读的邮件
        if(!isDefaultMailboxTypeExist(acctId,-2)){
            // Each of the seven default types is created only when no row of that type exists, so
            // calling this repeatedly adds nothing new. The existence check and the save are
            // separate database calls.
            Mailbox recentReadBox =
                    newDefaultBizMailbox(acctId, "RecentlyRead",
                            "RecentlyRead", -2);
            AlimeiOrm.save(getDatabaseName(), "Mailbox", recentReadBox);
        }

        if(!isDefaultMailboxTypeExist(acctId,9)){
            // 星标邮件
            Mailbox starredBox = newDefaultBizMailbox(acctId, "starred",
                    "Starred", 9);
            AlimeiOrm.save(getDatabaseName(), "Mailbox", starredBox);
        }

        if(!isDefaultMailboxTypeExist(acctId,4)){
            // 发件箱
            Mailbox outboxBox = newDefaultBizMailbox(acctId, "Outbox",
                    "Outbox", 4);
            AlimeiOrm.save(getDatabaseName(), "Mailbox", outboxBox);
        }

        if(!isDefaultMailboxTypeExist(acctId,71)){
            Mailbox chatBox =
                    newDefaultBizMailbox(acctId, "all",
                            "all", 71);
            AlimeiOrm.save(getDatabaseName(), "Mailbox", chatBox);
        }

        if(!isDefaultMailboxTypeExist(acctId,72)){
            // 最近联系人
            Mailbox recentContactBox =
                    newDefaultBizMailbox(acctId, "recent contacts",
                            "recent contacts",
                            72);
            AlimeiOrm.save(getDatabaseName(), "Mailbox", recentContactBox);
        }

        if(!isDefaultMailboxTypeExist(acctId,80)){
            // 私人通讯录
            Mailbox sharedAvatarBox =
                    newDefaultBizMailbox(acctId, "personal",
                            "personal", 80);
            AlimeiOrm.save(getDatabaseName(), "Mailbox", sharedAvatarBox);
        }

        if(!isDefaultMailboxTypeExist(acctId,73)){
            // 黑名单
            Mailbox sharedAvatarBox =
                    newDefaultBizMailbox(acctId, "blacklist",
                            "blacklist", 73);
            AlimeiOrm.save(getDatabaseName(), "Mailbox", sharedAvatarBox);
        }

        // Returns true whether or not any folder was created, so callers cannot tell from the
        // result which types were missing.
        return true;
    }

    /**
     * Synchronized on this instance, so two sync results passed to the same object are applied one
     * after the other and their sync key writes cannot interleave with each other's folder
     * actions.
     */
    @Override
    public synchronized FolderGroupModel handleSyncFoldersResult(long accountId, String accountName,
            SyncFolderResult result, boolean notifyChanged) {
        final List<Folder> folders = result.getFolders();
        FolderGroupModel changeFolderModel = null;
        // When the server returns no folders, the method logs, leaves the stored sync key
        // untouched and returns null rather than an empty group. Callers must handle a null
        // result.
        if (folders != null && folders.size() > 0) {
            EmailLogger.log(TAG,
                    LogFormatter.concat("sync folders returned size: ", String.valueOf(folders.size()), ", syncKey: ", result.getSyncKey()));
            changeFolderModel = new FolderGroupModel(accountId, accountName);
            handleFolderActions(
                    accountId, accountName,
                    changeFolderModel,
                    result.getFolders(),
                    result.isForceFullSync());

            // The sync key is stored only after every folder action has been written, so a failure
            // during handleFolderActions leaves the previous key in place for the next sync.
            FrameworkDatasourceCenter.getAccountDatasource().updateAccountSyncKey(accountId, result.getSyncKey());
            // Listeners are told only when the caller asks for it and at least one folder was
            // added, changed or deleted.
            if (notifyChanged && !changeFolderModel.isEmpty()) {
                DatasourceCenter.getInstance().notifyFolderChanged(changeFolderModel);
            }
        } else {
            EmailLogger.log(TAG, "sync folders returned size is zero!!!!!");
        }
        return changeFolderModel;
    }

    /***
     * 根据文件夹类型粗查询出文件夹
     * @param acctId 账号id
     * @return
     */
    @Override
    public List<Mailbox> querySyncableFolders(long acctId) {
        // Returns every row of types 1 and 70 for the account. handleFolderActions treats these as
        // the folders that a forced full sync may delete.
        Select select = new Select(Mailbox.class, getDatabaseName(),
                "Mailbox");
        select.addColumns(AlimeiFolderColumns);
        select.columnAnd("accountKey", acctId);
        final int[] syncTypes = {1,70};
        StringBuilder sb = new StringBuilder("type in (");
        for(int i=0;i<syncTypes.length;i++){
            sb.append(syncTypes[i]).append(",");
        }
        // Drops the trailing comma left by the loop. For syncTypes {1,70} the builder goes from
        // "type in (" to "type in (1,70," and ends as "type in (1,70)".
        sb.deleteCharAt(sb.length()-1);
        sb.append(")");
        select.where(sb.toString());
        return select.execute();
    }

    /**
     * Applies one batch of server folder actions to the Mailbox table and fills alimeiFolders with
     * the added, changed and deleted models. Action 1 or 2 updates a matching row or inserts a new
     * one, and action 3 deletes. With isForceFullSync, every local type 1 or 70 folder whose
     * server id is absent from the batch is deleted as well. The Select, Update and Delete objects
     * are reused for each folder and reset before each use.
     */
    private void handleFolderActions(long accountId, String accountName,
            FolderGroupModel alimeiFolders,
            List<Folder> addFolders, boolean isForceFullSync) {
        final List<FolderModel> addFolderList = new ArrayList<FolderModel>();
        final List<FolderModel> changeFolderList = new ArrayList<FolderModel>();
        final List<FolderModel> deleteFolderList = new ArrayList<FolderModel>();
        Select mSelect = new Select(Mailbox.class, "EmailProvider.db",
                "Mailbox");
        Update mUpdate = new Update(Mailbox.class, "EmailProvider.db",
                "Mailbox");
        Delete mDelete = new Delete(Mailbox.class, "EmailProvider.db",
                "Mailbox");
        // Stays null unless a full sync was forced. Afterward it holds local syncable folders
        // keyed by server id; folders that share a server id collapse to the last one read.
        Map<String, Mailbox> removeFolders = null;
        if(isForceFullSync){
            EmailLogger.log(TAG, "force full sync");
            List<Mailbox> syncableFolders = querySyncableFolders(accountId);
            if(syncableFolders!=null && !syncableFolders.isEmpty()){
                removeFolders = new HashMap<>(syncableFolders.size());
                for(Mailbox mailbox:syncableFolders){
                    if(mailbox!=null){
                        removeFolders.put(mailbox.mServerId, mailbox);
                    }
                }
            }
        }

        mSelect.addColumns(AlimeiFolderColumns);
        Mailbox mailbox;

        Account account = FrameworkDatasourceCenter.getAccountDatasource().getAccountById(accountId);
        FolderModel folder;
        for (Folder serverFolder : addFolders) {
            if (serverFolder != null) {
                // Every server folder id in the batch is struck from the removal map before its
                // action is examined, so even a folder sent with a delete action, or one skipped
                // as shared, is not removed again by the full-sync pass.
                if(removeFolders!=null){
                    removeFolders.remove(serverFolder.getFolderId());
                }
                int type = MailboxTypeHelper.toLocalType(serverFolder.getType());
                // These four types are matched by account and type instead of server id, and
                // delete actions for them are ignored, so their local rows survive any server
                // delete.
                boolean isShareFolder = type == 71
                        || type == 72
                        || type == 80
                        || type == 73;
                folder = null;
                // Clears the previous folder's conditions but keeps the AlimeiFolderColumns
                // projection added once before the loop.
                mSelect.resetSelectAndKeepColumns();
                // Actions 1 and 2 follow the same path: an existing row is updated in place,
                // otherwise a new one is inserted. Any other action except 3 leaves the database
                // untouched and produces no model.
                if (serverFolder.getAction() == 1
                        || serverFolder.getAction() == 2) {
                    if (isShareFolder) {
                        mSelect.where(SQL_MAILBOX_TYPE, accountId, type);
                    } else {
                        mSelect.where(SQL_MAILBOX_SERVERID_TYPE, accountId, serverFolder.getFolderId(), type);
                    }
                    mailbox = mSelect.executeSingle();
                    if (mailbox != null) {
                        mUpdate.resetUpdate();
                        mUpdate.addUpdateColumn("displayName", serverFolder.getName());
                        // The parent id passes through nvl before it is written, while the
                        // in-memory mailbox below gets the raw value from getParentId.
                        mUpdate.addUpdateColumn("parentServerId", nvl(serverFolder.getParentId()));
                        mUpdate.addUpdateColumn("isPop", serverFolder.isPop());
                        mUpdate.addUpdateColumn("unreadCount", serverFolder.getUnread());
                        mUpdate.addUpdateColumn("customOrder", serverFolder.getOrder());
                        mUpdate.addUpdateColumn("syncTime", System.currentTimeMillis());
                        mUpdate.where(SQL_MAILBOX_ID, mailbox.mId);
                        mUpdate.execute();
                        // Mirrors the new name and parent onto the loaded object so the model
                        // built next reflects the update. The new unread count and order are
                        // written to the row but not copied onto this object.
                        mailbox.mDisplayName = serverFolder.getName();
                        mailbox.mParentServerId = serverFolder.getParentId();
                        folder = buildAlimeiFolder(mailbox);
                        changeFolderList.add(folder);
                    } else {
                        // A row with no local match is inserted. Its last visit time is set to
                        // now, and the id returned by save is stored so the model carries the new
                        // row id.
                        mailbox = buildNewMailboxByFolder(account, serverFolder);
                        mailbox.mLastVisitTime = System.currentTimeMillis();
                        mailbox.mId = mailbox.save();
                        folder = buildAlimeiFolder(mailbox);
                        addFolderList.add(folder);
                    }
                } else if (serverFolder.getAction() == 3) {
                    // Delete actions on shared types are skipped completely, so they add nothing
                    // to the deleted list.
                    if (isShareFolder) {
                        continue;
                    } else {
                        mSelect.where(SQL_MAILBOX_SERVERID_TYPE, accountId,
                                serverFolder.getFolderId(), type);
                        mailbox = mSelect.executeSingle();
                        if (mailbox != null) {
                            mDelete.resetDelete();
                            mDelete.where(SQL_MAILBOX_SERVERID_TYPE, accountId,
                                    serverFolder.getFolderId(), type);
                            mDelete.execute();
                            // Removing a type 70 row that has an owner email also removes the
                            // linked shared account through CalendarDatasource. The model is built
                            // from the row as it was loaded before the delete.
                            if(!TextUtils.isEmpty(mailbox.mOwnerEmail) && 70 == mailbox.mType){
                                CalendarDatasource datasource = DatasourceCenter.getCalendarDatasource();
                                datasource.deleteSharedAccount(accountName, mailbox.mOwnerEmail,mailbox.mServerId);
                            }
                            folder = buildAlimeiFolder(mailbox);
                            deleteFolderList.add(folder);
                        }
                    }
                }
                // Overwrites the model's server id, parent, name and type with the server's values
                // for all three outcomes, so listeners see the server's view even when the local
                // row was matched only by type.
                if (folder != null) {
                    folder.serverId = serverFolder.getFolderId();
                    folder.parentServerId = serverFolder.getParentId();
                    folder.name = serverFolder.getName();
                    folder.type = type;
                }
            }
        }
        //需要删除的文件夹处理
        if(removeFolders!=null && !removeFolders.isEmpty()){
            // Whatever is left in the map appears in the local syncable set but not in this batch.
            // Each entry is deleted by account, server id and type, with the same shared-calendar
            // cleanup as the delete action.
            Iterator<Map.Entry<String, Mailbox>> iterator = removeFolders.entrySet().iterator();
            while(iterator.hasNext()){
                Mailbox removeMailbox = iterator.next().getValue();
                if(removeMailbox!=null){
                    mDelete.resetDelete();
                    mDelete.where(SQL_MAILBOX_SERVERID_TYPE, accountId,
                            removeMailbox.mServerId, removeMailbox.mType);
                    mDelete.execute();
                    if(!TextUtils.isEmpty(removeMailbox.mOwnerEmail) && 70 == removeMailbox.mType){
                        CalendarDatasource datasource = DatasourceCenter.getCalendarDatasource();
                        datasource.deleteSharedAccount(accountName, removeMailbox.mOwnerEmail, removeMailbox.mServerId);
                    }
                    FolderModel removeFolder = buildAlimeiFolder(removeMailbox);
                    deleteFolderList.add(removeFolder);
                }

            }
        }

        // All three lists are set even when empty, so FolderGroupModel.isEmpty in
        // handleSyncFoldersResult decides whether listeners are told.
        alimeiFolders.setAddedFolders(addFolderList);
        alimeiFolders.setChangedFolders(changeFolderList);
        alimeiFolders.setDeletedFolders(deleteFolderList);
    }

    /**
     * Builds an unsaved Mailbox from a server folder for the given account. The local type decides
     * the sync interval: type 0 inherits the account's interval, type 65 gets -2, which
     * buildAlimeiFolder reports as push, and every other type gets -1.
     */
    public static final Mailbox buildNewMailboxByFolder(Account account, Folder folder) {
        final Mailbox mailbox = new Mailbox();
        mailbox.mDisplayName = folder.getName();
        mailbox.mServerId = folder.getFolderId();
        mailbox.mParentServerId = folder.getParentId();
        mailbox.mAccountKey = account.mId;
        mailbox.mType = MailboxTypeHelper.toLocalType(folder.getType());
        switch (mailbox.mType) {
            case 0:
                mailbox.mSyncInterval = account.mSyncInterval;
                break;
            case 65:
                mailbox.mSyncInterval = -2;
                break;
            default:
                mailbox.mSyncInterval = -1;
                break;
        }
        mailbox.mFlagVisible = TagPacker.isVisibleType(mailbox.mType);
        mailbox.mIsPop = folder.isPop();
        mailbox.mOwnerEmail = folder.ownerEmail;
        mailbox.mUnreadCount = folder.getUnread();
        mailbox.mSyncTime = System.currentTimeMillis();
        mailbox.mOrder = folder.getOrder();
        return mailbox;
    }

    /**
     * Copies a Mailbox into a FolderModel. The server type is mapped back from the local type
     * instead of being read from the row. Fields absent from a partial projection arrive as
     * whatever the Mailbox holds, usually defaults.
     */
    public static final FolderModel buildAlimeiFolder(Mailbox mailbox) {
        FolderModel alimeiFolder = new FolderModel(mailbox.mId);
        alimeiFolder.name = mailbox.mDisplayName;
        alimeiFolder.serverId = mailbox.mServerId;
        alimeiFolder.type = mailbox.mType;
        alimeiFolder.serverType = MailboxTypeHelper.toServerType(alimeiFolder.type);
        alimeiFolder.parentServerId = mailbox.mParentServerId;
        alimeiFolder.lastSyncTime = mailbox.mSyncTime;
        alimeiFolder.unreadCount = mailbox.mUnreadCount;
        alimeiFolder.totalCount = mailbox.messageCount;
        // Push state is not a stored flag. It is derived from syncInterval, so -2 or -3 means push
        // and every other value, including an account interval copied for type 0, means not push.
        alimeiFolder.isPush = mailbox.mSyncInterval == -3
                || mailbox.mSyncInterval == -2;
        alimeiFolder.isPop = mailbox.mIsPop;
        alimeiFolder.hasNewMail = mailbox.hasNewMail;
        alimeiFolder.mOrder = mailbox.mOrder;
        alimeiFolder.mCareOrder = mailbox.careOrder;
        return alimeiFolder;
    }

    @Override
    public List<FolderModel> queryVisibleFolders(long accountId, boolean isChildFolderIncluded,
            boolean containVirtualFolders, String... excludeServerIds) {
        // Unlike most queries here, no column list is added, so the Select does not limit its
        // projection to AlimeiFolderColumns.
        Select select = new Select(Mailbox.class, getDatabaseName(),
                "Mailbox");
        select.where("flagVisible=?", true);
        // An accountId of zero or below drops the account filter, so visible folders of every
        // account are returned together.
        if (accountId > 0) {
            select.and("accountKey = ?", accountId);
        }
        if (excludeServerIds != null && excludeServerIds.length > 0) {
            // Builds one placeholder per excluded id. For three ids the clause becomes "serverId
            // NOT IN (? , ?, ? ) " and the three ids are bound in order.
            StringBuilder sb = new StringBuilder();
            sb.append("serverId");
            sb.append(" NOT IN (");
            sb.append("?");
            sb.append(" ");
            for (int i = 1; i < excludeServerIds.length; i++) {
                sb.append(", ?");
            }
            sb.append(" ) ");
            select.and(sb.toString(), (Object[])excludeServerIds);
        }

        List<Mailbox> list = select.execute();

        // An empty or null result yields a new empty list, never null.
        List<FolderModel> folderList = null;
        if (list == null || list.size() == 0) {
            folderList = new ArrayList<FolderModel>();
        } else {
            folderList = new ArrayList<FolderModel>(list.size());
            // Keyed by server id for the tree pass; two folders with the same server id leave only
            // the later one in the map and in the result.
            Map<String, FolderModel> mFolderModelMap = new HashMap<>(list.size());
            for (Mailbox folder : list) {
                // Types -2 and 9, which addDefaultFolderForAccount creates as RecentlyRead and
                // Starred, are dropped unless virtual folders are requested.
                if (!containVirtualFolders
                        && (folder.mType == -2 || folder.mType == 9)) {
                    continue;
                }

                FolderModel alimeiFolder = buildAlimeiFolder(folder);
                if (isChildFolderIncluded) {
                    mFolderModelMap.put(alimeiFolder.serverId, alimeiFolder);
                } else {
                    folderList.add(alimeiFolder);
                }
            }
            // Each folder whose parent server id is also in the map is appended to that parent's
            // children; the rest become roots. The root order follows HashMap iteration, not the
            // query order, and a folder whose parent was filtered out or excluded becomes a root.
            if (isChildFolderIncluded) {
                for (FolderModel folderModel : mFolderModelMap.values()) {
                    FolderModel folderModel1 = mFolderModelMap
                            .get(folderModel.parentServerId);
                    if (folderModel1 != null) {
                        if (folderModel1.childrens == null) {
                            folderModel1.childrens = new ArrayList<>();
                        }
                        folderModel1.childrens.add(folderModel);
                    } else {
                        folderList.add(folderModel);
                    }
                }
            }
        }
        return folderList;
    }

    /**
     * Works like queryVisibleFolders with an explicit account and two more rules: types rejected
     * by LocalTagFilter are dropped, and in structured mode system folders stay at the top level,
     * their direct children are lifted beside them, and every root's descendants are returned as
     * one flat, sorted list in childrens.
     */
    @Override
    public List<FolderModel> queryVisibleFoldersForDingTalk(long acctId,
            boolean queryWithStructure,
            boolean containsVirtualFolders,
            String... excludeServerIds) {
        Select select = new Select(Mailbox.class, getDatabaseName(),
                "Mailbox");
        select.addColumns(AlimeiFolderColumns);
        select.where("accountKey = ?", acctId);
        select.and("flagVisible=?", true);
        if (excludeServerIds != null && excludeServerIds.length > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("serverId");
            sb.append(" NOT IN (");
            sb.append("?");
            sb.append(" ");
            for (int i = 1; i < excludeServerIds.length; i++) {
                sb.append(", ?");
            }
            sb.append(" ) ");
            select.and(sb.toString(), (Object[])excludeServerIds);
        }

        List<Mailbox> list = select.execute();

        List<FolderModel> folderList = null;
        if (list == null || list.size() == 0) {
            folderList = new ArrayList<FolderModel>();
        } else {
            folderList = new ArrayList<FolderModel>(list.size());
            Map<String, FolderModel> mFolderModelMap = new HashMap<>(list.size());
            for (Mailbox folder : list) {
                if (!containsVirtualFolders
                        && (folder.mType == -2 || folder.mType == 9)) {
                    continue;
                }
                // Filtering happens before the map is built, so a child whose parent type is
                // unsupported becomes a root in the tree pass.
                if (!LocalTagFilter.isSupportedType(folder.mType)) {
                    continue;
                }
                FolderModel alimeiFolder = buildAlimeiFolder(folder);
                if (queryWithStructure) {
                    mFolderModelMap.put(alimeiFolder.serverId, alimeiFolder);
                } else {
                    folderList.add(alimeiFolder);
                }
            }
            if (queryWithStructure) {
                for (FolderModel folderModel : mFolderModelMap.values()) {
                    // A system folder is never placed under another folder, even when its parent
                    // server id matches one in the map.
                    if(folderModel.isSystemFolder()){
                        folderList.add(folderModel);
                        continue;
                    }

                    FolderModel folderModel1 = mFolderModelMap
                            .get(folderModel.parentServerId);
                    if (folderModel1 != null) {
                        if (folderModel1.childrens == null) {
                            folderModel1.childrens = new ArrayList<>();
                        }
                        folderModel1.childrens.add(folderModel);
                    } else {
                        folderList.add(folderModel);
                    }
                }

                // Collects children of system folders first and adds them only after the loop,
                // because folderList cannot grow while it is being iterated. Only one level is
                // lifted; grandchildren stay under the lifted child.
                List<FolderModel> adustList = new ArrayList<FolderModel>();
                for(FolderModel folderModel:folderList){
                    if(folderModel.isSystemFolder() && folderModel.hasChildren()){
                        adustList.addAll(folderModel.childrens);
                        folderModel.childrens = null;
                    }
                }

                if(adustList.size()>0){
                    folderList.addAll(adustList);
                }

                // Sorts each level below the roots with FolderComparator. The top-level list
                // itself is left in map order.
                for(FolderModel folderModel:folderList){
                    if(folderModel!=null){
                        sortForFolderRecursion(folderModel);
                    }
                }

                // Replaces each root's nested children with a depth-first flat list. For a root
                // with children B and C, where B has child D, childrens becomes [B, D, C]. Deeper
                // models still keep their own childrens lists.
                for(FolderModel folderModel:folderList){
                    if(folderModel.hasChildren()){
                        List<FolderModel> childFolder = getChildFolder(folderModel);
                        folderModel.childrens = childFolder;
                    }
                }

            }
        }
        return folderList;
    }

    /**
     * Sorts a folder's children in place, then repeats for each child, so every level below the
     * given folder is ordered by FolderComparator.
     */
    private void sortForFolderRecursion(FolderModel folderModel){
        if(folderModel!=null){
            if(folderModel.hasChildren()){
                List<FolderModel> childFolder = folderModel.childrens;
                Collections.sort(childFolder,FolderComparator.instance);
                for(FolderModel model:childFolder){
                    sortForFolderRecursion(model);
                }
            }
        }
    }

    /**
     * Returns every descendant in pre-order: each child, then that child's descendants, before the
     * next child. Returns null instead of an empty list when the folder has no children.
     */
    private List<FolderModel> getChildFolder(FolderModel folderModel){
        if(folderModel!=null && folderModel.hasChildren()) {
            List<FolderModel> childList = new ArrayList<FolderModel>();
            List<FolderModel> childFolder = folderModel.childrens;
            for(FolderModel child:childFolder){
                childList.add(child);
                List<FolderModel> childs = getChildFolder(child);
                if(childs!=null && childs.size()>0){
                    childList.addAll(childs);
                }
            }
            return childList;
        }
        return null;
    }

    /**
     * Builds the folder list for a session-style view. Types 0 and 1 are not listed one by one;
     * their row ids are gathered into a single session folder placed first, and types -2 and 9 are
     * dropped.
     */
    @Override
    public List<FolderModel> querySessionModelFolder(long accountId) {
        final Select select = new Select(Mailbox.class, getDatabaseName(),
                "Mailbox");
        select.addColumns(AlimeiFolderColumns);
        select.where("accountKey = ?", accountId);
        select.and("flagVisible=?", true);
        List<Mailbox> mailboxList = select.execute();
        List<FolderModel> folders = null;
        // A null result gives an empty list with no session folder. A non-null empty result still
        // gets a session folder with no ids.
        if (mailboxList == null) {
            folders = new ArrayList<FolderModel>();
        } else {
            List<Long> childrenIds = new ArrayList<>();
            folders = new ArrayList<FolderModel>(mailboxList.size());
            for (Mailbox mailbox : mailboxList) {
                if(mailbox.mType == -2 ||
                        mailbox.mType == 9) {
                    continue;
                }
                if(mailbox.mType == 0){
                    childrenIds.add(mailbox.mId);
                    continue;
                }else if(mailbox.mType == 1) {
                    childrenIds.add(mailbox.mId);
                    continue;
                }
                FolderModel folder = buildAlimeiFolder(mailbox);
                folders.add(folder);
            }
            // Inserted at index 0 after the loop, so the session folder comes first and the
            // remaining folders keep the query order.
            folders.add(0, FolderModel.buildSessionFolder(childrenIds));
        }
        return folders;
    }

    @Override
    public List<FolderModel> querySystemMailFolders(long accountId) {
        Select select = new Select(Mailbox.class, getDatabaseName(),
                "Mailbox");
        select.addColumns(AlimeiFolderColumns);
        select.where("accountKey = ?", accountId);
        select.and("flagVisible=?", true);
        // Types 1 and -4 are excluded in SQL, which makes this the counterpart of
        // queryCustomMailFolders; types -2 and 9 are dropped in the loop below.
        select.and("(type!=? AND type!=?)", 1, -4);
        List<Mailbox> mailboxList = select.execute();
        List<FolderModel> folders = null;
        if (mailboxList == null) {
            folders = new ArrayList<FolderModel>();
        } else {
            folders = new ArrayList<FolderModel>(mailboxList.size());
            for (Mailbox mailbox : mailboxList) {
                if(mailbox.mType == -2 ||
                        mailbox.mType == 9) {
                    continue;
                }
                FolderModel folder = buildAlimeiFolder(mailbox);
                folders.add(folder);
            }
        }
        return folders;
    }

    /**
     * Sums unread counts of the account's visible folders, skipping types -2, 9, 3, 4, 5 and 6 and
     * rows with no unread mail.
     */
    @Override
    public long queryAllUnReadCount(long accountId) {
        Select select = new Select(Mailbox.class, getDatabaseName(),
                "Mailbox");
        select.addColumns(UnReadCountColumns);
        select.where("accountKey = ?", accountId);
        select.and("flagVisible=?", true);
        List<Mailbox> mailboxList = select.execute();
        long count = 0;
        if (mailboxList == null) {
            count = 0;
        } else {
            for (Mailbox mailbox : mailboxList) {
                if (mailbox.mUnreadCount > 0) {
                    // The continue inside the switch jumps to the next mailbox, so the listed
                    // types never reach the addition. For type 0 with 3 unread, type 1 with 2 and
                    // type 5 with 4, the result is 5.
                    switch (mailbox.mType) {
                        case -2:
                        case 9:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                            continue;

                    }
                    count += mailbox.mUnreadCount;
                }
            }
        }
        return count;
    }

    /**
     * Combines the unread total from queryAllUnReadCount with a second query for any visible
     * folder flagged with new mail, so the account is read twice.
     */
    @Override
    public AccountStatusModel queryAccountStatus(long accountId) {
        AccountStatusModel accountStatusModel = new AccountStatusModel();
        accountStatusModel.allUnreadCount = queryAllUnReadCount(accountId);

        final Select select = new Select(Mailbox.class, getDatabaseName(),
                "Mailbox");
        select.addColumns("type", "hasNewMail");
        select.where("accountKey = ?", accountId);
        select.and("flagVisible=?", true);
        List<Mailbox> boxList = select.execute();
        boolean hasNewMail = false;
        Mailbox mailbox;
        if(boxList!=null) {
            Iterator<Mailbox> iterator = boxList.iterator();
            while (iterator.hasNext()) {
                mailbox = iterator.next();
                if(mailbox.mType == -2 ||
                        mailbox.mType == 9 ||
                        mailbox.mType == 3 ||
                        mailbox.mType == 4 ||
                        mailbox.mType == 5 ||
                        mailbox.mType == 6) {
                    continue;
                }

                // Skips the same types as queryAllUnReadCount and stops at the first remaining
                // folder flagged with new mail.
                if(mailbox.hasNewMail){
                    hasNewMail=true;
                    break;
                }
            }
            accountStatusModel.hasNewMail = hasNewMail;
        }else{
            accountStatusModel.hasNewMail = false;
        }

        return accountStatusModel;
    }

    /**
     * Returns visible folders of types 1 and -4, leaving out POP folders and types -2 and 9,
     * either as a flat list or as a parent and child tree built the same way as in
     * queryVisibleFolders.
     */
    @Override
    public List<FolderModel> queryCustomMailFolders(long accountId, boolean queryFullStructure) {
        Select select = new Select(Mailbox.class, getDatabaseName(),
                "Mailbox");
        select.addColumns(AlimeiFolderColumns);
        select.where("accountKey = ?", accountId);
        select.and("flagVisible=?", true);
        select.and("(type=? OR type=?)", 1, -4);
        List<Mailbox> list = select.execute();
        List<FolderModel> folderList = null;
        if (list == null || list.size() == 0) {
            folderList = new ArrayList<FolderModel>();
        } else {
            folderList = new ArrayList<FolderModel>(list.size());
            Map<String, FolderModel> mFolderModelMap = new HashMap<>(list.size());
            for (Mailbox folder : list) {
                if(folder.mIsPop){
                    continue;
                }
                if(folder.mType == -2 ||
                        folder.mType == 9) {
                    continue;
                }

                FolderModel alimeiFolder = buildAlimeiFolder(folder);
                if (queryFullStructure) {
                    mFolderModelMap.put(alimeiFolder.serverId, alimeiFolder);
                } else {
                    folderList.add(alimeiFolder);
                }
            }
            if (queryFullStructure) {
                for (FolderModel folderModel : mFolderModelMap.values()) {
                    FolderModel folderModel1 = mFolderModelMap
                            .get(folderModel.parentServerId);
                    if (folderModel1 != null) {
                        if (folderModel1.childrens == null) {
                            folderModel1.childrens = new ArrayList<>();
                        }
                        folderModel1.childrens.add(folderModel);
                    } else {
                        folderList.add(folderModel);
                    }
                }
            }
        }
        return folderList;
    }

    /**
     * Returns visible type 1 folders marked as POP. The isPop test in the loop repeats the SQL
     * condition, so a row can only be dropped if the stored and loaded values differ.
     */
    @Override
    public List<FolderModel> queryCollectionFolders(long accountId) {
        Select select = new Select(Mailbox.class, getDatabaseName(),
                "Mailbox");
        select.where("accountKey = ?", accountId);
        select.and("flagVisible=?", true);
        select.and("type = ?", 1);
        select.columnAnd("isPop", true);
        List<Mailbox> list = select.execute();
        List<FolderModel> folderList = null;
        if (list == null) {
            folderList = new ArrayList<FolderModel>();
        } else {
            folderList = new ArrayList<FolderModel>(list.size());
            for (Mailbox folder : list) {
                if (folder.mIsPop) {
                    FolderModel alimeiFolder = buildAlimeiFolder(folder);
                    folderList.add(alimeiFolder);
                }
            }
        }
        return folderList;
    }

    /**
     * Lists visible direct children of one folder by parent server id, minus any excluded server
     * ids. Unlike its siblings, it returns null rather than an empty list when the query yields
     * null.
     */
    @Override
    public List<FolderModel> queryFolderChildren(long accountId, String folderServerId, String... excludeServerIds) {
        Select select = new Select(Mailbox.class, getDatabaseName(),
                "Mailbox");
        select.addColumns(AlimeiFolderColumns);
        select.where("flagVisible=?", true);
        select.and("accountKey = ?", accountId);

        select.and("parentServerId= ? ", folderServerId);
        if (excludeServerIds != null && excludeServerIds.length > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("serverId");
            sb.append(" NOT IN (");
            sb.append("?");
            sb.append(" ");
            for (int i = 1; i < excludeServerIds.length; i++) {
                sb.append(", ?");
            }
            sb.append(" ) ");
            select.and(sb.toString(), (Object[])excludeServerIds);
        }
        List<Mailbox> mailboxList = select.execute();
        List<FolderModel> movableFolderList = null;
        if (mailboxList == null) {
            movableFolderList = null;
        } else {
            movableFolderList = new ArrayList<FolderModel>(mailboxList.size());
            FolderModel alimeiFolder;
            for (Mailbox folder : mailboxList) {
                alimeiFolder = buildAlimeiFolder(folder);
                movableFolderList.add(alimeiFolder);
            }
        }
        return movableFolderList;
    }

    /**
     * Returns visible folders whose type MailboxTypeHelper.isFolderType accepts, minus excluded
     * server ids, sorted with FolderComparator. The placeholder clause is built the same way as in
     * queryVisibleFolders.
     */
    @Override
    public List<FolderModel> queryMovableFolders(long accountId, String... excludeServerIds) {
        Select select = new Select(Mailbox.class, getDatabaseName(),
                "Mailbox");
        select.addColumns(AlimeiFolderColumns);
        select.where("accountKey = ?", accountId);
        select.and("flagVisible=?", true);
        if (excludeServerIds != null && excludeServerIds.length > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("serverId");
            sb.append(" NOT IN (");
            sb.append("?");
            sb.append(" ");
            for (int i = 1; i < excludeServerIds.length; i++) {
                sb.append(", ?");
            }
            sb.append(" ) ");
            select.and(sb.toString(), (Object[])excludeServerIds);
        }
        List<Mailbox> mailboxList = select.execute();
        List<FolderModel> movableFolderList = null;
        if (mailboxList == null) {
            movableFolderList = new ArrayList<FolderModel>();
        } else {
            movableFolderList = new ArrayList<FolderModel>(mailboxList.size());
            FolderModel alimeiFolder;
            for (Mailbox folder : mailboxList) {
                if (MailboxTypeHelper.isFolderType(folder.mType)) {
                    alimeiFolder = buildAlimeiFolder(folder);
                    movableFolderList.add(alimeiFolder);
                }
            }
            if (movableFolderList.size() > 0) {
                Collections.sort(movableFolderList, FolderComparator.instance);
            }
        }
        return movableFolderList;
    }

    /**
     * Looks up one folder by row id. Passing -1 as accountId skips the account check, so the row
     * is found whatever account owns it.
     */
    @Override
    public FolderModel queryFolderById(final long accountId, final long folderId) {
        Mailbox mailbox = null;
        final Select select = new Select(Mailbox.class, getDatabaseName(),
                "Mailbox");
        select.addColumns(AlimeiFolderColumns);
        select.where("_id = ?", folderId);
        if (accountId != -1) {
            select.and("accountKey = ?", accountId);
        }

        mailbox = select.executeSingle();

        return (mailbox != null) ? buildAlimeiFolder(mailbox) : null;
    }

    /**
     * Loads only the type column, then sets the id and account key from the arguments, so the
     * returned model has a valid id and type while other fields keep their defaults. With
     * accountId -1 the account key is set to -1.
     */
    @Override
    public FolderModel queryFolderIdAndTypeById(final long accountId, final long folderId) {
        Mailbox mailbox = null;
        final Select select = new Select(Mailbox.class, getDatabaseName(),
                "Mailbox");
        select.addColumns("type");
        select.where("_id = ?", folderId);
        if (accountId != -1) {
            select.and("accountKey = ?", accountId);
        }
        mailbox = select.executeSingle();

        FolderModel alimeiFolder = null;
        if(mailbox!=null) {
            mailbox.mId = folderId;
            mailbox.mAccountKey = accountId;
            alimeiFolder = buildAlimeiFolder(mailbox);
        }
        return alimeiFolder;
    }

    /**
     * Looks up a folder of the given type and, if none exists, creates the default folders and
     * runs the same Select again. The retry can only succeed for types that
     * addDefaultFolderForAccount creates; otherwise null is returned after a warning logged with
     * id 0.
     */
    @Override
    public FolderModel queryFolderByType(long acctId, int type) {
        FolderModel folderModel = null;
        final Select select = new Select(Mailbox.class, getDatabaseName(),
                "Mailbox");
        select.addColumns(AlimeiFolderColumns);
        select.columnAnd("type", type);
        select.columnAnd("accountKey", acctId);
        Mailbox mailbox = select.executeSingle();
        if (mailbox == null) {
            MailboxDatasource datasource = DatasourceCenter.getMailboxDatasource();
            datasource.addDefaultFolderForAccount(acctId);
            mailbox = select.executeSingle();
            Log.w("DefaultMailBox", new StringBuilder().append("DefaultMailBox queryMailboxByType init id:").append(mailbox != null ? mailbox.mId : "0").toString());
        }

        if (mailbox != null) {
            folderModel = buildAlimeiFolder(mailbox);
        }
        return folderModel;
    }

    /**
     * Matches by account and server id and returns the first row; the type is not checked, so a
     * server id present under several types yields whichever row the query returns.
     */
    @Override
    public FolderModel queryFolderByServerId(long acctId, String serverId) {
        Mailbox mailbox = null;
        FolderModel alimeiFolder = null;
        final Select select = new Select(Mailbox.class, getDatabaseName(),
                "Mailbox");
        select.addColumns(AlimeiFolderColumns);

        select.where("accountKey = ?", acctId);
        select.and("serverId = ?", serverId);
        mailbox = select.executeSingle();
        if (mailbox != null) {
            alimeiFolder = buildAlimeiFolder(mailbox);
        }
        return alimeiFolder;
    }

    /**
     * Two-step lookup: find a message by its sync server id within the account, then load the
     * folder its mailbox key points to. Returns null if either row is missing.
     */
    @Override
    public FolderModel queryFolderByMailServerId(long acctId, String mailServerId) {
        FolderModel folderModel = null;
        final Select messageSelect = new Select(Message.class, "EmailProvider.db",
                "Message");
        messageSelect.columnAnd("syncServerId", mailServerId);
        messageSelect.columnAnd("accountKey", acctId);
        final Message message = messageSelect.executeSingle();
        if (message != null) {
            final Select select = new Select(Mailbox.class, getDatabaseName(),
                    "Mailbox");
            select.addColumns(AlimeiFolderColumns);
            select.where("accountKey = ?", acctId);
            select.and("_id = ?", message.mMailboxKey);
            Mailbox mailbox = select.executeSingle();
            if (mailbox != null) {
                folderModel = buildAlimeiFolder(mailbox);
            }
        }
        return folderModel;
    }

    /**
     * Same match as queryFolderByServerId but returns the raw Mailbox with no column list added.
     */
    @Override
    public Mailbox queryMailboxByServerId(long acctId, String serverId) {
        final Select select = new Select(Mailbox.class, getDatabaseName(),
                "Mailbox");
        select.where("accountKey = ?", acctId);
        select.and("serverId = ?", serverId);
        Mailbox mailbox = select.executeSingle();
        return mailbox;
    }

    /**
     * Loads a mailbox by row id with no account check.
     */
    @Override
    public Mailbox queryMailboxById(long mailboxId) {
        final Select select = new Select(Mailbox.class, getDatabaseName(),
                "Mailbox");
        select.where("_id = ?", mailboxId);
        return select.executeSingle();
    }

    /**
     * Returns every mailbox of the account regardless of type or visibility.
     */
    @Override
    public List<Mailbox> queryAllMailbox(long acctId) {
        final Select select = new Select(Mailbox.class, getDatabaseName(),
                "Mailbox");
        select.where("accountKey = ?", acctId);
        return select.execute();
    }

    /**
     * Loads the columns sync code needs, including syncKey and messageOldestServerId, which
     * AlimeiFolderColumns does not cover.
     */
    @Override
    public Mailbox queryMailboxByIdForSyncKey(long mailboxId) {
        final Select select = new Select(Mailbox.class, getDatabaseName(),
                "Mailbox");
        select.addColumns("_id", "displayName",
                "serverId", "syncKey", "type", "syncInterval", "messageOldestServerId");
        select.where("_id = ?", mailboxId);
        return select.executeSingle();
    }

    /***
     * 根据账号和邮箱类型查询邮箱
     * @param acctId 帐号id
     * @param type 邮箱类型
     * @return
     */
    @Override
    public Mailbox queryMailboxByType(long acctId, int type) {
        // Creates the default folders and retries once when the type is missing. The retry is made
        // through DatasourceCenter's mailbox datasource rather than this object directly.
        Mailbox mailbox = getMailBoxByType(acctId,type);
        if (mailbox == null) {
            MailboxDatasource datasource = DatasourceCenter.getMailboxDatasource();
            datasource.addDefaultFolderForAccount(acctId);
            mailbox = getMailBoxByType(acctId,type);
            Log.w("DefaultMailBox", new StringBuilder().append("DefaultMailBox queryMailboxByType init id:").append(mailbox != null ? mailbox.mId : "0").toString());
        }
        return mailbox;
    }

    /**
     * Loads a subset of columns and then fills in the account key and type from the arguments,
     * since neither is in the projection.
     */
    private Mailbox getMailBoxByType(long acctId, int type){
        final Select select = new Select(Mailbox.class, getDatabaseName(),
                "Mailbox");
        select.addColumns("_id", "serverId",
                "syncKey", "syncInterval", "unreadCount", "messageCount", "hasNewMail");
        select.where("accountKey = ?", acctId);
        select.and("type = ?", type);
        Mailbox mailbox = null;
        mailbox = select.executeSingle();
        if (mailbox != null) {
            mailbox.mAccountKey = acctId;
            mailbox.mType = type;
        }
        return mailbox;
    }

    /***
     * 根据邮箱类型查询邮箱id和类型，即邮箱id和type
     * @param acctId 帐号id
     * @param type 邮箱类型
     * @return
     */
    @Override
    public Mailbox queryMailboxIdAndTypeByType(long acctId, int type) {
        // Same create-and-retry fallback as queryMailboxByType, using the id-only lookup.
        Mailbox mailbox = getMailboxIdAndTypeByType(acctId,type);
        if (mailbox == null) {
            MailboxDatasource datasource = DatasourceCenter.getMailboxDatasource();
            datasource.addDefaultFolderForAccount(acctId);
            mailbox = getMailboxIdAndTypeByType(acctId,type);
            Log.w("DefaultMailBox", new StringBuilder().append("DefaultMailBox queryMailboxIdAndTypeByType init mailboxName:").append(mailbox != null ? mailbox.mDisplayName : "null").toString());
        }
        return mailbox;
    }

    /**
     * Only _id is loaded; the account key and type are set from the arguments, and every other
     * field keeps its default.
     */
    private Mailbox getMailboxIdAndTypeByType(long acctId, int type){
        final Select select = new Select(Mailbox.class, getDatabaseName(),
                "Mailbox");
        select.addColumns("_id");
        select.where("accountKey = ?", acctId);
        select.and("type = ?", type);
        Mailbox mailbox = null;
        mailbox = select.executeSingle();
        if (mailbox != null) {
            mailbox.mAccountKey = acctId;
            mailbox.mType = type;
        }
        return mailbox;
    }

    /**
     * Matches account and type, and adds owner email and server id filters only when those
     * arguments are non-empty, so null or empty values widen the match instead of matching empty
     * columns.
     */
    @Override
    public Mailbox queryMailboxByTypeAndOwner(long accountId, int type, String ownerEmail, String serverId) {
        final Select select = new Select(Mailbox.class, getDatabaseName(),
                "Mailbox");
        select.addColumns("_id", "serverId",
                "syncKey", "type", "syncInterval", "folderAcl");
        select.columnAnd("accountKey", accountId);
        select.columnAnd("type", type);
        if (!TextUtils.isEmpty(ownerEmail)) {
            select.columnAnd("ownerEmail", ownerEmail);
        }
        if (!TextUtils.isEmpty(serverId)) {
            select.columnAnd("serverId", serverId);
        }
        Mailbox mailbox = select.executeSingle();
        return mailbox;
    }

    /**
     * Resolves the account id from its name through AccountManager and returns null when no such
     * account exists, otherwise every type 70 row with an owner email.
     */
    @Override
    public List<Mailbox> querySharedCalendarMailbox(String accountName) {
        List<Mailbox> mailboxes = null;
        UserAccountModel userAccountModel = AccountManager.getInstance().getUserAccountModel(accountName);
        if (userAccountModel != null) {
            long acctId = userAccountModel.getId();
            final Select select = new Select(Mailbox.class, getDatabaseName(),
                    "Mailbox");
            select.addColumns("_id", "serverId", "syncKey",
                    "type", "syncInterval", "ownerEmail", "displayName");
            select.where(SQL_SHARED_CALENDAR, acctId);
            mailboxes = select.execute();
        }
        return mailboxes;
    }

    /**
     * Writes the sync key and sync time for one mailbox, scoped to the account, and returns the
     * number of rows changed, zero when the id and account do not match.
     */
    @Override
    public int updateSyncKey(long acctId, long mailboxId, String syncKey, long lastSyncTime) {
        StringBuilder msg = new StringBuilder();
        msg.append("contactsynckey=").append(syncKey);
        Update syncupdate = new Update(Mailbox.class, "EmailProvider.db",
                "Mailbox");
        syncupdate.addUpdateColumn("syncKey", syncKey);
        syncupdate.addUpdateColumn("syncTime", lastSyncTime);
        syncupdate.where("_id=?", mailboxId);
        syncupdate.and("accountKey=?", acctId);
        return syncupdate.execute();
    }

    /**
     * Like updateSyncKey but only the sync time is written; the stored key is left as it is.
     */
    @Override
    public int updateSyncTime(long acctId, long mailboxId, long lastSyncTime) {
        Update syncupdate = new Update(Mailbox.class, "EmailProvider.db",
                "Mailbox");
        syncupdate.addUpdateColumn("syncTime", lastSyncTime);
        syncupdate.where("_id=?", mailboxId);
        syncupdate.and("accountKey=?", acctId);
        return syncupdate.execute();
    }

    /**
     * Returns every folder whose syncInterval marks it as push, of any type except 68 and without
     * a visibility check.
     */
    @Override
    public List<FolderModel> queryAllPushFolders(long accountId) {
        Select select = new Select(Mailbox.class, "EmailProvider.db", "Mailbox");
        select.addColumns(AlimeiFolderColumns);
        select.where("accountKey=?", accountId);
        select.andIn("syncInterval", PUSH_FOLDER_VALUES);
        select.and("type NOT IN(?) ", 68);
        List<Mailbox> list = select.execute();
        List<FolderModel> dataList = new ArrayList<FolderModel>();
        if(list!=null){
            for(Mailbox mailbox:list){
                dataList.add(buildAlimeiFolder(mailbox));
            }
        }
        return dataList;
    }

    /**
     * Narrows the push folders to visible rows whose type is in PUSH_FOLDER_MAIL_TYPES.
     */
    @Override
    public List<FolderModel> queryMailPushFolders(long accountId) {
        Select select = new Select(Mailbox.class, "EmailProvider.db", "Mailbox");
        select.addColumns(AlimeiFolderColumns);
        select.where("accountKey=?", accountId);
        select.andIn("syncInterval", PUSH_FOLDER_VALUES);
        select.and("flagVisible=?", true);
        select.andIn("type", PUSH_FOLDER_MAIL_TYPES);

        List<Mailbox> list = select.execute();
        List<FolderModel> dataList = new ArrayList<FolderModel>();
        if(list!=null){
            for(Mailbox mailbox:list){
                dataList.add(buildAlimeiFolder(mailbox));
            }
        }
        return dataList;
    }

    /**
     * Lists visible mail folders that could be pushed, whatever their current syncInterval, so the
     * caller can show push on and off states together.
     */
    @Override
    public List<FolderModel> queryAllMailPushableFolders(long accountId) {
        Select select = new Select(Mailbox.class, "EmailProvider.db", "Mailbox");
        select.addColumns(AlimeiFolderColumns);
        select.where("accountKey=?", accountId);
        select.and("flagVisible=?", true);
        select.andIn("type", PUSH_FOLDER_MAIL_TYPES);

        List<Mailbox> list = select.execute();
        List<FolderModel> dataList = new ArrayList<FolderModel>();
        if(list!=null){
            for(Mailbox mailbox:list){
                dataList.add(buildAlimeiFolder(mailbox));
            }
        }
        return dataList;
    }

    /**
     * Writes each folder's requested push state, re-reads the folders that actually changed,
     * notifies listeners once with all of them and posts a FolderPushStateChange event. Returns
     * zero for a null or empty list.
     */
    @Override
    public int updateMailPushFolders(long accountId, String accountName, List<FolderModel> folders) {
        if (folders == null || folders.size() == 0) {
            return 0;
        }
        int count = 0;
        Update update = new Update(Mailbox.class, "EmailProvider.db", "Mailbox");
        Select select = new Select(Mailbox.class, "EmailProvider.db", "Mailbox");
        Map<Long, FolderModel> updateFolders = new HashMap<Long, FolderModel>(folders.size());
        for (FolderModel folder : folders) {
            boolean open = folder.isPush;
            update.resetUpdate();
            // Push on is stored as -2 and off as -1. For a folder with isPush true, syncInterval
            // becomes -2, and buildAlimeiFolder on the re-read row reports isPush true.
            update.addUpdateColumn("syncInterval", open ? -2 : -1);
            update.where("_id=?", folder.getId());
            update.and("accountKey=?", accountId);
            update.addUpdateColumn("syncTime", System.currentTimeMillis());
            // Rows whose type is not a push mail type are left unchanged, so no change is reported
            // for them.
            update.andIn("type", PUSH_FOLDER_MAIL_TYPES);
            int up = update.execute();
            // The Select has no column list, so the re-read loads the full row. Rows that are not
            // visible are updated but left out of the notification.
            if (up > 0) {
                select.resetSelectAndKeepColumns();
                select.where("_id=?", folder.getId());
                select.and("accountKey=?", accountId);
                select.and("flagVisible=?", true);
                Mailbox mailbox = (Mailbox) select.executeSingle();
                if (mailbox != null) {
                    updateFolders.put(folder.getId(), buildAlimeiFolder(mailbox));
                }
            }
            // Counts every folder processed, whether or not a row was updated, so the return value
            // equals the input list size.
            count++;
        }
        // Keyed by folder id, so a folder listed twice appears once in the notification with its
        // last written state.
        int updateCount = updateFolders.size();
        if (updateCount > 0) {
            FolderGroupModel changedFolders = new FolderGroupModel(accountId, accountName);
            List<FolderModel> changeList = new ArrayList<FolderModel>(updateFolders.size());
            changeList.addAll(updateFolders.values());
            changedFolders.setChangedFolders(changeList);
            DatasourceCenter.getInstance().notifyFolderChanged(changedFolders);
            EventMessage eventMessage = new EventMessage("FolderPushStateChange", accountName, 1);
            eventMessage.data = changedFolders;
            AccountProvider.getInstance().postEvent(eventMessage);
        }
        return count;
    }

    /**
     * Finds one shared mailbox by owner email and server id within the account named, returning
     * null when the account is unknown. Both filters are applied even when empty.
     */
    @Override
    public Mailbox querySharedCalendarMailbox(String accountName, String sharedAccountName, String serverId) {
        UserAccountModel userAccountModel = AccountManager.getInstance().getUserAccountModel(accountName);
        if (userAccountModel == null) {
            return null;
        }
        long accountId = userAccountModel.getId();
        Select select = new Select(Mailbox.class, getDatabaseName(), "Mailbox");
        select.addColumns("syncKey", "serverId", "ownerEmail",
                "accountKey", "folderAcl", "displayName");
        select.columnAnd("accountKey", accountId);
        select.columnAnd("ownerEmail", sharedAccountName);
        select.columnAnd("serverId", serverId);
        Mailbox mailbox = select.executeSingle();
        return mailbox;
    }

    /**
     * Sets or clears the new-mail flag only on rows of push mail types with the given server id,
     * then re-reads every row with that server id of any type and notifies listeners.
     */
    @Override
    public void changeNewMailStatus(long accountId, String accountName, String serverId, boolean hasNewMail) {
        EmailLogger.log(TAG, "changeNewMailStatus serverId: " + serverId + " fail, accountName: " + accountName + ", hasNewMail: " + hasNewMail);
        Update update = new Update(Mailbox.class, getDatabaseName(), "Mailbox");
        update.addUpdateColumn("hasNewMail", hasNewMail);
        update.addUpdateColumn("syncTime", System.currentTimeMillis());
        update.where("accountKey=?", accountId);
        update.columnAnd("serverId", serverId);
        update.andIn("type", PUSH_FOLDER_MAIL_TYPES);
        int count = update.execute();
        if (count > 0) {
            // Runs only when the update touched a row, so listeners are not notified about folders
            // whose flag did not change.
            Select select = new Select(Mailbox.class, getDatabaseName(), "Mailbox");
            select.columnAnd("serverId", serverId);
            select.columnAnd("accountKey", accountId);
            List<Mailbox> mailboxes = select.execute();
            if (mailboxes != null && !mailboxes.isEmpty()) {
                List<FolderModel> changedFolderModels = new ArrayList<FolderModel>(mailboxes.size());
                for (Mailbox mailbox : mailboxes) {
                    changedFolderModels.add(buildAlimeiFolder(mailbox));
                }
                FolderGroupModel changedFolderGroup = new FolderGroupModel(accountId, accountName);
                changedFolderGroup.setChangedFolders(changedFolderModels);
                DatasourceCenter.getInstance().notifyFolderChanged(changedFolderGroup);
            } else {
                EmailLogger.log(TAG, "changeNewMailStatus query serverId: " + serverId + " fail, accountName: " + accountName);
            }
        } else {
            EmailLogger.log(TAG, "changeNewMailStatus update error serverId: " + serverId + " fail, accountName: " + accountName);
        }
    }

    /**
     * True when any mailbox of the account has the new-mail flag set, with no type or visibility
     * filter, unlike the check in queryAccountStatus.
     */
    @Override
    public boolean queryHasNewMail(long accountId) {
        Select select = new Select(Mailbox.class, getDatabaseName(), "Mailbox");
        select.columnAnd("accountKey", accountId);
        select.columnAnd("hasNewMail", true);
        List<Mailbox> mailboxes = select.execute();
        boolean hasNewMail = mailboxes != null && mailboxes.size() > 0;
        if (mailboxes != null) {
            EmailLogger.log(TAG, "hasNewMail: " + mailboxes.size());
        } else {
            EmailLogger.log(TAG, "hasNewMail: false");
        }
        return hasNewMail;
    }

    /**
     * Stamps the folder's last visit time with the current clock. The FolderLastSyncTimeChanged
     * event is posted even when no row matched the server id.
     */
    @Override
    public void updateLastVisitTime(long accountId, String accountName, String mailboxServerId) {
        Update update = new Update(Mailbox.class, getDatabaseName(), "Mailbox");
        update.addUpdateColumn("lastVisitTime", System.currentTimeMillis());
        update.columnAnd("accountKey", accountId);
        update.columnAnd("serverId", mailboxServerId);
        update.execute();
        EventMessage eventMessage = new EventMessage("FolderLastSyncTimeChanged", accountName, 1);
        AccountProvider.getInstance().postEvent(eventMessage);
        EmailLogger.log(TAG, "updateLastVisitTime");
    }

    /**
     * Stamps every push mail type folder of the account with one shared timestamp, then posts the
     * same event as updateLastVisitTime.
     */
    @Override
    public void updateAllPushFoldersLastVisitTime(long accountId, String accountName) {
        Update update = new Update(Mailbox.class, getDatabaseName(), "Mailbox");
        update.addUpdateColumn("lastVisitTime", System.currentTimeMillis());
        update.columnAnd("accountKey", accountId);
        update.andIn("type", PUSH_FOLDER_MAIL_TYPES);
        update.execute();
        EventMessage eventMessage = new EventMessage("FolderLastSyncTimeChanged", accountName, 1);
        AccountProvider.getInstance().postEvent(eventMessage);
        EmailLogger.log(TAG, "updateAllPushFoldersLastVisitTime");
    }

    @Override
    public long addLocalFolder(long accountId, String accountName, int type, String folderName) {
        // At most one folder per type can be added this way, since existence is checked by type
        // alone; a second call with another name for the same type returns -1 and changes nothing.
        if (!isDefaultMailboxTypeExist(accountId, type)) {
            // The server id is "local_" followed by the folder name, so a folder named Notes gets
            // the server id local_Notes.
            String serverId = LogFormatter.concat("local_", folderName);
            Mailbox mailbox = newDefaultBizMailbox(accountId, serverId, folderName, type);
            mailbox.mLastVisitTime = System.currentTimeMillis();
            mailbox.mId = mailbox.save();
            FolderGroupModel changeFoldersModel = new FolderGroupModel(accountId, accountName);
            List<FolderModel> addFolders = new ArrayList<FolderModel>();
            FolderModel folderModel = buildAlimeiFolder(mailbox);
            addFolders.add(folderModel);
            changeFoldersModel.setAddedFolders(addFolders);
            DatasourceCenter.getInstance().notifyFolderChanged(changeFoldersModel);
            return mailbox.mId;
        }
        return -1;
    }

    /**
     * Replaces all care orders for the account with the server's list. Old cared server ids are
     * gathered, every row is reset to zero, folder items receive their position, and then the old
     * and new folders are re-read together and reported as changed.
     */
    @Override
    public void handleCareOrdersResult(long accountId, String accountName, CareOrderResult careOrderResult) {
        Select select = new Select(Mailbox.class, getDatabaseName(), "Mailbox");
        select.addColumn("serverId");
        select.columnAnd("accountKey", accountId);
        select.where("careOrder>0");
        List<Mailbox> oldCareMailboxList = select.execute();

        List<CareOrderResult.CareOrderItem> mailboxList = careOrderResult == null ? null : careOrderResult.getCareOrderList();

        // && binds tighter than ||, so work is done when either an old cared folder exists or the
        // new result is non-null and non-empty.
        if (oldCareMailboxList != null && !oldCareMailboxList.isEmpty()
                || careOrderResult != null && !careOrderResult.isEmpty()) {

            List<String> changeMailboxIds = new ArrayList<String>();
            if (oldCareMailboxList != null && !oldCareMailboxList.isEmpty()) {
                for (Mailbox mailbox : oldCareMailboxList) {
                    if (mailbox != null) {
                        changeMailboxIds.add(mailbox.mServerId);
                    }
                }
            }

            // Clears care order on every mailbox of the account in one update before new positions
            // are written, so a folder left out of the new list ends with zero.
            Update update = new Update(Mailbox.class, getDatabaseName(), "Mailbox");
            update.addUpdateColumn("careOrder", 0);
            update.columnAnd("accountKey", accountId);
            int count = update.execute();
            EmailLogger.log(TAG, LogFormatter.concat("update count: ", String.valueOf(count)));

            // no new care order list: only the old care orders are cleared
            int size = mailboxList == null ? 0 : mailboxList.size();
            int order = 0;
            for (int i = 0; i < size; i++) {
                // The counter grows before the tag check, so tags use up positions. For items
                // [folder A, tag T, folder B], A gets 1 and B gets 3.
                order++;
                CareOrderResult.CareOrderItem careOrderItem = mailboxList.get(i);
                if (careOrderItem.isTag()) {
                    continue;
                }

                boolean needChange = false;
                update.resetUpdate();
                update.addUpdateColumn("careOrder", order);
                update.columnAnd("accountKey", accountId);

                String mailboxServerId = null;
                // Only folder items lead to a write; items that are neither tag nor folder also
                // use a position but change no row.
                if (careOrderItem.isFolder()) {
                    needChange = true;
                    mailboxServerId = careOrderItem.objectId;
                }

                if (needChange) {
                    update.columnAnd("serverId", mailboxServerId);
                    changeMailboxIds.add(mailboxServerId);
                    count = update.execute();
                }
            }

            // Re-reads both the folders that lost their order and those that gained one, so
            // listeners get the new care order for each affected folder.
            select.resetSelect();
            select.addColumns(AlimeiFolderColumns);
            select.columnAnd("accountKey", accountId);
            select.andInList("serverId", changeMailboxIds);
            List<Mailbox> list = select.execute();

            if (list != null) {
                List<FolderModel> folderModels = new ArrayList<>(list.size());
                for (Mailbox mailbox : list) {
                    folderModels.add(buildAlimeiFolder(mailbox));
                }

                FolderGroupModel changedFolderGroup = new FolderGroupModel(accountId, accountName);
                changedFolderGroup.setChangedFolders(folderModels);
                DatasourceCenter.getInstance().notifyFolderChanged(changedFolderGroup);
            }
        } else {
            EmailLogger.log(TAG, "old care order is null, return careOrder is null, do nothing!!!!");
        }
    }

    /**
     * Maps each mailbox row id to the timestamp of the message whose sync server id matches some
     * mailbox's messageOldestServerId in the account. If several such messages share a mailbox
     * key, the last row read wins.
     */
    @Override
    public Map<Long, Long> queryFolderOldestItemTime(long accountId) {
        Map<Long, Long> map = new HashMap<Long, Long>();
        String sqlString = "select mailboxKey, timeStamp from Message where syncServerId in "
                + "(select messageOldestServerId from Mailbox where accountKey=" + accountId
                + ") AND accountKey=" + accountId;
        Cursor cursor = getDefaultDatabase().rawQuery(sqlString, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long mailboxKey = cursor.getLong(0);
                long tiemStamp = cursor.getLong(1);
                // The cursor is read from column positions 0 and 1, which follow the order of the
                // select list in the query.
                map.put(mailboxKey, tiemStamp);
            }
            cursor.close();
        }
        return map;
    }

    /**
     * Final, so subclasses cannot point these queries at another file. Several methods here name
     * EmailProvider.db directly instead of calling this.
     */
    @Override
    public final String getDatabaseName() {
        return "EmailProvider.db";
    }
}
