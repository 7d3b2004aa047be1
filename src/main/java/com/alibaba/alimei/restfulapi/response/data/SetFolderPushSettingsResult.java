/*
 * Reports which folders a push-setting change reached: the ids the server stored, the ids it
 * failed on, and the resulting account switch.
 */
package com.alibaba.alimei.restfulapi.response.data;

import java.util.List;

/**
 * Outcome of a push-setting change: the folders whose setting was stored and those that failed.
 */
public class SetFolderPushSettingsResult {

    private boolean hasPush;

    private List<String> successFolderIds;

    private List<String> failedFolderIds;

    public boolean isHasPush() {
        return hasPush;
    }

    public void setHasPush(boolean hasPush) {
        this.hasPush = hasPush;
    }

    public List<String> getSuccessFolderIds() {
        return successFolderIds;
    }

    public void setSuccessFolderIds(List<String> successFolderIds) {
        this.successFolderIds = successFolderIds;
    }

    public List<String> getFailedFolderIds() {
        return failedFolderIds;
    }

    public void setFailedFolderIds(List<String> failedFolderIds) {
        this.failedFolderIds = failedFolderIds;
    }

    /**
     * Success means no failed ids. A null or empty failure list counts as success even when
     * successFolderIds is also empty, so an answer that names no folders reads as succeeded.
     */
    public boolean isSuccess() {
        return failedFolderIds == null || failedFolderIds.isEmpty();
    }

    @Override
    public String toString() {
        return "SetFolderPushSettingsResult [hasPush=" + hasPush + ", success=" + successFolderIds
                + ", failed=" + failedFolderIds + "]";
    }
}
