/*
 * Stand-in for com.huawei.hihealth.device.HiHealthDeviceInfo (Huawei HiHealth kit, a vendor health
 * host): the device a health sample came from, named by its unique code, name and model.
 */
package com.huawei.hihealth.device;

public class HiHealthDeviceInfo {
    private final String deviceUniqueCode;
    private final String deviceName;
    private final String deviceModel;

    public HiHealthDeviceInfo(String deviceUniqueCode, String deviceName, String deviceModel) {
        this.deviceUniqueCode = deviceUniqueCode;
        this.deviceName = deviceName;
        this.deviceModel = deviceModel;
    }

    public String getDeviceUniqueCode() {
        return deviceUniqueCode;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    @Override
    public String toString() {
        return "HiHealthDeviceInfo{" + deviceUniqueCode + ", " + deviceName + ", " + deviceModel + "}";
    }
}
