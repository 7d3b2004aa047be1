/*
 * Routes requests to the sport pages, starts the step service behind configuration checks, and
 * lazily creates the sport plugin. openSportActivity reads createdAt from the Bundle and sends the
 * user either to a sensor-permission page or to the rank page, then may finish the calling
 * activity. openRankActivity chooses between a Flutter URL route and an intent action, depending
 * on FlutterSportConfig.
 */
package com.alibaba.android.qgsport.sportmoduleinterface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.qgsport.log.SportTrace;
import com.alibaba.android.qgsport.plugin.ISportPlugin;
import com.alibaba.android.qgsport.plugin.SportPlugin;
import com.alibaba.android.qgsport.service.QgStepService;
import com.alibaba.android.qgsport.utils.SportUtils;
import com.alibaba.android.qgsport.utils.agua.ConfigManager;
import com.alibaba.android.qgsport.utils.agua.FlutterSportConfig;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;

public class SportInterfaceImpl extends SportInterface {
    /**
     * The Flutter home route is used when no createdAt is given, and the rank list route
     * otherwise.
     */
    public static final String FLUTTER_SPORT_HOME = "dtxuexi://appclient/page/sport_page";
    public static final String FLUTTER_SPORT_RANK_LIST = "dtxuexi://appclient/page/sport_rank_list";
    public static final String SPORT_CREATEDAT = "createdAt";
    public static final String PERMISSION_ACTIVITY_RECOGNITION = "android.permission.ACTIVITY_RECOGNITION";
    /**
     * 打开排行榜页面时需要关闭父页面
     */
    private static final String NEEDS_FINISH_PARENT_ACTIVITY = "needs_finish_parent_activity";
    private static final String SPORT_ACTION = "qg_sport";
    private static final String SPORT_PERMISSION_ACTION = "qg_sport_sensor_permission";

    private ISportPlugin mISportPlugin;

    /**
     * Example: with Flutter enabled and createdAt "123", the URL becomes the rank list route plus
     * "?createTime=123", while null or "" opens the home route; with Flutter disabled the value is
     * put on the intent even when null.
     */
    public static void openRankActivity(Activity activity, String createdAt) {
        if (FlutterSportConfig.getInstance().enable()) { //flutter
            if (TextUtils.isEmpty(createdAt)) {
                MainModuleInterface.getInterfaceImpl()
                        .navigateFromUrlInternally(activity, Uri.parse(FLUTTER_SPORT_HOME), null);
            } else {
                String url = FLUTTER_SPORT_RANK_LIST + "?createTime=" + createdAt;
                MainModuleInterface.getInterfaceImpl()
                        .navigateFromUrlInternally(activity, Uri.parse(url), null);
            }
        } else {
            Intent intent = new Intent();
            intent.putExtra(SPORT_CREATEDAT, createdAt);
            intent.setAction(SPORT_ACTION);
            // CLEAR_TOP together with SINGLE_TOP reuses an existing instance of the target
            // activity in the task, which then receives the intent through onNewIntent, instead of
            // stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
        }
    }

    private void openSensorPermissionActivity(Activity activity, String createdAt) {
        Intent intent = new Intent();
        intent.putExtra(SPORT_CREATEDAT, createdAt);
        intent.setAction(SPORT_PERMISSION_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    @Override
    public ISportPlugin getSportPlugin() {
        if (mISportPlugin == null) {
            mISportPlugin = new SportPlugin();
        }
        return mISportPlugin;
    }

    @Override
    public void openSportActivity(Activity activity, Bundle bundle) {
        String createdAt = null;
        if (bundle != null) {
            createdAt = bundle.getString(SPORT_CREATEDAT);
        }

        // API 29 is the first level where ACTIVITY_RECOGNITION is a runtime permission. The
        // permission page opens only when all three conditions hold, so with the sport config off
        // the rank page opens even without the permission.
        if (Build.VERSION.SDK_INT >= 29 &&
                ConfigManager.getInstance().isSportEnable() &&
                !PermissionCompat.hasSelfPermissions(activity, PERMISSION_ACTIVITY_RECOGNITION)) {
            SportTrace.process("less ACTIVITY_RECOGNITION permission and request");
            openSensorPermissionActivity(activity, createdAt);
        } else {
            SportTrace.process("has ACTIVITY_RECOGNITION permission and open SportRankActivity");
            openRankActivity(activity, createdAt);
        }

        // Finishing happens after the new page has been started, and only when the bundle carries
        // the flag set to true; a null bundle never finishes the caller.
        if (bundle != null && bundle.getBoolean(NEEDS_FINISH_PARENT_ACTIVITY, false)) {
            activity.finish();
        }
    }

    @Override
    public void startSportService(Context context, boolean onBoot) {
        // The service starts only if the feature is enabled, a boot start is allowed by config
        // when onBoot is true, and it is not already running; each failed check returns silently.
        if (!ConfigManager.getInstance().isSportEnable()) {
            return;
        }
        if (onBoot && !ConfigManager.getInstance().shouldStartSportServiceWhenBoot()) {
            return;
        }

        if (SportUtils.isServiceRunning(context)) {
            return;
        }

        QgStepService.startStepService(context);
    }
}
