/*
 * Carries one door-guard device's identity, beacon values, company, name, signal, status and
 * distance readings, and moves it between components through Android's Parcel. writeToParcel
 * writes the fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads
 * them back in that same order. That shared order differs from the order of the field
 * declarations.
 */
package com.alibaba.android.dingtalk.guardinterface;

import android.os.Parcel;
import android.os.Parcelable;

import com.pnf.dex2jar5;

public class DeviceModelBean implements Parcelable {

    /**
     * 设备种类
     */
    public int deviceTypeCode;
    /**
     * 设备服务 id
     */
    public int serviceId;
    /**
     * 设备 uid
     */
    public long deviceUid;
    /**
     * 设备ID
     */
    public long deviceId;
    /**
     * 设备序列号
     */
    public String sn;
    /**
     * 设备 mac
     */
    public String mac;
    /**
     * beacon major
     */
    public int major;
    /**
     * beacon minor
     */
    public int minor;
    /**
     * 所属企业 id
     */
    public String corpId;
    /**
     * 设备名称
     */
    public String deviceNick;
    /**
     * 设备信号强度
     */
    public int rssi;
    /**
     * 设备状态
     */
    public int status;
    /**
     * 距离设备的距离
     */
    public int distance;
    /**
     * 即时距离
     */
    public int momentDistance;
    /**
     * 设备属性
     */
    public int devAttr;


    public DeviceModelBean() {
        super();
    }

    /**
     * Each field must be read with the same type and in the same position that writeToParcel wrote
     * it, because a mismatch shifts every later value. A new field therefore has to be added at
     * the same place in both methods.
     */
    protected DeviceModelBean(Parcel in) {
        sn = in.readString();
        mac = in.readString();
        major = in.readInt();
        minor = in.readInt();

        deviceUid = in.readLong();
        deviceId = in.readLong();
        corpId = in.readString();
        deviceNick = in.readString();
        serviceId = in.readInt();
        deviceTypeCode = in.readInt();
        rssi = in.readInt();
        status = in.readInt();
        distance = in.readInt();
        momentDistance = in.readInt();
        devAttr = in.readInt();
    }

    /**
     * Android's Parcelable contract needs this public static CREATOR to rebuild objects from a
     * Parcel, and to allocate arrays through newArray.
     */
    public static final Creator<DeviceModelBean> CREATOR = new Creator<DeviceModelBean>() {
        @Override
        public DeviceModelBean createFromParcel(Parcel in) {
            return new DeviceModelBean(in);
        }

        @Override
        public DeviceModelBean[] newArray(int size) {
            return new DeviceModelBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returning 0 declares that no file descriptors are among the contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // The strings may be null, because writeString and readString carry null across a Parcel.
        dest.writeString(sn);
        dest.writeString(mac);
        dest.writeInt(major);
        dest.writeInt(minor);

        dest.writeLong(deviceUid);
        dest.writeLong(deviceId);
        dest.writeString(corpId);
        dest.writeString(deviceNick);
        dest.writeInt(serviceId);
        dest.writeInt(deviceTypeCode);
        dest.writeInt(rssi);
        dest.writeInt(status);
        dest.writeInt(distance);
        dest.writeInt(momentDistance);
        dest.writeInt(devAttr);
    }
}
