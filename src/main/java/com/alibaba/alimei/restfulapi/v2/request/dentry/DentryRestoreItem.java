/*
 * Describes one dentry to restore as an ItemV2 entry. It holds two flags and a path string.
 */
package com.alibaba.alimei.restfulapi.v2.request.dentry;

import com.alibaba.alimei.restfulapi.v2.data.ItemV2;

public class DentryRestoreItem extends ItemV2 {

    /**
     * Both flags are primitives and default to false when they are never set.
     */
    private boolean authFixPath;
    private boolean authReName;
    /**
     * This is null until setPath is called.
     */
    private String path;

    public boolean isAuthFixPath() {
        return authFixPath;
    }

    public boolean isAuthReName() {
        return authReName;
    }

    public String getPath() {
        return path;
    }

    public void setAuthFixPath(boolean authFixPath) {
        this.authFixPath = authFixPath;
    }

    public void setAuthReName(boolean authReName) {
        this.authReName = authReName;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
