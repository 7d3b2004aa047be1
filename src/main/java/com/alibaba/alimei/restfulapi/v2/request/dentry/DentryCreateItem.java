/*
 * Describes one dentry to create as an ItemV2 list entry. It holds two behaviour flags, temporary
 * and download URL strings, a target path and an optional extend object. Instances can be placed
 * in V2UpdateRequestData's item list because the class extends ItemV2.
 */
package com.alibaba.alimei.restfulapi.v2.request.dentry;

import com.alibaba.alimei.restfulapi.v2.data.ItemV2;

public class DentryCreateItem extends ItemV2 {

    /**
     * Both flags are primitives, so each one is false until its setter is called.
     */
    private boolean autoRename;
    private boolean overWrite;
    /**
     * The URL and path strings stay null unless they are set.
     */
    private String tempUrl;
    private String path;
    private String downloadUrl;

    /**
     * This is null until setExtend is called.
     */
    private DentryCreateItemExtend extend;

    public boolean isAutoRename() {
        return autoRename;
    }

    public boolean isOverWrite() {
        return overWrite;
    }

    public String getTempUrl() {
        return tempUrl;
    }

    public String getPath() {
        return path;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public DentryCreateItemExtend getExtend() {
        return extend;
    }

    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }

    public void setOverWrite(boolean overWrite) {
        this.overWrite = overWrite;
    }

    public void setTempUrl(String tempUrl) {
        this.tempUrl = tempUrl;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setExtend(DentryCreateItemExtend extend) {
        this.extend = extend;
    }
}
