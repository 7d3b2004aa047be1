/*
 * Records one fetch event: a status from FetchStatus, plus an optional namespace id and namespace
 * map. Both setters return this, so a result from AguaDataTransfer.putFetchResult can be filled in
 * a single chain.
 */
package com.alibaba.android.agua.model.bean;

import com.alibaba.android.agua.model.bean.cache.CacheNamespace;

import java.util.Map;

public class AguaFetchResult {

    public enum FetchStatus {
        INIT_DONE,
        NAMESPACE_READY,
        NAMESPACE_UPDATED,
        ALL_DONE
    }

    /**
     * Set only by the constructor; namespaceId and namespaceMap stay null until their setters run.
     */
    private FetchStatus fetchStatus;
    private String namespaceId;
    private Map<String, CacheNamespace> namespaceMap;

    public AguaFetchResult(FetchStatus type) {
        this.fetchStatus = type;
    }

    public FetchStatus getFetchStatus() {
        return fetchStatus;
    }

    public String getNamespaceId() {
        return namespaceId;
    }

    public Map<String, CacheNamespace> getNamespaceMap() {
        return namespaceMap;
    }

    public AguaFetchResult setNamespaceId(String namespaceId) {
        this.namespaceId = namespaceId;
        return this;
    }

    public AguaFetchResult setNamespaceMap(Map<String, CacheNamespace> namespaceMap) {
        this.namespaceMap = namespaceMap;
        return this;
    }
}
