/*
 * Carries the bind-page parameters between components as a Parcelable of plain public fields.
 * writeToParcel flattens nine strings and three ints in a fixed order, and CREATOR rebuilds an
 * instance through the Parcel constructor, which reads them back in that same order.
 */
package com.alibaba.android.dingtalk.guardinterface;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the device-bind page needs to find and bind a smart device, parsed from the scanned or
 * opened bind URL: how to connect (connType), what to do (action), and the ids the scan filters
 * match on. Ids that are 0 are not filtered on.
 */
public class DeviceBindParams implements Parcelable {

    public String connType;
    public String action;
    public String title;
    public String macAddress;
    public String status;
    public int deviceTypeCode;
    public int deviceId;
    public int serviceId;
    public String minVersion;
    public String deviceVersion;
    public String token;
    public String url;

    /**
     * An empty constructor, so the caller can fill the public fields one by one.
     */
    public DeviceBindParams() {
    }

    /**
     * The reads must follow writeToParcel field for field. Adding, removing or moving a field in
     * only one of the two shifts every later value, and reading a string where an int was written
     * corrupts everything after it.
     */
    protected DeviceBindParams(Parcel in) {
        connType = in.readString();
        action = in.readString();
        title = in.readString();
        macAddress = in.readString();
        status = in.readString();
        deviceTypeCode = in.readInt();
        deviceId = in.readInt();
        serviceId = in.readInt();
        minVersion = in.readString();
        deviceVersion = in.readString();
        token = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(connType);
        dest.writeString(action);
        dest.writeString(title);
        dest.writeString(macAddress);
        dest.writeString(status);
        dest.writeInt(deviceTypeCode);
        dest.writeInt(deviceId);
        dest.writeInt(serviceId);
        dest.writeString(minVersion);
        dest.writeString(deviceVersion);
        dest.writeString(token);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    public static final Creator<DeviceBindParams> CREATOR = new Creator<DeviceBindParams>() {
        @Override
        public DeviceBindParams createFromParcel(Parcel in) {
            return new DeviceBindParams(in);
        }

        @Override
        public DeviceBindParams[] newArray(int size) {
            return new DeviceBindParams[size];
        }
    };

    @Override
    public String toString() {
        // Prints only connType, action, the three ids and macAddress; title, status, the versions,
        // token and url are left out.
        return "DeviceBindParams{connType='" + connType + "', action='" + action + "', deviceTypeCode=" + deviceTypeCode
                + ", deviceId=" + deviceId + ", serviceId=" + serviceId + ", macAddress='" + macAddress + "'}";
    }
}
