/*
 * Watches whether the LWP service still runs and, when it seems stopped, raises a platform IPC
 * size limit and restarts this package's running services. Every step is gated by keys in the
 * lwp_service_restart remote dictionary. init sets two triggers: resuming one of three activities
 * calls checkLwpService, and any activity start schedules a check 2 seconds later on the shared
 * mainHandler. Both paths lead to handleServiceError, which records the error and, if enable_fix
 * is on, calls relaunch; relaunch changes MAX_IPC_SIZE by reflection, stops and starts services on
 * success, and may exit the app. failCount and mainHandler are the only state kept between calls.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.GlobalActivityCallback;
import com.alibaba.android.dingtalkbase.utils.ReflectionMetaExemptHideApiHappy;
import com.alibaba.android.rimet.biz.common.GlobalNavigatorObserver;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.init.startup.helper.LaunchService;
import com.alibaba.android.user.login.SignUpWithPwdActivity;
import com.alibaba.lightapp.runtime.activity.CommonWebViewActivity;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.reflect.TypeToken;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.util.AndroidUtils;
import com.calteno.open.apm.ApmEntry;
import com.calteno.open.apm.customlog.CustomLogInfoBuilder;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.app.ExitAppUtil;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lifecycle.SimpleActivityLifecycleCallback;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.StateEvent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 检测 LWP 服务是否已停止，停止时按配置重启本应用的服务。
 */
public class HWHarmony3ServiceHandler {
    private static transient IpChange $ipChange;
    /**
     * Counts consecutive checkLwpService calls that found no LWP context. Only a successful check
     * resets it, not handleServiceError, so once the threshold is reached every further failing
     * check handles the error again.
     */
    private static int failCount = 0;
    /**
     * Shared by both triggers. removeCallbacksAndMessages(null) on it drops any pending delayed
     * check before a new one is posted or an error is handled.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 检测LWP 服务是否工作正常
     *
     * @param context
     */
    private static void checkLwpService(@NonNull Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "52729")) {
            change.ipc$dispatch("52729", new Object[]{context});
            return;
        }
        String simpleName = context != null ? context.getClass().getSimpleName() : "unknown";
        new StringBuilder().append("service check lwp from: ").append(simpleName);
        // A null AndroidUtils.getContext() is taken as the service being down.
        if (AndroidUtils.getContext() == null) {
            failCount++;
            // The threshold comes from error_count, default 1, so the first failure triggers
            // handling. With error_count 3, the third consecutive failure calls
            // handleServiceError, and so does each later failure until a check succeeds.
            if (failCount >= AguaEntry.getInstance().getDictValue("lwp_service_restart", "error_count", 1)) {
                handleServiceError(context);
                // After handling, LWP is started again through initializeNotDependService with the
                // same context.
                LWP.initializeNotDependService(context);
            }
        } else {
            failCount = 0;
        }
    }

    private static boolean isHuawei() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "52738")) {
            return (boolean)change.ipc$dispatch("52738", new Object[]{});
        }
        // equalsIgnoreCase makes the letter case of Build.MANUFACTURER irrelevant. The result
        // serves as the default for the enable and enable_fix switches.
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }

    @NonNull
    private static List<String> findLwpServices(@NonNull Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "52769")) {
            return (List<String>)change.ipc$dispatch("52769", new Object[]{context});
        }
        // Never returns null. Each failure path returns whatever was collected so far, which may
        // be empty.
        List<String> serviceNames = new ArrayList<>();
        try {
            ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager == null) {
                return serviceNames;
            }
            // Integer.MAX_VALUE asks for every running service the system reports to this caller.
            List<ActivityManager.RunningServiceInfo> list = activityManager.getRunningServices(Integer.MAX_VALUE);
            if (CollectionUtil.isEmpty(list)) {
                return serviceNames;
            }
            // only_m_p, default true, keeps only services whose process name equals the package
            // name, that is, the main process. For example, a service running in a process named
            // packageName + ":push" is skipped.
            boolean mainProOnly = AguaEntry.getInstance().getDictValue("lwp_service_restart", "only_m_p", true);
            String packageName = "cn.alrebex.android";
            TextUtils.isEmpty(packageName);
            for (ActivityManager.RunningServiceInfo serviceInfo : list) {
                // Services of other packages are ignored in every case.
                if (packageName.equals(serviceInfo.service.getPackageName())) {
                    if (!mainProOnly || packageName.equals(serviceInfo.process)) {
                        serviceNames.add(serviceInfo.service.getClassName());
                    }
                }
            }
        } catch (Exception e) {
            traceLog("get running services err: " + e.getMessage());
        }
        return serviceNames;
    }

    private static void trackServiceState(String msg) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "52795")) {
            change.ipc$dispatch("52795", new Object[]{msg});
            return;
        }
        // The message goes to ApmEntry as a custom log flagged uploadNow(true), and also to Seer
        // as a state event with the same name.
        CustomLogInfoBuilder lb = new CustomLogInfoBuilder(msg);
        lb.uploadNow(true);
        ApmEntry.getInstance().addCustomLog(lb);

        Seer.getTracker().state(new StateEvent().setName(msg));
    }

    /**
     * 发现问题后，进行处理。
     *
     * @param context
     */
    private static void handleServiceError(Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "52805")) {
            change.ipc$dispatch("52805", new Object[]{context});
            return;
        }
        new StringBuilder().append("service error: ").append(context);
        // Clears the pending delayed check, so the same failure is not handled a second time when
        // that check fires.
        mainHandler.removeCallbacksAndMessages(null);
        trackServiceState("service_error");
        // enable_fix defaults to isHuawei(), so without remote config relaunch runs only on that
        // one manufacturer.
        if (AguaEntry.getInstance().getDictValue("lwp_service_restart", "enable_fix", isHuawei())) {
            relaunch(context);
        }
    }

    private static void restartServices(@NonNull Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "52809")) {
            change.ipc$dispatch("52809", new Object[]{context});
            return;
        }
        traceLog("re start service start...");
        // Names come from findLwpServices, already filtered by package and, by default, by main
        // process.
        List<String> list = findLwpServices(context);
        traceLog("running services size: " + list.size());
        if (CollectionUtil.isEmpty(list)) {
            traceLog("re start service interrupted，running is empty");
            return;
        }
        // All services are stopped first. Any exception, such as one from Class.forName, ends the
        // whole restart: services not yet stopped stay running and the start phase is skipped.
        try {
            // stop the running services
            for (String serviceName : list) {
                Intent intent = new Intent(context, Class.forName(serviceName));
                boolean res = context.stopService(intent);
                traceLog("stop service: " + serviceName + " result: " + res);
            }
        } catch (Exception e) {
            traceLog("stop service err: " + e.getMessage());
            return;
        }

        // start services
        try {
            // s_names is read as a JSON string array and chooses which services get started. When
            // the parsed list is empty by CollectionUtil.isEmpty, the services just stopped are
            // started again in the same order.
            List<String> startServiceNames = GsonUtil.parse(AguaEntry.getInstance()
                    .getDictValue("lwp_service_restart", "s_names", ""), new TypeToken<List<String>>() {
            }.getType());
            if (CollectionUtil.isEmpty(startServiceNames)) {
                startServiceNames = list;
            }
            for (String serviceName : startServiceNames) {
                Intent intent = new Intent(context, Class.forName(serviceName));
                // startService returns null when the service cannot be found; that result is only
                // logged.
                ComponentName componentName = context.startService(intent);
                traceLog("start service result:" + (componentName == null ? " null " : componentName.toString()));
            }
            // Reached only if no start call threw. One exception skips the remaining starts and
            // this state event.
            trackServiceState("service_started");
        } catch (Exception e) {
            traceLog("start service err: " + e.getMessage());
        }
        traceLog("re start service end...");
    }

    /**
     * 192 * 1024 = 196608, the value relaunch writes into BaseParceledListSlice.
     */
    private static final int MAX_IPC_SIZE = 192 * 1024;

    public static void init(Application application) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "52788")) {
            change.ipc$dispatch("52788", new Object[]{application});
            return;
        }

        // Master switch enable, defaulting to isHuawei(). When it is off, nothing is registered
        // and no check ever runs.
        if (!AguaEntry.getInstance().getDictValue("lwp_service_restart", "enable", isHuawei())) {
            return;
        }

        application.registerActivityLifecycleCallbacks(new SimpleActivityLifecycleCallback() {
            private static transient IpChange $ipChange;

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "54217")) {
                    change1.ipc$dispatch("54217", new Object[]{this, activity});
                    return;
                }
                super.onActivityResumed(activity);
                // Only these three activity types trigger the resume check, and checkLwpService is
                // given the Application, not the activity.
                if (activity instanceof HomeActivity
                        || activity instanceof SignUpWithPwdActivity
                        || activity instanceof CommonWebViewActivity) {
                    checkLwpService(application);
                }
            }
        });

        // enable_start_activity_check defaults to true.
        if (AguaEntry.getInstance().getDictValue("lwp_service_restart", "enable_start_activity_check", true)) {
            GlobalNavigatorObserver.getInstance().registerObserver(new GlobalActivityCallback() {
                private static transient IpChange $ipChange;

                @Override
                public void onStartActivity(Activity activity, Intent intent) {
                    IpChange change1 = $ipChange;
                    if (AndroidInstantRuntime.support(change1, "52213")) {
                        change1.ipc$dispatch("52213", new Object[]{this, activity, intent});
                        return;
                    }
                    // Debounce: each activity start cancels the pending check and restarts the
                    // 2000 ms wait. With starts 500 ms apart, one check runs, 2 seconds after the
                    // last start.
                    mainHandler.removeCallbacksAndMessages(null);
                    mainHandler.postDelayed(new Runnable() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void run() {
                            IpChange change2 = $ipChange;
                            if (AndroidInstantRuntime.support(change2, "51706")) {
                                change2.ipc$dispatch("51706", new Object[]{this});
                                return;
                            }
                            // This path asks AndroidUtils.isLwpServiceRunning and ignores
                            // failCount, so a single negative result triggers handling.
                            if (!AndroidUtils.isLwpServiceRunning()) {
                                handleServiceError(application);
                                LWP.initializeNotDependService(application);
                            }
                        }
                    }, 2000);
                }
            });
        }
    }

    private static void traceLog(String msg) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "52814")) {
            change.ipc$dispatch("52814", new Object[]{msg});
            return;
        }
        // Every message is traced through LaunchService; the Log.e copy is written only when
        // Foundation.isRelease() is true.
        LaunchService.trace(msg);
        if (Foundation.isRelease()) {
            Log.e("hw_harm3", "hw reStart service traceE: " + msg);
        }
    }

    private static boolean setMaxIpcSize(Context context, int newSize) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "52818")) {
            return (boolean)change.ipc$dispatch("52818", new Object[]{context, newSize});
        }
        // Returns true only if ReflectionMetaExemptHideApiHappy.unseal succeeds and the field
        // write completes. Any Throwable is logged and yields false.
        boolean res = false;
        traceLog("update ipc size to: " + newSize);
        try {
            // update for ipc size
            boolean exempt = ReflectionMetaExemptHideApiHappy.unseal(context);
            traceLog("hide api exempt result: " + exempt);
            if (exempt) {
                // MAX_IPC_SIZE is a static field, so getInt and set ignore the object argument
                // they are given.
                Class cls = Class.forName("android.content.pm.BaseParceledListSlice");
                Field field = cls.getDeclaredField("MAX_IPC_SIZE");
                field.setAccessible(true);
                int pre = field.getInt(cls);
                field.set(null, newSize);
                traceLog("update ipc size success，pre size： " + pre);
                res = true;
            }
        } catch (Throwable e) {
            traceLog("update ipc err: " + e.getMessage());
        }
        return res;
    }

    /**
     * 调大 IPC 大小后重启服务，并按配置决定是否退出应用。
     */
    public static void relaunch(@NonNull Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "52807")) {
            change.ipc$dispatch("52807", new Object[]{context});
            return;
        }
        // Services are restarted only after the size change succeeds; otherwise an ipc_error state
        // is recorded and nothing is restarted.
        if (setMaxIpcSize(context, MAX_IPC_SIZE)) {
            restartServices(context);
        } else {
            trackServiceState("ipc_error");
        }
        // e_app, default false. When true, the app exits after the restart attempt, whatever its
        // outcome.
        if (AguaEntry.getInstance().getDictValue("lwp_service_restart", "e_app", false)) {
            ExitAppUtil.completeExit(context, false);
        }
    }
}
