/*
 * Mutable record of one resource load: URL, load type and integer status. DefaultResourceLoader
 * builds it and hands it to RuntimeLog.updateResInfo.
 */
package com.alibaba.lightapp.runtime.monitor.model;

public class ResourceInfo {
    /**
     * DefaultResourceLoader sets this to an HTTP status code, a connection error code, or -1 when
     * the resource came from cache.
     */
    private int mLoadStatus;
    private String mLoadType;
    private String mResUrl;

    public int getLoadStatus() {
        return this.mLoadStatus;
    }

    public String getLoadType() {
        return this.mLoadType;
    }

    public String getResUrl() {
        return this.mResUrl;
    }

    public void setLoadStatus(int loadStatus) {
        this.mLoadStatus = loadStatus;
    }

    public void setLoadType(String loadType) {
        this.mLoadType = loadType;
    }

    public void setResUrl(String resUrl) {
        this.mResUrl = resUrl;
    }
}
