/*
 * Front end for space uploads that builds a task observer, picks a transport and passes the task
 * to TaskApiImpl. On first use it reads feature switches and an upload size cap from AguaEntry
 * into static fields, which upload() later uses to choose between lwp and https. upload() turns
 * controller callbacks into FileProgressListener calls, sets an upload status code on the model,
 * reports timing and speed to the IM monitor and deletes a temporary local file after success. The
 * two checkBeforeUpload variants collect file names and total size and ask SpaceRPC to check them,
 * answering null whenever the check is skipped or fails.
 */
package com.alibaba.dingtalk.cspace.task;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.dingtalk.cspace.IUploadSelector;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.SpaceOrgCache;
import com.alibaba.dingtalk.cspace.idl.exception.CSpaceRpcError;
import com.alibaba.dingtalk.cspace.idl.exception.DentryException;
import com.alibaba.dingtalk.cspace.rpc.SpaceRPC;
import com.alibaba.dingtalk.cspace.statistic.CSpaceStatistics;
import com.alibaba.dingtalk.cspace.utils.CSpaceUtils;
import com.alibaba.dingtalk.cspace.utils.ConversationUtils;
import com.alibaba.dingtalk.cspace.utils.FileUtils;
import com.alibaba.dingtalk.cspacebase.model.UploadCheckResultModel;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.im.monitor.IIMMonitor;
import com.alibaba.wukong.im.monitor.MonitorInfo;

import java.util.ArrayList;
import java.util.List;

public class UploadProxy {

    private static volatile UploadProxy instanceHolder = null;

    /**
     * These static settings stay at their defaults until loadConfig() runs inside the first
     * instance() call.
     */
    private static boolean lwpUploadEnabled;
    private static boolean lwpMaxSizeEnabled;
    /**
     * Default cap of 500 MiB, that is 524288000 bytes.
     */
    private static long    maxUploadSize = 500 * 1024 * 1024L;

    private static void loadConfig() {
        lwpUploadEnabled = AguaEntry.getInstance().getDictValue("cs_gray_function", "cspace_upload_lwp_android", Boolean.TRUE);
        lwpMaxSizeEnabled = AguaEntry.getInstance().getDictValue("cspace_config", "lwp_max_size_feat_open", Boolean.TRUE);
        // The configured cap is read as an int; only a positive value replaces the default, so a
        // missing or 0 entry keeps 524288000 bytes.
        long confMaxSize = AguaEntry.getInstance()
                                    .getDictValue("cspace_config", "lwp_upload_max_size", 0).intValue();
        if (confMaxSize > 0) {
            maxUploadSize = confMaxSize;
        }
    }

    private UploadProxy() {

    }

    public static UploadProxy instance() {
        if (instanceHolder == null) {
            synchronized (UploadProxy.class) {
                if (instanceHolder == null) {
                    instanceHolder = new UploadProxy();
                    // Config is loaded only once, under the lock, when the singleton is first
                    // created.
                    loadConfig();
                }
            }
        }
        return instanceHolder;
    }

    public void cancelUploadTask(final Context context, DentryModel model, int fromType) {
        TaskApiImpl.instance().cancelUpload(context, model, fromType);
    }

    public void clear(final Context context, final int fromType) {
        TaskApiImpl.instance().clearUploadTask(context, fromType);
    }

    public void checkBeforeUpload(String fileSpaceId, String folderFileId,
                                  List<DentryModel> dentryModels, ApiEventListener<UploadCheckResultModel> eventListener) {
        if (eventListener == null) {
            return;
        }

        // A null list is answered at once with null data instead of issuing an RPC.
        if (dentryModels == null) {
            eventListener.onDataReceived(null);
            return;
        }

        // Work runs on a copy of the list; null entries are skipped, so two models of 3 and 5
        // bytes plus a null give two names and totalSize 8.
        List<DentryModel> dentryList = new ArrayList<>();
        dentryList.addAll(dentryModels);
        List<String> names = new ArrayList<>();
        long totalSize = 0;
        for (DentryModel dentryModel : dentryList) {
            if (dentryModel == null) {
                continue;
            }
            names.add(dentryModel.getName());
            totalSize += dentryModel.getSize();
        }
        // An empty or null folder id is sent as "0".
        if(TextUtils.isEmpty(folderFileId)){
            folderFileId = "0";
        }

        SpaceRPC.getInstance().checkBeforeUpload(fileSpaceId, folderFileId, names, totalSize, eventListener);
    }

    public void checkBeforeUpload(Conversation conversation, List<String> fileNames, long totalSize,
                                  final ApiEventListener<UploadCheckResultModel> eventListener) {
        if (eventListener == null) {
            return;
        }
        // The check is behind a switch that defaults to off; when off, the caller receives null
        // data just as it does on every failure path below.
        if (!AguaEntry.getInstance().getDictValue("cs_gray_function", "cspace_upload_check_space_size_enable",
                Boolean.FALSE))
        {
            eventListener.onDataReceived(null);
            return;
        }
        if (conversation == null) {
            TraceUtils.trace("CSpace", "UploadProxy", "checkBeforeUpload: conversation is null");
            eventListener.onDataReceived(null);
            return;
        }
        ConversationUtils.validateConversationSpaceId(conversation, 500, new ApiEventListener<String>() {
            @Override
            public void onDataReceived(String fileSpaceId) {
                // A null space id is routed into onException, so it ends in the same null answer
                // as other errors.
                if (fileSpaceId == null) {
                    onException("null result", CSpaceUtils.getString(R.string.dt_cspace_fail_tip));
                    return;
                }
                // This variant always checks against folder id "0" in the space resolved from the
                // conversation.
                SpaceRPC.getInstance().checkBeforeUpload(fileSpaceId, "0", fileNames, totalSize, eventListener);
            }

            @Override
            public void onException(String errorCode, String errorMessage) {
                TraceUtils.trace("CSpace", "UploadProxy", CSpaceStatistics.getTraceDescription("checkBeforeUpload", errorCode, errorMessage, null));
                eventListener.onDataReceived(null);
            }

            @Override
            public void onProgress(Object listData, int progress) {
            }
        });
    }

    public void upload(SpaceTaskParam param, final FileProgressListener listener) {
        if (listener == null) {
            return;
        }

        // With no param, the listener is told of an invalid-parameter error with owner id -1 and
        // no model.
        if (param == null) {
            listener.updateStatus(-1, null, new DentryException("20170720", DingtalkBase.getInstance().getApplication().getString(R.string.dt_cspace_invalid_param_tip)));
            return;
        }
        // The start time is captured once here, so costs reported in onError and onComplete cover
        // the whole upload from this call.
        final long startTime = SystemClock.elapsedRealtime();
        final MonitorInfo monitorInfo = new MonitorInfo();
        TaskProgressObserver observer = new TaskProgressObserver() {
            @Override
            public void onCancel(String ownerId, Object data) {

                if (data instanceof DentryModel) {
                    DentryModel dentryModel = (DentryModel) data;

                    // Status codes set on the model here are 4 on cancel, 3 on error, 0 on
                    // completion and 2 on progress.
                    dentryModel.setUploadStatus(4);
                    listener.updateStatus(ConvertVoUtil.toLong(ownerId), dentryModel, new DentryException("5000002", DingtalkBase.getInstance().getApplication().getString(R.string.dt_space_upload_error_cancel)));
                }
            }

            @Override
            public void onError(String ownerId, Object data, String code, String msg) {

                // Errors whose data is not a DentryModel are dropped: no monitor point and no
                // listener call.
                if (!(data instanceof DentryModel)) {
                    return;
                }

                long endTime = SystemClock.elapsedRealtime();
                long costTime = endTime - startTime;
                monitorInfo.errorCode = code;
                IMModule.getInstance()
                        .getService(IIMMonitor.class)
                        .onTrackPoint("transfer","1.0.0","upload",costTime, false,monitorInfo);

                DentryModel dentryModel = (DentryModel) data;

                dentryModel.setUploadStatus(3);
                // The raw code and message are wrapped through CSpaceRpcError.getError before
                // reaching the listener.
                listener.updateStatus(ConvertVoUtil.toLong(ownerId), dentryModel, CSpaceRpcError.getError(DingtalkBase.getInstance().getApplication(), 1, code, msg));
            }

            @Override
            public void onComplete(String ownerId, Object data) {

                long endTime = SystemClock.elapsedRealtime();
                long costTime = endTime - startTime;

                if (data instanceof DentryModel) {
                    // Size and speed come from param.data, not from the callback data; speed is
                    // KiB per second, so 2048000 bytes in 2000 ms gives 2000 / 2.0 = 1000.0.
                    monitorInfo.size = ((DentryModel) param.data).getSize();
                    monitorInfo.speed = String.valueOf((double) (((float) ((DentryModel) param.data).getSize() / 1024) / (costTime / 1000.0f)));
                    IMModule.getInstance().getService(IIMMonitor.class).onTrackPoint("transfer","1.0.0","upload",costTime, true,monitorInfo);

                    DentryModel dentryModel = (DentryModel) data;

                    dentryModel.setUploadStatus(0);
                    listener.updateStatus(ConvertVoUtil.toLong(ownerId), dentryModel);

                    String localUrl = dentryModel.getLocalUrl();
                    // After success the local file is passed to deleteFileIfSpaceUploadTmp; an
                    // empty path is only traced.
                    if (!TextUtils.isEmpty(localUrl)) {
                        FileUtils.deleteFileIfSpaceUploadTmp(localUrl);
                    } else {
                        TraceUtils.trace("CSpace", "UploadProxy", dentryModel.getName() + " localUrl is empty");
                    }
                }
            }

            @Override
            public void onProgress(String ownerId, Object data, int taskFrom, long transferredSize, long totalSize) {

                if (data instanceof DentryModel) {
                    ((DentryModel) data).setUploadStatus(2);
                }

                // Progress reaches the listener whatever the data type; only the status update
                // needs a DentryModel.
                listener.uploadProgressUpdate(ConvertVoUtil.toLong(ownerId), transferredSize, totalSize);
            }
        };

        // lwp starts from the feature switch; with the size cap on, a DentryModel larger than
        // maxUploadSize falls back to https, so a 600 MiB file under the default 500 MiB cap uses
        // https.
        boolean useLwp = lwpUploadEnabled;
        if (useLwp && param.data instanceof DentryModel && lwpMaxSizeEnabled) {
            useLwp = ((DentryModel) param.data).getSize() <= maxUploadSize;
        }

        IUploadSelector selector = IMModule.getInstance().getService(IUploadSelector.class);
        // A selector that reports no lwp support forces https whatever the switches say; with no
        // selector registered, the size-based choice stands.
        if (selector != null && !selector.isSupportLwp()) {
            param.netType = 0;
            monitorInfo.netWorkProtocol = "https";
        } else {
            param.netType = useLwp ? 1 : 0;
            monitorInfo.netWorkProtocol = useLwp ? "lwp" : "https";
        }
        param.notifyProgress = true;
        // A missing conversation id is looked up from the model's space id via SpaceOrgCache.
        if (TextUtils.isEmpty(param.cid) && param.data instanceof DentryModel) {
            param.cid = SpaceOrgCache.getInstance().getConversationId(((DentryModel) param.data).getSpaceId());
        }
        // TaskApiImpl then rejects models without a local path and routes the task by
        // param.fromFlag.
        TaskApiImpl.instance().upload(DingtalkBase.getInstance().getApplication(), param, observer);

    }

    public interface FileProgressListener {
        /**
         * Called with an error on cancel and on failure, and without one on successful completion.
         */
        void updateStatus(long ownerId, DentryModel dentryModel, DentryException error);

        void updateStatus(long ownerId, DentryModel dentryModel);

        void uploadProgressUpdate(long ownerId, long completeSize, long totalSize);
    }

    public interface FileProgressExListener extends FileProgressListener {
        void onInit(DentryModel dentryModel);
    }
}
