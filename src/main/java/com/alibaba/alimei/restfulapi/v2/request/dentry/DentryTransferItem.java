/*
 * Describes one transfer of dentries between locations as an ItemV2 entry. It names a source space
 * with a list of source paths and a target space with one target folder path. It also holds three
 * flags that are kept independently. The object only stores these values and checks nothing about
 * them.
 */
package com.alibaba.alimei.restfulapi.v2.request.dentry;

import com.alibaba.alimei.restfulapi.v2.data.ItemV2;

import java.util.List;

public class DentryTransferItem extends ItemV2 {

    private String targetSpaceId;
    private String targetFolderPath;
    /**
     * The source side has one space id but any number of paths, while the target side has a single
     * space id and a single folder.
     */
    private String srcSpaceId;
    /**
     * setSrcPaths keeps the caller's list itself, so later changes to that list show up through
     * getSrcPaths.
     */
    private List<String> srcPaths;
    /**
     * All three flags are primitives and are false until they are set. The class does not stop
     * autoRename and overwrite from both being true.
     */
    private boolean autoRename;
    private boolean overwrite;
    private boolean cut;

    public String getTargetSpaceId() {
        return targetSpaceId;
    }

    public String getTargetFolderPath() {
        return targetFolderPath;
    }

    public String getSrcSpaceId() {
        return srcSpaceId;
    }

    public List<String> getSrcPaths() {
        return srcPaths;
    }

    public boolean isAutoRename() {
        return autoRename;
    }

    public boolean isOverwrite() {
        return overwrite;
    }

    public boolean isCut() {
        return cut;
    }

    public void setTargetSpaceId(String targetSpaceId) {
        this.targetSpaceId = targetSpaceId;
    }

    public void setTargetFolderPath(String targetFolderPath) {
        this.targetFolderPath = targetFolderPath;
    }

    public void setSrcSpaceId(String srcSpaceId) {
        this.srcSpaceId = srcSpaceId;
    }

    public void setSrcPaths(List<String> srcPaths) {
        this.srcPaths = srcPaths;
    }

    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }

    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }

    public void setCut(boolean cut) {
        this.cut = cut;
    }
}
