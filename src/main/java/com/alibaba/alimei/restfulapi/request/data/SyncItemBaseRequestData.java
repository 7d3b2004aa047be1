/*
 * Describes a sync request for one folder: a syncKey, a window size, filters, a summary size and
 * flags for unread counts and sent status. The fields are public and also have getters and
 * setters. setSyncKey replaces a null or blank key with DEFAULT_SYNCKEY, while
 * setSyncKeyWithoutDefaultValue stores the key as given. Both constructors start with syncKey "0"
 * and getUnreadCount true.
 */
package com.alibaba.alimei.restfulapi.request.data;

/**
 * 
 * 同步请求数据
 * 
 */
public class SyncItemBaseRequestData extends RestfulBaseRequestData {
    /**
     * 默认synckey
     */
    public static final String DEFAULT_SYNCKEY = "0";
    /**
     * filterType的值
     */
    public int filterType;
    /**
     * 文件夹ID
     */

    public String folderId;
    /**
     * syncKey
     */
    public String syncKey;

    /**
     * windowSize
     */
    public int windowSize;

    /**
     * initTotal and getSentStatus are wrapper types, so they can stay null when unset. The
     * primitive fields instead default to 0 or false.
     */
    public Integer initTotal;

    public String folderAcl;
    public int folderType;
    public int summarySize;
    public String filterAccount;
    public String oldestItemId;
    public Boolean getSentStatus;
    public boolean getUnreadCount;
    public int support;

    public String getFilterAccount() {
        return filterAccount;
    }

    public int getFilterType() {
        return filterType;
    }

    public String getFolderAcl() {
        return folderAcl;
    }

    public String getFolderId() {
        return folderId;
    }

    public int getFolderType() {
        return folderType;
    }

    public Boolean getGetSentStatus() {
        return getSentStatus;
    }

    public Integer getInitTotal() {
        return initTotal;
    }

    public String getOldestItemId() {
        return oldestItemId;
    }

    public int getSummarySize() {
        return summarySize;
    }

    public int getSupport() {
        return support;
    }

    public String getSyncKey() {
        return syncKey;
    }

    public int getWindowSize() {
        return windowSize;
    }

    public boolean isGetUnreadCount() {
        return getUnreadCount;
    }

    public void setFilterAccount(String filterAccount) {
        this.filterAccount = filterAccount;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public void setFolderAcl(String folderAcl) {
        this.folderAcl = folderAcl;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public void setFolderType(int folderType) {
        this.folderType = folderType;
    }

    public void setGetSentStatus(Boolean getSentStatus) {
        this.getSentStatus = getSentStatus;
    }

    public void setGetUnreadCount(boolean getUnreadCount) {
        this.getUnreadCount = getUnreadCount;
    }

    public void setInitTotal(Integer initTotal) {
        this.initTotal = initTotal;
    }

    public void setOldestItemId(String oldestItemId) {
        this.oldestItemId = oldestItemId;
    }

    public void setSummarySize(int summarySize) {
        this.summarySize = summarySize;
    }

    public void setSupport(int support) {
        this.support = support;
    }

    public void setSyncKey(String syncKey) {
        this.syncKey = syncKey;
        // The trim check makes a whitespace-only key such as "  " become "0". Any other key is
        // kept untrimmed, so " 12 " is stored with its spaces.
        if (syncKey == null || syncKey.trim().length() == 0) {
            this.syncKey = DEFAULT_SYNCKEY;
        }
    }

    /**
     * Use this when a null or empty key must be kept; for example, null stays null here, whereas
     * setSyncKey would turn it into "0".
     */
    public void setSyncKeyWithoutDefaultValue(String syncKey) {
        this.syncKey = syncKey;
    }

    public void setWindowSize(int windowSize) {
        this.windowSize = windowSize;
    }

    public SyncItemBaseRequestData() {
        // Delegating with DEFAULT_SYNCKEY already yields syncKey "0" and getUnreadCount true
        // through the one-argument constructor.
        this(DEFAULT_SYNCKEY);
        syncKey = "0";
        getUnreadCount = true;
    }

    public SyncItemBaseRequestData(String syncKey) {
        // Goes through setSyncKey, so a null or blank argument is stored as "0".
        setSyncKey(syncKey);

        getUnreadCount = true;
    }
}
