package com.alibaba.alimei.restfulapi.v2.request.dentry;

import com.alibaba.alimei.restfulapi.v2.data.ItemV2;

/**
 * Deletes the dentry at path: into the recycle bin, or for good when physical is set.
 */
public class DentryDeleteItem extends ItemV2 {

    private String path;

    private boolean physical;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isPhysical() {
        return physical;
    }

    public void setPhysical(boolean physical) {
        this.physical = physical;
    }
}
