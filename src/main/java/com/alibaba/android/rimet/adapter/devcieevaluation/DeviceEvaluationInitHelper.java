/*
 * Connects the app to the DeviceEvaluation library. init wires a logger, a config source and a
 * request listener into the library singleton, and the static helpers later start requests or set
 * the trigger type. requestData and setTriggerType first check isUserLoggedIn and only write a
 * trace line when that check fails. Library log output goes through logTrace to
 * DeviceEvaluationFireTrace and to Logger. getRequestListener lazily builds the single
 * DeviceEvaluationRequestImpl, and two Agua dictionary flags govern the forced-request cases.
 */
package com.alibaba.android.rimet.adapter.devcieevaluation;

import android.app.Application;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.rimet.adapter.devcieevaluation.config.DeviceEvaluationConfigManager;
import com.alibaba.android.uc.service.video.statistic.DeviceEvaluationFireTrace;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.wukong.auth.AuthService;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.device.DeviceEvaluation;
import com.calteno.open.device.config.DeviceEvaluationConfig;
import com.calteno.open.device.constants.DeviceEvaluationTriggerType;
import com.calteno.open.device.interfaces.ILogger;
import com.calteno.open.foundation.utils.log.Logger;

public class DeviceEvaluationInitHelper {
    private static transient IpChange $ipChange;
    /**
     * Adapter handed to the library by init; each of its four methods passes the tag, message and
     * throwable to logTrace and then to Logger.e.
     */
    private static final ILogger logger = new ILogger() {
        private static transient IpChange $ipChange;

        @Override // com.calteno.open.device.interfaces.ILogger
        public void d(String str, String str2, Throwable th) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "41033")) {
                ipChange.ipc$dispatch("41033", new Object[]{this, str, str2, th});
                return;
            }
            DeviceEvaluationInitHelper.logTrace(str, str2, th);
            Logger.e(str, str2, th);
        }

        @Override // com.calteno.open.device.interfaces.ILogger
        public void e(String str, String str2, Throwable th) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "41045")) {
                ipChange.ipc$dispatch("41045", new Object[]{this, str, str2, th});
                return;
            }
            DeviceEvaluationInitHelper.logTrace(str, str2, th);
            Logger.e(str, str2, th);
        }

        @Override // com.calteno.open.device.interfaces.ILogger
        public void i(String str, String str2, Throwable th) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "41056")) {
                ipChange.ipc$dispatch("41056", new Object[]{this, str, str2, th});
                return;
            }
            DeviceEvaluationInitHelper.logTrace(str, str2, th);
            Logger.e(str, str2, th);
        }

        @Override // com.calteno.open.device.interfaces.ILogger
        public void w(String str, String str2, Throwable th) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "41074")) {
                ipChange.ipc$dispatch("41074", new Object[]{this, str, str2, th});
                return;
            }
            DeviceEvaluationInitHelper.logTrace(str, str2, th);
            Logger.e(str, str2, th);
        }
    };
    /**
     * Created lazily by getRequestListener; it is volatile so that the double-checked lock
     * publishes a fully built instance to other threads.
     */
    private static volatile DeviceEvaluationRequestImpl requestListener;

    /**
     * True only when the current uid is positive, equals AuthService's openId and the user profile
     * extension object is present; for example, a uid of 0, or a uid that differs from the openId,
     * gives false.
     */
    private static boolean isUserLoggedIn() {
        IpChange ipChange = $ipChange;
        boolean z = false;
        if (AndroidInstantRuntime.support(ipChange, "41213")) {
            return ((Boolean) ipChange.ipc$dispatch("41213", new Object[0])).booleanValue();
        }
        long currentUid = UserEngine.getInstance().getCurrentUid();
        if (currentUid > 0 && currentUid == AuthService.getInstance().getOpenId() && UserEngine.getInstance().getCurrentUserProfileExtentionObject() != null) {
            z = true;
        }
        return z;
    }

    /**
     * Builds the trace text by appending th.getMessage() directly after str2 with no separator, so
     * "load failed" plus "timeout" gives "load failedtimeout"; the tag str is not passed to
     * DeviceEvaluationFireTrace.
     */
    private static void logTrace(String str, String str2, Throwable th) {
        String str3;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "41247")) {
            ipChange.ipc$dispatch("41247", new Object[]{str, str2, th});
            return;
        }
        if (th != null) {
            str3 = str2 + th.getMessage();
        } else {
            str3 = str2;
        }
        DeviceEvaluationFireTrace.trace(str3, th);
    }

    /**
     * Double-checked locking on the class: the unsynchronized null check keeps the common path
     * free of the lock, and the second check inside the lock stops two threads that both saw null
     * from creating two instances.
     */
    public static DeviceEvaluationRequestImpl getRequestListener() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "41164")) {
            return (DeviceEvaluationRequestImpl) ipChange.ipc$dispatch("41164", new Object[0]);
        }
        if (requestListener == null) {
            synchronized (DeviceEvaluationInitHelper.class) {
                if (requestListener == null) {
                    requestListener = new DeviceEvaluationRequestImpl();
                }
            }
        }
        return requestListener;
    }

    public static void init(Application application) {
        boolean z;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "41183")) {
            ipChange.ipc$dispatch("41183", new Object[]{application});
            return;
        }
        Logger.i("DeviceEvaluationLogger", "init");
        logTrace("DeviceEvaluationLogger", "init device_evaluation  start", null);
        DeviceEvaluation.Companion companion = DeviceEvaluation.Companion;
        companion.getInstance().setLogger(logger);
        DeviceEvaluation instance = companion.getInstance();
        // Library logging is enabled in every Doraemon running mode other than MODE_RELEASE.
        if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
            z = true;
        } else {
            z = false;
        }
        instance.setLoggerEnable(z);
        // The config read here is the one passed to init; later changes arrive through the
        // callback registered next, which hands each new config to updateConfig.
        DeviceEvaluationConfig deviceEvaluationConfig = DeviceEvaluationConfigManager.getInstance().getDeviceEvaluationConfig();
        DeviceEvaluationConfigManager.getInstance().setConfigUpdateCallBack(new DeviceEvaluationConfigManager.ConfigUpdateCallBack() {
            private static transient IpChange $ipChange;

            @Override // com.alibaba.android.rimet.adapter.devcieevaluation.config.DeviceEvaluationConfigManager.ConfigUpdateCallBack
            public void configUpdate(DeviceEvaluationConfig deviceEvaluationConfig) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "41125")) {
                    ipChange.ipc$dispatch("41125", new Object[]{this, deviceEvaluationConfig});
                    return;
                }
                DeviceEvaluationInitHelper.logTrace("DeviceEvaluationLogger", "init device_evaluation agua configUpdate", null);
                DeviceEvaluation.Companion.getInstance().updateConfig(deviceEvaluationConfig);
            }
        });
        // The library receives the shared listener from getRequestListener, so every data fetch
        // goes through the same DeviceEvaluationRequestImpl and its in-flight guard.
        companion.getInstance().init(application, deviceEvaluationConfig, getRequestListener());
        logTrace("DeviceEvaluationLogger", "init device_evaluation  end", null);
    }

    /**
     * Reads cold_start_req_enable from the device_evaluation_config Agua dictionary, with true
     * supplied as the default argument.
     */
    public static boolean isColdStartForceReq() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "41193")) {
            return ((Boolean) ipChange.ipc$dispatch("41193", new Object[0])).booleanValue();
        }
        return AguaEntry.getInstance().getDictValue("device_evaluation_config", "cold_start_req_enable", true).booleanValue();
    }

    /**
     * Same lookup as isColdStartForceReq, for the key app_update_req_enable.
     */
    public static boolean isFirstReplaceInstallForceReq() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "41201")) {
            return ((Boolean) ipChange.ipc$dispatch("41201", new Object[0])).booleanValue();
        }
        return AguaEntry.getInstance().getDictValue("device_evaluation_config", "app_update_req_enable", true).booleanValue();
    }

    /**
     * When z is true this calls forceRequestData, and when false it calls the normal requestData;
     * when no user is logged in, only a trace line is written and nothing is requested.
     */
    public static void requestData(boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "41222")) {
            ipChange.ipc$dispatch("41222", new Object[]{z});
        } else if (!isUserLoggedIn()) {
            logTrace("DeviceEvaluationLogger", " device evaluation request user not login", null);
        } else {
            logTrace("DeviceEvaluationLogger", " device evaluation is force req = " + z, null);
            if (z) {
                DeviceEvaluation.Companion.getInstance().forceRequestData();
            } else {
                DeviceEvaluation.Companion.getInstance().requestData();
            }
        }
    }

    /**
     * Forwards the trigger type to the library only for a logged-in user; otherwise the type is
     * dropped after a trace line.
     */
    public static void setTriggerType(DeviceEvaluationTriggerType deviceEvaluationTriggerType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "41237")) {
            ipChange.ipc$dispatch("41237", new Object[]{deviceEvaluationTriggerType});
        } else if (!isUserLoggedIn()) {
            logTrace("DeviceEvaluationLogger", "setTriggerType user not login", null);
        } else {
            logTrace("DeviceEvaluationLogger", "setTriggerType triggerType =" + deviceEvaluationTriggerType, null);
            DeviceEvaluation.Companion.getInstance().setTriggerType(deviceEvaluationTriggerType);
        }
    }
}
