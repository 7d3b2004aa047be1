/*
 * Answers every ISystemInfo query through one enum constant by handing it to device, CPU, display,
 * memory, storage and network helpers or to Mobileinfo, and it keeps no state of its own. Because
 * the enum makes the constant the only instance, all callers share it, and since initialize does
 * nothing the queries need no setup call and may come in any order. A few answers are fixed empty
 * strings, and storage queries turn failures into zero.
 */
package com.calteno.open.foundation.utils.system;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import com.calteno.open.foundation.utils.device.CpuUtil;
import com.calteno.open.foundation.utils.device.DeviceUtil;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.device.MemoryUtil;
import com.calteno.open.foundation.utils.device.StorageUtil;
import com.calteno.open.foundation.utils.net.NetworkUtil;

enum SystemInfoImpl implements ISystemInfo {
    INSTANCE() {
        @Override
        public String getAndroidId() {
            return DeviceUtil.getAndroidId();
        }

        // Any exception from the storage helper becomes 0, so a failed read looks the same as a
        // card with no free space.
        @Override
        public long getAvailableSize() {
            try {
                return StorageUtil.getSDCardAvailableSize();
            } catch (Exception e) {
                return 0;
            }
        }

        @Override
        public String getChipsetInfo() {
            return CpuUtil.getChipsetInfo();
        }

        @Override
        public String getCpuArch() {
            return CpuUtil.getCpuArch();
        }

        @Override
        public int getCpuCoreCount() {
            return CpuUtil.getCpuCoreCount();
        }

        @Override
        public String getCpuInfoArch() {
            return CpuUtil.getCpuInfoArch();
        }

        @Override
        public String getCpuInfoArchit() {
            return CpuUtil.getCpuInfoArchit();
        }

        @Override
        public String getCpuInfoVfp() {
            return CpuUtil.getCpuInfoVfp();
        }

        @Override
        public int getCurrAccessPointType() {
            return NetworkUtil.getCurrAccessPointType();
        }

        @Override
        public int getCurrentWindowHeight(Context context) {
            return DisplayUtil.getCurrentWindowHeight(context);
        }

        @Override
        public int getCurrentWindowWidth(Context context) {
            return DisplayUtil.getCurrentWindowWidth(context);
        }

        @Override
        public float getDensity() {
            return DisplayUtil.getDensity();
        }

        @Override
        public int getDensityDpi() {
            return DisplayUtil.getDensityDpi();
        }

        // Returns the same value as getScreenHeight for the same context, by calling that method
        // on this constant.
        @Override
        public int getDeviceHeight(Context context) {
            return getScreenHeight(context);
        }

        // Returns the same value as getScreenWidth for the same context, by calling that method on
        // this constant.
        @Override
        public int getDeviceWidth(Context context) {
            return getScreenWidth(context);
        }

        @Override
        public long getFreeMemory() {
            return MemoryUtil.getFreeMemory();
        }

        @Override
        public String getIMEI() {
            return DeviceUtil.getIMEI();
        }

        @Override
        public String getImsi() {
            return DeviceUtil.getImsi();
        }

        @Override
        public String getMacAddress() {
            return DeviceUtil.getMacAddress();
        }

        // Always an empty string rather than null, so callers can use it without a null check.
        @Override
        public String getProduct() {
            return "";
        }

        @Override
        public String getRomInfo() {
            return Mobileinfo.getRomInfo();
        }

        @Override
        public String getRomVersionCode() {
            // Goes through the Mobileinfo instance, while getRomInfo and getSmsNo use its static
            // methods.
            return Mobileinfo.getInstance().getRomVersionCode();
        }

        @Override
        public int getScreenHeight(Context context) {
            return DisplayUtil.getScreenHeight(context);
        }

        // The activity and the isRealSize flag are passed to the display helper unchanged.
        @Override
        public int getScreenRealHeight(Activity activity, boolean isRealSize) {
            return DisplayUtil.getScreenRealHeight(activity, isRealSize);
        }

        @Override
        public int getScreenWidth(Context context) {
            return DisplayUtil.getScreenWidth(context);
        }

        @Override
        public String getSmsNo() {
            return Mobileinfo.getSmsNo();
        }

        @Override
        public int getStatusBarHeight() {
            return DisplayUtil.getStatusBarHeight();
        }

        // Always an empty string, like getProduct.
        @Override
        public String getSubVersioin() {
            return "";
        }

        @Override
        public long getTotalMemory() {
            return MemoryUtil.getTotalMemory();
        }

        // As with getAvailableSize, any storage exception yields 0.
        @Override
        public long getTotalSdSize() {
            try {
                return StorageUtil.getSDCardTotalSize();
            } catch (Exception e) {
                return 0;
            }
        }

        // Does nothing with the context; no other method here reads state set by this call.
        @Override
        public void initialize(Context context) {

        }

        // True only for ORIENTATION_PORTRAIT, so landscape or an undefined orientation both give
        // false.
        @Override
        public boolean isScreenPortrait() {
            return DisplayUtil.getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT;
        }
    }
    /**
     * Ends the constant list; the enum declares no members beyond the single constant.
     */
    ;
}
