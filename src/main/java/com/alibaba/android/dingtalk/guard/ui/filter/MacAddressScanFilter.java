/*
 * Matches a scan result by MAC address after both sides are normalized. The raw, unnormalized
 * address string is what travels through the Parcel.
 */
package com.alibaba.android.dingtalk.guard.ui.filter;

import android.os.Parcel;

import com.alibaba.android.dingtalk.guardinterface.DeviceModelBean;

/**
 * Keeps the device with this MAC address; case and separators are ignored.
 */
public class MacAddressScanFilter extends ScanFilter {

    private final String macAddress;

    public MacAddressScanFilter(String macAddress) {
        this.macAddress = macAddress;
    }

    protected MacAddressScanFilter(Parcel in) {
        // Reads the string that writeToParcel writes, which may be null.
        this.macAddress = in.readString();
    }

    @Override
    public boolean match(DeviceModelBean bean) {
        // A null on either side never matches, so a filter built with a null address keeps no
        // device.
        return bean != null && macAddress != null && bean.mac != null && normalize(macAddress).equals(normalize(bean.mac));
    }

    private static String normalize(String mac) {
        // Drops colons and dashes, trims the ends and lowers the letters, so AA:BB-cc becomes
        // aabbcc. Locale.US keeps lower-casing the same whatever the device locale is.
        return mac.replace(":", "").replace("-", "").trim().toLowerCase(java.util.Locale.US);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(macAddress);
    }

    public static final Creator<MacAddressScanFilter> CREATOR = new Creator<MacAddressScanFilter>() {
        @Override
        public MacAddressScanFilter createFromParcel(Parcel in) {
            return new MacAddressScanFilter(in);
        }

        @Override
        public MacAddressScanFilter[] newArray(int size) {
            return new MacAddressScanFilter[size];
        }
    };
}
