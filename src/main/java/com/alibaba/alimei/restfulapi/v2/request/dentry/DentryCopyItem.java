/*
 * A request item describing one copy. It also carries itemId and action from ItemV2, and its
 * fields are filled by setters with no checks.
 */
package com.alibaba.alimei.restfulapi.v2.request.dentry;

import com.alibaba.alimei.restfulapi.v2.data.ItemV2;

/**
 * Copies the dentry at srcPath to targetPath, possibly in another space.
 */
public class DentryCopyItem extends ItemV2 {

    /**
     * Source and target are addressed by path strings, not by ids.
     */
    private String srcPath;

    private String targetPath;

    private String targetSpaceId;

    /**
     * autoRename and authFixPath are primitive booleans, so an item that never sets them carries
     * false for both rather than an unset value.
     */
    private boolean autoRename;

    private boolean authFixPath;

    public String getSrcPath() {
        return srcPath;
    }

    public void setSrcPath(String srcPath) {
        this.srcPath = srcPath;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    public String getTargetSpaceId() {
        return targetSpaceId;
    }

    public void setTargetSpaceId(String targetSpaceId) {
        this.targetSpaceId = targetSpaceId;
    }

    public boolean isAutoRename() {
        return autoRename;
    }

    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }

    public boolean isAuthFixPath() {
        return authFixPath;
    }

    public void setAuthFixPath(boolean authFixPath) {
        this.authFixPath = authFixPath;
    }
}
