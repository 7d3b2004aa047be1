/*
 * Matches scan results by exact device id. The id is the filter's only state, and it travels
 * through a Parcel as one int so the filter can be passed in a Parcelable list.
 */
package com.alibaba.android.dingtalk.guard.ui.filter;

import android.os.Parcel;

import com.alibaba.android.dingtalk.guardinterface.DeviceModelBean;

/**
 * Keeps the device with this device id.
 */
public class DeviceIdScanFilter extends ScanFilter {

    private final int deviceId;

    public DeviceIdScanFilter(int deviceId) {
        this.deviceId = deviceId;
    }

    protected DeviceIdScanFilter(Parcel in) {
        // Reads the one int that writeToParcel writes; the two must stay in step.
        this.deviceId = in.readInt();
    }

    @Override
    public boolean match(DeviceModelBean bean) {
        // A null bean never matches.
        return bean != null && bean.deviceId == deviceId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(deviceId);
    }

    public static final Creator<DeviceIdScanFilter> CREATOR = new Creator<DeviceIdScanFilter>() {
        @Override
        public DeviceIdScanFilter createFromParcel(Parcel in) {
            return new DeviceIdScanFilter(in);
        }

        @Override
        public DeviceIdScanFilter[] newArray(int size) {
            return new DeviceIdScanFilter[size];
        }
    };
}
