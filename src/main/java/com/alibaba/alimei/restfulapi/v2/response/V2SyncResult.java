/*
 * Is the base for the sync result classes. It holds the state they share: a success flag, an error
 * code and message, a more flag with a load-more id, a sync key and a force-full-sync flag. Each
 * subclass declares its own typed list and implements getItems and setItems around it. Callers
 * read the status fields from the base and the items through the subclass.
 */
package com.alibaba.alimei.restfulapi.v2.response;

import com.alibaba.alimei.restfulapi.v2.data.ItemV2;

import java.util.List;

/**
 * T has no bound, so subclasses can list any type, for example Dentry, Space or SpaceUpdateInfo.
 */
public abstract class V2SyncResult<T> {

    /**
     * success and more are primitives that start as false, and errorCode starts as 0, until they
     * are set. A result that was never filled in therefore reports no success and no further
     * pages.
     */
    protected boolean success;
    protected long errorCode;
    protected boolean more;
    /**
     * loadMoreId and syncKey are null until they are assigned.
     */
    protected String loadMoreId;
    protected String syncKey;
    protected String errorMessage;
    /**
     * This is a primitive and is false unless setForceFullSync(true) is called.
     */
    protected boolean forceFullSync;

    /**
     * The method is abstract so that each subclass keeps its own concretely typed list. The base
     * class stores no items.
     */
    abstract public List<T> getItems();

    abstract public void setItems(List<T> items);

    public boolean isSuccess() {
        return success;
    }

    public long getErrorCode() {
        return errorCode;
    }

    public boolean isMore() {
        return more;
    }

    public String getLoadMoreId() {
        return loadMoreId;
    }

    public String getSyncKey() {
        return syncKey;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean isForceFullSync() {
        return forceFullSync;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setErrorCode(long errorCode) {
        this.errorCode = errorCode;
    }

    public void setMore(boolean more) {
        this.more = more;
    }

    public void setLoadMoreId(String loadMoreId) {
        this.loadMoreId = loadMoreId;
    }

    public void setSyncKey(String syncKey) {
        this.syncKey = syncKey;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setForceFullSync(boolean forceFullSync) {
        this.forceFullSync = forceFullSync;
    }
}
