/*
 * Helpers for launching, finding and closing mini apps. They build dtxuexi deep-link URLs, find a
 * top activity that can host a dialog, fill in missing app metadata before launch, check the
 * client version, and open the update screen. startMiniApp goes through
 * getTopActivitySafeForDialog, which in turn uses isMiniAppActivity, so a launch happens only when
 * a mini-app container is on top. Exceptions thrown while exiting or starting an app are caught
 * and logged through MiniAppTrace, not rethrown.
 */
package com.alibaba.lightapp.nebula.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.VersionUtil;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.lightapp.about.MiniAppUpdateActivity;
import com.alibaba.lightapp.config.MiniAppAguaConfigHelper;
import com.alibaba.lightapp.nebula.MiniAppLogCustomerControl;
import com.alibaba.lightapp.nebula.MiniAppRuntime;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.core.U4EngineInitializer;
import com.alibaba.lightapp.runtime.idl.model.MiniAppStatusModel;
import com.alibaba.lightapp.runtime.model.BaseUrlResult;
import com.alibaba.lightapp.runtime.model.MiniAppInfo;
import com.alipay.mobile.nebula.appcenter.model.AppInfo;
import com.mpaas.mriver.api.app.MriverApp;
import com.mpaas.mriver.api.resource.MriverResource;
import com.mpaas.nebula.adapter.api.MPaaSNebula;
import com.calteno.open.base.service.ITraceService;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.service.hub.ServiceHub;

public class MiniAppUtils {
    /**
     * Returns true only when a running app with this id was found and its exit was called. A
     * missing app, or any exception from the lookup or exit, gives false.
     */
    public static boolean exitMiniApp(@NonNull String appId) {

        try {
            MiniAppTrace.traceInfo("mini_util", "miniAppExit appId "+appId);
            if (MriverApp.findAppByAppId(appId) != null) {
                MriverApp.findAppByAppId(appId).exit();
                return true;
            }
        } catch (Exception ex) {
            MiniAppTrace.traceInfo("mini_util", "exitMiniApp Exception  "+ex.getMessage());
        }

        return false;
    }

    public static String getMiniAppUrlBy(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        return StringUtils.getAppendString("dtxuexi://appclient", "/action/start_tiny_app", "?appId=", appId);
    }

    public static String getMiniAppUrlBy(String appId, String page) {
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        String url = StringUtils.getAppendString("dtxuexi://appclient", "/action/start_tiny_app", "?appId=", appId);
        if (!TextUtils.isEmpty(page)) {
            // The page is appended as a second query parameter, for example
            // ...?appId=123&page=pages/index. An empty page leaves the URL with appId only.
            url = StringUtils.getAppendString(url, "&page=", page);
        }
        return url;
    }

    @Nullable
    public static Activity getTopActivitySafeForDialog() {
        Activity topActivity = AppLifeCycleMonitor.getTopActivity();
        // Both checks must pass: the top activity must be a mini-app container, and it must be in
        // a state that can show a dialog. A null top activity fails the first check, so the method
        // returns null.
        final boolean safe = MiniAppUtils.isMiniAppActivity(topActivity)
            && AndTools.isActivitySafeForDialog(topActivity);
        if (!safe) {
            MiniAppTrace.traceInfo("mini_util", "startMiniApp topActivity is not safe ");
            return null;
        } else {
            return topActivity;
        }
    }

    public static String getU4CoreSoPath() {
        // Joins the U4 core library directory with the fixed file name libwebviewuc.so.
        return U4EngineInitializer.getU4CoreLibPath() + "/libwebviewuc.so";
    }

    public static boolean isMiniAppActivity(Activity activity) {
        if (null != activity) {
            String className = activity.getClass().getName();

            // Matching is by class-name prefix, so any class whose fully qualified name begins
            // with either string counts. A null activity gives false.
            if (className.startsWith("com.mpaas.mriver.integration.MriverActivityBase")
                || className.startsWith("com.alipay.mobile.nebulacore.ui.H5Activity")) {
                return true;
            }

        }
        return false;
    }

    /**
     * When offline, shows a no-network toast and returns false. Otherwise it may fill in name,
     * icon and shareIcon on the passed app, then returns true.
     */
    public static boolean miniAppResourceCheck(@NonNull Context context, @NonNull MiniAppInfo app) {
        if (!NetworkUtil.isNetworkConnected()) {
            ToastManager.getInstance().showToast(context.getString(R.string.and_network_no_connection), 1);
            return false;
        }
        if (TextUtils.isEmpty(app.appIcon) || TextUtils.isEmpty(app.name)) {
            // The metadata source depends on the config switch: the Mriver app model when it is
            // enabled, the Nebula H5 app provider otherwise. If one of name or icon is empty, both
            // are overwritten. If the source has no entry, both stay as they were.
            if (MiniAppAguaConfigHelper.instance().enableMriver()) {
                AppModel appModel = MriverResource.getAppModel(app.id);
                if (appModel != null && appModel.getAppInfoModel() != null) {
                    app.name = appModel.getAppInfoModel().getName();
                    app.appIcon = appModel.getAppInfoModel().getLogo();
                }
            } else {
                final AppInfo appInfo = MPaaSNebula.getInstance().getH5AppProvider().getAppInfo(app.id);
                if (appInfo != null) {
                    app.name = appInfo.name;
                    app.appIcon = appInfo.icon_url;
                }
            }
        }
        // The share icon falls back to the app icon, which may itself still be empty.
        if (TextUtils.isEmpty(app.shareIcon)) {
            app.shareIcon = app.appIcon;
        }
        return true;
    }

    /**
     * 版本是否支持
     *
     * @param version 判断的版本号
     * @return 是否支持
     */
    public static boolean miniAppVersionSupported(String version) {
        // An empty required version means there is no constraint. Otherwise the app is supported
        // when compareVersion of the required version against the installed version name returns
        // zero or less.
        if (TextUtils.isEmpty(version)) {
            return true;
        }
        return VersionUtil.compareVersion(version, AndTools.getVerName(null)) <= 0;
    }

    public static void navigate(@NonNull Context context, @NonNull MiniAppStatusModel info) {

        Intent intent = new Intent(context, MiniAppUpdateActivity.class);
        intent.putExtra("appName", info.app_title);
        intent.putExtra("apDesc", info.introduction);
        intent.putExtra("apIcon", info.app_icon);
        // A non-activity context has no task to start into, so FLAG_ACTIVITY_NEW_TASK is set for
        // it.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // A missing update screen is passed to AssertUtil.fail and logged as an error; the
            // exception is not rethrown.
            AssertUtil.fail(ex);
            MiniAppTrace.traceError("mini_util", ex.getMessage());
        }
    }

    public static void startMiniApp(@NonNull String appId, int launchScene) {
        try {
            MiniAppTrace.traceInfo("mini_util", "startMiniApp appId "+appId);
            // If no mini-app container is safely on top, the launch is skipped; the helper has
            // already logged why. Exceptions from the runtime are caught and logged here.
            Activity activity = MiniAppUtils.getTopActivitySafeForDialog();
            if (activity == null) {
                return;
            }
            MiniAppRuntime.getInstance().startApp(activity, BaseUrlResult.generalBaseUrlResult(appId, launchScene));
        } catch (Exception ex) {
            MiniAppTrace.traceInfo("mini_util", "startMiniApp Exception  "+ex.getMessage());
        }
    }

    public static void uploadMiniAppLog(){

        // Today's MiniApp-module trace log is uploaded unless the log customer control disables
        // auto upload.
        if(MiniAppLogCustomerControl.disableTraceAutoUpload()){
            return;
        }
        ServiceHub.getService(ITraceService.class).uploadToday(MiniAppTrace.MODULE,null);
    }}
