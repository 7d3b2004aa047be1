/*
 * Uploads a local cloud-space file over the lwp channel as a chain of steps: start() schedules
 * work on the run thread, which calls checkNetwork(), which calls uploadFile(), whose listener
 * stores the returned media id through the dentry API and then calls addDentryToServer(). Each
 * step opens and closes a numbered sub-flow in the full-flow statistics model, and each failure
 * commits statistics before calling notifyFailed(). The upload listener writes hasProgress and
 * uploadedBytes, and cancel() reads them to save partial progress. checkNetwork() and uploadFile()
 * both return at once when mIsCancel is set, so a cancel stops the chain at the next step.
 */
package com.alibaba.dingtalk.cspace.task.tasks;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.alimei.cspace.CSpaceSDK;
import com.alibaba.alimei.framework.SDKError;
import com.alibaba.alimei.framework.SDKListener;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.SpaceNavigator;
import com.alibaba.dingtalk.cspace.statistic.CSpaceMonitor;
import com.alibaba.dingtalk.cspace.statistic.CSpaceStatistics;
import com.alibaba.dingtalk.cspace.statistic.fullflow.FullFlowStatistics;
import com.alibaba.dingtalk.cspace.statistic.unify.CSpaceUnifyStatistics;
import com.alibaba.dingtalk.cspace.utils.MimeUtils;
import com.alibaba.wukong.upload.UploadController;
import com.alibaba.wukong.upload.UploadListener;
import com.alibaba.wukong.upload.UploadParams;
import com.alibaba.wukong.upload.UploadResponse;
import com.alibaba.wukong.upload.UploadService;

public class CSpaceUploadThroughLwpTask extends CSpaceUploadBaseTask {
    /**
     * Handle passed to doUploadFile() and later used by cancel() to stop the same transfer.
     */
    private UploadController uploadController = new UploadController();
    /**
     * Set by the listener once real progress or success is seen; cancel() saves uploadedBytes only
     * when this is true.
     */
    private boolean hasProgress = false;
    private long uploadedBytes = 0;
    /**
     * Counts progress callbacks that did not move past the stored uploaded size. Because the test
     * is stallCount <= 3, the first four such callbacks are dropped; from the fifth on, every
     * callback is reported.
     */
    private int stallCount = 0;
    private final String tag = "CSpaceUploadThroughLwpTask";

    public CSpaceUploadThroughLwpTask(String dentryKey, Object listener, int type, Context ctx) {
        super(dentryKey, listener, true, type, ctx);
    }

    /**
     * Runs as sub-flow 4 and starts the upload only when both network checks pass; each failing
     * branch commits its own failure codes and ends the chain.
     */
    private void checkNetwork() {
        if (mIsCancel) {
            return;
        }

        mFullFlowUnifyStatisticsModel.startSubFlow("4");
        mStatus = "check_net";
        if (!AndTools.isNetworkConnected(mContext)) {
            FullFlowStatistics.getStatistics().commit(mFullFlowUnifyStatisticsModel.generalFailedModel("4", "1041", null));
            CSpaceUnifyStatistics.getStatistics().commit(mUploadUnifyStatisticsModel.generalFailedModel("5010", null));
            notifyFailed(mDentryModel, "6000000", mContext.getString(R.string.network_no_connection), false);
        } else if (mIsWifiOnlyTask && !AndTools.isWifi(mContext)){
            FullFlowStatistics.getStatistics().commit(mFullFlowUnifyStatisticsModel.generalFailedModel("4", "1042", null));
            CSpaceUnifyStatistics.getStatistics().commit(mUploadUnifyStatisticsModel.generalFailedModel("5011", null));
            notifyFailed(mDentryModel,"13027001",mContext.getString(R.string.dt_cspace_upload_mobilenetwork), false);
        } else {
            mFullFlowUnifyStatisticsModel.endSubFlow("4", "Y");
            // upload
            uploadFile();
        }

    }

    /**
     * Runs as sub-flow 5. The task's mKey is used as the upload request id, and the file is read
     * from the dentry's local url.
     */
    private void uploadFile() {
        if (mIsCancel) {
            return;
        }

        mFullFlowUnifyStatisticsModel.startSubFlow("5");
        mStatus = "upload";
        UploadService uploadService = UploadService.getInstance();
        UploadParams params = new UploadParams();
        params.setCSpace(true);
        params.setFilePath(mDentryModel.getLocalUrl());
        params.setRequestId(mKey);

        UploadListener listener = new UploadListener<UploadResponse>() {
            @Override
            public void onSuccess(UploadResponse response) {
                // Marks the full size as uploaded, so a cancel arriving after success saves the
                // whole size instead of the last progress value.
                hasProgress = true;
                uploadedBytes = mDentryModel.getSize();
                // A null response or empty media id counts as a failed upload (code 5000003), even
                // though the transfer itself reported success.
                if (response != null && !TextUtils.isEmpty(response.getMediaId())) {
                    mFullFlowUnifyStatisticsModel.endSubFlow("5", "Y");
                    mFullFlowUnifyStatisticsModel.startSubFlow("6");
                    // Sub-flow 6 saves the uploaded size and media id locally; the server
                    // registration in addDentryToServer() runs only after this write succeeds.
                    CSpaceSDK.getDentryAPI(SpaceNavigator.getClientId()).updateUploadedSizeAndUrl(mDentryModel.getId(), mDentryModel.getSize(), response.getMediaId(), new SDKListener<Boolean>() {
                        @Override
                        public void onSuccess(Boolean result) {
                            mFullFlowUnifyStatisticsModel.endSubFlow("6", "Y");
                            mFullFlowUnifyStatisticsModel.transferSize = mDentryModel != null ? mDentryModel.getUploadedSize() : 0;
                            CSpaceMonitor.getInstance().commitTransferUploadFile(mDentryModel);
                            addDentryToServer(response.getMediaId());
                        }

                        @Override
                        public void onException(AlimeiSdkException alimeiSDKException) {
                            // A failed local write is reported as SDKError.DBError, and
                            // addDentryToServer() is never reached.
                            FullFlowStatistics.getStatistics().commit(mFullFlowUnifyStatisticsModel.generalFailedModel("6", "1061", SDKError.DBError.getErrorCode()));
                            CSpaceUnifyStatistics.getStatistics().commit(mUploadUnifyStatisticsModel.generalFailedModel("5032", null));
                            CSpaceMonitor.getInstance().commitUploadFileFail("lwpUploadFile", "doUploadFile", mDentryModel,
                                    990017, SDKError.DBError.toString());
                            notifyFailed(mDentryModel, SDKError.DBError.getErrorCode(), SDKError.DBError.getErrorMsg());
                        }
                    });
                } else {
                    FullFlowStatistics.getStatistics().commit(mFullFlowUnifyStatisticsModel.generalFailedModel("5", "1052", null));
                    CSpaceUnifyStatistics.getStatistics().commit(mUploadUnifyStatisticsModel.generalFailedModel("5031", null));
                    CSpaceMonitor.getInstance().commitUploadFileFail("lwpUploadFile", "doUploadFile", mDentryModel,
                            990008, "upload finish but i got null mediaID");
                    notifyFailed(mDentryModel, "5000003", "upload finish but i got null mediaID");
                }
            }

            @Override
            public void onException(int errcode, String msg) {
                FullFlowStatistics.getStatistics().commit(mFullFlowUnifyStatisticsModel.generalFailedModel("5", "1051", String.valueOf(errcode)));
                // These statistics are committed for every error code, including the cancel code
                // below.
                CSpaceUnifyStatistics.getStatistics().commit(mUploadUnifyStatisticsModel.generalFailedModel("5020", null));
                // 40012: the upload was cancelled
                if (errcode == 40012) {
                    // For a cancel only a trace is written; notifyFailed() is not called.
                    TraceUtils.trace("CSpace", tag, CSpaceStatistics.getTraceDescription("CSpaceUploadThroughLwpTask.uploadFile", String.valueOf(errcode), msg, null, "task be cancel", mDentryModel));
                } else {
                    String errcodeStr = String.valueOf(errcode);
                    String newMsg = msg;
                    int code = errcode;
                    // The remapped code and message reach only the monitor. For example, 40010
                    // with msg "x" becomes 990013 and "lwp upload file read error: 40010: x",
                    // while notifyFailed() still gets "40010" and "x". Unlisted codes keep their
                    // own value and message.
                    if (errcode == 40001) {
                        code = 990014;
                        newMsg = StringUtils.getAppendString("lwp upload file not found: ", errcodeStr, ": ", msg);
                    } else if (errcode == 40010) {
                        code = 990013;
                        newMsg = StringUtils.getAppendString("lwp upload file read error: ", errcodeStr, ": ", msg);
                    } else if (errcode == 40003) {
                        code = 990003;
                        newMsg = StringUtils.getAppendString("lwp upload param is null: ", errcodeStr, ": ", msg);
                    }
                    CSpaceMonitor.getInstance().commitUploadFileFail("lwpUploadFile", "doUploadFile", mDentryModel,
                            code, newMsg);

                    notifyFailed(mDentryModel, String.valueOf(errcode), msg);
                }
            }

            @Override
            public void onProgress(long total, long progress, int speed) {
                // Example: with a stored size of 500, callbacks of 500, 400, 500 and 500 raise
                // stallCount from 0 to 4 and are dropped. A fifth callback of 500 is reported,
                // because stallCount is now 4.
                if (stallCount <= 3 && progress <= mDentryModel.getUploadedSize()) {
                    stallCount++;
                } else {
                    hasProgress = true;
                    uploadedBytes = progress;

                    // Saving progress on the model raises the bound that later callbacks are
                    // compared against.
                    mDentryModel.setUploadedSize(progress);
                    mDentryModel.setUploadStatus(2);
                    notifyProgress(2, mDentryModel, total, progress);
                }
            }
        };

        // Marks the model as uploading and reports its current size before the transfer starts, so
        // listeners see status 2 even before the first callback.
        mDentryModel.setUploadStatus(2);
        notifyProgress(2, mDentryModel, mDentryModel.getSize(), mDentryModel.getUploadedSize());
        CSpaceMonitor.getInstance().startTransferUploadFile(mDentryModel);
        uploadService.doUploadFile(params, listener, uploadController);
    }

    @Override
    public void cancel(boolean flag) {
        if (mIsCancel) {
            return;
        }

        TraceUtils.trace("CSpace", tag, CSpaceStatistics.getTraceDescription("CSpaceUploadThroughLwpTask cancel : ", mDentryModel));

        if (uploadController != null) {
            uploadController.cancel();
        }

        if (hasProgress) {
            // uploadedBytes is written back with the temp url and no listener, so the result of
            // the save is never checked.
            mDentryModel.setUploadedSize(uploadedBytes);
            CSpaceSDK.getDentryAPI(SpaceNavigator.getClientId()).updateUploadedSizeAndUrl(mDentryModel.getId(), uploadedBytes, mDentryModel.getTempUrl(), null);
        }

        super.cancel(flag);
    }

    @Override
    protected void notifyFailed(Object dentryBase, String errorCode, String errorMsg) {
        super.notifyFailed(dentryBase, errorCode, errorMsg);
        TraceUtils.trace("CSpace", "upload", CSpaceStatistics.getTraceDescription("CSpaceUploadThroughLwpTask.notifyFailed", errorCode, errorMsg, null, mDentryModel));
    }

    @Override
    public void start() {
        mFullFlowUnifyStatisticsModel.startStatistics("cspace_upload", "1.1");
        mFullFlowUnifyStatisticsModel.channelType = "lwp";
        mFullFlowUnifyStatisticsModel.mime = mDentryModel != null ? MimeUtils.getFileExtension(mDentryModel.getName(), mDentryModel.getExtension()) : "";
        mFullFlowUnifyStatisticsModel.vipFlag = CSpaceStatistics.isVIP() ? "1" : "0";
        mFullFlowUnifyStatisticsModel.totalSize = mDentryModel != null ? mDentryModel.getSize() : 0;
        mFullFlowUnifyStatisticsModel.startSubFlow("1");

        mUploadUnifyStatisticsModel.startStatistics();
        mUploadUnifyStatisticsModel.channelType = "lwp";
        mUploadUnifyStatisticsModel.mime = mDentryModel != null ? MimeUtils.getFileExtension(mDentryModel.getName(), mDentryModel.getExtension()) : "";
        mUploadUnifyStatisticsModel.totalSize = mDentryModel != null ? mDentryModel.getSize() : 0;

        TraceUtils.trace("CSpace", tag, CSpaceStatistics.getTraceDescription("CSpaceUploadThroughLwpTask start : ", mDentryModel));
        if (mRunThread == null) {
            FullFlowStatistics.getStatistics().commit(mFullFlowUnifyStatisticsModel.generalFailedModel("1", "1010", null));
            CSpaceUnifyStatistics.getStatistics().commit(mUploadUnifyStatisticsModel.generalFailedModel("5999", null));

            CSpaceMonitor.getInstance().commitUploadFileFail("lwpUploadFile", "localPreCheck",
                    mDentryModel, 990002, "mRunThread is null");
            notifyFailed(mDentryModel, "600" , DingtalkBase.getInstance().getApplication().getString(R.string.dt_space_error_inner));
            return;
        }
        mRunThread.start(new Runnable() {
            @Override
            public void run() {
                // Returns without doing anything when the base task already reports that it is
                // processing.
                if (mIsProcessing) {
                    return;
                }
                // The base start runs on the run thread, before the null-model check and the
                // network check.
                CSpaceUploadThroughLwpTask.super.start();

                // A null model is caught only here, after the statistics have been filled with
                // default values.
                if (mDentryModel == null) {
                    FullFlowStatistics.getStatistics().commit(mFullFlowUnifyStatisticsModel.generalFailedModel("1", "1011", null));
                    CSpaceUnifyStatistics.getStatistics().commit(mUploadUnifyStatisticsModel.generalFailedModel("5000", null));

                    CSpaceMonitor.getInstance().commitUploadFileFail("lwpUploadFile", "localPreCheck",
                            mDentryModel, 990003, "mDentryModel is null");
                    notifyFailed(null, SDKError.FavriteParamError.getErrorCode(), SDKError.FavriteParamError.getErrorMsg());
                    return;
                }

                // Reports the stored progress so a resumed upload shows its existing size, then
                // closes sub-flow 1 before the network check.
                notifyProgress(2, mDentryModel, mDentryModel.getSize(), mDentryModel.getUploadedSize());
                mFullFlowUnifyStatisticsModel.endSubFlow("1", "Y");

                checkNetwork();
            }
        });
    }
}
