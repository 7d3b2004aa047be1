/*
 * Reports sport-module monitoring points (illegal states, permission changes and step readings) to
 * ISeerService under the qg_sport module. illegal, monitorPermission and monitorStep each build a
 * tag map, and for steps a value map, then pass them to baseMonitor. baseMonitor adds shared
 * device and health-source tags before sending. Step reporting is a two-call cycle: triggerStep
 * records what started a query and marks it in progress. monitorStep later reads that trigger,
 * clears the flag and stamps the time used for the next interval, with the static fields carrying
 * this state between calls.
 */
package com.alibaba.android.qgsport.log;

import android.Manifest;
import android.app.Activity;
import android.os.SystemClock;

import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.qgsport.arch.SportViewModel;
import com.alibaba.android.qgsport.step.StepManager;
import com.alibaba.android.qgsport.step.bean.SdkStatus;
import com.alibaba.android.qgsport.step.strategy.sources.IStepSources;
import com.alibaba.android.qgsport.step.strategy.sources.alipay.HealthVersionChecker;
import com.alibaba.android.qgsport.step.strategy.sources.sensor.SensorSystemStepService;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.base.service.ISeerService;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.service.hub.ServiceHub;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

/**
 *  ata埋点
 */
public class SportMonitor {
    /**
     * When AndroidInstantRuntime.support accepts this object and a method's key, each method here
     * forwards its arguments through ipc$dispatch and skips its own body.
     */
    private static transient IpChange $ipChange;

    private static final String MODULE = "qg_sport";
    private static final String POINT_ILLEGAL = "illegal";
    private static final String POINT_PERMISSION = "permission";
    private static final String POINT_STEP = "step";

    /**
     * Uptime in milliseconds of the last monitorStep; zero means no step has been reported yet, so
     * the first report carries no interval.
     */
    private static long sLastUpdateTime;
    private static String sTriggerType;
    /**
     * Set by triggerStep and cleared by monitorStep, so only the first trigger after each step
     * report is kept.
     */
    private static volatile boolean isQuerying;

    /**
     * 权限类型
     */
    @StringDef({Permission.SENSOR, Permission.HEALTH})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Permission {
        // 传感器 权限
        String SENSOR = "sensor";
        // 健康 权限
        String HEALTH = "health";
    }

    /**
     * 权限 状态
     */
    @StringDef({PermissionStatus.DENIED, PermissionStatus.GRANT, PermissionStatus.NEVER_ASK})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PermissionStatus {
        // 拒绝
        String DENIED = "0";
        // 授权
        String GRANT = "1";
        // 拒绝且不再提示
        String NEVER_ASK = "2";
    }

    @StringDef({Trigger.UI_INIT, Trigger.SERVICE_INIT, Trigger.HISTORY_QUERY, Trigger.TIMER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Trigger {
        String UI_INIT = "ui_init";
        String SERVICE_INIT = "service_init";

        String LOGIN = "login";
        String LOGOUT = "logout";

        String FOREGROUND = "foreground";

        String BACKGROUND = "background";

        String HISTORY_QUERY = "history_query";

        String TIMER = "timer";
    }

    /**
     * 公用监控字段
     */
    public static void baseMonitor(String point, Map<String, String> tags, Map<String, Double> values) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25478")) {
            change.ipc$dispatch("25478", new Object[]{point, tags, values});
            return;
        }
        // Writes into the caller's tags map, so the map must be mutable; each caller in this class
        // passes a fresh HashMap.
        tags.put("health_version", HealthVersionChecker.getVersion());

        Activity activity = AppLifeCycleMonitor.getTopActivity();

        // sensor_status is added only when a top activity exists, because the permission check is
        // run against that activity; "1" means ACTIVITY_RECOGNITION is granted.
        if (activity != null) {
            boolean hasSensor = PermissionCompat.hasSelfPermissions(activity, Manifest.permission.ACTIVITY_RECOGNITION);
            tags.put("sensor_status", hasSensor ? "1" : "0");
        }
        IStepSources iStepSources = StepManager.getInstance().getStepSources();
        // The health tags are added only when StepManager has a step source;
        // health_status_permission comes from SportViewModel.sLatestPermission, not from the
        // source's SdkStatus.
        if (iStepSources != null) {
            SdkStatus sdkStatus = iStepSources.sdkStatus();
            tags.put("health_status", String.valueOf(sdkStatus.code));
            tags.put("health_permission", sdkStatus.isPermission ? "1":"0");
        }

        if (iStepSources != null) {
            tags.put("health_status_permission", SportViewModel.sLatestPermission ? "1" : "0");
        }
        ISeerService service = ServiceHub.getService(ISeerService.class);
        service.monitor(MODULE, point, tags, values);
    }

    /**
     * Tags the event with tag and, when t has a non-empty stack trace, the class and method of its
     * innermost frame (index 0); with a null t only the tag is sent.
     */
    public static void illegal(String tag, @Nullable Throwable t) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25518")) {
            change.ipc$dispatch("25518", new Object[]{tag, t});
            return;
        }
        String clsName = "";
        String methodName = "";
        final Map<String, String> tags = new HashMap<>();
        if (t != null) {
            StackTraceElement[] stackTrace = t.getStackTrace();
            if (stackTrace != null && stackTrace.length > 0) {
                StackTraceElement traceElement = stackTrace[0];
                if (traceElement != null) {
                    clsName = traceElement.getClassName();
                    methodName = traceElement.getMethodName();
                    tags.put("class", clsName);
                    tags.put("method", methodName);
                }
            }
        }
        tags.put("tag", tag);
        baseMonitor(POINT_ILLEGAL, tags, new HashMap<>());
    }

    public static void monitorPermission(@Permission String permission, @PermissionStatus String status) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25543")) {
            change.ipc$dispatch("25543", new Object[]{permission, status});
            return;
        }
        final Map<String, String> tags = new HashMap<>();
        tags.put("permission", permission);
        tags.put("status", status);

        baseMonitor(POINT_PERMISSION, tags, new HashMap<>());
    }

    /**
     * Closes a query cycle: reports step, the sensor service's own count, cost and seconds since
     * the previous report, tagged with the trigger stored by triggerStep, which is null if none
     * was ever recorded.
     */
    public static void monitorStep(int step, String source, long timeConsume) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25658")) {
            change.ipc$dispatch("25658", new Object[]{step, source, timeConsume});
            return;
        }
        final Map<String, String> tags = new HashMap<>();
        tags.put("source", source);
        tags.put("trigger", sTriggerType);
        // Clearing the flag lets the next triggerStep record a new trigger.
        isQuerying = false;

        final Map<String, Double> values = new HashMap<>();
        values.put("step", (double) step);
        values.put("self_step", (double) SensorSystemStepService.INSTANCE.getCurrentStep().steps);
        if (sLastUpdateTime != 0) {
            // Whole seconds by integer division before the cast: 125,400 ms gives 125.0.
            // sLastUpdateTime is only updated after this, so the interval spans two consecutive
            // reports.
            values.put("interval", (double) ((SystemClock.uptimeMillis() - sLastUpdateTime) / 1000L));
        }
        values.put("cost", (double) timeConsume);
        sLastUpdateTime = SystemClock.uptimeMillis();

        baseMonitor(POINT_STEP, tags, values);
    }

    public static void triggerStep(String trigger) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25689")) {
            change.ipc$dispatch("25689", new Object[]{trigger});
            return;
        }
        // While a query is in progress later triggers are ignored: ui_init then timer before
        // monitorStep leaves the trigger at ui_init.
        if (!isQuerying) {
            isQuerying = true;
            sTriggerType = trigger;
        }
    }

}
