/*
 * Reports config and lottie load results for module home_entry_ai_config through the
 * AILoadConfigMonitorProxy and AILoadLottieMonitorProxy builders, whose constructors fix module,
 * point and noise tracking. Each public method maps success to "1" or "0", chains the builder
 * setters, and writes an info log through the one-argument HeaderConfigLogger.info. It then hands
 * the built target to the Seer monitor tracker. A Throwable from building, logging or tracking
 * goes to AssertUtil.fail and an error log, so callers never see it.
 */
package com.alibaba.android.rimet.biz.ai.monitor;

import com.alibaba.android.rimet.biz.ai.HeaderConfigLogger;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.seer.adapter.Seer;

public class MonitorTools {
    private static transient IpChange $ipChange;

    private static void logLoadConfig(boolean success, String errorReason, long cost) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "41276")) {
            change.ipc$dispatch("41276", new Object[]{success, errorReason, cost});
            return;
        }
        HeaderConfigLogger.info("monitorLoadConfig success:" + success + ", errorReason:" + errorReason + ", cost:" + cost);
    }

    private static void logLoadLottie(boolean success, String errorReason, String source, long cost) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "41299")) {
            change.ipc$dispatch("41299", new Object[]{success, errorReason, source, cost});
            return;
        }
        HeaderConfigLogger.info("monitorLoadLottie success:" + success + ", errorReason:" + errorReason + ", source:" + source + ", cost:" + cost);
    }

    /**
     * 配置加载结果
     */
    public static void monitorLoadConfig(boolean success, String errorReason, long cost) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "41318")) {
            change.ipc$dispatch("41318", new Object[]{success, errorReason, cost});
            return;
        }
        try {
            // For example, success false, errorReason "exception" and cost 30 produce is_success
            // "0", error_reason "exception" and cost 30.0.
            AILoadConfigMonitorProxy aiLoadConfigMonitor =
                    AILoadConfigMonitorProxy.Builder.create()
                            .setIsSuccess(success ? "1" : "0")
                            .setErrorReason(errorReason)
                            .setCost(cost)
                            .build();
            // Logged before monitor, so the line appears even when tracking throws.
            logLoadConfig(success, errorReason, cost);
            Seer.getMonitorTracker().monitor(aiLoadConfigMonitor);
        } catch (Throwable e) {
            // The failure goes to AssertUtil.fail and is then logged; nothing propagates to the
            // caller.
            AssertUtil.fail(e);
            HeaderConfigLogger.error("monitorLoadConfig error:" + e.getMessage());
        }
    }

    public static void monitorLoadLottie(boolean success, String errorReason, String source, long cost) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "41341")) {
            change.ipc$dispatch("41341", new Object[]{success, errorReason, source, cost});
            return;
        }
        try {
            // Same chain as monitorLoadConfig, with setSource adding the source dimension.
            AILoadLottieMonitorProxy aiLoadLottieMonitor =
                    AILoadLottieMonitorProxy.Builder.create()
                            .setIsSuccess(success ? "1" : "0")
                            .setErrorReason(errorReason)
                            .setSource(source)
                            .setCost(cost)
                            .build();
            // Logging precedes tracking here too, so a tracker failure still leaves the info line.
            logLoadLottie(success, errorReason, source, cost);
            Seer.getMonitorTracker().monitor(aiLoadLottieMonitor);
        } catch (Throwable e) {
            AssertUtil.fail(e);
            HeaderConfigLogger.error("monitorLoadLottie error:" + e.getMessage());
        }
    }
}
