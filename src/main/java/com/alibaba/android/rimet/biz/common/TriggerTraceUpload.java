/*
 * Gates requests to the trace service to upload today's logs. A remote switch, read once and
 * cached, can disable all triggering. A minimum interval since the previous upload request, shared
 * by every source, throttles calls. Rejections are reported to the optional callback as -10001
 * (disabled) or -10002 (too soon).
 */
package com.alibaba.android.rimet.biz.common;

import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.alibaba.android.agua.export.AguaEntry;
import com.calteno.open.base.listener.ITraceUploadCallback;
import com.calteno.open.base.model.TraceUploadException;
import com.calteno.open.base.service.ITraceService;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.service.hub.ServiceHub;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 触发日志上传
 */
public class TriggerTraceUpload {

    /**
     * Boxed so that null means not yet read. Once read, config changes are not seen until the
     * process restarts.
     */
    private static Boolean sceneTriggerEnabled;
    /**
     * Shared across sources, so an upload from one source also throttles the others.
     */
    private static long lastUploadTime;

    /**
     * 调用日志服务上传当日日志
     * @param minIntervalMs 最小执行间隔
     */
    public static void trigger(
            String source,
            long minIntervalMs,
            @Nullable ITraceUploadCallback callback) {
        if (sceneTriggerEnabled == null) {
            sceneTriggerEnabled = AguaEntry.getInstance().getDictValue("trace_config", "enable_trigger_on_scene", Boolean.TRUE);
        }
        if (!sceneTriggerEnabled) {
            if (callback != null) {
                callback.onFail(new TraceUploadException(-10001, "upload not enable"));
            }
            return;
        }

        // For example, with minIntervalMs 3,600,000, a last upload at 1,000,000 and now at
        // 2,000,000, the difference of 1,000,000 is too small, so the request is rejected with
        // -10002.
        if (Math.abs(SystemClock.elapsedRealtime() - lastUploadTime) < minIntervalMs) {
            Logger.d("upload", "ignore upload");
            if (callback != null) {
                callback.onFail(new TraceUploadException(-10002, "upload to fast"));
            }
            return;
        }

        ITraceService service = ServiceHub.getService(ITraceService.class);
        service.uploadToday(callback);
        // Recorded once the request is issued, not on completion, so a failed upload still blocks
        // retries within the interval.
        lastUploadTime = SystemClock.elapsedRealtime();
        Logger.d("upload", "upload trace from " + source);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Source {
        String SCREEN_SHOT = "screen_shot";
        String FEED_BACK = "feed_back";
    }
}
