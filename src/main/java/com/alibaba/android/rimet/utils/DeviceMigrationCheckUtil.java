/*
 * Detects when the device fingerprint stored in preferences differs from the current one, and
 * raises an alarm and a trace when it does. The fingerprint is Build.MODEL, BRAND, BOARD and
 * HARDWARE joined by slashes. saveDeviceInfo writes it, and isDeviceChanged reads it back and
 * compares. So the check can only return true after some earlier save on different hardware. Each
 * method catches any Throwable and logs it through TraceUtilsV2 instead of throwing.
 */
package com.alibaba.android.rimet.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

public class DeviceMigrationCheckUtil {
    private static transient IpChange $ipChange;

    private static final String TAG = "DeviceMigrationCheckUtil";
    /**
     * Preference key written by saveDeviceInfo and read by both isDeviceChanged and
     * reportDeviceChanged.
     */
    private static final String KEY_CACHE_DEVICE_INFO = "key_cache_device_info";

    private static void reportDeviceChanged(Context context) {
        IpChange ipChange = $ipChange;
        // When AndroidInstantRuntime.support accepts this method id, the call goes to ipc$dispatch
        // and the body below is skipped; every method in this class opens with the same guard.
        if (AndroidInstantRuntime.support(ipChange, "24066")) {
            ipChange.ipc$dispatch("24066", new Object[]{context});
            return;
        }

        try {
            String oldDeviceInfo = PreferenceUtils.getString(context, KEY_CACHE_DEVICE_INFO, "");
            // Example: a stored "A/b/c/d" and a current "X/y/z/w" give "A/b/c/d change to:
            // X/y/z/w", which is sent both as the device_changed alarm and in the trace message.
            String deviceInfo = oldDeviceInfo + " change to: " + getDeviceInfo();
            Seer.getAlarm().alarm("device_changed", deviceInfo);
            TraceUtilsV2.traceInfo(TAG, TOCTrackerMsgBean.builder()
                    .setMsg("device changed:" + deviceInfo).build());
        } catch (Throwable e) {
            TraceUtilsV2.traceError(TAG, TOCTrackerMsgBean.builder()
                    .setMsg(e.toString()).build());
        }
    }

    private static String getDeviceInfo() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "24117")) {
            return (String) ipChange.ipc$dispatch("24117", new Object[0]);
        }
        return Build.MODEL + "/" +
                Build.BRAND + "/" +
                Build.BOARD + "/" +
                Build.HARDWARE;
    }

    public static boolean isDeviceChanged(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "24126")) {
            return (Boolean) ipChange.ipc$dispatch("24126", new Object[]{context});
        }
        boolean isDeviceChanged = false;
        try {
            // The enable entry of check_device_change_config gates the whole check and defaults to
            // true when absent; when it is off, the method returns false.
            if (AguaEntry.getInstance().getDictValue(
                    "check_device_change_config",
                    "enable", Boolean.TRUE)) {
                String oldDeviceInfo = PreferenceUtils.getString(context, KEY_CACHE_DEVICE_INFO, "");
                String deviceInfo = getDeviceInfo();
                // An empty stored value, as before any saveDeviceInfo call, counts as no change,
                // so a first run never reports. This method never updates the stored value; only
                // saveDeviceInfo does.
                isDeviceChanged = !TextUtils.isEmpty(oldDeviceInfo) && !TextUtils.equals(oldDeviceInfo, deviceInfo);
                if (isDeviceChanged) {
                    reportDeviceChanged(context);
                }
            }
        } catch (Throwable e){
            TraceUtilsV2.traceError(TAG, TOCTrackerMsgBean.builder()
                    .setMsg(e.toString()).build());
            isDeviceChanged = false;
        }
        return isDeviceChanged;
    }

    public static void saveDeviceInfo(Context context){
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "24132")) {
            ipChange.ipc$dispatch("24132", new Object[]{context});
            return;
        }
        try {

            PreferenceUtils.setString(context, KEY_CACHE_DEVICE_INFO, getDeviceInfo());
        } catch (Throwable e){
            TraceUtilsV2.traceError(TAG, TOCTrackerMsgBean.builder()
                    .setMsg(e.toString()).build());
        }
    }
}
