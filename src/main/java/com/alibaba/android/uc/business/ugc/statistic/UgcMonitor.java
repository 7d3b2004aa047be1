/*
 * Reports UGC publishing metrics to the Seer monitor tracker. It also uploads recent traces on its
 * own after a failed delivery. Each monitor method builds a target through buildMonitorTarget,
 * fills string dimensions, adds one cost_time measure through buildCostMeasure and hands the
 * target to Seer's tracker. A null error code is sent as "0", and success is sent as status_code
 * "1" or "0". A failed monitorDeliverTotalTime call can schedule autoReportFailTrace, which waits
 * one second and then asks ITraceService to upload the last two hours of trace.
 */
package com.alibaba.android.uc.business.ugc.statistic;

import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.business.ugc.config.UgcConfigManager;
import com.alibaba.android.uc.business.ugc.config.UgcVideoCompressSetting;
import com.calteno.open.base.listener.ITraceUploadCallback;
import com.calteno.open.base.model.TraceUploadException;
import com.calteno.open.base.model.TraceUploadParams;
import com.calteno.open.base.service.ITraceService;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;
import com.calteno.open.service.hub.ServiceHub;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class UgcMonitor {

    /**
     * Point names passed to buildMonitorTarget; the module is "shortContent" unless an overload
     * that takes a module is used.
     */
    public static final String POINT_ADD_SHORT_CONTENT = "addShortContent";
    public static final String POINT_COMPRESS_TIME = "compressTime";
    public static final String POINT_REQUEST_IMAGE_TOKEN = "requestImageToken";
    public static final String POINT_UPLOAD_SINGLE_IMAGE = "uploadSingleImage";
    public static final String POINT_DELIVER_TOTAL_TIME = "deliverTotalTime";
    public static final String POINT_UPLOAD_ALL_IMAGE = "uploadAllImage";
    public static final String POINT_RESUME_UPLOAD_TOKEN = "resumeUploadToken";
    public static final String POINT_UPLOAD_VIDEO = "uploadVideo";
    public static final String POINT_COMPRESS_VIDEO = "compressVideo";

    /**
     * Serves both as the dimension name and as the key looked up in the extras map of
     * monitorDeliverTotalTime.
     */
    public static final String DIMENSION_AUTO_RETRY = "auto_retry";

    /**
     * Every alarm goes under the fixed id "ugc_thumb_fetch", whatever the caller is reporting.
     */
    public static void alarm(String errorMsg) {
        Seer.getAlarm().alarm("ugc_thumb_fetch", errorMsg);
    }

    public static void autoReportFailTrace() {
        // postDelayed defers the upload by 1000 ms, so the caller does not wait for it. Each call
        // posts its own runnable, so two failures in quick succession schedule two uploads.
        ThreadManager.postDelayed(1, new Runnable() {
            @Override
            public void run() {
                UgcMonitor.runAutoTraceUpload();
            }
        }, 1000);
    }

    /* package */ static void runAutoTraceUpload() {
        uploadRecentTrace();
    }

    // Uploads the trace of the last two hours
    private static void uploadRecentTrace() {
        // The window starts two hours before now, e.g. 14:30 gives 12:30. Calendar.add also rolls
        // the date back, so 01:00 gives 23:00 on the previous day.
        Calendar current = Calendar.getInstance();
        Date now = new Date();
        current.setTime(now);
        current.add(Calendar.HOUR_OF_DAY, -2);

        ITraceService traceService = ServiceHub.getService(ITraceService.class);
        // The end of the window is a fresh Date taken here, so it can be a few milliseconds later
        // than now.
        traceService.upload(current.getTime(), new Date(), new ITraceUploadCallback() {

            @Override
            public void onSuccess(TraceUploadParams traceUploadParams) {
                // The outcome only shows a toast in debug builds; otherwise both success and
                // failure are ignored.
                if (Foundation.isDebug()) {
                    ToastManager.getInstance().showToast("UGC失败-自动trace上报成功", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFail(TraceUploadException e) {
                if (Foundation.isDebug()) {
                    ToastManager.getInstance().showToast("UGC失败-trace上报失败", Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Every metric in this class carries exactly one measure named cost_time.
     */
    private static MeasureSet buildCostMeasure(long value) {
        MeasureSet measures = new MeasureSet();
        measures.addMeasure("cost_time", value);
        return measures;
    }

    private static MonitorTarget buildMonitorTarget(final String module, final String point) {
        MonitorTarget target = new MonitorTarget();
        // Noise tracking is switched off for every target built in this class.
        target.setNoiseTrack(false);
        target.setModule(module);
        target.setPoint(point);
        return target;
    }


    public static void monitorAddShortContent(@MediaType int mediaType, boolean success,
                                              String errorCode, long costTime) {
        MonitorTarget target = buildMonitorTarget("shortContent", POINT_ADD_SHORT_CONTENT);

        DimensionSet dimension = new DimensionSet();
        dimension.addDimension("media_type", String.valueOf(mediaType));
        // A null error code is reported as "0", the same value a caller can use for no error.
        dimension.addDimension("error_code", errorCode == null ? "0" : errorCode);
        dimension.addDimension("status_code", success ? "1" : "0");
        target.setDimensionSet(dimension);

        target.setMeasureSet(buildCostMeasure(costTime));
        Seer.getMonitorTracker().monitor(target);
    }

    public static void monitorDeliverTotalTime(int publishChannel,
                                               @ContentType int contentType,
                                               @MediaType int mediaType,
                                               boolean success, String errorCode, int stage, long size, long costTime
            , Map<String, String> extras) {
        // Delegates with module "shortContent".
        monitorDeliverTotalTime("shortContent", publishChannel, contentType, mediaType, success, errorCode,
                stage, size, costTime, extras);
    }

    public static void monitorDeliverTotalTime(final String module, int publishChannel,
                                               @ContentType int contentType,
                                               @MediaType int mediaType,
                                               boolean success, String errorCode, int stage, long size, long costTime
            , Map<String, String> extras) {
        MonitorTarget target = buildMonitorTarget(module, POINT_DELIVER_TOTAL_TIME);

        DimensionSet dimension = new DimensionSet();
        dimension.addDimension("publish_channel", String.valueOf(publishChannel));
        dimension.addDimension("content_type", String.valueOf(contentType));
        dimension.addDimension("media_type", String.valueOf(mediaType));
        // What size means depends on the media type: an image count for IMAGE (size 3 gives
        // img_count "3"), a byte size for VIDEO. For text, forward or unknown, size is not sent.
        if (mediaType == MediaType.IMAGE) {
            dimension.addDimension("img_count", String.valueOf(size));
        } else if (mediaType == MediaType.VIDEO) {
            dimension.addDimension("file_size", String.valueOf(size));
        }
        // Uses the caller's auto_retry value when extras contains the key, even if it maps to
        // null; otherwise, including when extras is null, it sends "0".
        dimension.addDimension(DIMENSION_AUTO_RETRY,
                extras != null && extras.containsKey(DIMENSION_AUTO_RETRY) ? extras.get(DIMENSION_AUTO_RETRY) : "0");
        dimension.addDimension("status_code", success ? "1" : "0");
        dimension.addDimension("error_code", errorCode != null ? errorCode : "0");
        dimension.addDimension("stage", String.valueOf(stage));
        target.setDimensionSet(dimension);

        target.setMeasureSet(buildCostMeasure(costTime));
        Seer.getMonitorTracker().monitor(target);

        // The metric is always sent first. A failure then schedules a trace upload unless the Agua
        // dict entry ugc_auto_trace/enable_fail_auto_trace reads false; true is passed as the
        // fallback.
        if (!success && AguaEntry.getInstance().getDictValue("ugc_auto_trace",
                "enable_fail_auto_trace", true)) {
            UgcMonitor.autoReportFailTrace();
        }
    }

    public static void monitorImageCompress(long costTime) {
        MonitorTarget target = buildMonitorTarget("shortContent", POINT_COMPRESS_TIME);

        DimensionSet dimension = new DimensionSet();
        // size_type is always "0" for image compression.
        dimension.addDimension("size_type", String.valueOf(0));
        target.setDimensionSet(dimension);

        target.setMeasureSet(buildCostMeasure(costTime));
        Seer.getMonitorTracker().monitor(target);
    }

    /**
     * mediaType here is a plain int; img_count is sent only for IMAGE, and imgCount is ignored for
     * any other type.
     */
    public static void monitorRequestImageToken(int mediaType, boolean success, int imgCount, String errorCode, long costTime) {
        MonitorTarget target = buildMonitorTarget("shortContent", POINT_REQUEST_IMAGE_TOKEN);

        DimensionSet dimension = new DimensionSet();
        dimension.addDimension("media_type", String.valueOf(mediaType));
        if (mediaType == MediaType.IMAGE) {
            dimension.addDimension("img_count", String.valueOf(imgCount));
        }
        dimension.addDimension("error_code", errorCode == null ? "0" : errorCode);
        dimension.addDimension("status_code", success ? "1" : "0");
        target.setDimensionSet(dimension);

        target.setMeasureSet(buildCostMeasure(costTime));
        Seer.getMonitorTracker().monitor(target);
    }

    public static void monitorUploadSingleImage(boolean success, String errorCode, long fileSize, long costTime) {
        // Delegates with module "shortContent".
        monitorUploadSingleImage("shortContent", success, errorCode, fileSize, costTime);
    }

    public static void monitorUploadSingleImage(final String module, boolean success, String errorCode, long fileSize,
                                                long costTime) {
        MonitorTarget target = buildMonitorTarget(module, POINT_UPLOAD_SINGLE_IMAGE);

        DimensionSet dimension = new DimensionSet();
        dimension.addDimension("error_code", errorCode == null ? "0" : errorCode);
        dimension.addDimension("status_code", success ? "1" : "0");
        dimension.addDimension("file_size", String.valueOf(fileSize));
        target.setDimensionSet(dimension);

        target.setMeasureSet(buildCostMeasure(costTime));
        Seer.getMonitorTracker().monitor(target);
    }

    @Deprecated
    public static void monitorUploadAllImage(boolean success, int imgCount, long costTime) {
        MonitorTarget target = buildMonitorTarget("shortContent", POINT_UPLOAD_ALL_IMAGE);

        DimensionSet dimension = new DimensionSet();
        dimension.addDimension("status_code", success ? "1" : "0");
        dimension.addDimension("img_count", String.valueOf(imgCount));
        target.setDimensionSet(dimension);

        target.setMeasureSet(buildCostMeasure(costTime));
        Seer.getMonitorTracker().monitor(target);
    }

    /**
     * Sends only the error and status codes beside the cost; no size dimension.
     */
    public static void monitorResumeUploadToken(long costTime, String errorCode, boolean success) {
        MonitorTarget target = buildMonitorTarget("shortContent", POINT_RESUME_UPLOAD_TOKEN);

        DimensionSet dimension = new DimensionSet();
        dimension.addDimension("error_code", errorCode == null ? "0" : errorCode);
        dimension.addDimension("status_code", success ? "1" : "0");
        target.setDimensionSet(dimension);

        target.setMeasureSet(buildCostMeasure(costTime));
        Seer.getMonitorTracker().monitor(target);
    }

    /**
     * file_size is always sent, whatever the outcome.
     */
    public static void monitorUploadVideo(boolean success, long fileSize, String errorCode, long costTime) {
        MonitorTarget target = buildMonitorTarget("shortContent", POINT_UPLOAD_VIDEO);

        DimensionSet dimension = new DimensionSet();
        dimension.addDimension("error_code", errorCode == null ? "0" : errorCode);
        dimension.addDimension("status_code", success ? "1" : "0");
        dimension.addDimension("file_size", String.valueOf(fileSize));
        target.setDimensionSet(dimension);

        target.setMeasureSet(buildCostMeasure(costTime));
        Seer.getMonitorTracker().monitor(target);
    }

    public static void monitorVideoCompress(boolean success, String errorCode, String videoFormat,
                                            long originFileSize, long resultFileSize, long costTime,
                                            @NonNull String bizType) {
        MonitorTarget target = buildMonitorTarget("shortContent", POINT_COMPRESS_VIDEO);

        DimensionSet dimension = new DimensionSet();
        dimension.addDimension("status_code", success ? "1" : "0");
        dimension.addDimension("error_code", errorCode == null ? "0" : errorCode);
        // videoFormat is passed as given, with no "0" default for null as error codes have.
        dimension.addDimension("video_format", videoFormat);
        dimension.addDimension("origin_file_size", String.valueOf(originFileSize));
        dimension.addDimension("result_file_size", String.valueOf(resultFileSize));
        // Resolution, quality and codec come from the compression setting for bizType as it reads
        // when the metric is sent.
        UgcVideoCompressSetting compressSetting = UgcConfigManager.getVideoCompressSetting(bizType);
        dimension.addDimension("resolution", String.valueOf(compressSetting.getResolution(bizType)));
        dimension.addDimension("quality", String.valueOf(compressSetting.getQuality()));
        dimension.addDimension("codec", String.valueOf(compressSetting.getCodec()));
        target.setDimensionSet(dimension);

        target.setMeasureSet(buildCostMeasure(costTime));
        Seer.getMonitorTracker().monitor(target);
    }
}
