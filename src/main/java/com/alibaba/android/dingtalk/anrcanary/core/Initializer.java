/*
 * Sets up the library from an ANRCanaryConfig. It applies the config switch, initializes the
 * shared context and utilities, routes compat logging into ACLog, starts launch tracking and
 * optionally initializes Diagnosis. The last step tries the stack-trace abort fix, and its success
 * is init's return value. The fix's result type is kept in a static field so that
 * notifyInitViability can later report it as a FIX_ABORT viability event.
 */
package com.alibaba.android.dingtalk.anrcanary.core;

import android.content.Context;
import android.util.Log;

import com.alibaba.android.dingtalk.anrcanary.ANRCanaryConfig;
import com.alibaba.android.dingtalk.anrcanary.ANRCanaryContext;
import com.alibaba.android.dingtalk.anrcanary.base.launch.LaunchManager;
import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;
import com.alibaba.android.dingtalk.anrcanary.base.utils.ACUtils;
import com.alibaba.android.dingtalk.anrcanary.base.viability.ViabilityManager;
import com.alibaba.android.dingtalk.anrcanary.base.viability.ViabilityResult;
import com.alibaba.android.dingtalk.anrcanary.base.viability.ViabilityType;
import com.alibaba.android.dingtalk.anrcanary.compat.ANRCanaryCompat;
import com.alibaba.android.dingtalk.anrcanary.compat.CompatGrayUtils;
import com.alibaba.android.dingtalk.anrcanary.compat.FixGetStacktraceAbortResult;
import com.alibaba.android.dingtalk.anrcanary.compat.MarkFallbackUtils;
import com.alibaba.android.dingtalk.anrcanary.compat.ProcessUtils;
import com.alibaba.android.dingtalk.anrcanary.compat.log.CompatLog;
import com.alibaba.android.dingtalk.anrcanary.dag.DagLog;
import com.alibaba.android.dingtalk.anrcanary.utils.IntensiveTaskUtils;
import com.alibaba.android.dingtalk.diagnosis.Diagnosis;

public class Initializer {

    public static final String FREE_REFLECTION_RESULT = "FreeReflectionResult = ";

    private static boolean initialized = false;

    /**
     * Stores the result type before returning so that notifyInitViability can report it. The type
     * always goes to the Android log, and the full result also goes to ACLog in test builds.
     */
    private static boolean fixGetStacktraceAbort(Context context) {
        FixGetStacktraceAbortResult fixResult = ANRCanaryCompat.fixGetStacktraceAbort(context, ANRCanaryContext.getAbortOccurCallback()
                , ANRCanaryContext.getLibLoader());

        if (ACUtils.isTest()) {
            ACLog.i("fixGetStacktraceAbort, result = " + fixResult);
        }

        abortFixType = fixResult.getType();

        Log.e("ANRCanary", "fixGetStacktraceAbort, result = " + abortFixType);

        return abortFixType.isSuccess();
    }

    /**
     * Stays UNKNOWN until fixGetStacktraceAbort has run.
     */
    private static FixGetStacktraceAbortResult.Type abortFixType = FixGetStacktraceAbortResult.Type.UNKNOWN;


    public static boolean init(final Context context, ANRCanaryConfig config) {

        switchGray(context, config);

        ANRCanaryContext.init(context, config);

        // ANRCanaryContext is initialized first because DagLog and ACUtils read isDebug and isRc
        // from it.
        DagLog.setDebug(ANRCanaryContext.isDebug());

        ACUtils.init(context, ANRCanaryContext.isDebug(), ANRCanaryContext.isRc());

        CompatLog.setLogger(new CompatLog.Logger() {
            @Override
            public void log(String message) {
                ACLog.i(message);
            }

            @Override
            public void log(String message, Throwable t) {
                ACLog.e(message, t);
            }
        });

        LaunchManager.onLaunchStart();

        MarkFallbackUtils.setCallback(ANRCanaryContext.getFallbackCallback());

        IntensiveTaskUtils.onInit();

        // Diagnosis starts only when the config enables it and the device supports it, tagged with
        // the current process's simple name.
        if (config.isEnableDiagnosisANR() && Diagnosis.isSupport()) {
            Diagnosis.init(context, ProcessUtils.getCurrentProcessSimpleName(context));
        }

        // The abort fix runs last and decides the return value, so all earlier setup is done even
        // when the fix fails.
        return fixGetStacktraceAbort(context);
    }

    private static void switchGray(Context context, ANRCanaryConfig config) {
        CompatGrayUtils.setConfigSwitch(config.getConfigSwitch());
    }

    /**
     * Maps the stored fix type to SUCCESS, FAIL or NA and always passes its error code. Call it
     * after init; otherwise the UNKNOWN default is what gets reported.
     */
    public static void notifyInitViability() {
        if (abortFixType.isSuccess()) {
            ViabilityManager.getInstance().notifyViabilityEvent(ViabilityType.FIX_ABORT, ViabilityResult.SUCCESS, abortFixType.getErrorCode());
        } else if (abortFixType.isFail()) {
            ViabilityManager.getInstance().notifyViabilityEvent(ViabilityType.FIX_ABORT, ViabilityResult.FAIL, abortFixType.getErrorCode());
        } else {
            ViabilityManager.getInstance().notifyViabilityEvent(ViabilityType.FIX_ABORT, ViabilityResult.NA, abortFixType.getErrorCode());
        }
    }

}
