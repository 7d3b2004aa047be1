/*
 * Collects a snapshot of step-counting health and writes it as one JSON trace line. The snapshot
 * covers device support, the health app version, the activity-recognition permission, step source
 * SDK state, cached values from the last upload and the live step reading. start returns early
 * when the application is unavailable. Status serves only as the Gson payload, so its field names
 * become the JSON keys.
 */
package com.alibaba.android.qgsport.helper;

import android.Manifest;
import android.app.Application;

import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.qgsport.arch.SportViewModel;
import com.alibaba.android.qgsport.log.SportTrace;
import com.alibaba.android.qgsport.step.StepManager;
import com.alibaba.android.qgsport.step.strategy.sources.IStepSources;
import com.alibaba.android.qgsport.step.strategy.sources.alipay.HealthVersionChecker;
import com.alibaba.android.qgsport.utils.SportUtils;
import com.alibaba.android.qgsport.utils.cache.SportLocalCache;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.codec.GsonUtil;

/**
 * 当前类注释: 诊断
 */
public class Diagnosis {

    public static void start() {
        Application application = Foundation.getApplication();
        if (application == null) {
            return;
        }
        Status status = new Status();
        status.support_step = SportUtils.isSupportStepCount(application);
        status.health_version = HealthVersionChecker.getVersion();
        status.sensor_status = PermissionCompat.hasSelfPermissions(application, Manifest.permission.ACTIVITY_RECOGNITION);
        IStepSources stepSources = StepManager.getInstance().getStepSources();
        // Without a registered step source, sdk_status, current_step and current_step_source stay
        // null, and Gson omits null fields by default.
        if (stepSources != null) {
            status.sdk_status = stepSources.sdkStatus().toString();
        }
        // The permission flag is read from a static field on SportViewModel and recorded as "1" or
        // "0".
        status.sdk_permission = SportViewModel.sLatestPermission ? "1" : "0";
        // Cached values fall back to "-1" for numeric entries and "" for the step source when
        // nothing has been stored.
        status.last_update_time = SportLocalCache.getInstance().getString(SportLocalCache.KEY_UPDATE_TIME, "-1");
        status.last_update_step = SportLocalCache.getInstance().getString(SportLocalCache.KEY_SERVER_STEP, "-1");
        status.last_update_step_source = SportLocalCache.getInstance().getString(SportLocalCache.KEY_SERVER_STEP_SOURCE, "");
        status.max_step = SportLocalCache.getInstance().getString(SportLocalCache.KEY_MAX_STEP, "-1");
        if (stepSources != null) {
            status.current_step = String.valueOf(stepSources.getCurrentStep().steps);
            status.current_step_source = String.valueOf(stepSources.getSource());
        }
        SportTrace.process("[status]:" + GsonUtil.toJson(status));
    }

    /**
     * The snake_case field names are used verbatim by Gson as the JSON keys in the trace line.
     */
    private static class Status {
        public boolean support_step;
        public String health_version;
        public boolean sensor_status;
        public String sdk_status;
        public String sdk_permission;
        public String last_update_time;
        public String last_update_step;
        public String last_update_step_source;
        public String max_step;
        public String current_step;
        public String current_step_source;
    }
}
