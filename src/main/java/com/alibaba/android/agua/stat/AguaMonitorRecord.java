/*
 * Collects update, download, probe and state metrics in a process-wide singleton and submits each
 * through the IUtStat service under the event name agua. Update metrics accumulate in one mutable
 * StatVersionUpdateRecord. startUpdate, the request outcome methods and the add counters fill it,
 * and recordUpdate marks it finished, submits it and swaps in a fresh record. State events are
 * built per call, and the start_init time is kept to compute init cost. Every submission gains an
 * is_net_connected dimension.
 */
package com.alibaba.android.agua.stat;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.export.base.RequestParams;
import com.alibaba.android.agua.export.base.adapter.stat.IUtStat;
import com.alibaba.android.agua.service.ServiceManager;
import com.alibaba.android.agua.util.CollectionUtil;
import com.calteno.open.foundation.utils.net.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

public class AguaMonitorRecord {

    /**
     * Replaced after each submitted update, so the next cycle's counters start fresh instead of
     * adding to the last report.
     */
    private StatVersionUpdateRecord versionUpdateRecord;
    /**
     * Uptime of the last start_init state, zero until one arrives; with start_init at 1000 ms and
     * init_success at 1450 ms, the reported cost is 450.
     */
    private long startInitTime = 0L;

    private void commitStat(String arg, Map<String, String> dimension, Map<String, Double> value) {
        // Writes into the caller's map, so maps passed to recordProbe must be modifiable.
        dimension.put("is_net_connected", NetworkUtil.isNetworkConnected() ? "1" : "0");
        ServiceManager.getService(IUtStat.class).commitStatEvent("agua", arg, dimension, value);
    }

    private void resetRecord() {
        versionUpdateRecord = new StatVersionUpdateRecord();
    }

    public static AguaMonitorRecord instance() {
        return InstanceHolder.instance;
    }

    public void addDownloadDuration(long duration) {
        // Durations add up across calls, so downloads of 120 ms and 80 ms in one cycle report 200.
        versionUpdateRecord.downloadCost += duration;
    }

    public AguaMonitorRecord addTraffic(long traffic) {
        versionUpdateRecord.traffic += traffic;
        return this;
    }

    public void addUnZipDuration(long duration) {
        versionUpdateRecord.unZipCost += duration;
    }

    public AguaMonitorRecord addVerifyDuration(long duration) {
        versionUpdateRecord.verifyCost += duration;
        return this;
    }

    public void recordError(@Nullable Throwable exception) {
        recordState("exception", "", exception, null);
    }

    public void recordProbe(Map<String, String> dimension, Map<String, Double> value) {
        commitStat("probe", dimension, value);
    }

    public void recordResource(@NonNull StatResourceDownloadRecord downloadRecord) {
        commitStat("download", downloadRecord.dim(), downloadRecord.val());
    }

    public void recordState(String state) {
        recordState(state, "");
    }

    public void recordUpdate() {
        versionUpdateRecord.markFinished();
        commitStat("update", versionUpdateRecord.dim(), versionUpdateRecord.val());
        resetRecord();
    }

    public void requestError(RequestParams params, String errorCode, int runningRequestCount) {
        versionUpdateRecord.finishRequestTime = SystemClock.uptimeMillis();
        versionUpdateRecord.requestSuccess = 0;
        versionUpdateRecord.errorCode = errorCode;
        versionUpdateRecord.runningRequestCount = runningRequestCount;
        if (params != null) {
            versionUpdateRecord.triggerType = params.triggerType;
        }
    }

    public void requestSuccess(RequestParams params, String version, String localVersion, int runningRequestCount) {
        versionUpdateRecord.finishRequestTime = SystemClock.uptimeMillis();
        versionUpdateRecord.requestSuccess = 1;
        versionUpdateRecord.version = version;
        versionUpdateRecord.localVersion = localVersion;
        // An errorCode of 0 marks success and overwrites any error recorded earlier in the same
        // cycle.
        versionUpdateRecord.errorCode = "0";
        versionUpdateRecord.runningRequestCount = runningRequestCount;
        if (params != null) {
            versionUpdateRecord.triggerType = params.triggerType;
        }
    }

    public void startUpdate(String updateMode) {
        versionUpdateRecord.startUpdateTime = SystemClock.uptimeMillis();
        versionUpdateRecord.updateMode = updateMode;
    }

    private static final class InstanceHolder {
        static final AguaMonitorRecord instance = new AguaMonitorRecord();
    }

    private AguaMonitorRecord() {
        resetRecord();
    }

    @Deprecated
    public void recordState(String state, Throwable exception) {
        recordState(state, exception, null);
    }
    public void recordState(String state, @Nullable Throwable exception, Map<String, String> extraDimension) {
        recordState(state, null, exception, extraDimension);
    }
    public void recordState(String state, String message, @Nullable Throwable exception, Map<String, String> extraDimension) {
        if (TextUtils.equals(state, "start_init")) {
            startInitTime = SystemClock.uptimeMillis();
        }
        Map<String, String> dimension = new HashMap<>();
        dimension.put("version", AguaEntry.getInstance().getCurrentValidVersion());
        dimension.put("state", state);
        String msg = message;
        // Exception details are kept only for the exception and illegal states; other states
        // ignore the throwable entirely.
        if (exception != null && (TextUtils.equals(state, "exception") || TextUtils.equals(state, "illegal"))) {
            dimension.put("exception", exception.getClass().getSimpleName());
            // A null message adds nothing, but a null exception message is appended as the text
            // null.
            msg = (message == null ? "" : message) + exception.getMessage();
        }
        // This checks msg, so exception text appended to an empty or null message is still added.
        if (!TextUtils.isEmpty(msg)) {
            dimension.put("msg", msg);
        }
        if (!CollectionUtil.isEmpty(extraDimension)) {
            // Added last, so extra entries override version, state, exception or msg when keys
            // clash.
            dimension.putAll(extraDimension);
        }
        Map<String, Double> value = new HashMap<>();
        if (TextUtils.equals(state, "init_notify_done") || TextUtils.equals(state, "init_success")) {
            // Both completion states measure from the same startInitTime, so each reports the time
            // since the latest start_init.
            value.put("cost", (double)(SystemClock.uptimeMillis() - startInitTime));
        }
        commitStat("state", dimension, value);
    }
    public void recordState(String state, String message) {
        recordState(state, message, null, null);
    }

}
