/*
 * Stand-in for com.huawei.hihealthkit.data.HiHealthData (Huawei HiHealth kit, a vendor health host):
 * base of the health samples the kit reads and writes: a data type over a time range, optionally
 * with the device it came from.
 */
package com.huawei.hihealthkit.data;

import com.huawei.hihealth.device.HiHealthDeviceInfo;

public class HiHealthData {
    private int type;
    private long startTime;
    private long endTime;
    private HiHealthDeviceInfo sourceDevice;

    public HiHealthData() {
    }

    public HiHealthData(int type, long startTime, long endTime) {
        this.type = type;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public HiHealthDeviceInfo getSourceDevice() {
        return sourceDevice;
    }

    public void setSourceDevice(HiHealthDeviceInfo sourceDevice) {
        this.sourceDevice = sourceDevice;
    }
}
