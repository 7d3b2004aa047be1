/*
 * Matches scan results by exact device type code. The code is the filter's only state:
 * writeToParcel writes it as one int, and CREATOR reads it back through the Parcel constructor.
 */
package com.alibaba.android.dingtalk.guard.ui.filter;

import android.os.Parcel;

import com.alibaba.android.dingtalk.guardinterface.DeviceModelBean;

/**
 * Keeps devices of this type code.
 */
public class DeviceTypeCodeScanFilter extends ScanFilter {

    private final int deviceTypeCode;

    public DeviceTypeCodeScanFilter(int deviceTypeCode) {
        this.deviceTypeCode = deviceTypeCode;
    }

    protected DeviceTypeCodeScanFilter(Parcel in) {
        // Must read exactly what writeToParcel writes, which is a single int.
        this.deviceTypeCode = in.readInt();
    }

    @Override
    public boolean match(DeviceModelBean bean) {
        // A null bean is rejected rather than throwing.
        return bean != null && bean.deviceTypeCode == deviceTypeCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(deviceTypeCode);
    }

    public static final Creator<DeviceTypeCodeScanFilter> CREATOR = new Creator<DeviceTypeCodeScanFilter>() {
        @Override
        public DeviceTypeCodeScanFilter createFromParcel(Parcel in) {
            return new DeviceTypeCodeScanFilter(in);
        }

        @Override
        public DeviceTypeCodeScanFilter[] newArray(int size) {
            return new DeviceTypeCodeScanFilter[size];
        }
    };
}
