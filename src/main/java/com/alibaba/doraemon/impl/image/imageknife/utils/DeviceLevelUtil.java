/*
 * Classifies the device as LOW or HIGH from its total RAM, read through MemoryInfoUtil's cached
 * value, and from the platform SDK level.
 */
package com.alibaba.doraemon.impl.image.imageknife.utils;

import android.content.Context;
import android.os.Build;

public class DeviceLevelUtil {

    /**
     * 最低内存 4G
     */
    private static final long LOW_RAM_GB = 4294967296L;

    /**
     * 最低版本 8.0（26）
     */
    private static final long LOW_OS_VERSION = 26L;

    public interface DeviceLevel {
        /**
         * 高配置
         */
        int HIGH = 1;
        /**
         * 中等配置
         */
        int NORMAL = 2;
        /**
         * 低配置
         */
        int LOW = 3;
    }

    /**
     * 获取设备的质量
     *
     * @param context
     * @return DeviceLevel
     */
    public static int getDeviceLevel(Context context) {

        // There are only two outcomes here: LOW when isLowDevice holds, otherwise HIGH.
        if (isLowDevice(context)) {
            return DeviceLevel.LOW;
        }

        return DeviceLevel.HIGH;
    }


    /**
     * 判断是否低端设备（内存大小或系统版本）
     *
     * @param context
     * @return
     */
    public static boolean isLowDevice(Context context) {
        // Both bounds are inclusive, so a device with exactly 4294967296 bytes of RAM, or one
        // running SDK 26, counts as low.
        return MemoryInfoUtil.getTotalMemoryByte(context) <= LOW_RAM_GB
                || Build.VERSION.SDK_INT <= LOW_OS_VERSION;

    }

}
