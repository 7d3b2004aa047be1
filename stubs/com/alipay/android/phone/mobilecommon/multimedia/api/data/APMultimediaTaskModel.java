/*
 * Stand-in for the mPaaS multimedia transfer task (the maker's SDK; a host, not served):
 * id, status, times and progress of one upload or download.
 */
package com.alipay.android.phone.mobilecommon.multimedia.api.data;

public class APMultimediaTaskModel {
    private String taskId;
    private int status;
    private long creatTime;
    private long updateTime;
    private long totalSize;
    private long currentSize;
    private String cloudId;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(long creatTime) {
        this.creatTime = creatTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    /** The id the uploaded file got on the media cloud. */
    public String getCloudId() {
        return cloudId;
    }

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }
}
