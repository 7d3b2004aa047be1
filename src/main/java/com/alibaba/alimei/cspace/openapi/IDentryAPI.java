/*
 * Declares the file operations of the cloud space client: local cache and database work, upload
 * and download, delete, rename, move and copy, and search of cached entries. Most methods deliver
 * results asynchronously through an SDKListener callback rather than a return value. Methods whose
 * names end in RpcSuccess take data from a server call, such as the list handed to
 * listDentryRpcSuccess, and apply it to the local cache. Methods marked Deprecated work on raw
 * HashMap file dictionaries, while newer ones take DentryModel lists.
 */
package com.alibaba.alimei.cspace.openapi;

import com.alibaba.alimei.cspace.model.CryptModel;
import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.alimei.cspace.model.LoadMoreResult;
import com.alibaba.alimei.framework.SDKListener;

import java.util.HashMap;
import java.util.List;

/**
 * 文件业务接口
 *
 */
public interface IDentryAPI {
    /**
     * Records upload progress for the row with this localId; the listener receives a Boolean
     * outcome.
     */
    void updateUploadedSizeAndUrl(long localId, long uploadedSize,
                                  String forwardUrl, SDKListener<Boolean> listener);

    /**
     * Deprecated; takes a raw String-to-String file dictionary instead of DentryModel objects.
     */
    @Deprecated
    void saveFile2DB(String spaceId, String parentId,
                     HashMap<String, String> fileDict, boolean autoRename,
                     SDKListener<List<DentryModel>> listener);

    /**
     * The cache size arrives as a Long through the listener.
     */
    void getCacheSize(SDKListener<Long> listener);

    /**
     * The listener variant reports a Long result, while the overload below gives the caller none.
     */
    void clearCache(SDKListener<Long> listener);

    /**
     * Takes no listener and returns nothing, so completion cannot be observed here.
     */
    void clearCache();

    // 查询本地图片文件
    void queryLocalDentrys(String spaceId, String parentId, int count,
                           boolean sync, SDKListener<List<DentryModel>> listener,
                           String... types);


    // 查询DentryModel的本地缓存路径
    void getDentryModelLocalPath(String spaceId, String dentryId,
                                 SDKListener<String> listener);

    /**
     * Stores the latest comment id for the entry named by spaceId and dentryId; the listener gets
     * a Boolean result.
     */
    void updateDentryModelLastCommentId(String spaceId, String dentryId,
                                        String lastCommentId, SDKListener<Boolean> listener);

    // 下载
    void download(DentryModel dentryModel);

    // 上传
    void upload(DentryModel dentryModel);

    // 删除一批文件
    void delete(List<DentryModel> dentryModelList, boolean permanent);

    // 删除一个文件
    void delete(DentryModel dentryModel, boolean permanent);

    // 删除RPC成功
    void deleteRpcSuccess(List<DentryModel> DentryModeLlist,
                          SDKListener<Boolean> listener);

    // 添加RPC成功
    void addRpcSuccess(DentryModel dentryModel,
                       SDKListener<DentryModel> listener);

    // 获取info成功
    void infoRpcSuccess(DentryModel dentryModel,
                        SDKListener<DentryModel> listener);

    // 移动或复制成功
    void transferRpcSuccess(List<DentryModel> dentryList,
                            List<DentryModel> conflictDentryList, boolean move, String destDir,
                            SDKListener<List<DentryModel>> listener);

    // 负责处理从server获取的DentryModel列表并加入缓存
    void listDentryRpcSuccess(String loadMoreId, String nextLoadMoreId,
                              String spaceId, String dir, List<DentryModel> list, int op,
                              SDKListener<LoadMoreResult> listener);

    // 预览
    @Deprecated
    void previewDoc(DentryModel dentryModel);

    // 更新文件下载状态,进度
    void updateDownloadInfo(long localId, String downloadStatus,
                            long downloadProgress);

    // 搜索本地DentryModel缓存
    void searchDentryFromLocal(String spaceId, List<String> keyWordList,
                               int fileType, int orgType, long orgId, int orderType,
                               String search_id, SDKListener<List<DentryModel>> listener);


    /**
     * Has no listener or return value, so its outcome is not visible through this interface.
     */
    void createUploadId(long size, long updateCount);


    /**
     * Deprecated; works from a HashMap of file fields rather than DentryModel objects, with cb
     * receiving the saved list.
     */
    @Deprecated
    void saveOrUpdateFile2DB(String aliNo, String spaceId,
                             HashMap<String, String> fileDicts, boolean replace,
                             SDKListener<List<DentryModel>> cb);

    /**
     * Deprecated and, with generateEncryptDentryList, the only method here that returns its list
     * directly instead of through a listener.
     */
    @Deprecated
    List<DentryModel> generateDentryList(String aliNo, HashMap<String, String> fileDicts,
                                         boolean deleted, String parentId, boolean replace);

    // 将数据存进数据库并返回数据
    void saveOrUpdateFile2DB(List<DentryModel> dentryModelList,
                             boolean replace, SDKListener<List<DentryModel>> cd);


    // 更新冲突策略
    public void updateConflictType(List<DentryModel> dentryList,
                                   boolean fromServer, SDKListener<List<DentryModel>> listener);

    /**
     * Returns nothing and takes no listener, unlike transferRpcSuccess; the two String parameters
     * share a type, so swapping them still compiles.
     */
    public void transfer(List<DentryModel> dentryList,
                         String fromListenerOrSpaceType, String fromListenerOrSpaceType2,
                         boolean move, boolean autoRename, boolean fromServer);

    // 重命名
    public void rename(DentryModel dentry, String targetName, boolean fromServer);

    // 重命名RPC成功
    public void renameRpcSuccess(String targetName, DentryModel dentry,
                                 SDKListener<Void> listener);

    // 移动
    public void repath(DentryModel dentryModel, String destDir,
                       boolean fromServer);

    // 批量移动
    public void repath(List<DentryModel> dentryList, String destDir,
                       boolean fromServer);

    // 复制
    public void copy(DentryModel dentryModel, DentryModel dentryModel1,
                     boolean fromServer, boolean fromListenerOrSpaceType);

    // 删除本地缓存中的数据
    public void deleteLocalCache(String spaceId, String dentryId,
                                 SDKListener<Void> listener);

    /**
     * Deprecated encrypted counterpart of the dictionary-based save, adding a CryptModel.
     */
    @Deprecated
    public void saveOrUpdateEncryptFile2DB(String aliNo, String spaceId,
                                           HashMap<String, String> fileDicts, boolean replace,
                                           CryptModel cryptModel, SDKListener<List<DentryModel>> cb);

    /**
     * Deprecated; like generateDentryList but with a CryptModel, returning the list synchronously.
     */
    @Deprecated
    public List<DentryModel> generateEncryptDentryList(String aliNo,
                                                       HashMap<String, String> fileDicts, boolean deleted,
                                                       String parentId, CryptModel cryptModel, boolean replace);

    /**
     * Carries two space ids, an offset, a thumbnail type, width, height and update time; the
     * listener receives a DentryModel.
     */
    public void updateThumbnailsInfo(String spaceId, String dentryId, String spaceType,
                                     String spaceId2, String dentryService,
                                     long off, int thumType, int width, int height, long updatedTime,
                                     SDKListener<DentryModel> listener);

    /**
     * Looks up by space, path and category, delivering a single DentryModel rather than a list.
     */
    public void queryLocalDirtyDentry(String spaceId, String spaceType,
                                      String path, String category, SDKListener<DentryModel> listener);
}
