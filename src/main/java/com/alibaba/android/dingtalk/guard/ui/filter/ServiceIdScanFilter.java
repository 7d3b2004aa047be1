/*
 * Matches scan results by exact service id. The id is the filter's only state and travels through
 * a Parcel as one int, read back by the Parcel constructor via CREATOR.
 */
package com.alibaba.android.dingtalk.guard.ui.filter;

import android.os.Parcel;

import com.alibaba.android.dingtalk.guardinterface.DeviceModelBean;

/**
 * Keeps devices of this service id.
 */
public class ServiceIdScanFilter extends ScanFilter {

    private final int serviceId;

    public ServiceIdScanFilter(int serviceId) {
        this.serviceId = serviceId;
    }

    protected ServiceIdScanFilter(Parcel in) {
        // Must read the single int that writeToParcel writes.
        this.serviceId = in.readInt();
    }

    @Override
    public boolean match(DeviceModelBean bean) {
        // A null bean never matches.
        return bean != null && bean.serviceId == serviceId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(serviceId);
    }

    public static final Creator<ServiceIdScanFilter> CREATOR = new Creator<ServiceIdScanFilter>() {
        @Override
        public ServiceIdScanFilter createFromParcel(Parcel in) {
            return new ServiceIdScanFilter(in);
        }

        @Override
        public ServiceIdScanFilter[] newArray(int size) {
            return new ServiceIdScanFilter[size];
        }
    };
}
