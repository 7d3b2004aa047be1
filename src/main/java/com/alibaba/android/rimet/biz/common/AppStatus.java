/*
 * Gathers a snapshot of app, device, network, install and remote-config state into a plain object,
 * and toString turns that object into JSON. compute fills every field by calling each source
 * library in turn. All of these calls sit in one try block, so a failure leaves the rest of the
 * fields at their defaults while the object is still returned. @Keep stops shrinking tools from
 * renaming the fields, which matters because Gson uses the field names as the JSON keys.
 */
package com.alibaba.android.rimet.biz.common;

import android.app.Application;
import android.os.Build;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.utils.UserTrackTools;
import com.alibaba.android.rimet.LaunchMonitorStat;
import com.alibaba.android.rimet.instantfix.InstantPatchUtil;
import com.alibaba.wukong.WKManager;
import com.selrovel.protocol.android.LWP;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.device.MemoryUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.system.VersionUtil;
import com.calteno.open.seer.service.SeerParamsUtils;
import com.calteno.open.seer.util.DiskUtil;
import com.ut.device.UTDevice;

@Keep
public class AppStatus {
    public boolean is_background;
    public String brand;
    public String build_id;
    public String hot_patch_version;
    public String agua_version;
    public boolean is_net_connected;
    public boolean is_rpc_connected;
    public String uid;
    public String app_version;
    public String channel;
    public String utdid;
    public String access;
    public String server_time;
    public String device_model;
    public String resolution;
    public String carrier;
    public String client_time;
    /**
     * Free internal storage in whole units after two divisions by 1024, kept as a decimal string.
     */
    public String disk_available_size_mb;
    /**
     * Free memory divided once by 1024; the resulting unit depends on what
     * MemoryUtil.getFreeMemory returns.
     */
    public String mem_available_size_mb;
    public boolean agua_is_init;
    public String cold_launch_time;
    public String os_version;
    public boolean is_new_install;
    public boolean is_replace_install;

    @NonNull
    @WorkerThread
    public static AppStatus compute(Application application) {
        // The object is created before the try, so the @NonNull result holds even when a source
        // throws.
        final AppStatus status = new AppStatus();

        // The steps run in order, so a throw from one call leaves it and every later field as
        // false or null. For example, a failure in WKManager.isConnected leaves uid through
        // is_replace_install unset.
        try {
            status.is_background = AppLifeCycleMonitor.isBackground();
            status.brand = android.os.Build.BRAND;
            status.build_id = "54400877";
            status.hot_patch_version = InstantPatchUtil.getInstance().getPatchVersion();
            status.agua_version = AguaEntry.getInstance().getCurrentValidVersion();

            status.is_net_connected = NetworkUtil.isNetworkConnected();
            status.is_rpc_connected = WKManager.isConnected();
            status.uid = String.valueOf(UserEngine.getInstance().getCurrentUid());
            status.app_version = VersionUtil.getCurrentVersionName();

            // With a null application, channel and utdid stay null and the remaining fields are
            // still filled.
            if (application != null) {
                status.channel = UserTrackTools.getPackageTTID(application);
                status.utdid = UTDevice.getUtdid(application);
            }

            status.access = NetworkUtil.getAccessPointName();
            status.server_time = String.valueOf(LWP.currentServerTime());
            status.device_model = android.os.Build.MODEL;
            status.resolution = SeerParamsUtils.getResolution();
            status.carrier = NetworkUtil.getCarrier();
            status.client_time = String.valueOf(System.currentTimeMillis());
            // Integer division drops the remainder, so 5,368,709,120 becomes 5120 and 1,048,575
            // becomes 0.
            status.disk_available_size_mb = String.valueOf(DiskUtil.getAvailableInternalSize() / 1024L / 1024L);
            status.mem_available_size_mb = String.valueOf(MemoryUtil.getFreeMemory() / 1024);
            status.agua_is_init = AguaEntry.getInstance().initialized();
            status.cold_launch_time = String.valueOf(LaunchMonitorStat.getInstance().processStart_timeMillis);
            status.os_version = Build.VERSION.RELEASE;
            status.is_new_install = VersionUtil.isNewInstall();
            status.is_replace_install = VersionUtil.isReplaceInstall();
        } catch (Throwable throwable) {
            // The throwable is handed to AssertUtil and not rethrown, so callers get the partly
            // filled snapshot.
            AssertUtil.fail(throwable);
        }

        return status;
    }

    @Override
    public String toString() {
        // Gson writes the public fields under their declared names.
        return GsonUtil.toJson(this);
    }
}
