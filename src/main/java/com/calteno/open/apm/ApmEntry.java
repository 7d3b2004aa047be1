/*
 * Wraps a crash SDK's CrashApi in a singleton that holds it in a static field. init creates that
 * API once, in the main process only, then optionally starts PA tracing, hands the context to
 * Config and starts PerformanceMeta. Each other method forwards to the CrashApi only when init has
 * succeeded and the caller is in the main process. Otherwise it does nothing or returns a fixed
 * fallback value, so init must run first.
 */
package com.calteno.open.apm;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.calteno.open.apm.config.ApmConfig;
import com.calteno.open.apm.crash.CrashHandler;
import com.calteno.open.apm.customlog.CustomLogInfoBuilder;
import com.calteno.open.apm.pa.PATraceHandler;
import com.calteno.open.core.PerformanceMeta;
import com.calteno.open.core.config.Config;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.os.ProcessUtil;
import com.uc.crashsdk.export.CrashApi;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

public class ApmEntry {

    private static final ApmEntry instance = new ApmEntry();
    /**
     * Static and assigned only by init, so it stays null until then and in every process other
     * than the main one.
     */
    private static CrashApi crashApi;

    private ApmEntry() {
    }

    public static ApmEntry getInstance() {
        return instance;
    }

    public void addCustomLog(@NonNull final CustomLogInfoBuilder customLogInfoBuilder) {
        if (crashApi != null && ProcessUtil.isMainProcess()) {
            crashApi.generateCustomLog(customLogInfoBuilder.build());
        }
    }

    public void addStackInfo(String k, String v) {
        if (k != null && v != null && crashApi != null && ProcessUtil.isMainProcess()) {
            crashApi.addHeaderInfo(k, v);
        }
    }

    public void addStackInfo(Map<String, String> kvs) {
        if (kvs == null || kvs.isEmpty()) {
            return;
        }
        if (crashApi != null && ProcessUtil.isMainProcess()) {
            Set<Map.Entry<String, String>> entries = kvs.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                // Entries with an empty key or value are skipped, while the single-pair overload
                // rejects only null, so empty strings pass there.
                if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                    crashApi.addHeaderInfo(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    public void addStartPV() {
        if (crashApi != null && ProcessUtil.isMainProcess()) {
            crashApi.addColdStartPV();
        }
    }

    public void disable(@LogType int type) {
        if (crashApi != null && ProcessUtil.isMainProcess()) {
            crashApi.disableLog(type);
        }
    }

    public int getLastExitTypeEx() {
        if (crashApi != null && ProcessUtil.isMainProcess()) {
            return crashApi.getLastExitTypeEx();
        }
        // Fallback when the crash SDK is not running in this process; getUnexpReason likewise
        // returns 100 instead of a reason.
        return 1;
    }

    public int getUnexpReason() {
        if (crashApi != null && ProcessUtil.isMainProcess()) {
            return crashApi.getUnexpReason();
        }
        return 100;
    }


    public void init(@NonNull final Context context, @NonNull final ApmConfig apmConfig) {
        // Makes repeat calls no-ops, so the first config passed wins for the life of the process.
        if (crashApi != null) {
            return;
        }
        // Other processes never create the CrashApi, so every other method stays inert there.
        if (!ProcessUtil.isMainProcess()) {
            return;
        }

        crashApi = CrashHandler.createCrashApi(context, apmConfig);
        if (apmConfig.openPATrace()) {
            PATraceHandler.initPATrace(context, apmConfig);
        }
        // Context and performance tracking are set up only after the crash API exists, and only on
        // the first successful call.
        Config.Companion.instance().setContext(context);
        PerformanceMeta.Companion.getInstance().start(Config.Companion.instance());
    }

    public int registerInfoCallback(String tag, @LogType int logType, Callable<String> callable) {
        if (crashApi != null && ProcessUtil.isMainProcess()) {
            try {
                return crashApi.registerInfoCallback(tag, logType, callable);
            } catch (Throwable throwable) {
                return 0;
            }
        } else {
            Logger.e("ANRCanaryInit", "ANRCanary not start, CrashApi is none");
            return 0;
        }
    }

    public void registerThread() {
        if (crashApi != null && ProcessUtil.isMainProcess()) {
            crashApi.registerThread(17, null);
        }
    }

    public int reportCrashStats() {
        if (crashApi != null && ProcessUtil.isMainProcess()) {
            return crashApi.reportCrashStats(true);
        }
        return 0;
    }

}
