/*
 * Holds the limits copied from the latest config: the delay before a batch in seconds, the batch
 * size, the DownloadNetType value and the daily batch quota. All start at zero until set.
 */
package com.alibaba.lightapp.nebula.preload.model;

public class MiniAppPreloadStrategy {

    /**
     * download interval time 单位s
     */
    private int downloadInterval;
    /**
     * 每次下载个数
     */
    private int downloadBatchMax;
    /**
     * 下载网络类型
     */
    private int downloadNetType;
    /**
     * 一天内可下载的次数
     */
    private int downloadDayTimes;

    /**
     * True only while today's count is strictly below the quota; with a quota of 10, counts 0
     * through 9 allow a batch.
     */
    public boolean downloadableInOneDay(int preloadDayTimes) {
        return preloadDayTimes < downloadDayTimes;
    }

    public int getDownloadBatchMax() {
        return downloadBatchMax;
    }

    public int getDownloadInterval() {
        return downloadInterval;
    }

    public int getDownloadNetType() {
        return downloadNetType;
    }

    public void setDownloadBatchMax(int downloadBatchMax) {
        this.downloadBatchMax = downloadBatchMax;
    }

    public void setDownloadInterval(int downloadInterval) {
        this.downloadInterval = downloadInterval;
    }

    public void setDownloadNetType(int downloadNetType) {
        this.downloadNetType = downloadNetType;
    }

    public void setDownloadableTimesInOneDay(int downloadDayTimes) {
        this.downloadDayTimes = downloadDayTimes;
    }
}
