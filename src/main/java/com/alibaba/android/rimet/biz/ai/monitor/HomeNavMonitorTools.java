/*
 * Reports config and lottie load results for module home_nav_entry_ai_config, assembling each
 * MonitorTarget by hand from maps instead of through a builder proxy. Each public method sets the
 * point and puts is_success as "1" or "0" plus the error reason (and, for lottie, the source) into
 * a dimension map. It puts cost as a double into a measure map, writes an info log under tag
 * AIHomeNavi, and passes the target to the Seer monitor tracker. Any Throwable on the way goes to
 * AssertUtil.fail and an error log, never to the caller. Unlike the proxy classes, these targets
 * never have setNoiseTrack called.
 */
package com.alibaba.android.rimet.biz.ai.monitor;

import com.alibaba.android.agua.util.AssertUtil;
import com.alibaba.android.rimet.biz.ai.HeaderConfigLogger;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

import java.util.HashMap;
import java.util.Map;

public class HomeNavMonitorTools {
    private static transient IpChange $ipChange;

    private static void logLoadConfig(boolean success, String errorReason, long cost) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "41113")) {
            change.ipc$dispatch("41113", new Object[]{success, errorReason, cost});
            return;
        }
        HeaderConfigLogger.info("AIHomeNavi", "monitorLoadConfig success:" + success + ", errorReason:" + errorReason + ", cost:" + cost);
    }

    private static void logLoadLottie(boolean success, String errorReason,String source, long cost) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "41129")) {
            change.ipc$dispatch("41129", new Object[]{success, errorReason, source, cost});
            return;
        }
        HeaderConfigLogger.info("AIHomeNavi", "monitorLoadLottie success:" + success + ", errorReason:" + errorReason + ", source:" + source + ", cost:" + cost);
    }

    /**
     * 配置加载结果
     */
    public static void monitorLoadConfig(boolean success, String errorReason, long cost) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "41151")) {
            change.ipc$dispatch("41151", new Object[]{success, errorReason, cost});
            return;
        }
        try {
            MonitorTarget target = new MonitorTarget();
            target.setModule("home_nav_entry_ai_config");
            target.setPoint("load_config");
            // A capacity of 8 holds the two or three dimension entries without resizing.
            Map<String, String> dims = new HashMap<>(8);
            // For example, success true stores "1"; a null errorReason is kept as a null value,
            // which HashMap allows.
            dims.put("is_success", success ? "1" : "0");
            dims.put("error_reason", errorReason);
            DimensionSet dimensionSet = DimensionSet.create(dims);
            Map<String, Double> measure = new HashMap<>(4);
            // The long cost is widened to double, for example 45 becomes 45.0.
            measure.put("cost", (double) cost);
            MeasureSet measureSet = MeasureSet.create(measure);
            target.setMeasureSet(measureSet);
            target.setDimensionSet(dimensionSet);
            // Logging comes before monitor, so the info line is written even if the tracker then
            // throws.
            logLoadConfig(success, errorReason, cost);
            Seer.getMonitorTracker().monitor(target);
        } catch (Throwable e) {
            // The failure goes to AssertUtil.fail and is then logged, without being rethrown.
            AssertUtil.fail(e);
            HeaderConfigLogger.error("monitorLoadConfig error:" + e.getMessage());
        }
    }

    public static void monitorLoadLottie(boolean success, String errorReason, String source, long cost) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "41176")) {
            change.ipc$dispatch("41176", new Object[]{success, errorReason, source, cost});
            return;
        }
        try {
            MonitorTarget target = new MonitorTarget();
            target.setModule("home_nav_entry_ai_config");
            target.setPoint("load_lottie");
            Map<String, String> dims = new HashMap<>(8);
            dims.put("is_success", success ? "1" : "0");
            // source is the one dimension this point adds over load_config.
            dims.put("source", source);
            dims.put("error_reason", errorReason);
            DimensionSet dimensionSet = DimensionSet.create(dims);
            Map<String, Double> measure = new HashMap<>(4);
            measure.put("cost", (double) cost);
            MeasureSet measureSet = MeasureSet.create(measure);
            target.setMeasureSet(measureSet);
            target.setDimensionSet(dimensionSet);
            // As with config, the log precedes tracking, so it survives a tracker failure.
            logLoadLottie(success, errorReason, source, cost);
            Seer.getMonitorTracker().monitor(target);
        } catch (Throwable e) {
            AssertUtil.fail(e);
            HeaderConfigLogger.error("monitorLoadLottie error:" + e.getMessage());
        }
    }
}
