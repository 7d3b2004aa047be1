/*
 * Holds the parameters of one V2 sync request. These are a sync key and a load-more id, scope,
 * space and item identifiers, a data scope code, window size and offset values, and an optional
 * query object. Every field is public and also has a getter and a setter. Assigning a field
 * directly and calling its setter therefore change the same value.
 */
package com.alibaba.alimei.restfulapi.v2.request;

import com.alibaba.alimei.restfulapi.request.data.RestfulBaseRequestData;

public class V2SyncReqeustData extends RestfulBaseRequestData {

    /**
     * The string identifiers are null until they are assigned.
     */
    public String syncKey;
    public String loadMoreId;
    public String scopeId;
    public String spaceId;
    public String itemId;
    /**
     * dataScope and windowSize are primitives, so an instance where they were never set reports 0
     * for both.
     */
    public int dataScope;
    public int windowSize;
    /**
     * This is boxed, unlike windowSize, so null can stand for an offset that was never given,
     * separate from an explicit 0.
     */
    public Integer windowOffset;
    /**
     * This is null unless setQueryParam is called or the field is assigned directly.
     */
    public SyncQueryParam queryParam;

    public String getSyncKey() {
        return syncKey;
    }

    public String getLoadMoreId() {
        return loadMoreId;
    }

    public String getScopeId() {
        return scopeId;
    }

    public int getDataScope() {
        return dataScope;
    }

    public int getWindowSize() {
        return windowSize;
    }

    public Integer getWindowOffset() {
        return windowOffset;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public String getItemId() {
        return itemId;
    }

    public SyncQueryParam getQueryParam() {
        return queryParam;
    }

    public void setQueryParam(SyncQueryParam queryParam) {
        this.queryParam = queryParam;
    }

    public void setSyncKey(String syncKey) {
        this.syncKey = syncKey;
    }

    public void setLoadMoreId(String loadMoreId) {
        this.loadMoreId = loadMoreId;
    }

    public void setScopeId(String scopeId) {
        this.scopeId = scopeId;
    }

    public void setDataScope(int dataScope) {
        this.dataScope = dataScope;
    }

    public void setWindowSize(int windowSize) {
        this.windowSize = windowSize;
    }

    public void setWindowOffset(Integer windowOffset) {
        this.windowOffset = windowOffset;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
}
