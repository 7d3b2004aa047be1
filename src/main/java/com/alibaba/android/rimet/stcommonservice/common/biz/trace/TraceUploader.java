/*
 * Uploads business trace logs for a time range through TOCTracker and turns the tracker's result
 * into calls on the caller's ITraceUploadCallback. upload converts both Dates to epoch
 * milliseconds. uploadToday builds today's range from the device's default calendar and time zone,
 * then delegates to upload. The one-argument uploadToday passes a null trace id and null remarks.
 * Each method first asks AndroidInstantRuntime about its key; when support is reported, it
 * forwards its arguments to the $ipChange dispatcher instead of running its own body.
 */
package com.alibaba.android.rimet.stcommonservice.common.biz.trace;

import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.base.listener.ITraceUploadCallback;
import com.calteno.open.base.model.TraceUploadException;
import com.calteno.open.base.model.TraceUploadParams;
import com.calteno.open.tracker.ITOCTraceUploadCallback;
import com.calteno.open.tracker.TOCTracker;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * 日志上传相关工具方法
 */
public class TraceUploader {
    /**
     * Dispatcher checked at the start of every method and callback here; when
     * AndroidInstantRuntime.support returns true for a key, the arguments go to it and the local
     * body is skipped.
     */
    private static transient IpChange $ipChange;

    /**
     * 上传指定时间段的业务日志
     *
     * @param fileUrl    指定日志名
     * @param beginTime  开始时间
     * @param endTime    结束时间
     * @param remarkInfo 文件备注
     */
    public static void upload(String fileUrl, Date beginTime, Date endTime, @Nullable Map<String, String> remarkInfo, final ITraceUploadCallback uploadCallback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27751")) {
            ipChange.ipc$dispatch("27751", new Object[]{fileUrl, beginTime, endTime, remarkInfo, uploadCallback});
            return;
        }
        // beginTime and endTime must be non-null because getTime is called on both. uploadCallback
        // may be null, since both result paths check it before use.
        TOCTracker.uploadTraceLog(fileUrl, beginTime.getTime(), endTime.getTime(), remarkInfo,
            new ITOCTraceUploadCallback() {
                private static transient IpChange $ipChange;

                @Override // com.calteno.open.tracker.ITOCTraceUploadCallback
                public void onFail(int reason, String message) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "27725")) {
                        ipChange.ipc$dispatch("27725", new Object[]{this, reason, message});
                    } else if (uploadCallback != null) {
                        // The tracker's numeric reason and message are wrapped into a single
                        // TraceUploadException for the caller.
                        uploadCallback.onFail(new TraceUploadException(reason, message));
                    }
                }

                @Override // com.calteno.open.tracker.ITOCTraceUploadCallback
                public void onSuccess(Map<String, String> map) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "27733")) {
                        ipChange.ipc$dispatch("27733", new Object[]{this, map});
                    } else if (uploadCallback != null) {
                        // Only the request_url entry of the tracker's result map reaches the
                        // caller, wrapped in TraceUploadParams; any other keys are dropped.
                        uploadCallback.onSuccess(new TraceUploadParams(map.get("request_url")));
                    }
                }
            });
    }

    /**
     * 上传当天的业务日志
     */
    public static void uploadToday(@Nullable ITraceUploadCallback callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27813")) {
            ipChange.ipc$dispatch("27813", new Object[]{callback});
        } else {
            // Same as the three-argument form with no trace id and no remarks.
            uploadToday(null, null, callback);
        }
    }

    /**
     * 上传当天的业务日志
     *
     * @param traceId    日志id
     * @param remarkInfo 文件备注
     */
    public static void uploadToday(String traceId, @Nullable Map<String, String> remarkInfo, @Nullable ITraceUploadCallback callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27827")) {
            ipChange.ipc$dispatch("27827", new Object[]{traceId, remarkInfo, callback});
            return;
        }
        // Start of the current day in the default time zone, with hour, minute, second and
        // millisecond all set to zero.
        Calendar dayStart = Calendar.getInstance();
        dayStart.set(dayStart.get(Calendar.YEAR), dayStart.get(Calendar.MONTH),
            dayStart.get(Calendar.DATE), 0, 0, 0);
        dayStart.set(Calendar.MILLISECOND, 0);
        Date startTime = dayStart.getTime();
        // End of day uses a separate Calendar set to 23:59:59 without resetting MILLISECOND, so a
        // call at 10:15:30.472 yields 23:59:59.472.
        Calendar dayEnd = Calendar.getInstance();
        dayEnd.set(dayEnd.get(Calendar.YEAR), dayEnd.get(Calendar.MONTH),
            dayEnd.get(Calendar.DATE), 23, 59, 59);
        Date endTime = dayEnd.getTime();
        // traceId is passed on as upload's fileUrl argument.
        upload(traceId, startTime, endTime, remarkInfo, callback);
    }
}
