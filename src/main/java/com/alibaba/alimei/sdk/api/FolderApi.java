/*
 * Declares the folder operations of the mail SDK: full and incremental refresh, lookups by id,
 * server id, type or parent, push-folder settings, unread and new-mail counts, and visit-time
 * updates. Most methods return nothing and deliver their results through an ApiCallback. A few
 * overloads, such as queryAllPushFolders, queryFolderByServerId and queryMailPushFolders, return
 * the result directly instead.
 */
package com.alibaba.alimei.sdk.api;

import com.alibaba.alimei.sdk.model.AccountStatusModel;
import com.alibaba.alimei.sdk.model.FolderGroupModel;
import com.alibaba.alimei.sdk.model.FolderModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiCallback;
import unnamed.UnreadCountType;

/**
 * FolderApi，文件夹API
 */
public interface FolderApi {

    /**
     * 刷新所有文件夹
     * @param callback   回调
     * @param loadLocal   是否查询本地文件夹
     */
    void refreshByFullWay(ApiCallback<List<FolderModel>> callback, boolean loadLocal);

    /**
     * 增量刷新文件夹集合
     ***/
    void refreshByIncrementWay(ApiCallback<FolderGroupModel> callback);


    /***
     * 查询全部可以推送的文件夹
     */
    void queryAllMailPushableFolders(ApiCallback<List<FolderModel>> callback);
    /**
     * Answers through its return value rather than a callback.
     */
    boolean hasInvalidInboxFolder();

    /**
     * 查询用户的所有推送文件夹
     */
    void queryAllPushFolders(ApiCallback<List<FolderModel>> callback);

    /***
     * 查询用户的所有推送文件夹
     * @return Folder列表或者空
     */
    List<FolderModel> queryAllPushFolders();

    /**
     * 刷新变化的文件夹
     */
    void startSyncFolder(boolean forceSync);

    /**
     * 文件夹查询
     */
    void queryFolderById(long folderId, ApiCallback<FolderModel> callback);

    /**
     * The callback comes before the folder types because a varargs parameter must be last. Callers
     * may pass zero types.
     */
    void queryVisibleFolders(boolean loadLocal, ApiCallback<List<FolderModel>> callback, String... excludeFolderType);
    /**
     * Has the same parameter shape as queryVisibleFolders, but the leading flag is
     * isNeedReLoadFolder instead of loadLocal.
     */
    void queryVisibleFoldersForDingTalk(boolean isNeedReLoadFolder, ApiCallback<List<FolderModel>> callback, String... excludeFolderType);
    /**
     * Callback form of the lookup whose overload below returns the FolderModel directly.
     */
    void queryFolderByServerId(String serverId, ApiCallback<FolderModel> callback);
    /**
     * Its leading flag is isShowSystemFolder, and the folder types again trail as varargs.
     */
    void queryVisibleFoldersIncludeVirtual(boolean isShowSystemFolder, ApiCallback<List<FolderModel>> callback, String... excludeFolderType);

    FolderModel queryFolderByServerId(String serverId);

    /**
     * The parent is given as a String id, followed by the same trailing folder-type varargs as the
     * other visible-folder queries.
     */
    void queryVisibleFolderChildren(String parentId, ApiCallback<List<FolderModel>> callback, String... excludeFolderType);

    /**
     * Keys on mailServerId, a different parameter from the serverId taken by
     * queryFolderByServerId.
     */
    void queryFolderByMailServerId(String mailServerId, ApiCallback<FolderModel> callback);

    /**
     * 查询全部支持推送的邮件文件夹
     */
    void queryMailPushFolders(ApiCallback<List<FolderModel>> callback);

    /***
     * 查询全部支持推送的邮件文件夹信息
     * @return folder列表或null
     */
    List<FolderModel> queryMailPushFolders();

    /***
     * 批量更新推送的文件夹
     * @param sourceFolders 输入的文件夹参数
     * @param callback 是否更新成功
     */
    void updateMailPushFolders(List<FolderModel> sourceFolders, ApiCallback<Boolean> callback);

    /**
     * 查询系统邮件夹
     */
    void querySystemMailFolders(ApiCallback<List<FolderModel>> callback);

    /**
     * 查询自定义邮件夹
     * @param needSync
     * @param callback
     */
    void queryCustomMailFolders(boolean needSync, ApiCallback<List<FolderModel>> callback);

    /**
     * 获取收件箱邮件夹
     */
    void queryInboxFolder(ApiCallback<FolderModel> callback);

    /**
     * 查询所有会话的文件夹列表
     * @param callback
     */
    void querySessionFolder(ApiCallback<List<FolderModel>> callback);

    /**
     * 获取可移动到的邮箱夹
     */
    void queryMovableFolders(ApiCallback<List<FolderModel>> callback, String... exceptTypes);

    /**
     * 查询全部的已收藏邮件夹
     */
    void queryCollectionFolders(ApiCallback<List<FolderModel>> callback);

    /***
     * 查询消息帐户状态
     */
    void queryAccountStatus(ApiCallback<AccountStatusModel> callback);

    /**
     * The type is an int code whose values are not defined in this interface.
     */
    public void queryFolderByType(int type, ApiCallback<FolderModel> callback);

    public void queryAllUnReadCount(ApiCallback<Long> callback);

    /**
     * Results arrive as a HashMap of String to String, so every value comes back as text.
     */
    public void queryAllFolderMsgCountStatus(ApiCallback<HashMap<String, String>> callback);

    /**
     * The UnreadCountType argument selects which unread figure is counted for the folder. The
     * figure is delivered as an Integer.
     */
    public void queryFolderMsgUnreadCountStatus(long folderId, UnreadCountType unreadCountType, ApiCallback<Integer> callback);

    /**
     * Like the other VoidResult callbacks below, this one reports completion rather than a value.
     */
    public void updateAllPushFoldersLastVisitTime(ApiCallback<ApiCallback.VoidResult> callback);

    /**
     * Delivers a single Boolean, while queryNewMailCounts returns per-key counts as a Long-to-Long
     * map.
     */
    public void queryHasNewMail(ApiCallback<Boolean> callback);
    public void queryNewMailCounts(ApiCallback<Map<Long, Long>> callback);
    public void changeFolderHashNewMail(String folderServerId,boolean hasNewMail, ApiCallback<ApiCallback.VoidResult> callback);

    /**
     * Takes the folder id as a String, unlike queryFolderById, which takes a long.
     */
    void updateLastVisitTime(String folderId, ApiCallback<ApiCallback.VoidResult> callback);

    void syncCareFolderOrders(ApiCallback<ApiCallback.VoidResult> callback);
}
