package com.alibaba.android.dingtalk.guard.ui.filter;

import android.os.Parcelable;

import com.alibaba.android.dingtalk.guardinterface.DeviceModelBean;

/**
 * A condition a device found by the beacon scan must meet to be offered for binding. The bind
 * page passes its filters to the scan fragment in a Parcelable list; a device is kept only when
 * every filter matches.
 */
public abstract class ScanFilter implements Parcelable {

    public abstract boolean match(DeviceModelBean bean);

    @Override
    public int describeContents() {
        return 0;
    }
}
