/*
 * Declares one entry point for device identity, CPU, display, memory, storage and network details,
 * plus an initialize step that takes a Context. The window, device and screen size getters take a
 * Context or Activity on every call, while density, status bar height, memory and storage getters
 * take no arguments.
 */
package com.calteno.open.foundation.utils.system;

import android.app.Activity;
import android.content.Context;

/**
 * 设备、屏幕、内存、存储与网络信息的统一入口，见 {@link SystemInfo#INSTANCE}
 */
public interface ISystemInfo {

    String getAndroidId();

    long getAvailableSize();

    String getChipsetInfo();

    String getCpuArch();

    int getCpuCoreCount();

    String getCpuInfoArch();

    String getCpuInfoArchit();

    String getCpuInfoVfp();

    int getCurrAccessPointType();

    int getCurrentWindowHeight(Context context);

    int getCurrentWindowWidth(Context context);

    float getDensity();

    int getDensityDpi();

    int getDeviceHeight(Context context);

    int getDeviceWidth(Context context);

    long getFreeMemory();

    String getIMEI();

    String getImsi();

    String getMacAddress();

    String getProduct();

    String getRomInfo();

    String getRomVersionCode();

    int getScreenHeight(Context context);

    /**
     * isRealSize chooses between two height measurements for the given activity.
     */
    int getScreenRealHeight(Activity activity, boolean isRealSize);

    int getScreenWidth(Context context);

    String getSmsNo();

    int getStatusBarHeight();

    String getSubVersioin();

    long getTotalMemory();

    long getTotalSdSize();

    void initialize(Context context);

    boolean isScreenPortrait();
}
