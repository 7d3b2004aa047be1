/*
 * Holds the fields of one offline request as public mutable state, with retry counters, a status
 * that starts as RUNNING and a database row id that defaults to -1. TaskStatus converts between
 * its constants and stored integers.
 */
package com.alibaba.android.dingtalkbase.offline.model;

/**
 * 离线请求扩展模型
 */

public class OfflineTaskInfo {
    public String mDomain;
    public String mKey;
    public String mExtras;
    public String mRequestId;
    public String mUrl;
    public String mHeaders;
    public String mResultStorageId;
    public int mRetry;
    public long mTime;
    public int mMaxRetryTime;
    public TaskStatus mTaskStatus = TaskStatus.RUNNING;
    public long mDatabaseID = -1;

    /**
     * Adds one to mRetry. The limit in mMaxRetryTime is not checked here.
     */
    public void increaseRetryTime() {
        mRetry = mRetry + 1;
    }

    public enum TaskStatus {
        /*** 未定义状态*/
        UNKNOWN(0),
        /*** 正在执行*/
        RUNNING(1),
        /*** 已成功*/
        SUCCESS(2),
        /*** 已失败*/
        FAIL(3);

        private int mValue;

        TaskStatus(int value) {
            this.mValue = value;
        }

        /**
         * Checks every constant for a matching integer. An unmatched value, such as 7, falls back
         * to RUNNING rather than UNKNOWN or null.
         */
        public static TaskStatus fromValue(int status) {
            for (TaskStatus taskStatus : values()) {
                if (taskStatus.mValue == status) {
                    return taskStatus;
                }
            }

            return RUNNING;
        }

        public int getStatus() {
            return mValue;
        }
    }
}
