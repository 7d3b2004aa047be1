/*
 * Handles remotely delivered signals for three codes. register() lists the codes it accepts, and
 * run() sends each signal by code to one of three paths: a trace upload for the current day, a
 * trace upload for a given time range, or an update to the remote log level. The two upload paths
 * share one callback factory. It turns the upload outcome into an ExecuteResp for the caller's
 * ExecuteCallback and adds the uploaded file URL to the signal's extra info. The log-config path
 * writes its result to a preferences file and never calls the ExecuteCallback, so the caller gets
 * no success or failure report for that code.
 */
package com.alibaba.android.rimet.sceneknife;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.rimet.sceneknife.signalbean.RemoteLogData;
import com.alibaba.android.rimet.sceneknife.signalbean.TraceSignalData;
import com.alibaba.android.rimet.stcommonservice.common.biz.trace.TraceUploader;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.base.listener.ITraceUploadCallback;
import com.calteno.open.base.model.TraceUploadException;
import com.calteno.open.base.model.TraceUploadParams;
import com.calteno.open.bean.ExecuteResp;
import com.calteno.open.bean.Signal;
import com.calteno.open.execute.ExecuteCallback;
import com.calteno.open.execute.ISignalUnit;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.storage.PreferencesUtils;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.tracker.TOCTracker;
import com.calteno.open.tracker.bean.TOCTrackerConfig;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class TraceSignalUnitExecute implements ISignalUnit {
    private static transient IpChange $ipChange;
    /**
     * Key inside the SP_NAME_LOG_RECORD preferences file that holds the raw JSON of the last
     * log-config payload that passed checkValid.
     */
    public static final String SP_KEY_REMOTE_LOG_CONFIG = "remote_log_config";
    public static final String SP_NAME_LOG_RECORD = "remote_log_record";

    /**
     * Bridges the uploader's callback to the signal framework's callback. A success reports
     * ExecuteResp.success for the same signal, and a failure reports code "1" together with the
     * upload exception.
     */
    private ITraceUploadCallback createUploadCallback(@NotNull final Signal signal, @NotNull final ExecuteCallback callback) {
        // When the runtime reports a replacement for this method, the call is forwarded through
        // $ipChange and the body below is skipped. The same guard opens every method and callback
        // in this file.
        if (AndroidInstantRuntime.support($ipChange, "6022")) {
            return (ITraceUploadCallback) $ipChange.ipc$dispatch("6022", new Object[]{this, signal, callback});
        }
        return new ITraceUploadCallback() {
            private static transient IpChange $ipChange;

            @Override
            public void onSuccess(TraceUploadParams params) {
                if (AndroidInstantRuntime.support($ipChange, "5612")) {
                    $ipChange.ipc$dispatch("5612", new Object[]{this, params});
                    return;
                }
                // The URL is recorded only when one is present. A null params or an empty URL
                // still reports success, but the signal carries no file_url.
                if (params != null && StringUtil.isNotEmpty(params.url)) {
                    signal.getExtInfo().put("file_url", params.url);
                }
                callback.success(ExecuteResp.Companion.success(signal));
            }

            @Override
            public void onFail(TraceUploadException e) {
                if (AndroidInstantRuntime.support($ipChange, "5540")) {
                    $ipChange.ipc$dispatch("5540", new Object[]{this, e});
                    return;
                }
                callback.fail(ExecuteResp.Companion.fail("1", signal), e);
            }
        };
    }

    /**
     * Exceptions thrown while the upload is being started are logged to the scene_knife trace and
     * reported as failure code "1". Failures that happen later arrive through onFail on the
     * wrapped callback instead.
     */
    private void uploadTodayTrace(@NotNull Signal signal, @NotNull ExecuteCallback callback) {
        if (AndroidInstantRuntime.support($ipChange, "6218")) {
            $ipChange.ipc$dispatch("6218", new Object[]{this, signal, callback});
            return;
        }
        try {
            TraceUploader.uploadToday(createUploadCallback(signal, callback));
        } catch (Exception e) {
            TraceUtils.trace("scene_knife", "TraceSignalUnitExecute signal " + signal.toString() + "  e = " + e.toString());
            callback.fail(ExecuteResp.Companion.fail("1", signal), e);
        }
    }

    private void applyRemoteLogConfig(@NotNull Signal signal) {
        if (AndroidInstantRuntime.support($ipChange, "6235")) {
            $ipChange.ipc$dispatch("6235", new Object[]{this, signal});
        } else if (!TextUtils.isEmpty(signal.getData())) {
            RemoteLogData logData = GsonUtil.parse(signal.getData(), RemoteLogData.class);
            if (logData != null) {
                // A valid payload changes the tracker's remote log level and then saves the raw
                // JSON under SP_KEY_REMOTE_LOG_CONFIG. An invalid one wipes the whole
                // SP_NAME_LOG_RECORD file, which also drops any config saved earlier, and raises
                // an alarm that carries the signal.
                if (logData.checkValid()) {
                    TOCTrackerConfig config = TOCTracker.config();
                    config.setRemoteLogLevel(logData.logLevel);
                    TOCTracker.updateConfig(config);
                    PreferencesUtils.getInstance(SP_NAME_LOG_RECORD).setString(SP_KEY_REMOTE_LOG_CONFIG, signal.getData());
                } else {
                    PreferencesUtils.getInstance(SP_NAME_LOG_RECORD).edit().clear().apply();
                    Seer.getAlarm().alarm("remote log record too long", signal.toString());
                }
            }
        }
    }

    private void uploadTraceSignal(@NotNull Signal signal, @NotNull ExecuteCallback callback) {
        if (AndroidInstantRuntime.support($ipChange, "6266")) {
            $ipChange.ipc$dispatch("6266", new Object[]{this, signal, callback});
            return;
        }
        try {
            // A null parse result fails with the message "signal invalid". A payload that parses
            // but is rejected by validCheck fails with "time invalid". Both use code "1".
            TraceSignalData data = GsonUtil.parse(signal.getData(), TraceSignalData.class);
            if (data == null || !data.validCheck()) {
                callback.fail(ExecuteResp.Companion.fail("1", signal), new Exception(data == null ? "signal invalid" : "time invalid"));
                return;
            }
            Map<String, String> kv = new HashMap<>(2);
            // needs_wk_notify is "false" only for the type_log_analysis scene type and "true" for
            // every other one. A null scene type also gives "true", because the literal's equals
            // returns false for null.
            kv.put("needs_wk_notify", String.valueOf(!"type_log_analysis".equals(signal.getSceneType())));
            // The start and end times are wrapped as java.sql.Date values built from the payload's
            // millisecond fields. The shared callback reports the outcome.
            TraceUploader.upload(data.getJointModule(), new Date(data.startTime), new Date(data.endTime), kv, createUploadCallback(signal, callback));
        } catch (Exception e) {
            TraceUtils.trace("scene_knife", "TraceSignalUnitExecute signal " + signal.toString() + "  e = " + e.toString());
            callback.fail(ExecuteResp.Companion.fail("1", signal), e);
        }
    }

    @Override
    @NotNull
    public List<String> register() {
        if (AndroidInstantRuntime.support($ipChange, "6062")) {
            return (List) $ipChange.ipc$dispatch("6062", new Object[]{this});
        }
        // These codes must match the branches in run. A code added here without a matching branch
        // would be accepted but would do nothing.
        List<String> ids = new ArrayList<>();
        ids.add("10004");
        ids.add("10019");
        ids.add("10021");
        return ids;
    }

    @Override
    public boolean run(@NotNull Signal signal, @NotNull ExecuteCallback callback) {
        if (AndroidInstantRuntime.support($ipChange, "6157")) {
            return ((Boolean) $ipChange.ipc$dispatch("6157", new Object[]{this, signal, callback})).booleanValue();
        }
        // Always returns true, even for an unknown code. An unknown code reaches none of the
        // branches, and the callback is never called for it.
        if ("10004".equals(signal.getCode())) {
            uploadTodayTrace(signal, callback);
        } else if ("10019".equals(signal.getCode())) {
            uploadTraceSignal(signal, callback);
        } else if ("10021".equals(signal.getCode())) {
            applyRemoteLogConfig(signal);
        }
        return true;
    }
}
