package com.alibaba.alimei.restfulapi.response.data.itemssync;

/**
 * Common part of one folder entry of a sync answer: the folder, the new sync key, whether the
 * client must drop its copy and sync again from scratch (syncType 0), whether more items wait on
 * the server, and the oldest item id for paging back.
 */
public class SyncResult {

    public static final int SYNC_TYPE_FULL = 0;
    public static final int SYNC_TYPE_INCREMENTAL = 1;

    private String folderId;

    private int folderType;

    private String syncKey;

    /**
     * Defaults to 0 like SyncFolderResult, so an answer without a type asks for a full sync.
     */
    private int syncType;

    private boolean moreAvailable;

    private String oldestItemId;

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public int getFolderType() {
        return folderType;
    }

    public void setFolderType(int folderType) {
        this.folderType = folderType;
    }

    public String getSyncKey() {
        return syncKey;
    }

    public void setSyncKey(String syncKey) {
        this.syncKey = syncKey;
    }

    public int getSyncType() {
        return syncType;
    }

    public void setSyncType(int syncType) {
        this.syncType = syncType;
    }

    public boolean isForceFullSync() {
        return syncType == SYNC_TYPE_FULL;
    }

    public boolean isMoreAvailable() {
        return moreAvailable;
    }

    public void setMoreAvailable(boolean moreAvailable) {
        this.moreAvailable = moreAvailable;
    }

    public String getOldestItemId() {
        return oldestItemId;
    }

    public void setOldestItemId(String oldestItemId) {
        this.oldestItemId = oldestItemId;
    }
}
