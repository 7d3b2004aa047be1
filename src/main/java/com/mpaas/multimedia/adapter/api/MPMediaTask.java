/*
 * Holds a snapshot of a multimedia task's id, status, timestamps and size progress, copied field
 * by field from an APMultimediaTaskModel by from(), with a getter and setter for each value.
 */
package com.mpaas.multimedia.adapter.api;

import com.alipay.android.phone.mobilecommon.multimedia.api.data.APMultimediaTaskModel;

public class MPMediaTask {
    /**
     * from() copies the model's status integer without translation, so status holds whatever code
     * the model reported.
     */
    public final static int STATUS_WAIT = 0;
    public final static int STATUS_RUNNING = 1;
    public final static int STATUS_CANCEL = 2;
    public final static int STATUS_FAIL = 3;
    public final static int STATUS_SUCCESS = 4;

    private String taskId;
    private int status;
    private long createTime;
    private long updateTime;
    private long totalSize;
    private long currentSize;

    /**
     * Private, so instances are created only through from().
     */
    private MPMediaTask() {
    }

    /**
     * The model must be non-null. Values are copied at call time, so the snapshot does not follow
     * later changes to the model.
     */
    public static MPMediaTask from(APMultimediaTaskModel external) {
        MPMediaTask ret = new MPMediaTask();
        ret.taskId = external.getTaskId();
        ret.status = external.getStatus();
        // The model's getter is spelled getCreatTime; its value becomes createTime.
        ret.createTime = external.getCreatTime();
        ret.updateTime = external.getUpdateTime();
        ret.totalSize = external.getTotalSize();
        ret.currentSize = external.getCurrentSize();
        return ret;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * Together with getTotalSize this gives progress; for example, 512 of 2048 is one quarter.
     */
    public long getCurrentSize() {
        return currentSize;
    }

    public int getStatus() {
        return status;
    }

    public String getTaskId() {
        return taskId;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
