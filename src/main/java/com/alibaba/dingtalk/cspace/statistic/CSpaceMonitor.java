/*
 * Tracks timing for cloud-space file uploads and downloads and reports each finished transfer
 * twice: once to the server through an RPC monitor call and once as a local app-monitor statistic.
 * A caller marks the start of a transfer, may mark when the byte transfer begins and ends, and
 * then commits success or failure. The commit removes the stored start state and turns it into
 * elapsed time, transfer time and byte count. It then adds the network type and Wi-Fi signal
 * strength and sends the result. Start states live in two concurrent maps, one for downloads and
 * one for uploads, on a single lazily created instance. A commit with no earlier start still
 * reports, but with zero time, cost, size and a null action type.
 */
package com.alibaba.dingtalk.cspace.statistic;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.alibaba.alimei.cspace.model.DentryBaseModel;
import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceMonitorParam;
import com.alibaba.dingtalk.cspace.rpc.SpaceRPC;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 云盘业务监控中心
 */
public class CSpaceMonitor {

    /**
     * 文件上传下载失败错误码
     */
    public static final int OK = 990000;
    /**
     * These failure codes reach the monitor only through the errorCode argument of the fail
     * commits, and are forwarded unchanged in both reports.
     */
    public static final int UNKNOW_ERROR = 990001;
    public static final int RUNTIME_ERROR = 990002;
    public static final int PARAM_INVALID = 990003;
    public static final int PARAM_ERROR = 990004;
    public static final int NETWORK_NOT_CONNECTED = 990005;
    /**
     * 网络异常
     */
    public static final int NETWORK_ERROR = 990006;
    public static final int RESPONSE_NULL = 990007;
    public static final int RESPONSE_INVALID = 990008;
    public static final int MOBILE_NETWORK_FORBIDDEN = 990009;
    public static final int USER_CANCEL = 990010;
    public static final int SDK_INIT_ERROR = 990011;
    public static final int USER_NOT_LOGIN = 990012;
    public static final int FILE_READ_ERROR = 990013;
    public static final int FILE_NOT_FOUND = 990014;
    public static final int FILE_IO_ERROR = 990015;
    public static final int DECRYPT_ERROR = 990016;
    public static final int DATABASE_ERROR = 990017;
    public static final int SD_CARD_ERROR = 990018;

    /**
     * 下载状态
     */
    private final Map<String, DownloadStartState> downloadStates = new ConcurrentHashMap<>();
    /**
     * 上传
     */
    private final Map<String, UploadStartState> uploadStates = new ConcurrentHashMap<>();

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile CSpaceMonitor instance;

    public static CSpaceMonitor getInstance() {
        if (instance == null) {
            synchronized (CSpaceMonitor.class) {
                if (instance == null) {
                    instance = new CSpaceMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * Records the start time and the bytes already downloaded. A repeated start for the same key
     * is ignored, so the first timing and initial size are kept. A null dentry gives a null key
     * and records nothing.
     */
    public void startDownloadFile(DentryModel dentry) {
        String key = DownloadStartState.buildKey(dentry);
        if (key == null) {
            return;
        }
        if (downloadStates.containsKey(key)) {
            return;
        }

        DownloadStartState state = new DownloadStartState();
        state.startTime = System.currentTimeMillis();
        state.initialSize = dentry.getDownloadedSize();
        downloadStates.put(key, state);
    }

    /**
     * Has an effect only after startDownloadFile has stored state under the same space and server
     * id.
     */
    public void startTransferDownloadFile(DentryModel dentry) {
        String key = DownloadStartState.buildKey(dentry);
        if (key == null) {
            return;
        }
        DownloadStartState state = downloadStates.get(key);
        if (state == null) {
            return;
        }
        state.transferStartTime = System.currentTimeMillis();
    }

    /**
     * Removes and returns the stored state, or null if there is none. The commit paths call this,
     * so the first commit consumes the state and any later commit for the same file reports zero
     * timings.
     */
    public DownloadStartState stopDownloadFile(DentryModel dentry) {
        String key = DownloadStartState.buildKey(dentry);
        if (key == null) {
            return null;
        }
        return downloadStates.remove(key);
    }

    /**
     * Marks the end of the byte transfer. If this is never called, fillDownloadParam uses the
     * commit time instead.
     */
    public void commitTransferDownloadFile(DentryModel dentry) {
        String key = DownloadStartState.buildKey(dentry);
        if (key == null) {
            return;
        }
        DownloadStartState state = downloadStates.get(key);
        if (state == null) {
            return;
        }
        state.transferEndTime = System.currentTimeMillis();
    }

    /**
     * The timing, size and action type are filled from the stored download state, which this call
     * consumes.
     */
    public void commitDownloadFileSuccess(String scene, String method, DentryModel dentry) {
        FileParam param = createSuccessParam(scene, method, dentry);
        fillDownloadParam(param);
    }

    public void commitDownloadFileFail(String scene, String method, DentryModel dentry, int errorCode, String errorMsg) {
        FileParam param = createErrorParam(scene, method, dentry, errorCode, errorMsg);
        fillDownloadParam(param);
    }

    // 上传文件

    public void startUploadFile(DentryModel dentry) {
        // Upload state is keyed by the dentry's local id rather than its space and server id.
        // Start, transfer and commit calls must therefore pass dentries with the same id.
        String key = UploadStartState.buildKey(dentry);
        if (key == null) {
            return;
        }
        if (uploadStates.containsKey(key)) {
            return;
        }

        UploadStartState state = new UploadStartState();
        state.startTime = System.currentTimeMillis();
        state.initialSize = dentry.getUploadedSize();
        uploadStates.put(key, state);
    }

    public void startTransferUploadFile(DentryModel dentry) {
        String key = UploadStartState.buildKey(dentry);
        if (key == null) {
            return;
        }
        UploadStartState state = uploadStates.get(key);
        if (state == null) {
            return;
        }
        state.transferStartTime = System.currentTimeMillis();
    }

    public UploadStartState stopUploadFile(DentryModel dentry) {
        String key = UploadStartState.buildKey(dentry);
        if (key == null) {
            return null;
        }
        return uploadStates.remove(key);
    }

    public void commitTransferUploadFile(DentryModel dentry) {
        String key = UploadStartState.buildKey(dentry);
        if (key == null) {
            return;
        }
        UploadStartState state = uploadStates.get(key);
        if (state == null) {
            return;
        }
        state.transferEndTime = System.currentTimeMillis();
    }

    public void commitUploadFileSuccess(String scene, String method, DentryModel dentry) {
        FileParam param = createSuccessParam(scene, method, dentry);
        fillUploadParam(param);
    }

    public void commitUploadFileFail(String scene, String method, DentryModel dentry, int errorCode, String errorMsg) {
        FileParam param = createErrorParam(scene, method, dentry, errorCode, errorMsg);
        fillUploadParam(param);
    }

    /**
     * Example: start at 1000 ms with 200 bytes uploaded, transfer start at 1500, no transfer end,
     * and commit at 4000 with 1000 of 1000 bytes uploaded. That gives costTime 3000, transferTime
     * 2500, size 800, and actionType break, because the upload did not begin from zero.
     */
    private void fillUploadParam(FileParam param) {
        if (param == null) {
            return;
        }

        UploadStartState state = stopUploadFile(param.dentry);
        if (state != null) {
            param.time = state.startTime;
            long now = System.currentTimeMillis();
            param.costTime = now - state.startTime;
            // transferTime stays 0 when no transfer start was recorded, even if a transfer end
            // was.
            if (state.transferStartTime > 0) {
                if (state.transferEndTime <= 0) {
                    state.transferEndTime = now;
                }
                param.transferTime = state.transferEndTime - state.transferStartTime;
            }
            if (param.dentry != null) {
                param.size = param.dentry.getUploadedSize() - state.initialSize;
                // 从零开始且一次传完
                boolean isContinuous = state.initialSize == 0 && param.dentry.getUploadedSize() == param.dentry.getSize();
                // Every other case, such as a resumed transfer or one that ends short of the full
                // size, is labelled break.
                param.actionType = isContinuous ? "continuous" : "break";
            }
        }

        fillNetworkAndReport(param);
    }

    /**
     * Same calculation as the upload path, but it reads downloaded sizes and takes the state from
     * the download map.
     */
    private void fillDownloadParam(FileParam param) {
        if (param == null) {
            return;
        }

        DownloadStartState state = stopDownloadFile(param.dentry);
        if (state != null) {
            param.time = state.startTime;
            long now = System.currentTimeMillis();
            param.costTime = now - state.startTime;
            if (state.transferStartTime > 0) {
                if (state.transferEndTime <= 0) {
                    state.transferEndTime = now;
                }
                param.transferTime = state.transferEndTime - state.transferStartTime;
            }
            if (param.dentry != null) {
                param.size = param.dentry.getDownloadedSize() - state.initialSize;
                // 从零开始且一次传完
                boolean isContinuous = state.initialSize == 0 && param.dentry.getDownloadedSize() == param.dentry.getSize();
                param.actionType = isContinuous ? "continuous" : "break";
            }
        }

        fillNetworkAndReport(param);
    }

    /**
     * Network data is read at commit time, not at start, so it describes the connection when the
     * transfer finished. rssi stays 0 when the Wi-Fi service or its connection info is null.
     */
    private void fillNetworkAndReport(FileParam param) {
        if (param == null) {
            return;
        }

        Context appContext = DingtalkBase.getInstance().getApplication().getApplicationContext();
        param.netType = AndTools.getNetInfo(appContext);

        WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                param.rssi = wifiInfo.getRssi();
            }
        }

        // The RPC report goes first, then the same record goes to the local statistics channel.
        reportMonitor(param.toMonitorParam());
        // UTRACE监控
        MotuCommitter.commit2(param);
    }

    /**
     * An error record keeps the caller's code and message unchanged, including a null message.
     */
    private FileParam createErrorParam(String scene, String method, DentryModel dentry, int errorCode, String errorMsg) {
        FileParam param = new FileParam();
        param.scene = scene;
        param.method = method;
        param.dentry = dentry;
        param.isSuccess = false;
        param.errorCode = errorCode;
        param.errorMsg = errorMsg;
        return param;
    }

    /**
     * A success record leaves errorCode at 0 and errorMsg null. The statistics path reports
     * errorCode as the text OK instead.
     */
    private FileParam createSuccessParam(String scene, String method, DentryModel dentry) {
        FileParam param = new FileParam();
        param.scene = scene;
        param.method = method;
        param.dentry = dentry;
        param.isSuccess = true;
        return param;
    }

    private void reportMonitor(CSpaceMonitorParam param) {
        SpaceRPC.getInstance().cspaceMonitor(param);
    }


    /**
     * Mutable record of one transfer result. It is filled in steps by the create, fill and network
     * methods, then converted for each report.
     */
    public static class FileParam {

        public static final String SCENE_HTTP_UPLOAD = "httpUploadFile";
        public static final String SCENE_HTTP_DOWNLOAD = "httpDownloadFile";
        public static final String SCENE_LWP_UPLOAD = "lwpUploadFile";

        public static final String METHOD_HTTP_UPLOAD = "/attachment/mupload";
        public static final String METHOD_HTTP_DOWNLOAD = "/attachment/mdown";

        public static final String METHOD_CREATE_UPLOAD_ID = "/attachment/mcreatefile";
        public static final String METHOD_LOCAL_PRE_CHECK = "localPreCheck";
        public static final String METHOD_LOCAL_DECRYPT = "localDecrypt";
        public static final String METHOD_ADD_DENTRY = "addDentry";

        public static final String METHOD_LWP_UPLOAD = "doUploadFile";

        //------------------IP提供的方法名----------------------
        public static final String METHOD_INFO_DENTRY = "infoDentry";
        public static final String METHOD_INFO_MEDIA_INFO = "infoMediaInfo";

        public long time;
        public String scene;
        public long size;
        public String actionType;

        public DentryModel dentry;

        public String method;
        public boolean isSuccess;
        public int errorCode;
        public String errorMsg;

        public long costTime;
        public long transferTime;

        public String netType;
        public int rssi;

        /**
         * Flattens the record for the RPC: time becomes a string, success becomes the text true or
         * false, and size, timings, action type, dentry ids and network data go into a string
         * extension map. The four dentry entries are left out when dentry is null.
         */
        CSpaceMonitorParam toMonitorParam() {
            CSpaceMonitorParam param = new CSpaceMonitorParam();
            param.scene = scene;
            param.time = String.valueOf(time);
            param.method = method;
            param.rt = costTime;
            param.success = (isSuccess) ? "true" : "false";
            param.errorCode = errorCode;
            param.errorMessage = errorMsg;
            param.extension = new HashMap<>();
            param.extension.put("size", String.valueOf(size));
            param.extension.put("costTime", String.valueOf(costTime));
            param.extension.put("transferTime", String.valueOf(transferTime));
            param.extension.put("actionType", actionType);
            DentryBaseModel dentry = this.dentry;
            if (dentry != null) {
                param.extension.put("spaceId", dentry.getSpaceId());
                param.extension.put("fileId", this.dentry.getServerId());
                param.extension.put("uploadId", this.dentry.getUploadId());
                param.extension.put("fileExtension", this.dentry.getExtension());
            }
            param.extension.put("net", netType);
            param.extension.put("rssi", String.valueOf(rssi));
            return param;
        }

    }

    /**
     * 上传下载结果的utrace打点（cspace_monitor）
     */
    public static class MotuCommitter {
        private MotuCommitter() {
        }

        /**
         * Guards one-time registration of the dimension and measure sets. compareAndSet lets only
         * the first committing thread register.
         */
        private static final AtomicBoolean registered = new AtomicBoolean(false);

        /**
         * 注册维度和指标
         */
        private static void registerDimensions() {
            DimensionSet dimension = DimensionSet.create();
            dimension.addDimension("spaceType");
            dimension.addDimension("fileExtension");
            dimension.addDimension("fileSize");
            dimension.addDimension("business");
            dimension.addDimension("errorCode");
            dimension.addDimension("errorMsg");
            dimension.addDimension("protocol");
            MeasureSet measure = MeasureSet.create();
            measure.addMeasure("costTime");
            measure.addMeasure("transferTime");
            measure.addMeasure("transferSize");
            measure.addMeasure("rssi");
            DoraemonTools.getStatistics().register("cspace", "cspace_monitor", dimension, measure);
        }

        /**
         * errorCode is the text OK on success and otherwise the numeric code. errorMsg is added on
         * failure, or whenever a message exists, with the method name appended. Registration runs
         * once, before the first commit.
         */
        private static void commit2(FileParam param) {
            if (param == null) {
                return;
            }
            DimensionValueSet dms = DimensionValueSet.create();
            if (null != param.dentry) {
                dms.setValue("spaceType", param.dentry.getSpaceTypeBelong());
                dms.setValue("fileExtension", param.dentry.getExtension());
                dms.setValue("fileSize", String.valueOf(param.dentry.getSize()));
            }
            // 错误码
            dms.setValue("errorCode", param.isSuccess ? "OK" : String.valueOf(param.errorCode));
            if (!param.isSuccess || !TextUtils.isEmpty(param.errorMsg)) {
                //出现了错误，需要带上方法名
                dms.setValue("errorMsg", StringUtils.getAppendString(param.errorMsg, " [method: ", param.method, "]"));
            }

            String protocol = null;
            String business = null;
            if (!TextUtils.isEmpty(param.scene)) {
                // Maps each known scene to a protocol and a business type. An unknown or empty
                // scene leaves both dimensions unset.
                switch (param.scene) {
                    case FileParam.SCENE_HTTP_DOWNLOAD:
                        protocol = "https";
                        business = "download";
                        break;
                    case FileParam.SCENE_HTTP_UPLOAD:
                        protocol = "https";
                        business = "upload";
                        break;
                    case FileParam.SCENE_LWP_UPLOAD:
                        protocol = "lwp";
                        business = "upload";
                        break;
                    default:
                        break;
                }
            }

            if (!TextUtils.isEmpty(business)) {
                dms.setValue("business", business);
            }
            if (!TextUtils.isEmpty(protocol)) {
                dms.setValue("protocol", protocol);
            }
            MeasureValueSet mvs = MeasureValueSet.create();
            mvs.setValue("costTime", param.costTime);
            mvs.setValue("transferTime", param.transferTime);
            // transferSize is the size difference since start, not the full file size, which is
            // reported as the fileSize dimension.
            mvs.setValue("transferSize", param.size);
            mvs.setValue("rssi", param.rssi);
            if (registered.compareAndSet(false, true)) {
                registerDimensions();
            }
            DoraemonTools.getStatistics().commit("cspace", "cspace_monitor", dms, mvs);
        }


    }

    /**
     * Per-download timing and starting size. All fields are 0 until set, and 0 in
     * transferStartTime or transferEndTime means that point was not recorded.
     */
    public static class DownloadStartState {

        long startTime;
        long transferStartTime;
        long transferEndTime;
        long initialSize;

        private DownloadStartState() {

        }

        /**
         * Joins the space id and server id with a hyphen. A null dentry yields null, which every
         * caller treats as nothing to track.
         */
        static String buildKey(DentryModel dentry) {
            return dentry == null ? null : StringUtils.getAppendString(dentry.getSpaceId(), "-", dentry.getServerId());
        }

    }

    public static class UploadStartState {

        long startTime;
        long transferStartTime;
        long transferEndTime;
        long initialSize;

        private UploadStartState() {

        }

        static String buildKey(DentryModel dentry) {
            // Built from the local id alone, unlike download keys, which need a space id and a
            // server id.
            return dentry == null ? null : String.valueOf(dentry.getId());
        }

    }

}
