/*
 * Collects helpers for the step-counting feature: unit conversion, device and permission checks
 * for step data, a check for the step service, and navigation to a guide page or to an app-market
 * listing for a health app chosen by device brand. The methods are independent static calls,
 * except that openAppMarket can open the guide page before its delayed market launch.
 */
package com.alibaba.android.qgsport.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.qgsport.log.SportTrace;
import com.alibaba.android.qgsport.share.ShareConstants;
import com.alibaba.android.qgsport.utils.agua.ConfigManager;
import com.alibaba.android.qgsport.utils.agua.FlutterSportConfig;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.health.pedometer.core.PedometerFilter;
import com.alibaba.health.pedometer.core.PedometerSDK;
import com.alibaba.health.pedometer.core.datasource.Pedometer;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.log.Logger;

import java.util.List;

public class SportUtils {
    private static final String TAG = "sport";

    public static int dip2px(Context context, float dpValue) {
        // Rounds by adding 0.5 before truncation: 10dp at density 2.75 gives (int)28.0 = 28.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 是否在允许的误差范围内
     */
    public static boolean isSame(float a, float b, int fault) {
        // The tolerance is inclusive: isSame(10f, 12f, 2) is true, isSame(10f, 12.5f, 2) is false.
        return Math.abs(a - b) <= fault;
    }

    public static String getUserUid() {
        long currentUid = UserEngine.getInstance().getCurrentUid();
        // Returns the current user's id as decimal text.
        return String.valueOf(currentUid);
    }

    /**
     * 仅判断是否有“计步器类型”传感器
     */
    public static boolean isSupportStepCount(Context context) {
        int version = Build.VERSION.SDK_INT;
        PackageManager packageManager = context.getPackageManager();
        // Needs API level 19 or higher plus the system step-counter feature; other sensors are not
        // considered.
        if (version >= 19) {
            if (packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 低于配置的 SDK 版本时不需检查权限，视为已经授权
     */
    public static boolean isStepPermissionRequired(Context context) {
        // At or above the configured API level the result is whether ACTIVITY_RECOGNITION is
        // granted; below it the method returns true without checking.
        if (Build.VERSION.SDK_INT >= FlutterSportConfig.getRequireStepPermissionSDKApi()) {
            return PermissionCompat.hasSelfPermissions(context, "android.permission.ACTIVITY_RECOGNITION");
        } else {
            return true;
        }
    }

    public static boolean checkPedometerSDKPermission() {
        boolean result = false;
        // Only the first filtered candidate is checked; a null or empty list, or any exception,
        // which is logged, gives false.
        try {
            //1 获取计步器候选传感器。这里添加了过滤条件：支持数据类型的传感器
            List<Pedometer> candidatePedometers = PedometerSDK.getPedometer(new PedometerFilter.Builder()
                    .addDataType("manufacturer")
                    .addPersmisionState("with_permission")
                    .build());
            /**
             * 2 选取候选列表中的第一个，用鉴权函数判断有没有权限
             */
            if (candidatePedometers != null && !candidatePedometers.isEmpty()) {

                /**
                 * 3 调用鉴权函数判断是否有权限
                 */
                Pedometer pedometer = candidatePedometers.get(0);

                result = PedometerSDK.checkPermission(pedometer);
            }
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
        return result;
    }

    /**
     * A null context does nothing; otherwise the guide page opens first when jumpGuide is set, and
     * the market launch follows after a 1000 ms delay.
     */
    public static void openAppMarket(final Context context, boolean jumpGuide) {
        if (context == null) {
            return;
        }
        if (jumpGuide) {
            openGuidePage(context);
        }
        ThreadManager.postDelayed(2, new Runnable() {
            @Override
            public void run() {
                String appPackageName;
                String appMarket;
                // Checks run in order and the first match picks the market package and app id; on
                // any other device both stay empty.
                if (DeviceBrandUtils.isNewHonor()) {
                    appMarket = "com.hihonor.appmarket";
                    appPackageName = "com.hihonor.health";
                } else if (DeviceBrandUtils.isHuawei()){
                    appPackageName = "com.huawei.health";
                    appMarket = "com.huawei.appmarket";
                } else if (DeviceBrandUtils.isOppo()) {
                    appMarket = "com.heytap.market";
                    appPackageName = "com.heytap.health";
                } else {
                    appMarket = "";
                    appPackageName = "";
                }
                Intent shareIntent = new Intent("android.intent.action.VIEW");
                try {
                    shareIntent.setData(Uri.parse("market://details?id=" + appPackageName));
                    shareIntent.setPackage(appMarket);
                    // NEW_TASK lets the launch work from a non-Activity context.
                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(shareIntent);
                } catch (Exception e) {
                    // If the first launch throws, two brands get one retry with an alternative
                    // market package; the rest stop after the error is reported.
                    SportTrace.errorAndMonitor("open market", e);
                    if (DeviceBrandUtils.isOppo()) {
                        try {
                            shareIntent.setPackage("com.oppo.market");
                            context.startActivity(shareIntent);
                        } catch (Exception e1) {
                            Logger.e(TAG, "" + e1.getMessage());
                        }
                    } else if (DeviceBrandUtils.isNewHonor()) {
                        try {
                            shareIntent.setPackage("com.huawei.appmarket");
                            context.startActivity(shareIntent);
                        } catch (Exception e1) {
                            SportTrace.errorAndMonitor("open market", e);
                        }
                    }
                }
            }
        }, 1 * 1000);

    }

    /**
     * 计步服务是否在运行
     */
    public static boolean isServiceRunning(Context context) {
        // A null context, a missing ActivityManager or an empty list gives false.
        if (context == null) {
            return false;
        }
        boolean isAppRunning = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(Integer.MAX_VALUE);
        if (CollectionUtil.isEmpty(list)) return false;
        // Scans every running service and reports true if any entry has the step service's class
        // name.
        for (ActivityManager.RunningServiceInfo info : list) {
            if ("com.alibaba.android.qgsport.service.QgStepService".equals(info.service.getClassName())) {
                isAppRunning = true;
            }
        }

        LogDebugUtils.logFlow("isServiceRunning = " + isAppRunning);
        return isAppRunning;
    }

    public static void openGuidePage(Context context) {
        // Only Activity contexts navigate; a non-empty configured guide URL overrides the built-in
        // one, and an empty URL stops navigation.
        if (context instanceof Activity) {
            String url = ShareConstants.getPreFix() + "articles/sport/questions/index.html?showmenu=false#/4";
            if(!TextUtils.isEmpty(ConfigManager.getInstance().getGuideUrl())) {
                url = ConfigManager.getInstance().getGuideUrl();
            }
            if(TextUtils.isEmpty(url)) return;
            MainModuleInterface.getInterfaceImpl().navigateFromUrlInternally((Activity) context, Uri.parse(url), null);
        }
    }
}
