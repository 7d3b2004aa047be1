/*
 * Static helpers that pass on Wi-Fi, IP, MAC, BSSID, mask, OS, app and device-model details from
 * WifiUtil and DeviceInfoUtils. trace logs messages under the tag native. startAlpha uses
 * getWifiInfo for its Wi-Fi checks.
 */
package com.alibaba.android.dingtalk.alpha;

import android.net.wifi.WifiInfo;

import com.alibaba.android.dingtalk.alpha.common.WifiUtil;

import unnamed.TagLogger;
import unnamed.DeviceInfoUtils;

public class SystemInfo {
    public static WifiInfo getWifiInfo() {
        return WifiUtil.getWifiInfo();
    }

    public static String getMac() {
        return DeviceInfoUtils.getMac();
    }

    public static String getIP() {
        return DeviceInfoUtils.getIp();
    }

    public static String getBssid() {
        return DeviceInfoUtils.getBssid();
    }

    public static String getOSVersion() {
        return DeviceInfoUtils.getOsVersion();
    }

    public static String getAppVersion() {
        return DeviceInfoUtils.getAppVersion();
    }

    public static String getDeviceModel() {
        return DeviceInfoUtils.getDeviceModel();
    }

    public static String getMask() {
        return DeviceInfoUtils.getMask();
    }

    public static void trace(String log) {
        TagLogger.log("native", log);
    }
}
