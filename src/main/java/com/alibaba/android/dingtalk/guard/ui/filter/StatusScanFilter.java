/*
 * Matches scan results whose int status equals the given one. The status travels through a Parcel
 * as a single int, written by writeToParcel and read back via CREATOR.
 */
package com.alibaba.android.dingtalk.guard.ui.filter;

import android.os.Parcel;

import com.alibaba.android.dingtalk.guardinterface.DeviceModelBean;

/**
 * Keeps devices in this status (for example not yet bound).
 */
public class StatusScanFilter extends ScanFilter {

    private final int status;

    public StatusScanFilter(int status) {
        this.status = status;
    }

    protected StatusScanFilter(Parcel in) {
        // Reads the one int that writeToParcel writes; keep the two in step.
        this.status = in.readInt();
    }

    @Override
    public boolean match(DeviceModelBean bean) {
        // A null bean never matches.
        return bean != null && bean.status == status;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
    }

    public static final Creator<StatusScanFilter> CREATOR = new Creator<StatusScanFilter>() {
        @Override
        public StatusScanFilter createFromParcel(Parcel in) {
            return new StatusScanFilter(in);
        }

        @Override
        public StatusScanFilter[] newArray(int size) {
            return new StatusScanFilter[size];
        }
    };
}
