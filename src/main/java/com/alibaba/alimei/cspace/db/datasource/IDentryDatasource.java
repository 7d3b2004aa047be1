/*
 * Contract for reading and writing stored DentryModel records, addressed either by numeric row id
 * or by space id, parent path and path, with most path-based calls also taking a leading type
 * string. The per-id setters return a boolean and cover transfer progress, upload id, local file
 * urls, crypt state and conflict type. The query and search methods return lists, with paging
 * given as offset and limit. Callers reach the implementation through
 * DatasourceCenter.getDentryDatasouce.
 */
package com.alibaba.alimei.cspace.db.datasource;

import com.alibaba.alimei.cspace.model.DentryModel;

import java.util.List;

public interface IDentryDatasource {
    long delete(String type, String path);

    boolean delete(long id);

    DentryModel getDentryModel(String path, String parentPath, String spaceId);

    void notifyDataChanged(List<DentryModel> dentryModelList, int type);

    List<DentryModel> insertDentrys(String type, List<DentryModel> dentryModelList);

    /**
     * The three queryByPath overloads differ only in their trailing parameters: a time-sort flag
     * with offset and limit paging, an int plus an ascending flag with a varargs type filter, or a
     * prefix-search flag.
     */
    List<DentryModel> queryByPath(String type, String spaceId, String path, boolean sortByTime, int offset, int limit);

    List<DentryModel> queryFoldersByPath(String type, String spaceId, String path, String... paths);

    List<DentryModel> queryByPath(String type, String spaceId, String path, int v1_shortName_desc, boolean isAsc, String... types);

    List<DentryModel> queryByPath(String type, String spaceId, String path, boolean isPrefixSearch);

    void updateDentrys(String type, List<DentryModel> dentryModelList);

    DentryModel queryLocalDirtyDentry(String modifyEmail, String spaceId, String parentPath, String path);

    DentryModel getDentryById(long id);

    boolean removeLocalUrl(long id);

    /**
     * These setters each take the row id plus one value, matching the uploaded_size, upload_id,
     * downloaded_size, local_url and crypt_local_url columns of DentryEntry.
     */
    boolean updateUploadedSize(long id, long uploadedSize);

    boolean updateUploadId(long id, String uploadId);

    boolean updateUploadedSizeAndUrl(long id, long uploadedSize, String uploadId);

    boolean updateDownloadedSize(long id, long downloadSize);

    boolean updateLocalUrl(long id, String localUrl);

    boolean updateCryptStatus(long id, boolean isCrypt);

    boolean updateCryptLocalUrl(long id, String cryptLocalUrl);

    List<DentryModel> queryDownloadFile();

    long saveOrUpdate(String type, DentryModel dentry);

    boolean updateConflictType(long id, boolean versionType);

    void updateDirtyDentryAccount();

    void loopUpdateSubFolder(String type, String spaceId, String parentPath, String path);

    void deleteByPath(String type, String spaceId, String path, boolean isdir);

    int clearAllEncryptDentryLocalCache(String accountName);

    boolean dentryExist(String spaceId, String parentPath, String path);

    /**
     * The four searchDentry overloads run from the broadest to the narrowest: no space id, a space
     * id, then lastTime and fileType added, then a sort key added on top of those.
     */
    List<DentryModel> searchDentry(String accountName, String spaceId, int limit, int offset, List<String> keywords);

    List<DentryModel> searchDentry(String accountName, String spaceId,int limit, int offset, List<String> keywords, long lastTime, int fileType, String sortbyKey);

    List<DentryModel> searchDentry(String accountName, int limit, int offset, List<String> keywords);

    List<DentryModel> searchDentry(String accountName, String spaceId, int limit, int offset, List<String> keywords, long lastTime, int fileType);
}
