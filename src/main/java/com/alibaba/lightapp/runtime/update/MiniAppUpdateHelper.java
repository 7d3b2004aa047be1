/*
 * Decides whether a running mini app should be offered an update and, if so, shows a single alert
 * that can fetch the newer package and restart the app. updateMiniApp is the entry point. It
 * checks remote config, the network and the sIsUpdating flag, and stores per-app preference keys
 * and a check timestamp in static fields. It then asks isUpdateAvailable and, when an alert is
 * requested, checkUpdateNumber for a daily cap. A passing check sets sIsUpdating and posts
 * showUpdateDialog, which counts the alert against the cap and, on confirm, calls miniAppUpdate.
 * The static keys must be set by updateMiniApp before the other helpers read them, since those
 * helpers take no key of their own.
 */
package com.alibaba.lightapp.runtime.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.utils.DateUtil;
import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.alibaba.android.dingtalkbase.utils.VersionUtil;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.appinfo.IAppUpdater;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppCallback;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppException;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppParam;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.lightapp.nebula.MiniAppStackManager;
import com.alibaba.lightapp.nebula.utils.MiniAppUtils;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.model.MiniAppInfo;
import com.alibaba.lightapp.runtime.util.ProgressDialogMagician;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.mpaas.mriver.api.app.MriverApp;
import com.mpaas.mriver.base.proxy.AppUpdaterProxy;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.storage.PreferencesUtils;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MiniAppUpdateHelper {
    /**
     * When AndroidInstantRuntime.support reports a handler for a method's id, the method hands its
     * arguments to this object, returns its result and skips the body below.
     */
    private static transient IpChange $ipChange;
    /**
     * True from the moment the alert is posted until it is dismissed or fails to show. While true,
     * updateMiniApp returns false, so only one alert is active at a time.
     */
    public static volatile boolean sIsUpdating = false;
    /**
     * Remote config namespace read through AguaEntry; the next two names are keys inside it, and
     * DEFAULT_MAX_COUNT is the fallback for the alert cap.
     */
    public static final String AGUA_NAME_MINI_APP_CONFIG = "mini_app_config";
    public static final String AGUA_MAX_COUNT_NAME = "update_alert_max_count";
    public static final String AGUA_UPDATE_ENABLE_NAME = "update_enable";
    public static final int DEFAULT_MAX_COUNT = 2;
    /**
     * Prefixes joined directly with the appId to form per-app preference keys.
     */
    public static final String MINI_APP_UPDATE_LAST_TIME = "mini_app_update_last_time";
    public static final String MINI_APP_UPDATE_NUMBER = "mini_app_update_number";
    public static final String TAG = "MiniAppUpdateHelper";
    /**
     * Per-app keys and the time of the current check. They are overwritten on each updateMiniApp
     * call that gets past the sIsUpdating test, so checkUpdateNumber and incrementUpdateNumber
     * always act on the app checked last.
     */
    private static String lastUpdateTimeKey = "";
    private static String updateNumberKey = "";
    private static long checkTime = 0L;

    /**
     * Adds one to the stored alert count under the current key, starting from 0 when absent.
     * showUpdateDialog calls it once the dialog is built and before show is attempted, so an alert
     * that then fails to show still counts.
     */
    private static void incrementUpdateNumber() {
        if (AndroidInstantRuntime.support($ipChange,"75966")) {
            $ipChange.ipc$dispatch("75966", new Object[0]);
            return;
        }
        int updateNumber = PreferencesUtils.getGlobalInstance().getInt(updateNumberKey, 0);
        PreferencesUtils.getGlobalInstance().setInt(updateNumberKey, (updateNumber + 1));
    }

    /**
     * Enforces a per-app daily limit on alerts. The stored time marks the day the count belongs
     * to; if checkTime falls on another day, the stored time moves to checkTime and the count
     * resets to 0 before comparing. With maxCount 2: same day and count 2 returns false, same day
     * and count 1 returns true, and a new day with a stored count of 5 resets to 0 and returns
     * true. The appId argument is not read; the keys come from the static fields.
     */
    private static boolean checkUpdateNumber(String appId) {
        if (AndroidInstantRuntime.support($ipChange,"75967")) {
            return (Boolean) $ipChange.ipc$dispatch("75967", new Object[]{appId});
        }
        int maxCount = AguaEntry.getInstance().getDictValue(AGUA_NAME_MINI_APP_CONFIG, AGUA_MAX_COUNT_NAME, DEFAULT_MAX_COUNT);
        long lastUpdateTime = PreferencesUtils.getGlobalInstance().getLong(lastUpdateTimeKey, 0);
        int updateNumber = PreferencesUtils.getGlobalInstance().getInt(updateNumberKey, 0);

        boolean isSameDay = DateUtil.isSameDay(checkTime, lastUpdateTime);
        traceLog("updateApp: sameDay = " + isSameDay
                + " updateApp: updateNumber = " + updateNumber
                + " updateApp: miniAppUpdateLastTime = " + lastUpdateTime
                + "  updateApp: maxCount = " + maxCount);
        if (!isSameDay) {
            PreferencesUtils.getGlobalInstance().setLong(lastUpdateTimeKey, checkTime);
            PreferencesUtils.getGlobalInstance().setInt(updateNumberKey, 0);
            updateNumber = 0;
        }
        if (updateNumber >= maxCount) {
            traceLog("updateApp: Maximum times exceeded ");
            return false;
        }
        return true;
    }


    /**
     * Reports an update only when all of these hold: the app is running, the stack manager has a
     * non-empty lastVersion for it, the app is not marked gray, and compareVersion of the running
     * version against lastVersion yields exactly -1. If gray is true, the result is false whatever
     * the versions.
     */
    private static boolean isUpdateAvailable(String appId) {
        if (AndroidInstantRuntime.support($ipChange,"75970")) {
            return (Boolean) $ipChange.ipc$dispatch("75970", new Object[]{appId});
        }
        if (StringUtil.isEmpty(appId)) {
            return false;
        }
        App app = MriverApp.findAppByAppId(appId);
        if (app == null) {
            traceLog("appId find app is fail  appId is " + appId);
            return false;
        }
        String version = app.getAppVersion();
        MiniAppInfo appInfo = MiniAppStackManager.getInstance().getMiniAppInfo(appId);
        traceLog("currentApp appId  = " + app.getAppId() + " version  = " + version + "appInfo appId  = " + appInfo.id + " lastVersion  = " + appInfo.lastVersion + " gray  = " + appInfo.gray);

        String lastVersion = appInfo.lastVersion;
        if (StringUtil.isEmpty(lastVersion)) {
            traceLog("lastVersion is empty ");
            return false;
        }
        boolean gray = appInfo.gray;
        int compareResult = VersionUtil.compareVersion(version, lastVersion);
        return !gray && compareResult == -1;
    }

    /**
     * Builds the alert on the current top activity, with the app's updateSummary as the message.
     * With no activity it clears sIsUpdating so that later checks are not blocked.
     */
    private static void showUpdateDialog(@NonNull final String appId) {
        if (AndroidInstantRuntime.support($ipChange,"75976")) {
            $ipChange.ipc$dispatch("75976", new Object[]{appId});
            return;
        }
        traceLog("showDialog ");
        Activity topActivity = MiniAppUtils.getTopActivitySafeForDialog();
        if (topActivity == null) {
            sIsUpdating = false;
            return;
        }
        MiniAppInfo appInfo = MiniAppStackManager.getInstance().getMiniAppInfo(appId);

        AlertDialog.Builder builder = new AlertDialog.Builder(topActivity)
                .setTitle(R.string.sttiny_update_check_alert_title)
                .setMessage(appInfo.updateSummary);
        // The back key and outside touches cannot close the dialog, so only the buttons dismiss
        // it. With forceUpdate no cancel button is added, which leaves confirm as the only way
        // out.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(DialogInterface dialog, int i) {
                if (AndroidInstantRuntime.support($ipChange,"75933")) {
                    $ipChange.ipc$dispatch("75933", new Object[]{this, dialog, Integer.valueOf(i)});
                    return;
                }
                // A null dialog cannot be dismissed, so the dismiss listener would never clear the
                // flag; it is cleared here instead.
                if (dialog == null) {
                    sIsUpdating = false;
                    traceLog("showDialog: dialog is null");
                    return;
                }
                traceLog("showDialog: setPositiveButton");
                // Dismissing fires the dismiss listener, which clears sIsUpdating before the
                // network check runs, so a failed check still allows later alerts.
                dialog.dismiss();
                if (!NetworkUtil.isNetworkConnected()) {
                    ToastManager.getInstance().showToast(Foundation.getApplication().getResources().getString(R.string.and_network_no_connection), 3000);
                    traceLog("showDialog: is not Network Connected");
                    return;
                }
                Activity topActivity = MiniAppUtils.getTopActivitySafeForDialog();
                if (topActivity == null) {
                    return;
                }
                // The loading dialog stays up until miniAppUpdate dismisses it, which every path
                // there does, including a missing updater.
                ProgressDialogMagician.showLoadingDialog(topActivity, null, false);
                miniAppUpdate(appId);
                // Recorded as click_update=1; the cancel button records click_update=0.
                trackLaunch("click_update", "1");
            }
        });
        if (!appInfo.forceUpdate) {
            builder.setNegativeButton(R.string.and_cancel, new DialogInterface.OnClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onClick(DialogInterface dialog, int i) {
                    if (AndroidInstantRuntime.support($ipChange,"75935")) {
                        $ipChange.ipc$dispatch("75935", new Object[]{this, dialog, Integer.valueOf(i)});
                        return;
                    }
                    if (dialog == null) {
                        traceLog("showDialog: dialog is null");
                        return;
                    }
                    traceLog("showDialog: setNegativeButton");
                    dialog.dismiss();
                    trackLaunch("click_update", "0");
                }
            });
        }

        Dialog alertDialog = builder.create();
        Window window = alertDialog.getWindow();
        if (window != null) {
            window.setType(WindowManager.LayoutParams.TYPE_BASE_APPLICATION);
        }
        alertDialog.setCanceledOnTouchOutside(false);
        //计数加1
        incrementUpdateNumber();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onShow(DialogInterface dialog) {
                if (AndroidInstantRuntime.support($ipChange,"75941")) {
                    $ipChange.ipc$dispatch("75941", new Object[]{this, dialog});
                    return;
                }
                // Sets the flag again once the dialog is visible. updateMiniApp already set it, so
                // this matters only if it was cleared in between.
                sIsUpdating = true;
            }
        });
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (AndroidInstantRuntime.support($ipChange,"75947")) {
                    $ipChange.ipc$dispatch("75947", new Object[]{this, dialog});
                    return;
                }
                // Every dismissal, from either button, ends the update state so that the next
                // updateMiniApp call can proceed.
                sIsUpdating = false;
            }
        });
        // If show throws, the dismiss listener never runs, so the flag is cleared in the catch.
        // The alert event below is tracked either way, and the count was already incremented.
        try {
            alertDialog.show();
        } catch (Exception e) {
            traceLog("alertDialog show Exception  " + e.getMessage());
            sIsUpdating = false;
        }
        trackLaunch("alert", "1");
    }

    /**
     * Queues showUpdateDialog through ThreadManager instead of showing it inline, so updateMiniApp
     * returns true at once while the dialog appears later, with the flag already set.
     */
    private static void postShowUpdateDialog(@NonNull final String appId) {
        if (AndroidInstantRuntime.support($ipChange,"75979")) {
            $ipChange.ipc$dispatch("75979", new Object[]{appId});
            return;
        }
        ThreadManager.post(2, new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange,"75929")) {
                    $ipChange.ipc$dispatch("75929", new Object[]{this});
                    return;
                }
                showUpdateDialog(appId);
            }
        });
    }

    /**
     * Sends each message as an info trace tagged with the class name.
     */
    private static void traceLog(String msg) {
        if (AndroidInstantRuntime.support($ipChange,"75980")) {
            $ipChange.ipc$dispatch("75980", new Object[]{msg});
            return;
        }
        TraceUtilsV2.traceInfo("MiniAppUpdateHelper",
                TOCTrackerMsgBean.builder()
                        .setMsg(msg)
                        .build());
    }

    /**
     * Requests a forced update of the app package through the platform updater. Both lookups of
     * the updater can fail, and each failure closes the loading dialog so it is not left on
     * screen. On success the app is exited and started again only if exitMiniApp returns true; on
     * error a toast is shown.
     */
    public static void miniAppUpdate(@NonNull final String appId) {
        if (AndroidInstantRuntime.support($ipChange,"75974")) {
            $ipChange.ipc$dispatch("75974", new Object[]{appId});
            return;
        }
        if (RVProxy.get(AppUpdaterProxy.class) == null) {
            traceLog("miniAppUpdate: RVProxy.get(AppUpdaterProxy.class) is null");
            ProgressDialogMagician.dismissLoadingDialog();
            return;
        }
        IAppUpdater appUpdater = RVProxy.get(AppUpdaterProxy.class).getAppUpdater(null, null);
        if (appUpdater == null) {
            traceLog("miniAppUpdate: appUpdater is null");
            ProgressDialogMagician.dismissLoadingDialog();
            return;
        }
        UpdateAppParam param = new UpdateAppParam(appId, null);
        param.setForce(true);
        appUpdater.updateApp(param, new UpdateAppCallback() {
            private static transient IpChange $ipChange;

            @Override
            public void onError(UpdateAppException exception) {
                if (AndroidInstantRuntime.support($ipChange,"75953")) {
                    $ipChange.ipc$dispatch("75953", new Object[]{this, exception});
                    return;
                }
                traceLog("onError e " + exception.getMessage());
                ProgressDialogMagician.dismissLoadingDialog();
                ToastManager.getInstance().showToast(Foundation.getApplication().getResources().getString(R.string.sttiny_update_check_error_title), 3000);
            }

            @Override
            public void onSuccess(List<AppModel> list) {
                if (AndroidInstantRuntime.support($ipChange,"75956")) {
                    $ipChange.ipc$dispatch("75956", new Object[]{this, list});
                    return;
                }
                // The list is logged as text, or as null when absent, before the loading dialog is
                // closed.
                traceLog("miniAppUpdate: onSuccess list " + (list == null ? "null" : list.toString()));
                ProgressDialogMagician.dismissLoadingDialog();
                if (MiniAppUtils.exitMiniApp(appId)) {
                    MiniAppUtils.startMiniApp(appId, 1);
                }
            }
        });
    }

    /**
     * Records a click event in module st_tinyapp at position update_check with one argument,
     * zone=content, for example alert=1 when an alert is shown. The event is built on the calling
     * thread and handed to the tracker on the UI thread.
     */
    public static void trackLaunch(String zone, String content) {
        if (AndroidInstantRuntime.support($ipChange,"75983")) {
            $ipChange.ipc$dispatch("75983", new Object[]{zone, content});
            return;
        }
        final ClickEvent event = new ClickEvent();
        event.setModule("st_tinyapp");
        event.setModulePosition("update_check");
        Map<String, String> arg = new HashMap<>(2);
        arg.put(zone, content);
        event.setBizArgs(arg);
        ThreadManager.runOnUiThread(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange,"75960")) {
                    $ipChange.ipc$dispatch("75960", new Object[]{this});
                    return;
                }
                Seer.getTracker().track(event);
            }
        });
    }

    /**
     * Returns true only when an alert has been scheduled. Checks run in this order: empty appId,
     * the remote switch (on by default), the network, and an active alert. The static keys and
     * checkTime are replaced only after these pass. When isShowAlert is false the daily cap is
     * skipped, but the alert is still posted and counted.
     */
    public static boolean updateMiniApp(String appId, boolean isShowAlert) {
        if (AndroidInstantRuntime.support($ipChange,"75985")) {
            return (Boolean) $ipChange.ipc$dispatch("75985", new Object[]{appId, isShowAlert});
        }
        traceLog("checkUpdateVersion appId = " + appId);
        if (StringUtil.isEmpty(appId)) {
            traceLog("showDialog: appId is isEmpty");
            return false;
        }
        boolean updateEnable = AguaEntry.getInstance().getDictValue(AGUA_NAME_MINI_APP_CONFIG, AGUA_UPDATE_ENABLE_NAME, Boolean.TRUE);
        if (!updateEnable) {
            traceLog("update_enable is false");
            return false;
        }
        if (!NetworkUtil.isNetworkConnected()) {
            traceLog("showDialog: is not Network Connected");
            return false;
        }
        if (sIsUpdating) {
            traceLog("isUpdating ");
            return false;
        }
        // For appId abc the keys become mini_app_update_last_timeabc and
        // mini_app_update_numberabc, with no separator.
        lastUpdateTimeKey = MINI_APP_UPDATE_LAST_TIME + appId;
        updateNumberKey = MINI_APP_UPDATE_NUMBER + appId;
        // checkTime is taken here, once per check, and checkUpdateNumber compares it and may store
        // it as the start of a new day.
        checkTime = System.currentTimeMillis();
        if (!isUpdateAvailable(appId)) {
            traceLog("checkUpdateVersion is false");
            return false;
        }
        if (isShowAlert && !checkUpdateNumber(appId)) {
            traceLog("checkUpdateNumber is false");
            return false;
        }
        // Set before posting so that a second call arriving before the dialog shows is refused.
        sIsUpdating = true;
        postShowUpdateDialog(appId);
        return true;
    }


}
