/*
 * Uploads one local file for a dentry model through the wukong UploadService after a server
 * pre-check, then records the result through the CSpace SDK. Control runs from start to the
 * asynchronous dentryPreCheck callback, then markUploadingAndStart on mRunThread, then
 * checkNetworkThenUpload and uploadFile. The upload listener in uploadFile reports progress,
 * stores the media id and calls addFileToServer. The task shares mDentryModel, mIsCancel and
 * mStatus with its base class, and keeps its own progress fields so that cancel can save how much
 * was sent. Failures found in this class are reported through notifyFailed, and its three-argument
 * form is extended here with an error log.
 */
package com.alibaba.dingtalk.cspace.file_transfer.task.tasks;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.alimei.cspace.CSpaceSDK;
import com.alibaba.alimei.framework.SDKError;
import com.alibaba.alimei.framework.SDKListener;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.file_transfer.service.FileTransferRPC;
import com.alibaba.dingtalk.cspace.file_transfer.utils.FileTransferTokenUtil;
import com.alibaba.dingtalk.cspace.statistic.CSpaceStatistics;
import com.alibaba.dingtalk.cspace.utils.SpaceLogUtil;
import com.alibaba.wukong.upload.UploadController;
import com.alibaba.wukong.upload.UploadListener;
import com.alibaba.wukong.upload.UploadParams;
import com.alibaba.wukong.upload.UploadResponse;
import com.alibaba.wukong.upload.UploadService;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class FileTransferUploadThroughLwpTask extends FileTransferUploadBaseTask {
    /**
     * When AndroidInstantRuntime reports support for a method's key, that method forwards its
     * arguments to this object and skips its own body.
     */
    private static transient IpChange $ipChange;

    private final String logTag = "FileTransferUploadThroughLwpTask";
    private final UploadController uploadController = new UploadController();
    /**
     * Set by an accepted progress callback or by success; cancel writes uploadedSize back to the
     * SDK only when this is true, so a cancel before any accepted data leaves the stored record
     * untouched.
     */
    private boolean hasUploadedData = false;
    /**
     * Last accepted byte count, which cancel saves; success sets it to the full file size.
     */
    private long uploadedSize = 0;
    /**
     * Counts progress callbacks that were rejected because they did not exceed the stored uploaded
     * size; it is never reset, so after four rejections every later callback is accepted.
     */
    private int stalledProgressCount = 0;

    public FileTransferUploadThroughLwpTask(String filePath, Object bizContext, int uploadBizCode, Context context) {
        super(filePath, bizContext, true, uploadBizCode, context);
    }

    @Override
    public void start() {
        if (AndroidInstantRuntime.support($ipChange, "54355")) {
            $ipChange.ipc$dispatch("54355", new Object[]{this});
            return;
        }
        SpaceLogUtil.logD(logTag, CSpaceStatistics.getTraceDescription("CSpaceUploadThroughLwpTask start : ", mDentryModel));
        // This check comes before mIsProcessing and super.start(), so a task without a model fails
        // with a parameter error even while it is processing.
        if (mDentryModel == null) {
            SpaceLogUtil.logD(logTag, "start: mDentryModel is null");
            notifyFailed(null, SDKError.FavriteParamError.getErrorCode(), SDKError.FavriteParamError.getErrorMsg());
            return;
        }

        // Returns without effect while mIsProcessing is set, so a repeated start does nothing.
        if (mIsProcessing) {
            return;
        }

        super.start();

        // This failure is reported after super.start() has already run, and the model is passed
        // with the network error.
        if (!AndTools.isNetworkConnected(null)) {
            SpaceLogUtil.logD(logTag, "start: isNetworkConnected is false");
            notifyFailed(mDentryModel, SDKError.NetworkError.getErrorCode(), SDKError.NetworkError.getErrorMsg());
            return;
        }

        // Asks the server to check the model's space id against the file size; the upload
        // continues only from onDataReceived.
        FileTransferRPC.getInstance().dentryPreCheck(mDentryModel.getSpaceIdForLong(), mDentryModel.getSize(), new ApiEventListener<Boolean>() {
            private static transient IpChange $ipChange;

            @Override
            public void onException(String errorCode, String errorMsg) {
                if (AndroidInstantRuntime.support($ipChange, "54260")) {
                    $ipChange.ipc$dispatch("54260", new Object[]{this, errorCode, errorMsg});
                    return;
                }
                SpaceLogUtil.logE(logTag, "precheck error: code = " + errorCode + " msg = " + errorMsg);
                // An empty server message is replaced with a localized fallback string, so the
                // failure always carries text.
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = ResHelper.getString(R.string.and_lwp_error_408);
                }
                // Only the over-limit code is passed through; any other pre-check code, including
                // null, is reported as FTUploadPreCheckError.
                if (TextUtils.equals(errorCode, SDKError.FTOverLimitError.getErrorCode())) {
                    notifyFailed(mDentryModel, SDKError.FTOverLimitError.getErrorCode(), errorMsg);
                } else {
                    notifyFailed(mDentryModel, SDKError.FTUploadPreCheckError.getErrorCode(), errorMsg);
                }
            }

            @Override
            public void onDataReceived(Boolean aBoolean) {
                if (AndroidInstantRuntime.support($ipChange, "54254")) {
                    $ipChange.ipc$dispatch("54254", new Object[]{this, aBoolean});
                    return;
                }
                // The Boolean is not inspected, so any received result, whether true, false or
                // null, starts the upload.
                markUploadingAndStart();
            }

            @Override
            public void onProgress(Object data, int progress) {
                if (AndroidInstantRuntime.support($ipChange, "54264")) {
                    $ipChange.ipc$dispatch("54264", new Object[]{this, data, progress});
                }
            }
        });

    }

    private void markUploadingAndStart() {
        if (AndroidInstantRuntime.support($ipChange, "54351")) {
            $ipChange.ipc$dispatch("54351", new Object[]{this});
            return;
        }
        // The status update and the upload run through mRunThread rather than inside the pre-check
        // callback.
        mRunThread.start(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "54275")) {
                    $ipChange.ipc$dispatch("54275", new Object[]{this});
                    return;
                }
                // Checked again because the runnable runs later than the check in start.
                if (mDentryModel == null) {
                    SpaceLogUtil.logD(logTag, "runTaskInWorkThread: mDentryModel is null");
                    notifyFailed(null, SDKError.FavriteParamError.getErrorCode(), SDKError.FavriteParamError.getErrorMsg());
                    return;
                }
                // Status 2 with error 0 is saved through updateUploadStatus and announced via
                // notifyProgress before any network work, using the sizes already stored on the
                // model.
                mDentryModel.setUploadStatus(2);
                mDentryModel.setUploadError(0);
                FileTransferRPC.getInstance().updateUploadStatus(mDentryModel);
                notifyProgress(2, mDentryModel, mDentryModel.getSize(), mDentryModel.getUploadedSize());
                checkNetworkThenUpload();
            }
        });
    }

    private void checkNetworkThenUpload() {
        if (AndroidInstantRuntime.support($ipChange, "54340")) {
            $ipChange.ipc$dispatch("54340", new Object[]{this});
            return;
        }
        // A cancel that arrives before this point stops the task before any network check or
        // upload.
        if (mIsCancel) {
            return;
        }
        mStatus = "check_net";
        if (!AndTools.isNetworkConnected(mContext)) {
            notifyFailed(mDentryModel, SDKError.NetworkError.getErrorCode(), SDKError.NetworkError.getErrorMsg(), false);
            return;
        }

        // A task with mIsWifiOnlyTask set fails with a localized message when the device is not on
        // Wi-Fi, instead of uploading.
        if (mIsWifiOnlyTask && !AndTools.isWifi(mContext)) {
            notifyFailed(mDentryModel, "13027001", mContext.getString(R.string.dt_cspace_upload_mobilenetwork), false);
            return;
        }

        uploadFile();
    }

    private void uploadFile() {
        if (AndroidInstantRuntime.support($ipChange, "54356")) {
            $ipChange.ipc$dispatch("54356", new Object[]{this});
            return;
        }
        // Checked again right before the request is built, so a cancel after the network checks
        // still prevents the upload.
        if (mIsCancel) {
            return;
        }
        mStatus = "upload";

        UploadService uploadService = UploadService.getInstance();
        UploadParams params = new UploadParams();
        params.setCSpace(true);
        params.setFilePath(mDentryModel.getLocalUrl());
        params.setRequestId(mKey);
        final UploadListener<UploadResponse> listener = new UploadListener<UploadResponse>() {
            private static transient IpChange $ipChange;

            @Override
            public void onProgress(long totalSize, long uploadedSize, int taskCount) {
                if (AndroidInstantRuntime.support($ipChange, "54307")) {
                    $ipChange.ipc$dispatch("54307", new Object[]{this, totalSize, uploadedSize, taskCount});
                    return;
                }
                // Skip the first few callbacks that do not go past the already stored size
                if (stalledProgressCount > 3 || uploadedSize > mDentryModel.getUploadedSize()) {
                    // Example: with a stored size of 500, callbacks of 0, 100, 200 and 300 bytes
                    // raise the counter to 4. A following callback of 400 passes because 4 > 3, so
                    // the stored size drops to 400 and notifyProgress is called.
                    hasUploadedData = true;
                    // The qualified name is needed because the parameter uploadedSize hides the
                    // outer field.
                    FileTransferUploadThroughLwpTask.this.uploadedSize = uploadedSize;
                    mDentryModel.setUploadedSize(uploadedSize);
                    mDentryModel.setUploadStatus(2);
                    notifyProgress(2, mDentryModel, totalSize, uploadedSize);
                } else {
                    stalledProgressCount += 1;
                }
            }

            @Override
            public void onSuccess(final UploadResponse uploadResponse) {
                if (AndroidInstantRuntime.support($ipChange, "54315")) {
                    $ipChange.ipc$dispatch("54315", new Object[]{this, uploadResponse});
                    return;
                }
                // Success counts as a full upload: uploadedSize becomes the whole file size, so a
                // later cancel would save the complete size.
                hasUploadedData = true;
                uploadedSize = mDentryModel.getSize();
                // A missing response or an empty media id fails the task with code 5000003 instead
                // of finishing.
                if (uploadResponse != null && !TextUtils.isEmpty(uploadResponse.getMediaId())) {
                    // The full size and the media id are written to the dentry record first.
                    // addFileToServer runs only after that write succeeds, and a write error
                    // becomes a DBError failure.
                    CSpaceSDK.getDentryAPI(FileTransferTokenUtil.getFileTransferClientId()).updateUploadedSizeAndUrl(mDentryModel.getId(), mDentryModel.getSize(), uploadResponse.getMediaId(),
                        new SDKListener<Boolean>() {
                            private static transient IpChange $ipChange;

                            @Override
                            public void onException(AlimeiSdkException e) {
                                if (AndroidInstantRuntime.support($ipChange, "54288")) {
                                    $ipChange.ipc$dispatch("54288", new Object[]{this, e});
                                    return;
                                }
                                notifyFailed(mDentryModel, SDKError.DBError.getErrorCode(), SDKError.DBError.getErrorMsg());
                            }

                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                if (AndroidInstantRuntime.support($ipChange, "54291")) {
                                    $ipChange.ipc$dispatch("54291", new Object[]{this, aBoolean});
                                    return;
                                }
                                addFileToServer(uploadResponse.getMediaId());
                            }
                        });
                } else {
                    notifyFailed(mDentryModel, "5000003", "upload finish but i got null mediaID");
                }
            }

            @Override
            public void onException(int errorCode, String errorMsg) {
                if (AndroidInstantRuntime.support($ipChange, "54301")) {
                    $ipChange.ipc$dispatch("54301", new Object[]{this, errorCode, errorMsg});
                    return;
                }
                // Error code 40012 is only logged and no failure callback is sent for it; every
                // other code is reported as a failure, with its number as text.
                if (errorCode == 40012) {
                    SpaceLogUtil.logE(logTag, CSpaceStatistics.getTraceDescription("CSpaceUploadThroughLwpTask.uploadFile", String.valueOf(errorCode), errorMsg, null, "task be cancel", mDentryModel));
                } else {
                    notifyFailed(mDentryModel, String.valueOf(errorCode), errorMsg);
                }
            }
        };

        // Status 2 and the stored progress are announced before doUploadFile, which gets
        // uploadController so that cancel can stop it.
        mDentryModel.setUploadStatus(2);
        notifyProgress(2, mDentryModel, mDentryModel.getSize(), mDentryModel.getUploadedSize());

        uploadService.doUploadFile(params, listener, uploadController);
    }

    @Override
    protected void notifyFailed(Object data, String errCode, String errMsg) {
        if (AndroidInstantRuntime.support($ipChange, "54345")) {
            $ipChange.ipc$dispatch("54345", new Object[]{this, data, errCode, errMsg});
            return;
        }
        // The base handling runs first, then a trace of the code, message and model is logged.
        super.notifyFailed(data, errCode, errMsg);
        SpaceLogUtil.logE(logTag, CSpaceStatistics.getTraceDescription("CSpaceUploadThroughLwpTask.notifyFailed", errCode, errMsg, null, mDentryModel));
    }

    @Override
    public void cancel(boolean cancel) {
        if (AndroidInstantRuntime.support($ipChange, "54334")) {
            $ipChange.ipc$dispatch("54334", new Object[]{this, cancel});
            return;
        }
        // Returns if mIsCancel is already set, so a repeated call neither cancels the controller
        // again nor rewrites the stored size.
        if (mIsCancel) {
            return;
        }
        SpaceLogUtil.logD(logTag, CSpaceStatistics.getTraceDescription("CSpaceUploadThroughLwpTask cancel : ", mDentryModel));
        // Stops the running upload before progress is saved. The model's stored size is set to the
        // last accepted byte count and written with the model's temp url and a null listener, so
        // the result of that write is not observed.
        uploadController.cancel();
        if (hasUploadedData) {
            mDentryModel.setUploadedSize(uploadedSize);
            CSpaceSDK.getDentryAPI(FileTransferTokenUtil.getFileTransferClientId()).updateUploadedSizeAndUrl(mDentryModel.getId(), uploadedSize, mDentryModel.getTempUrl(), null);
        }
        // The base cancel runs last, after progress has been saved.
        super.cancel(cancel);
    }
}
