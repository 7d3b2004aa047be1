/*
 * Uploads one dentry's file over HTTP through the CSpace SDK as an event-driven loop. start checks
 * the network and runs a server pre-check; on success runTaskInWorkThread marks the model running,
 * and checkUploadId either requests an upload id or reloads saved progress. SDK events go to
 * handleSDKUploadEvent, which copies the returned progress into mDentryModel and re-enters
 * startUpload on a new thread. The loop repeats until the temp url is set and the uploaded size
 * equals the size, and then addFileToServer is called. One shared listener is registered lazily
 * and dropped on cancel, success or three-argument failure; mIsCancel is checked on each re-entry.
 */
package com.alibaba.dingtalk.cspace.file_transfer.task.tasks;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.alimei.cspace.CSpaceSDK;
import com.alibaba.alimei.cspace.db.datasource.DatasourceCenter;
import com.alibaba.alimei.cspace.db.datasource.IDentryDatasource;
import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.alimei.framework.AlimeiService;
import com.alibaba.alimei.framework.SDKError;
import com.alibaba.alimei.framework.eventcenter.EventListener;
import com.alibaba.alimei.framework.eventcenter.EventMessage;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.file_transfer.service.FileTransferRPC;
import com.alibaba.dingtalk.cspace.file_transfer.utils.FileTransferTokenUtil;
import com.alibaba.dingtalk.cspace.statistic.CSpaceStatistics;
import com.alibaba.dingtalk.cspace.utils.CSpaceUtils;
import com.alibaba.dingtalk.cspace.utils.SpaceLogUtil;
import com.alibaba.doraemon.Priority;
import com.alibaba.selrovel.photokit.utils.AndTools;

public class FileTransferUploadThroughHttpTask extends FileTransferUploadBaseTask{

    private final String logTag = "FileTransferUploadThroughHttpTask";
    /**
     * Null means no listener is registered; keeping the instance lets cancel and the notify
     * overrides unregister exactly this listener.
     */
    private EventListener eventListener;

    public FileTransferUploadThroughHttpTask(String key, Object data, int uploadPriority, Context context) {
        super(key, data, false, uploadPriority, context);
    }

    /**
     * With no upload id it only registers the listener and asks the SDK for one, so the upload
     * resumes later from the create-upload-id event. With an id it syncs uploaded size and temp
     * url from the local datasource before uploading.
     */
    private void checkUploadId() {
        if (mIsCancel) {
            return;
        }
        mStatus = "upload_id";

        // Same running status value that runTaskInWorkThread and startUpload set.
        mDentryModel.uploadStatus = 2;
        if (TextUtils.isEmpty(mDentryModel.getUploadId())) {
            registerUploadListener();
            CSpaceSDK.getDentryAPI(FileTransferTokenUtil.getFileTransferClientId()).createUploadId(mDentryModel.getId(), mDentryModel.getSize());
        } else {
            IDentryDatasource datasource = DatasourceCenter.getDentryDatasouce();
            // If no stored row exists, the in-memory size and url are kept unchanged.
            DentryModel current = datasource.getDentryById(mDentryModel.getId());
            if (current != null) {
                mDentryModel.setUploadedSize(current.getUploadedSize());
                mDentryModel.setTempUrl(current.getTempUrl());
                if (mDentryModel.getUploadedSize() == mDentryModel.getSize() && TextUtils.isEmpty(mDentryModel.getTempUrl())) {
                    // fully uploaded but no temp url: drop the upload id and start over
                    SpaceLogUtil.logE(logTag, "checkUploadId uploadedSize == size && TextUtils.isEmpty(mDentryModel.getTempUrl())");
                    mDentryModel.setUploadId(null);
                    mDentryModel.setUploadedSize(0);
                    // Both the datasource and the model are cleared, so a later reload here cannot
                    // restore the stale size or id.
                    datasource.updateUploadedSize(mDentryModel.getId(), 0);
                    datasource.updateUploadId(mDentryModel.getId(), null);
                }
            }
            startUpload();
        }
    }

    /**
     * A null exception gives placeholder text for both code and message; an exception without an
     * api error logs a null code but still logs its message.
     */
    private void logUploadError(String operationName, AlimeiSdkException e) {
        String errorCode;
        String errorMsg = "(AlimeiSdkException is null)";
        if (e == null) {
            errorCode = "(AlimeiSdkException is null)";
        } else {
            errorCode = e.getApiError() != null ? e.getApiError().getErrorCode() : null;
            errorMsg = e.getErrorMsg();
        }

        SpaceLogUtil.logE(logTag, CSpaceStatistics.getTraceDescription(operationName, errorCode, errorMsg, null, mDentryModel));
    }

    /**
     * Guarded so repeated calls from checkUploadId and from every startUpload pass add only one
     * listener. It hears both actions for every dentry, and handleSDKUploadEvent filters by id.
     */
    private void registerUploadListener() {
        if (eventListener != null) {
            return;
        }
        eventListener = new EventListener() {
            @Override
            public void onEvent(EventMessage eventMessage) {
                handleSDKUploadEvent(eventMessage);
            }
        };

        CSpaceSDK.getEventCenter().registerEventListener(eventListener, "cspace_dentry_create_upload_id",
                "cspace_dentry_upload");
    }

    /**
     * Each continuation gets a new thread named from logTag and mKey, so startUpload runs away
     * from the thread that delivered the event.
     */
    private void startUploadInThread() {
        AndTools.createThread(StringUtils.getAppendString(logTag, "_", mKey), 1, Priority.IMMEDIATE)
                .start(new Runnable() {
                    @Override
                    public void run() {
                        startUpload();
                    }
                });
    }

    /**
     * A null model fails with the parameter error before any status change. Otherwise the error is
     * reset to 0, the running status is pushed over RPC and as progress, and only then is the
     * upload id checked.
     */
    private void runTaskInWorkThread() {
        mRunThread.start(new Runnable() {
            @Override
            public void run() {
                if (mDentryModel == null) {
                    SpaceLogUtil.logD(logTag, "runTaskInWorkThread: mDentryModel is null");
                    notifyFailed(null, SDKError.FavriteParamError.getErrorCode(), SDKError.FavriteParamError.getErrorMsg());
                    return;
                }
                mDentryModel.setUploadStatus(2);
                mDentryModel.setUploadError(0);
                FileTransferRPC.getInstance().updateUploadStatus(mDentryModel);
                notifyProgress(2, mDentryModel, mDentryModel.getSize(), mDentryModel.getUploadedSize());
                checkUploadId();
            }
        });
    }

    /**
     * Entered once per chunk round trip, so the cancel, network and Wi-Fi checks are repeated
     * before every request, not just at start.
     */
    private void startUpload() {
        if (mIsCancel) {
            return;
        }
        SpaceLogUtil.logD(logTag, "upload" + " start" + " runThread" + Thread.currentThread().getId());
        mStatus = "upload";
        mDentryModel.setUploadStatus(2);
        notifyProgress(2, mDentryModel, mDentryModel.getSize(), mDentryModel.getUploadedSize());

        if (!com.alibaba.android.dingtalkbase.tools.AndTools.isNetworkConnected(mContext)) {
            notifyFailed(mDentryModel, SDKError.NetworkError.getErrorCode(), SDKError.NetworkError.getErrorMsg(), false);
            return;
        } else if (mIsWifiOnlyTask && !com.alibaba.android.dingtalkbase.tools.AndTools.isWifi(mContext)) {
            notifyFailed(mDentryModel, "13027001",
                    mContext.getString(R.string.dt_cspace_upload_mobilenetwork), false);
            return;
        }

        // Finish test, for example with size 5000: uploaded 5000 with a temp url goes to
        // addFileToServer; uploaded 3000 sends another upload call with the model carrying 3000.
        if (!TextUtils.isEmpty(mDentryModel.getTempUrl()) && mDentryModel.getUploadedSize() == mDentryModel.getSize()) {
            addFileToServer(mDentryModel.getTempUrl());
        } else {
            registerUploadListener();
            SpaceLogUtil.logD(logTag, "uploadAttachment upload uploadSize =" + mDentryModel.getUploadedSize() +
                    " size=" + mDentryModel.getSize());
            CSpaceSDK.getDentryAPI(FileTransferTokenUtil.getFileTransferClientId()).upload(mDentryModel);
        }
    }

    /**
     * Does nothing if already cancelled or if uploadedSize has reached size, so a finished
     * transfer cannot be cancelled.
     */
    @Override
    public void cancel(boolean isManualCancel) {
        if (mIsCancel) {
            return;
        }
        if (mDentryModel.getUploadedSize() >= mDentryModel.getSize()) {
            SpaceLogUtil.logD(logTag, "can not cancel when upload finished");
            return;
        }
        SpaceLogUtil.logD(logTag, CSpaceStatistics.getTraceDescription("CSpaceUploadThroughHttpTask cancel : ", mDentryModel));
        mDentryModel.setUploadStatus(4);
        // The SDK command is cancelled by the UUID derived from the model, and the listener is
        // removed before the base cancel, so later events for this dentry are not handled.
        AlimeiService.cancelCommandByBizUUID(mContext, CSpaceUtils.genUploadCommandUUID(mDentryModel));
        if (eventListener != null) {
            CSpaceSDK.getEventCenter().unregisterEventListener(eventListener);
            eventListener = null;
        }
        super.cancel(isManualCancel);
    }


    /**
     * Each branch first drops events whose dentry id differs from mDentryModel's, because the
     * listener receives events for all dentries.
     */
    public void handleSDKUploadEvent(EventMessage eventMessage) {
        if (eventMessage == null) {
            return;
        }
        SpaceLogUtil.logD(logTag, "handleSDKUploadEvent" + " eventMessage = " + eventMessage);
        if (eventMessage.action.equals("cspace_dentry_create_upload_id")) {
            if (eventMessage.status == 1) {
                DentryModel data = (DentryModel) eventMessage.data;
                if (data == null || data.getId() != mDentryModel.getId()) {
                    return;
                }

                // A new upload id starts a fresh upload, so the uploaded size is reset to 0 before
                // continuing.
                mDentryModel.setUploadId(data.getUploadId());
                mDentryModel.setUploadedSize(0);

                startUploadInThread();
            } else if (eventMessage.status == 2) {
                // In a create-upload-id failure the payload is the dentry id as a Long, not a
                // model.
                if (((Long) eventMessage.data).longValue() != mDentryModel.getId()) {
                    return;
                }

                logUploadError("createUploadId", eventMessage.exception);

                mDentryModel.setUploadStatus(3);
                // The api error is compared by reference: source-not-found gets its own code and
                // any other failure gets the generic one, with the exception message or an empty
                // string.
                if (eventMessage.exception != null && eventMessage.exception.getApiError() == SDKError.DentrySourceNotFound) {
                    notifyFailed(mDentryModel, "13023000", eventMessage.exception.getErrorMsg());
                } else {
                    notifyFailed(mDentryModel, "5000000", (
                            eventMessage.exception != null) ? eventMessage.exception.getErrorMsg() : "");
                }
            }
        } else if (eventMessage.action.equals("cspace_dentry_upload")) {
            if (eventMessage.status == 1) {
                DentryModel data = (DentryModel) eventMessage.data;
                if (data == null || data.getId() != mDentryModel.getId()) {
                    return;
                }
                SpaceLogUtil.logD(logTag, "upload success UploadedSize = " + data.getUploadedSize());

                // The size and temp url from the event decide in startUpload whether to send more
                // or finish.
                mDentryModel.setUploadedSize(data.getUploadedSize());
                mDentryModel.setTempUrl(data.getTempUrl());

                startUploadInThread();
            } else if (eventMessage.status == 2) {
                DentryModel data = (DentryModel) eventMessage.data;
                if (data == null || data.getId() != mDentryModel.getId()) {
                    return;
                }

                logUploadError("upload", eventMessage.exception);

                // A status of 4, which cancel sets, is kept; any other failed status becomes 3.
                // That status and the event's upload id are copied onto the model.
                if (data.getUploadStatus() != 4) {
                    data.setUploadStatus(3);
                }
                SpaceLogUtil.logD(logTag, "upload failed UploadedSize = " + data.getUploadedSize());
                mDentryModel.setUploadStatus(data.getUploadStatus());
                mDentryModel.setUploadId(data.getUploadId());

                if (eventMessage.exception != null && eventMessage.exception.getApiError() == SDKError.DentrySourceNotFound) {
                    notifyFailed(mDentryModel, "13023000", eventMessage.exception.getErrorMsg());
                } else {
                    // A network failure reports the SDK's own network code and message instead of
                    // the exception text.
                    if (eventMessage.exception != null && eventMessage.exception.getApiError() == SDKError.NetworkError) {
                        notifyFailed(mDentryModel, SDKError.NetworkError.getErrorCode(), SDKError.NetworkError.getErrorMsg());
                        return;
                    }
                    notifyFailed(mDentryModel, "5000001", (
                            eventMessage.exception != null) ? eventMessage.exception.getErrorMsg() : "");
                }
            }
        }
    }

    /**
     * Unregisters before the base call, so no further SDK events reach this task after a failure
     * through this overload.
     */
    @Override
    protected void notifyFailed(Object data, String errorCode, String msg) {
        if (eventListener != null) {
            CSpaceSDK.getEventCenter().unregisterEventListener(eventListener);
            eventListener = null;
        }
        SpaceLogUtil.logE(logTag, CSpaceStatistics.getTraceDescription("CSpaceUploadThroughHttpTask", errorCode, msg, null, mDentryModel));
        super.notifyFailed(data, errorCode, msg);
    }

    @Override
    protected void notifySuccess(Object data) {
        if (eventListener != null) {
            CSpaceSDK.getEventCenter().unregisterEventListener(eventListener);
            eventListener = null;
        }
        super.notifySuccess(data);
    }

    @Override
    public void start() {
        SpaceLogUtil.logD(logTag, CSpaceStatistics.getTraceDescription("CSpaceUploadThroughHttpTask start : ", mDentryModel));
        if (mDentryModel == null) {
            notifyFailed(null, SDKError.FavriteParamError.getErrorCode(), SDKError.FavriteParamError.getErrorMsg());
            return;
        }

        if (mIsProcessing) {
            return;
        }

        super.start();

        if (!com.alibaba.android.dingtalkbase.tools.AndTools.isNetworkConnected(null)) {
            SpaceLogUtil.logD(logTag, "start: isNetworkConnected is false");
            notifyFailed(mDentryModel, SDKError.NetworkError.getErrorCode(), SDKError.NetworkError.getErrorMsg());
            return;
        } else {
            // The pre-check is sent with the space id and file size; the upload itself only begins
            // from its success callback.
            FileTransferRPC.getInstance().dentryPreCheck(mDentryModel.getSpaceIdForLong(), mDentryModel.getSize(), new ApiEventListener<Boolean>() {
                @Override
                public void onDataReceived(Boolean data) {
                    // The Boolean payload is not inspected, so any success callback moves on to
                    // the work thread.
                    runTaskInWorkThread();
                }

                @Override
                public void onException(String errorCode, String reason) {
                    SpaceLogUtil.logE(logTag, "precheck error: code = " + errorCode + " msg = " + reason);
                    String reasonString = reason;
                    // An empty reason is replaced with a string resource, so the failure always
                    // has message text.
                    if (TextUtils.isEmpty(reasonString)) {
                        reasonString = ResHelper.getString(R.string.and_lwp_error_408);
                    }
                    // Only the over-limit code is passed through; every other pre-check error code
                    // becomes the generic pre-check error.
                    if (TextUtils.equals(errorCode, SDKError.FTOverLimitError.getErrorCode())) {
                        notifyFailed(mDentryModel, SDKError.FTOverLimitError.getErrorCode(), reasonString);
                    } else {
                        notifyFailed(mDentryModel, SDKError.FTUploadPreCheckError.getErrorCode(), reasonString);
                    }
                }

                @Override
                public void onProgress(Object data, int progress) {

                }
            });
        }
    }
}
