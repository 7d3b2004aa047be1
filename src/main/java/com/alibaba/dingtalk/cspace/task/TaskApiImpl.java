/*
 * Entry point that starts, cancels and clears the space module's download and upload tasks by
 * handing them to controllers from SpaceTasksManager. Downloads are routed to an audio, small or
 * huge controller by file extension and size, and their task observer's callbacks are translated
 * into SpaceDownloadListener calls. Uploads go to an inner or outer controller, selected by a
 * numeric flag where 1 and 2 pick one controller and other values act on both when cancelling or
 * clearing. Because a caller cancelling a download does not know which controller took it,
 * cancellation is sent to all three.
 */
package com.alibaba.dingtalk.cspace.task;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.alimei.framework.SDKError;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.base.model.CryptionDo;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.model.ModelConvertTools;
import com.alibaba.dingtalk.cspace.statistic.CSpaceFileMonitorManager;
import com.alibaba.dingtalk.cspace.statistic.CSpaceStatistics;
import com.alibaba.dingtalk.cspace.utils.MimeUtils;
import com.alibaba.dingtalk.cspacebase.SpaceDownloadListener;

import java.util.List;

public class TaskApiImpl implements TaskApi {

    /**
     * Lazily created singleton; volatile makes the double-checked lock in instance() publish a
     * fully constructed object to other threads.
     */
    private static volatile TaskApiImpl instanceHolder = null;
    private TaskApiImpl() {
    }

    public static TaskApiImpl instance() {
        if (instanceHolder == null) {
            synchronized (TaskApiImpl.class) {
                if (instanceHolder == null) {
                    instanceHolder = new TaskApiImpl();
                }
            }
        }
        return instanceHolder;
    }

    @Override
    public void cancelDownload(Context context, SpaceDo data) {
        // The trace text is built with a null check first, so a null SpaceDo is logged without
        // dereferencing it.
        TraceUtils.trace("CSpace", "TaskApiImpl", data == null ? "TaskApiImpl.cancelDownload: spaceDo is null" : StringUtils.getAppendString("TaskApiImpl.cancelDownload: spaceId: ", data.spaceId, ", fileId: ", data.fileId, ", spaceType:", String.valueOf(data.spaceType)));
        DentryModel dentryModel = ModelConvertTools.getDentryFromSpaceDo(data);
        // The task is cancelled on all three download controllers because download() picked one by
        // extension and size, and that choice is not recorded here.
        SpaceTasksManager.getInstance().getDownloadAudioController().cancelTask(dentryModel);
        SpaceTasksManager.getInstance().getDownloadSmallController().cancelTask(dentryModel);
        SpaceTasksManager.getInstance().getDownloadHugeController().cancelTask(dentryModel);
    }

    @Override
    public void cancelUpload(Context context, DentryModel data, int taskFromFlag) {
        TraceUtils.trace("CSpace", "TaskApiImpl", CSpaceStatistics.getTraceDescription("TaskApiImpl.cancelUpload: ", data));
        // A flag of 1 cancels only on the inner controller, 2 only on the outer one, and any other
        // value cancels on both.
        if (taskFromFlag == 1) {
            SpaceTasksManager.getInstance().getUploadInnerController().cancelTask(data);
        } else if (taskFromFlag == 2) {
            SpaceTasksManager.getInstance().getUploadOuterController().cancelTask(data);
        } else {
            SpaceTasksManager.getInstance().getUploadInnerController().cancelTask(data);
            SpaceTasksManager.getInstance().getUploadOuterController().cancelTask(data);
        }

    }

    @Override
    public void clearUploadTask(Context context, int taskFromFlag) {
        TraceUtils.trace("CSpace", "TaskApiImpl", StringUtils.getAppendString("TaskApiImpl.clearUploadTask: taskFromFlag: ", String.valueOf(taskFromFlag)));
        // The monitor data cache is cleared on every call, whichever flag is passed.
        CSpaceFileMonitorManager.clearMonitorDataCache();
        if (taskFromFlag == 1) {
            SpaceTasksManager.getInstance().getUploadInnerController().clearTasks();
        } else if (taskFromFlag == 2) {
            SpaceTasksManager.getInstance().getUploadOuterController().clearTasks();
        } else {
            SpaceTasksManager.getInstance().getUploadInnerController().clearTasks();
            SpaceTasksManager.getInstance().getUploadOuterController().clearTasks();
        }
    }

    @Override
    public void download(Context context, final SpaceTaskParam param, final SpaceDownloadListener listener) {
        // A null param or listener returns silently, so no callback is ever made in that case.
        if (param !=null && listener != null) {
            // A SpaceDo is converted in place to a DentryModel, so the controller receives the
            // converted object inside param.
            if (param.data instanceof SpaceDo) {
                param.data = ModelConvertTools.getDentryFromSpaceDo((SpaceDo) param.data);
            }
            if (!(param.data instanceof DentryModel)) {
                listener.onError("20170720","param error");
                return;
            }
            DentryModel dentryBaseModel = (DentryModel) param.data;

            TaskProgressObserver observer = new TaskProgressObserver() {
                @Override
                public void onError(String id, Object listData, String errorCode, String errorMsg) {
                    listener.onError(errorCode,errorMsg);
                }

                @Override
                public void onProgress(String id, Object listData, int taskFrom, long transferredSize,
                        long totalSize) {

                    // The first argument tells the listener what kind of object reported progress:
                    // 1 for a DentryModel, 2 for a CryptionDo; any other type produces no progress
                    // callback.
                    if (listData instanceof DentryModel) {
                        listener.onProgress(1, transferredSize, totalSize);
                    } else if (listData instanceof CryptionDo) {
                        listener.onProgress(2, transferredSize, totalSize);
                    }
                }

                @Override
                public void onCancel(String id, Object listData) {
                    // Cancellation is reported to the listener as an error rather than through a
                    // separate callback.
                    listener.onError("600001","cancel");
                }

                @Override
                public void onComplete(String id, Object listData) {
                    // Success requires the completion data to be a String; any other type is
                    // turned into an error carrying the localized download-failed message.
                    if (listData instanceof String) {
                        listener.onSuccess((String) listData);
                    } else {
                        listener.onError("500", DingtalkBase.getInstance().getApplication().getString(R.string.cspace_download_failed));
                    }
                }
            };


            // Audio files always take the audio controller whatever their size; otherwise anything
            // under 1048576 bytes is small, so a 1048575-byte file goes to the small controller
            // and a 1048576-byte file to the huge one.
            if (MimeUtils.isAudioFile(dentryBaseModel.getExtension())){
                SpaceTasksManager.getInstance().getDownloadAudioController().startTask(context, param, observer);
            }else if (dentryBaseModel.getSize() < 1024 * 1024) {
                SpaceTasksManager.getInstance().getDownloadSmallController().startTask(context, param, observer);
            } else {
                SpaceTasksManager.getInstance().getDownloadHugeController().startTask(context, param, observer);
            }
        }
    }

    @Override
    public void upload(Context context, SpaceTaskParam param, TaskProgressObserver observer) {
        // Without an observer nothing is started and nothing is reported.
        if (observer == null) {
            return;
        }

        if (!(param.data instanceof DentryModel)) {
            TraceUtils.trace("CSpace", "TaskApiImpl", "TaskApiImpl upload param.data not dentryModel");
            return;
        }
        DentryModel dentryBaseModel = (DentryModel) param.data;
        // A model with no local file path is rejected through the observer, using the model id and
        // the FavriteParamError code and message.
        if (TextUtils.isEmpty(dentryBaseModel.getLocalUrl())) {
            String id = String.valueOf(dentryBaseModel.getId());
            SDKError sdkError = SDKError.FavriteParamError;
            observer.onError(id, dentryBaseModel, sdkError.getErrorCode(), sdkError.getErrorMsg());
            return;
        }
        // Only fromFlag values 1 and 2 start a task; any other value returns without starting one
        // or calling the observer.
        if (param.fromFlag == 1) {
            SpaceTasksManager.getInstance().getUploadInnerController().startTask(context, param, observer);
        } else if(param.fromFlag == 2) {
            SpaceTasksManager.getInstance().getUploadOuterController().startTask(context, param, observer);
        }
    }

    @Override
    public void cancelUpload(Context context, List<DentryModel> dentryModels) {
        // The trace guards against a null or empty list before reading the first element, so it
        // runs safely ahead of the null check below.
        TraceUtils.trace("CSpace", "TaskApiImpl", (dentryModels == null || dentryModels.isEmpty()) ? "TaskApiImpl.cancelUpload: dentryModels: null or empty" : StringUtils.getAppendString("TaskApiImpl.cancelUpload: dentryModels.size: ", String.valueOf(dentryModels.size()), ", ", CSpaceStatistics.getTraceDescription("dentryModels.get(0): ", dentryModels.get(0))));
        if (dentryModels == null) {
            return;
        }

        // Each model is cancelled through both the inner and outer upload controllers.
        for (DentryModel dentryModel : dentryModels) {
            SpaceTasksManager.getInstance().getUploadInnerController().cancelTask(dentryModel);
            SpaceTasksManager.getInstance().getUploadOuterController().cancelTask(dentryModel);
        }
    }
}
