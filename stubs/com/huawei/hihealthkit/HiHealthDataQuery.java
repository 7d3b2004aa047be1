/*
 * Stand-in for com.huawei.hihealthkit.HiHealthDataQuery (Huawei HiHealth kit, a vendor health
 * host): what a caller asks the kit for, a data type over a time range with query options.
 */
package com.huawei.hihealthkit;

public class HiHealthDataQuery {
    private int sampleType;
    private long startTime;
    private long endTime;
    private HiHealthDataQueryOption hiHealthDataQueryOption;

    public HiHealthDataQuery() {
    }

    public HiHealthDataQuery(int sampleType, long startTime, long endTime, HiHealthDataQueryOption option) {
        this.sampleType = sampleType;
        this.startTime = startTime;
        this.endTime = endTime;
        this.hiHealthDataQueryOption = option;
    }

    public int getSampleType() {
        return sampleType;
    }

    public void setSampleType(int sampleType) {
        this.sampleType = sampleType;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public HiHealthDataQueryOption getHiHealthDataQueryOption() {
        return hiHealthDataQueryOption;
    }

    public void setHiHealthDataQueryOption(HiHealthDataQueryOption option) {
        this.hiHealthDataQueryOption = option;
    }
}
