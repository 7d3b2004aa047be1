/*
 * Checks the device for risky environments and reacts to them. `check` gates on a remote flag and
 * moves work to a background thread. There `SecurityDetector` is started and a location-jump test
 * compares the cached position with the one saved at the previous check. When the detector's async
 * result arrives, any risk or location jump is reported to Seer. An emulator hit can then show a
 * blocking dialog that kills the process; otherwise one toast is chosen by priority. Behaviour,
 * thresholds and messages come from the "security_check" remote dictionary, whose defaults differ
 * between release and non-release builds.
 */
package com.alibaba.android.rimet.adapter.security;

import android.app.Activity;
import android.content.SharedPreferences;
import android.location.Location;

import cn.alrebex.securityapimanager.security.SecurityDetector;
import cn.alrebex.securityapimanager.security.SecurityResult;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.location.ILocationService;
import com.alibaba.android.uc.service.location.STLocation;
import com.alibaba.doraemon.Doraemon;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.storage.PreferencesUtils;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.rlog.RLog;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;

public class SecurityCheckHelper {

    /**
     * Runs on the background thread. The location result is computed synchronously before the
     * detector result is requested, and the lambda captures it so both reach `onSecurityResult`
     * together.
     */
    private static void runRiskCheck(final Activity activity) {
        RLog.i("security", "checkRiskEnv", "start");

        SecurityDetector.INSTANCE.detect(Foundation.getApplication());
        final LocationSwitchResult locationSwitchResult;
        // With "enable_country_check" off, an empty result (`locationSwitched` false) is used, so
        // only detector findings can trigger handling.
        if (AguaEntry.getInstance().getDictValue("security_check", "enable_country_check", true)) {
            locationSwitchResult = detectLocationSwitch();
        } else {
            locationSwitchResult = new LocationSwitchResult();
        }
        SecurityDetector.INSTANCE.getResultAsync(
                (result) -> onSecurityResult(locationSwitchResult, activity, result)
        );
    }

    /**
     * The remote "enable" flag defaults to true in non-release builds and false in release builds.
     * The activity is passed along for a possible dialog later.
     */
    public static void check(Activity activity) {
        try {
            if (AguaEntry.getInstance().getDictValue("security_check", "enable", isDebugBuild())) {
                ThreadManager.execute(() -> runRiskCheckInBackground(activity));
            }
        }
        catch (Throwable e){
            // This catch covers only reading the flag and scheduling; exceptions thrown later
            // inside the background task are not caught here.
            RLog.e("security", "checkRiskEnv", e.getMessage());
        }
    }

    private static boolean isDebugBuild() {
        return Doraemon.getRunningMode() != Doraemon.MODE_RELEASE;
    }

    /**
     * Every early exit returns a result with `locationSwitched` false, so callers never see null.
     */
    private static LocationSwitchResult detectLocationSwitch() {
        ILocationService locationService = Services.get(ILocationService.class);
        if (locationService == null) {
            return new LocationSwitchResult();
        }
        // A null cached location skips straight to the empty result without touching stored
        // values.
        STLocation location = locationService.getLocationOnlyCache();
        if (location != null) {
            SharedPreferences.Editor editor = PreferencesUtils.getGlobalInstance().edit();
            // A value of 0 from these reads means nothing was stored yet, which the skip test
            // below treats as no baseline.
            long lastGetLocationTime = PreferencesUtils.getGlobalInstance().getLong("key_last_check_location_time", 0);
            float lastLatitude = PreferencesUtils.getGlobalInstance().getFloat("key_last_check_location_latitude", 0);
            float lastLongitude = PreferencesUtils.getGlobalInstance().getFloat("key_last_check_location_longitude", 0);
            long now = System.currentTimeMillis();
            long interval = Math.abs(now - lastGetLocationTime);
            // A zero current coordinate ends the check before anything is saved.
            if (location.latitude == 0 || location.longitude == 0) {
                return new LocationSwitchResult();
            }
            // The current position is saved before the skip test, so each run compares against the
            // previous run even when this one is skipped. Coordinates are narrowed to float when
            // stored.
            editor.putLong("key_last_check_location_time", now)
                    .putFloat("key_last_check_location_latitude", (float) location.latitude)
                    .putFloat("key_last_check_location_longitude", (float) location.longitude)
                    .apply();
            // The check is skipped when there is no stored time or position, the clock went
            // backwards, or the gap is within the remote interval (default 10000 ms).
            if (lastGetLocationTime <= 0 || lastLatitude == 0 || lastLongitude == 0 || interval <= 0
                    || interval <= AguaEntry.getInstance().getDictValue(
                    "security_check", "location_check_interval", 10000)) {
                return new LocationSwitchResult();
            }

            // `distanceBetween` writes the distance in metres into `distance[0]`.
            float[] distance = new float[1];
            try {
                Location.distanceBetween(lastLatitude, lastLongitude, location.latitude, location.longitude, distance);
            } catch (Exception e) {
                RLog.e("security", "location", e.getMessage());
                return new LocationSwitchResult();
            }
            if (distance[0] <= 0) {
                return new LocationSwitchResult();
            }

            //速度
            float speed = distance[0] * 3600 / interval;
            int locationSwitchSpeed = AguaEntry.getInstance().getDictValue(
                    "security_check", "location_check_speed", 1000).intValue();
            // Only a speed above the remote "location_check_speed" (default 1000) marks a switch
            // and records both positions for reporting.
            if ((locationSwitchSpeed >= -1) && (speed > locationSwitchSpeed)) {
                RLog.w("security", "location", "location switch detected. current:"
                        + location.latitude + "," + location.longitude
                        + ", last: " + lastGetLocationTime + "," + lastLatitude + "," + lastLongitude);
                LocationSwitchResult locationSwitchResult = new LocationSwitchResult();
                locationSwitchResult.locationSwitched = true;
                locationSwitchResult.currentLatitude = location.latitude;
                locationSwitchResult.currentLongitude = location.longitude;
                locationSwitchResult.lastLatitude = lastLatitude;
                locationSwitchResult.lastLongitude = lastLongitude;
                return locationSwitchResult;
            }
        }
        return new LocationSwitchResult();
    }

    private static void runRiskCheckInBackground(Activity activity) {
        runRiskCheck(activity);
    }

    /**
     * Holds the location-jump verdict and both coordinate pairs; a new instance means no switch,
     * with all coordinates 0.
     */
    static class LocationSwitchResult {
        boolean locationSwitched;
        double currentLatitude;
        double currentLongitude;
        double lastLatitude;
        double lastLongitude;
    }

    /**
     * Returns Kotlin `Unit` to suit the async callback, always as null. Nothing happens unless the
     * detector flags a risk or the location switched.
     */
    private static Unit onSecurityResult(LocationSwitchResult locationSwitchResult, Activity activity, SecurityResult result) {
        if (result.isRiskEnvironment() || locationSwitchResult.locationSwitched) {
            reportRisk(locationSwitchResult, result);
            // 强制使用检测模拟器的情况
             if (AguaEntry.getInstance().getDictValue("security_check", "enable_emulator_force_check", isDebugBuild()) && result.isEmulator()) {
                if (activity == null) {
                    RLog.w("security", "checkRiskEnv", "top activity is null, skip emulator dialog");
                    return null;
                }
                ThreadManager.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RLog.w("security", "checkRiskEnv", "show emulator dialog");
                        new DDAppCompatAlertDialog.Builder(activity)
                                .setMessage(AguaEntry.getInstance().getDictValue("security_check", "message_emulator", "检测到当前设备为模拟器环境，存在安全风险，暂不支持继续使用，请退出应用并在真实设备上登录。"))
                                .setCancelable(false)
                                .setPositiveButton("确定", (di, i) -> {di.dismiss(); android.os.Process.killProcess(android.os.Process.myPid()); })
                                .show();
                    }
                }
                );
                return null;
             }

            // At most one toast is shown, in priority order: root, then VPN or proxy, then
            // location switch.
            if (AguaEntry.getInstance().getDictValue("security_check", "enable_toast", isDebugBuild())) {
                if (result.isRooted()) {
                    showRiskToast("root", "检测到当前设备已获取Root权限，可能影响账号安全。");
                } else if (result.isVpnConnected() || result.isProxyEnabled()) {
                    showRiskToast("vpn", "检测到当前设备正在使用 VPN 或代理网络，请注意信息安全。");
                } else if (locationSwitchResult.locationSwitched) {
                    showRiskToast("location", "检测到当前地理位置异常，请确认登录环境安全。");
                }
            }
        }
        return null;
    }

    /**
     * Sends one Seer monitor point with a dimension per hit category and an empty measure set,
     * then raises a "risk_env" alarm with a short cause string.
     */
    private static void reportRisk(LocationSwitchResult locationSwitchResult, SecurityResult result) {
        MonitorTarget target = new MonitorTarget();
        target.setModule("security");
        target.setPoint("risk_detail");
        Map<String, String> dimensionMap = new HashMap<>();
        String riskType = "";
        String riskDetail = "";
        if (result.getRiskDetail() != null) {
            if (result.getRiskDetail().getEmulatorRiskDetail() != null) {
                dimensionMap.put("emulator_risk", result.getRiskDetail().getEmulatorRiskDetail().getHitReason());
                // Type names are joined with "-", and the detail keeps only the last hit's reason.
                // For example, emulator plus root gives "emulator-root", while root alone gives
                // "-root".
                riskType += "emulator";
                riskDetail = result.getRiskDetail().getEmulatorRiskDetail().getHitReason();
            }
            if (result.getRiskDetail().getRootRiskDetail() != null) {
                dimensionMap.put("root_risk", result.getRiskDetail().getRootRiskDetail().getHitReason());
                riskType += "-root";
                riskDetail = result.getRiskDetail().getRootRiskDetail().getHitReason();
            }
            if (result.getRiskDetail().getProxyRiskDetail() != null) {
                dimensionMap.put("proxy_risk", result.getRiskDetail().getProxyRiskDetail().getHitReason());
                riskType += "-proxy";
                riskDetail = result.getRiskDetail().getProxyRiskDetail().getHitReason();
            }
            if (result.getRiskDetail().getVpnRiskDetail() != null) {
                dimensionMap.put("vpn_risk", result.getRiskDetail().getVpnRiskDetail().getHitReason());
                riskType += "-vpn";
                riskDetail = result.getRiskDetail().getVpnRiskDetail().getHitReason();
            }
        }
        if (locationSwitchResult.locationSwitched) {
            riskType += "-location";
            // For a location switch, the detail becomes the four coordinates joined by commas,
            // replacing any detector reason.
            riskDetail = locationSwitchResult.currentLatitude + "," + locationSwitchResult.currentLongitude + ","
                        + locationSwitchResult.lastLatitude + "," + locationSwitchResult.lastLongitude;
            dimensionMap.put("location_latitude", String.valueOf(locationSwitchResult.currentLatitude));
            dimensionMap.put("location_longitude", String.valueOf(locationSwitchResult.currentLongitude));
            dimensionMap.put("last_location_latitude", String.valueOf(locationSwitchResult.lastLatitude));
            dimensionMap.put("last_location_longitude", String.valueOf(locationSwitchResult.lastLongitude));
        }
        target.setDimensionSet(DimensionSet.create(dimensionMap));
        Map<String, Double> measureMap = new HashMap<>();
        target.setMeasureSet(MeasureSet.create(measureMap));
        Seer.getMonitorTracker().monitor(target);
        String cause = riskType + "-" + riskDetail;
        // The alarm cause is cut to its first 100 characters.
        if (cause.length() > 100) {
            cause = cause.substring(0, 100);
        }
        Seer.getAlarm().alarm("risk_env", cause);
    }

    private static void showRiskToast(String type, String defaultContent) {
        // The remote "toast_content_<type>" value overrides the default text; an empty value
        // suppresses the toast.
        String content = AguaEntry.getInstance().getDictValue("security_check", "toast_content_" + type, defaultContent);
        if (StringUtil.isEmpty(content)) {
            return;
        }
        ToastManager.getInstance().showToast(content, 0);
    }
}
