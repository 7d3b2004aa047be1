/*
 * Times cloud-drive file uploads and downloads and reports them to the app statistics service
 * under module "cspace". initUploadMonitor and initDownloadMonitor register each event's dimension
 * and measure layout once, each guarded by its own AtomicBoolean. startUploadFile and
 * startDownloadFile store the current time in a ConcurrentHashMap keyed by file path.
 * commitUploadFile and commitDownloadFile read and remove that entry through the matching stop
 * method, then send the elapsed time with the success flag, state code, message, stage and sizes.
 * A commit without a prior start for that path reports a time of 0, and the DentryModel overloads
 * check their input before delegating to the path-based ones.
 */
package com.alibaba.dingtalk.cspace.statistic;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.mtl.appmonitor.model.Dimension;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.Measure;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 钉盘 API 性能统计工具类
 */

@Deprecated
public class CSpaceServiceMonitor {
    /**
     * When AndroidInstantRuntime.support accepts this object for a method's key, that method
     * passes its arguments, boxed in an Object array, to ipc$dispatch and returns that result
     * instead of running its own body; every method in this class starts with this check.
     */
    private static transient IpChange $ipChange;

    /**
     * Failure values for the stateCode dimension: six-digit strings from 100001 upward, while
     * success is sent as "0".
     */
    public static final String CODE_FAIL_WIFI_NOT_CONNECTED = "100001";
    public static final String CODE_FAIL_NETWORK_NOT_AVAILABLE = "100002";
    public static final String CODE_FAIL_ALIMEI_SDK_NOT_INITED = "100003";
    public static final String CODE_FAIL_NETWORK_ERROR = "100004";
    public static final String CODE_FAIL_FILE_NOT_EXIST_AFTER_DECRYPT = "100005";
    public static final String CODE_FAIL_DECRYPT_ERROR = "100006";
    public static final String CODE_FAIL_CANCEL = "100007";
    public static final String CODE_FAIL_UPLOAD_FILE_NOT_FOOUND = "100008";
    public static final String CODE_FAIL_NETWORK_TIMEOUT = "100009";
    public static final String CODE_FAIL_BAD_REQUEST = "100010";

    public static final String CODE_SUCCESS = "0";

    /**
     * Values for the fileUploadStage dimension.
     */
    public static final String STAGE_UPLOAD = "stage_upload";
    public static final String STAGE_UPLOAD_CHECK_NETWORK = "stage_upload_check_network";
    public static final String STAGE_UPLOAD_CREATE_UPLOAD_ID = "stage_upload_create_upload_id";
    public static final String STAGE_UPLOAD_UPLOAD_FILE = "stage_upload_upload_file";
    public static final String STAGE_UPLOAD_ADD_TO_DINGTALK_SERVER = "stage_upload_add_to_dingtalk_server";

    /**
     * Values for the fileDownloadStage dimension.
     */
    public static final String STAGE_DOWNLOAD = "stage_download";
    public static final String STAGE_DOWNLOAD_CHECK_NETWORK = "stage_download_check_network";
    public static final String STAGE_DOWNLOAD_CHECK_LOGIN = "stage_download_check_login";
    public static final String STAGE_DOWNLOAD_DOWNLOAD_FILE = "stage_download_download_file";
    public static final String STAGE_DOWNLOAD_DECRYPT_FILE = "stage_download_decrypt_file";

    /**
     * HTTP status codes kept as strings: 400 Bad Request and 408 Request Timeout.
     */
    public static final String HTTP_BAD_REQUEST = "400";
    public static final String HTTP_REQUEST_TIMEOUT = "408";

    /**
     * Start times in epoch milliseconds, keyed by file path. ConcurrentHashMap lets start and
     * commit run on different threads, and it rejects null keys, which is why every path-based
     * method returns early on a null path.
     */
    private static Map<String, Long> uploadStartTimes = new ConcurrentHashMap<String, Long>();
    private static Map<String, Long> downloadStartTimes = new ConcurrentHashMap<String, Long>();

    /**
     * The first init call for each direction flips its flag, so a layout is registered only once
     * even when init is called repeatedly or from several threads.
     */
    private static AtomicBoolean uploadMonitorInited = new AtomicBoolean(false);
    private static AtomicBoolean downloadMonitorInited = new AtomicBoolean(false);

    /**
     * build base dimension set
     */
    @NonNull
    private static DimensionSet buildBaseDimensionSet() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64916")) {
            return (DimensionSet) ipChange.ipc$dispatch("64916", new Object[0]);
        }
        // Shared dimensions: isSuccess, stateCode and stateMessage. Each register method adds a
        // stage dimension on top, and the commit methods set values under exactly these names.
        DimensionSet dimensionSet = DimensionSet.create();
        dimensionSet.addDimension(new Dimension("isSuccess"));
        dimensionSet.addDimension(new Dimension("stateCode"));
        dimensionSet.addDimension(new Dimension("stateMessage"));
        return dimensionSet;
    }

    /**
     * build base measure set
     */
    @NonNull
    private static MeasureSet buildBaseMeasureSet() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64918")) {
            return (MeasureSet) ipChange.ipc$dispatch("64918", new Object[0]);
        }
        // fileSize is the only shared measure; each direction adds its own transferred-size and
        // time measures.
        MeasureSet measureSet = MeasureSet.create();
        measureSet.addMeasure(new Measure("fileSize"));
        return measureSet;
    }

    /**
     * 注册下载监控
     */
    private static void registerDownloadMonitor() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64925")) {
            ipChange.ipc$dispatch("64925", new Object[0]);
            return;
        }
        DimensionSet dimensionSet;
        MeasureSet measureSet;
        // The download layout is the base dimensions plus fileDownloadStage and the base measures
        // plus fileDownloadSize and fileDownloadTime, registered as point cspace_service_download.
        // commitDownloadFile must set values under these same keys.
        dimensionSet = buildBaseDimensionSet();
        dimensionSet.addDimension(new Dimension("fileDownloadStage"));
        measureSet = buildBaseMeasureSet();
        measureSet.addMeasure(new Measure("fileDownloadSize"));
        measureSet.addMeasure(new Measure("fileDownloadTime"));
        DoraemonTools.getStatistics().register("cspace", "cspace_service_download", dimensionSet, measureSet);
    }

    /**
     * 提交下载监控事件
     */
    public static void commitDownloadFile(boolean isSuccess, String code, String message,
                                          String stage, DentryModel dentry) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64900")) {
            ipChange.ipc$dispatch("64900", new Object[]{isSuccess, code, message, stage, dentry});
            return;
        }
        // The event is dropped silently when code, message or stage is null or empty, or when the
        // dentry is null; the path-based overload does no such check.
        if (TextUtils.isEmpty(code)
                || TextUtils.isEmpty(message)
                || TextUtils.isEmpty(stage)
                || dentry == null) {
            return;
        }
        // Both sizes come from the dentry: the total size and the bytes downloaded so far.
        commitDownloadFile(isSuccess, code, message, stage, dentry.getPath(), dentry.getSize(), dentry.getDownloadedSize());
    }

    /**
     * 提交上传监控事件
     *
     * @param code      错误码
     * @param message   错误描述
     * @param stage     上传阶段
     */
    public static void commitUploadFile(boolean isSuccess, String code, String message,
                                        String stage, DentryModel dentry) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64910")) {
            ipChange.ipc$dispatch("64910", new Object[]{isSuccess, code, message, stage, dentry});
            return;
        }
        // Same input check as the download overload; any missing field drops the event.
        if (TextUtils.isEmpty(code)
                || TextUtils.isEmpty(message)
                || TextUtils.isEmpty(stage)
                || dentry == null) {
            return;
        }
        // Sends the uploaded byte count where the download overload sends the downloaded count.
        commitUploadFile(isSuccess, code, message, stage, dentry.getPath(), dentry.getSize(), dentry.getUploadedSize());
    }

    /**
     * 注册上传监控
     */
    private static void registerUploadMonitor() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64930")) {
            ipChange.ipc$dispatch("64930", new Object[0]);
            return;
        }
        DimensionSet dimensionSet;
        MeasureSet measureSet;
        // Same layout as registerDownloadMonitor with upload names, registered as point
        // cspace_service_upload.
        dimensionSet = buildBaseDimensionSet();
        dimensionSet.addDimension(new Dimension("fileUploadStage"));
        measureSet = buildBaseMeasureSet();
        measureSet.addMeasure(new Measure("fileUploadSize"));
        measureSet.addMeasure(new Measure("fileUploadTime"));
        DoraemonTools.getStatistics().register("cspace", "cspace_service_upload", dimensionSet, measureSet);
    }

    /**
     * 初始化下载监控
     */
    public static void initDownloadMonitor() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64921")) {
            ipChange.ipc$dispatch("64921", new Object[0]);
            return;
        }
        // compareAndSet lets exactly one caller flip the flag and register; every later call does
        // nothing, so the layout is never registered twice.
        if (downloadMonitorInited.compareAndSet(false, true)) {
            registerDownloadMonitor();
        }
    }

    /**
     * 初始化上传监控
     */
    public static void initUploadMonitor() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64923")) {
            ipChange.ipc$dispatch("64923", new Object[0]);
            return;
        }
        // Same once-only guard as initDownloadMonitor, with a separate flag, so the two directions
        // are registered independently.
        if (uploadMonitorInited.compareAndSet(false, true)) {
            registerUploadMonitor();
        }
    }

    /**
     * 记录下载开始时间
     */
    public static void startDownloadFile(DentryModel dentry) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64932")) {
            ipChange.ipc$dispatch("64932", new Object[]{dentry});
            return;
        }
        // A null dentry is ignored. Otherwise timing is keyed by the dentry's path, so the same
        // path must reach the matching stop or commit.
        if (dentry == null) {
            return;
        }
        startDownloadFile(dentry.getPath());
    }

    /**
     * 记录上传开始时间
     */
    public static void startUploadFile(DentryModel dentry) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64940")) {
            ipChange.ipc$dispatch("64940", new Object[]{dentry});
            return;
        }
        if (dentry == null) {
            return;
        }
        startUploadFile(dentry.getPath());
    }

    /**
     * 完成下载，并返回下载耗时
     */
    public static long stopDownloadFile(DentryModel dentry) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64947")) {
            return (Long) ipChange.ipc$dispatch("64947", new Object[]{dentry});
        }
        // A null dentry yields an elapsed time of 0 ms.
        if (dentry == null) {
            return 0;
        }
        return stopDownloadFile(dentry.getPath());
    }

    /**
     * 完成上传，并返回上传耗时
     */
    public static long stopUploadFile(DentryModel dentry) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64958")) {
            return (Long) ipChange.ipc$dispatch("64958", new Object[]{dentry});
        }
        // A null dentry yields an elapsed time of 0 ms.
        if (dentry == null) {
            return 0;
        }
        return stopUploadFile(dentry.getPath());
    }

    /**
     * 记录下载开始时间
     */
    public static void startDownloadFile(String path) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64936")) {
            ipChange.ipc$dispatch("64936", new Object[]{path});
            return;
        }
        if (path == null) {
            return;
        }
        // Overwrites any earlier start for the same path, so two overlapping downloads of one path
        // share a single timer and the later start wins.
        downloadStartTimes.put(path, System.currentTimeMillis());
    }

    /**
     * 记录上传开始时间
     */
    public static void startUploadFile(String path) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64945")) {
            ipChange.ipc$dispatch("64945", new Object[]{path});
            return;
        }
        if (path == null) {
            return;
        }
        // Same overwrite rule as startDownloadFile, in the separate upload map.
        uploadStartTimes.put(path, System.currentTimeMillis());
    }

    /**
     * 完成下载，并返回下载耗时
     */
    public static long stopDownloadFile(String path) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64954")) {
            return (Long) ipChange.ipc$dispatch("64954", new Object[]{path});
        }
        // A null path returns 0 before the map is touched, because ConcurrentHashMap.remove
        // rejects null.
        if (path == null) {
            return 0;
        }
        Long startTime;
        // remove both reads and clears the start time, so an entry is counted only once. For
        // example, a start at 1000 ms and a stop at 3500 ms returns 2500, and a second stop for
        // that path returns 0.
        startTime = downloadStartTimes.remove(path);
        return startTime != null ? System.currentTimeMillis() - startTime : 0;
    }

    /**
     * 完成上传，并返回上传耗时
     */
    public static long stopUploadFile(String path) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64962")) {
            return (Long) ipChange.ipc$dispatch("64962", new Object[]{path});
        }
        if (path == null) {
            return 0;
        }
        Long startTime;
        startTime = uploadStartTimes.remove(path);
        // Same consume-once rule as stopDownloadFile: a path that was never started, or was
        // already stopped, gives 0.
        return startTime != null ? System.currentTimeMillis() - startTime : 0;
    }

    /**
     * 提交下载监控事件
     *
     * @param code             错误码
     * @param message          错误描述
     * @param stage            下载阶段
     */
    public static void commitDownloadFile(boolean isSuccess, String code, String message, String stage, String path, long size, long downloadFileSize) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64904")) {
            ipChange.ipc$dispatch("64904", new Object[]{isSuccess, code, message, stage, path, size, downloadFileSize});
            return;
        }
        DimensionValueSet dimensions;
        MeasureValueSet measures;
        dimensions = DimensionValueSet.create();
        // isSuccess is a dimension, so it is sent as the text "true" or "false".
        dimensions.setValue("isSuccess", String.valueOf(isSuccess));
        dimensions.setValue("stateCode", code);
        dimensions.setValue("stateMessage", message);
        dimensions.setValue("fileDownloadStage", stage);
        measures = MeasureValueSet.create();
        measures.setValue("fileSize", size);
        measures.setValue("fileDownloadSize", downloadFileSize);
        // Calling stopDownloadFile here consumes the start time. If the caller already stopped
        // this path, or the path is null, fileDownloadTime is 0.
        measures.setValue("fileDownloadTime", stopDownloadFile(path));
        // Commits under the same module and point name that registerDownloadMonitor used, with
        // matching dimension and measure keys.
        DoraemonTools.getStatistics().commit("cspace", "cspace_service_download", dimensions, measures);
    }

    /**
     * 提交上传监控事件
     *
     * @param code             错误码
     * @param message          错误描述
     * @param stage            上传阶段
     * @param path             上传的路径
     */
    public static void commitUploadFile(boolean isSuccess, String code, String message, String stage, String path, long size, long uploadedFileSize) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64912")) {
            ipChange.ipc$dispatch("64912", new Object[]{isSuccess, code, message, stage, path, size, uploadedFileSize});
            return;
        }
        DimensionValueSet dimensions;
        MeasureValueSet measures;
        dimensions = DimensionValueSet.create();
        dimensions.setValue("isSuccess", String.valueOf(isSuccess));
        dimensions.setValue("stateCode", code);
        dimensions.setValue("stateMessage", message);
        dimensions.setValue("fileUploadStage", stage);
        measures = MeasureValueSet.create();
        measures.setValue("fileSize", size);
        measures.setValue("fileUploadSize", uploadedFileSize);
        // Calling stopUploadFile here consumes the upload start time in the same way, so call this
        // once per started upload.
        measures.setValue("fileUploadTime", stopUploadFile(path));
        DoraemonTools.getStatistics().commit("cspace", "cspace_service_upload", dimensions, measures);
    }
}
