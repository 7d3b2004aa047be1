/*
 * Uploads one file entry over HTTPS as a background task in two server steps: it first obtains an
 * upload id if the entry has none, then sends content until the entry reports its full size
 * uploaded along with a temporary URL, and finally passes that URL to addDentryToServer. start
 * records statistics and hands work to mRunThread, whose runnable calls ensureUploadId, which
 * either requests an id or goes straight to performUpload. SDK responses arrive asynchronously
 * through a single event listener; its success branches call performUpload again, so each event
 * drives the next step. The listener is removed on cancel, failure and success, and mIsCancel
 * stops further steps. Full-flow sub-flows "1", "2", "3" and "5" are started and ended along the
 * way to record how far the upload got.
 */
package com.alibaba.dingtalk.cspace.task.tasks;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.alimei.cspace.CSpaceSDK;
import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.alimei.framework.AlimeiService;
import com.alibaba.alimei.framework.SDKError;
import com.alibaba.alimei.framework.eventcenter.EventListener;
import com.alibaba.alimei.framework.eventcenter.EventMessage;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.SpaceNavigator;
import com.alibaba.dingtalk.cspace.statistic.CSpaceMonitor;
import com.alibaba.dingtalk.cspace.statistic.CSpaceStatistics;
import com.alibaba.dingtalk.cspace.statistic.fullflow.FullFlowStatistics;
import com.alibaba.dingtalk.cspace.statistic.unify.CSpaceUnifyStatistics;
import com.alibaba.dingtalk.cspace.utils.CSpaceUtils;
import com.alibaba.dingtalk.cspace.utils.MimeUtils;

/**
 * Upload file
 */
public class CSpaceUploadThroughHttpTask extends CSpaceUploadBaseTask {

    private final String logTag = "CSpaceUploadThroughHttpTask";

    //创建uploadId监听接口，进行有效控制
    private EventListener uploadListener;

    /**
     * Every instance passes a fixed false as the base task's boolean argument, so all HTTP uploads
     * are built with that setting.
     */
    public CSpaceUploadThroughHttpTask(String bizType, Object data, int concurrentIndex, Context context) {
        super(bizType, data, false, concurrentIndex, context);
    }

    /**
     * 获取uploadId，如果未获取成功，则调用接口获取；否则直接上传文件
     */
    private void ensureUploadId() {
        // ensureUploadId runs on mRunThread after start has returned, so a cancel may already have
        // happened; returning here stops the chain before any statistics or server request.
        if (mIsCancel) {
            return;
        }

        // Sub-flow "2" is the id check: it ends "N" when an id must be created, which opens
        // sub-flow "3" for the request, or "Y" when an existing id is reused, which goes straight
        // to sub-flow "5".
        mFullFlowUnifyStatisticsModel.startSubFlow("2");

        mStatus = "upload_id";

        // Status 2 is also set before each progress notification; this class uses 3 for failure
        // and 4 for cancel.
        mDentryModel.uploadStatus = 2;
        if (TextUtils.isEmpty(mDentryModel.getUploadId())) {
            mFullFlowUnifyStatisticsModel.endSubFlow("2", "N");
            mFullFlowUnifyStatisticsModel.startSubFlow("3");

            // The listener is registered before the request is sent, so the response event has a
            // receiver when it arrives; repeated calls return early and do not add a second
            // listener.
            registerUploadListener();

            //create upload
            CSpaceSDK
                    .getDentryAPI(SpaceNavigator.getClientId())
                    .createUploadId(mDentryModel.getId(), mDentryModel.getSize());
        } else {
            mFullFlowUnifyStatisticsModel.endSubFlow("2", "Y");
            mFullFlowUnifyStatisticsModel.startSubFlow("5");

            // A stored id means the upload resumes from the entry's current uploaded size instead
            // of starting over.
            performUpload();
        }
    }

    /**
     * Writes a trace line for a failed SDK call; the error code field is a fixed placeholder, and
     * a null exception still produces a line, with placeholder text as the message.
     */
    private void traceError(String method, AlimeiSdkException e) {

        String errorCode = e == null ? "(AlimeiSdkException is null)" : "(see error msg)";
        String message = e == null ? "(AlimeiSdkException is null)" : e.getErrorMsg();
        TraceUtils.trace("CSpace", "CSpaceUploadThroughHttpTask",
                CSpaceStatistics.getTraceDescription(method, errorCode, message, null, mDentryModel));
    }

    /**
     * 注册文件上传监听
     */
    private void registerUploadListener() {
        // One listener per task: performUpload calls this on every round, and the early return
        // keeps each event from being handled more than once.
        if (uploadListener != null) {
            return;
        }

        // Routes by action and then status: status 1 moves the upload forward and status 2 records
        // a failure; events for other entries are ignored by comparing their id with
        // mDentryModel's.
        uploadListener = new EventListener() {
            @Override
            public void onEvent(EventMessage eventMessage) {
                if (eventMessage == null) {
                    return;
                }

                if (eventMessage.action.equals("cspace_dentry_create_upload_id")) {
                    if (eventMessage.status == 1) {
                        DentryModel dentryModel = (DentryModel) eventMessage.data;
                        if (dentryModel != null && dentryModel.getId() == mDentryModel.getId()) {
                            // A newly created id starts from zero bytes, so the uploaded size is
                            // reset before sub-flow "3" ends "Y" and upload sub-flow "5" begins.
                            mDentryModel.setUploadId(dentryModel.getUploadId());
                            mDentryModel.setUploadedSize(0L);

                            mFullFlowUnifyStatisticsModel.endSubFlow("3", "Y");
                            mFullFlowUnifyStatisticsModel.startSubFlow("5");

                            performUpload();
                        }
                    } else if (eventMessage.status == 2) {
                        // On this failure the event data is the entry id as a Long, not a model as
                        // in the other branches.
                        long dentryId = (Long) eventMessage.data;
                        if (dentryId == mDentryModel.getId()) {
                            traceError("createUploadId", eventMessage.exception);

                            mDentryModel.setUploadStatus(3);
                            // The casts show the pair holds an Integer code and a String message;
                            // the code also becomes subErrorCode, so a first value of 404 gives
                            // "404".
                            Pair pair = genCSpaceMonitorErrorInfo(eventMessage);
                            String subErrorCode = null;
                            if (pair != null) {
                                CSpaceMonitor.getInstance().commitUploadFileFail("httpUploadFile",
                                        "/attachment/mcreatefile",
                                        mDentryModel, (Integer) pair.first, (String) pair.second);

                                if (pair.first != null) {
                                    subErrorCode = String.valueOf(pair.first);
                                }
                            }
                            // Id-creation failure is reported at sub-flow "3" with code "1031" in
                            // the full-flow statistics and "5001" in the unified statistics.
                            FullFlowStatistics.getStatistics().commit(
                                    mFullFlowUnifyStatisticsModel.generalFailedModel(
                                            "3",
                                            "1031", subErrorCode)
                            );
                            CSpaceUnifyStatistics.getStatistics().commit(
                                    mUploadUnifyStatisticsModel.generalFailedModel(
                                            "5001", null)
                            );
                            // A missing source maps to "13023000"; any other failure maps to
                            // "5000000", with an empty message when there is no exception. The
                            // notifyFailed override also removes the listener.
                            if (eventMessage.exception != null
                                    && eventMessage.exception.getApiError() == SDKError.DentrySourceNotFound) {
                                notifyFailed(mDentryModel, "13023000",
                                        eventMessage.exception.getErrorMsg());
                            } else {
                                notifyFailed(mDentryModel, "5000000",
                                        eventMessage.exception == null ? "" : eventMessage.exception.getErrorMsg());
                            }
                        }
                    }
                } else if (eventMessage.action.equals("cspace_dentry_upload")) {
                    if (eventMessage.status == 1) {
                        DentryModel dentryModel = (DentryModel) eventMessage.data;
                        // The event's uploaded size and temporary URL are copied and performUpload
                        // runs again: while the uploaded size is below the total it issues another
                        // upload call, and once it equals the total with a URL present it
                        // finishes. For example, 4 of 10 bytes repeats the call, and 10 of 10 with
                        // a URL goes to addDentryToServer.
                        if (dentryModel != null && dentryModel.getId() == mDentryModel.getId()) {
                            mDentryModel.setUploadedSize(dentryModel.getUploadedSize());
                            mDentryModel.setTempUrl(dentryModel.getTempUrl());

                            performUpload();
                        }

                    } else if (eventMessage.status == 2) {
                        DentryModel dentryModel = (DentryModel) eventMessage.data;
                        if (dentryModel != null && dentryModel.getId() == mDentryModel.getId()) {
                            traceError("upload", eventMessage.exception);

                            // A status of 4 already on the event model is kept, so a cancelled
                            // upload is not turned into a plain failure (3) when copied into
                            // mDentryModel.
                            if (dentryModel.getUploadStatus() != 4) {
                                dentryModel.setUploadStatus(3);
                            }

                            mDentryModel.setUploadStatus(dentryModel.getUploadStatus());
                            Pair pair = genCSpaceMonitorErrorInfo(eventMessage);
                            String subErrorCode = null;
                            if (pair != null) {
                                CSpaceMonitor.getInstance().commitUploadFileFail("httpUploadFile",
                                        "/attachment/mupload",
                                        mDentryModel, (Integer) pair.first, (String) pair.second);
                                if (pair.first != null) {
                                    subErrorCode = String.valueOf(pair.first);
                                }
                            }
                            // Upload failure is reported at sub-flow "5" with "1051" and unified
                            // "5020"; its general code "5000001" distinguishes it from id-creation
                            // failure "5000000".
                            FullFlowStatistics.getStatistics().commit(
                                    mFullFlowUnifyStatisticsModel.generalFailedModel(
                                            "5",
                                            "1051", subErrorCode)
                            );
                            CSpaceUnifyStatistics.getStatistics().commit(
                                    mUploadUnifyStatisticsModel.generalFailedModel("5020", null)
                            );
                            if (eventMessage.exception != null
                                    && eventMessage.exception.getApiError() == SDKError.DentrySourceNotFound) {
                                notifyFailed(mDentryModel, "13023000",
                                        eventMessage.exception.getErrorMsg());
                            } else {
                                notifyFailed(mDentryModel, "5000001",
                                        eventMessage.exception == null ? "" : eventMessage.exception.getErrorMsg());
                            }
                        }
                    }
                }
            }
        };

        CSpaceSDK.getEventCenter().registerEventListener(uploadListener,
                "cspace_dentry_create_upload_id",
                "cspace_dentry_upload");
    }

    /**
     * Called from ensureUploadId, after an id is created, and after each successful upload event,
     * so every check below runs again on every round.
     */
    private void performUpload() {
        if (mIsCancel) {
            return;
        }

        mStatus = "upload";

        //开始真正的上传，回调当前进度
        mDentryModel.setUploadStatus(2);
        // Progress is reported before the checks, using the total size and the bytes uploaded so
        // far.
        notifyProgress(0,
                mDentryModel, mDentryModel.getSize(), mDentryModel.getUploadedSize());

        //是否网络可用
        if (!AndTools.isNetworkConnected(mContext)) {
            // Without a connection the task fails with "6000000", sub-flow "5" code "1041" and
            // unified "5010", through the four-argument notifyFailed with false.
            FullFlowStatistics.getStatistics()
                    .commit(mFullFlowUnifyStatisticsModel.generalFailedModel(
                            "5", "1041", null));
            CSpaceUnifyStatistics.getStatistics().commit(
                    mUploadUnifyStatisticsModel.generalFailedModel("5010", null));
            notifyFailed(mDentryModel, "6000000", mContext.getString(R.string.network_no_connection), false);
            return;
        }

        // Wi-Fi-only tasks fail on any other network with "13027001", "1042" and "5011" rather
        // than waiting for Wi-Fi.
        if (mIsWifiOnlyTask && !AndTools.isWifi(mContext)) {
            FullFlowStatistics.getStatistics()
                    .commit(mFullFlowUnifyStatisticsModel.generalFailedModel(
                            "5", "1042", null));
            CSpaceUnifyStatistics.getStatistics().commit(
                    mUploadUnifyStatisticsModel.generalFailedModel("5011", null));
            notifyFailed(mDentryModel, "13027001",
                    mContext.getString(R.string.dt_cspace_upload_mobilenetwork), false);
            return;
        }

        // Completion needs both a temporary URL and an uploaded size equal to the total; the size
        // alone is not enough.
        if (!TextUtils.isEmpty(mDentryModel.getTempUrl())
                && mDentryModel.getUploadedSize() == mDentryModel.getSize()) {
            // CMonitor Transfer Upload File Success
            CSpaceMonitor.getInstance().commitTransferUploadFile(mDentryModel);

            mFullFlowUnifyStatisticsModel.endSubFlow("5", "Y");
            // transferSize records the bytes sent, which equal the total size at this point.
            mFullFlowUnifyStatisticsModel.transferSize = mDentryModel == null ? 0 : mDentryModel.getUploadedSize();

            addDentryToServer(mDentryModel.getTempUrl());
        } else {
            // When ensureUploadId reused an existing id, it did not register the listener, so this
            // call is what registers it on that path.
            registerUploadListener();

            // CMonitor Start Transfer Upload File Request Api
            CSpaceMonitor.getInstance().startTransferUploadFile(mDentryModel);
            CSpaceSDK
                    .getDentryAPI(SpaceNavigator.getClientId())
                    .upload(mDentryModel);
        }
    }

    @Override
    public void cancel(boolean isManual) {
        // A second cancel returns at once, so the cancel click is counted and the SDK command is
        // cancelled only once.
        if (mIsCancel) {
            return;
        }
        TraceUtils.trace("CSpace", "CSpaceUploadThroughHttpTask",
                CSpaceStatistics.getTraceDescription("CSpaceUploadThroughHttpTask cancel : ", mDentryModel));

        // Status 4 is set before the SDK command is cancelled; the upload failure branch keeps a 4
        // instead of overwriting it with 3.
        mDentryModel.setUploadStatus(4);

        DoraemonTools.getStatistics().ctrlClicked("space_upload_cancel_click");
        // The running SDK command is found by the UUID that CSpaceUtils builds from this entry.
        AlimeiService.cancelCommandByBizUUID(mContext, CSpaceUtils.genUploadCommandUUID(mDentryModel));

        // Removing the listener stops later events from calling performUpload after cancel; the
        // base cancel runs last.
        if (uploadListener != null) {
            CSpaceSDK.getEventCenter().unregisterEventListener(uploadListener);
            uploadListener = null;
        }

        super.cancel(isManual);
    }

    @Override
    protected void notifyFailed(Object object, String code, String info) {
        // Removing the listener first keeps a late event from starting another round after the
        // task has failed.
        if (uploadListener != null) {
            CSpaceSDK.getEventCenter().unregisterEventListener(uploadListener);
            uploadListener = null;
        }
        TraceUtils.trace("CSpace", "uploadtask",
                CSpaceStatistics.getTraceDescription("CSpaceUploadThroughHttpTask", code, info, null, mDentryModel));

        super.notifyFailed(object, code, info);
    }

    @Override
    protected void notifySuccess(Object object) {
        // Same removal as on failure, so success ends event handling for this task.
        if (uploadListener != null) {
            CSpaceSDK.getEventCenter().unregisterEventListener(uploadListener);
            uploadListener = null;
        }

        super.notifySuccess(object);
    }

    @Override
    public void start() {
        // Statistics are set up on the caller's thread before the thread check, so even an early
        // failure is recorded with type and size; a null entry gives an empty mime and a size of
        // 0.
        mFullFlowUnifyStatisticsModel.startStatistics("cspace_upload",
                "1.1");
        mFullFlowUnifyStatisticsModel.channelType = "dp_https";
        mFullFlowUnifyStatisticsModel.mime = mDentryModel != null ?
                MimeUtils.getFileExtension(mDentryModel.getName(), mDentryModel.getExtension()) : "";
        mFullFlowUnifyStatisticsModel.vipFlag = CSpaceStatistics.isVIP() ?
                "1" : "0";
        mFullFlowUnifyStatisticsModel.totalSize = mDentryModel == null ? 0 : mDentryModel.getSize();
        mFullFlowUnifyStatisticsModel.startSubFlow("1");

        mUploadUnifyStatisticsModel.startStatistics();
        mUploadUnifyStatisticsModel.channelType = "https";
        mUploadUnifyStatisticsModel.mime = mDentryModel != null ?
                MimeUtils.getFileExtension(mDentryModel.getName(),
                        mDentryModel.getExtension()) : "";
        mUploadUnifyStatisticsModel.totalSize = mDentryModel == null ? 0
                : mDentryModel.getSize();

        TraceUtils.trace("CSpace", "CSpaceUploadThroughHttpTask",
                CSpaceStatistics.getTraceDescription("CSpaceUploadThroughHttpTask start : ", mDentryModel));

        // Without a run thread the task fails right away with "600", full-flow "1010", unified
        // "5999" and monitor code 990002.
        if (mRunThread == null) {
            FullFlowStatistics.getStatistics().commit(
                    mFullFlowUnifyStatisticsModel.generalFailedModel(
                            "1",
                            "1010", null));
            CSpaceUnifyStatistics.getStatistics().commit(
                    mUploadUnifyStatisticsModel.generalFailedModel("5999", null));
            CSpaceMonitor.getInstance().commitUploadFileFail("httpUploadFile",
                    "localPreCheck", mDentryModel, 990002,
                    "mRunThread is null");
            notifyFailed(mDentryModel, "600", DingtalkBase.getInstance()
                    .getApplication().getString(R.string.dt_space_error_inner));

            return;
        }

        mRunThread.start(new Runnable() {
            @Override
            public void run() {
                // A task that is already processing ignores a repeated start.
                if (mIsProcessing) {
                    return;
                }

                // The qualified super call runs the base start on mRunThread; a plain start() here
                // would call this override again.
                CSpaceUploadThroughHttpTask.super.start();

                // A null entry fails with the code and message of SDKError.FavriteParamError and a
                // null object, after "1011", "5000" and monitor code 990003 are recorded.
                if (mDentryModel == null) {
                    FullFlowStatistics.getStatistics().commit(
                            mFullFlowUnifyStatisticsModel.generalFailedModel(
                                    "1",
                                    "1011", null));
                    CSpaceUnifyStatistics.getStatistics().commit(
                            mUploadUnifyStatisticsModel.generalFailedModel("5000", null));

                    CSpaceMonitor.getInstance().commitUploadFileFail("httpUploadFile",
                            "localPreCheck", mDentryModel, 990003,
                            "mDentryModel is null");
                    SDKError error = SDKError.FavriteParamError;
                    notifyFailed(null, error.getErrorCode(),
                            error.getErrorMsg());
                    return;
                }

                // An initial progress event is sent before the upload-id step, and the precheck
                // sub-flow "1" ends "Y" only after the null check has passed.
                mDentryModel.setUploadStatus(2);
                notifyProgress(2,
                        mDentryModel, mDentryModel.getSize(), mDentryModel.getUploadedSize());

                mFullFlowUnifyStatisticsModel.endSubFlow("1", "Y");

                //获取uploadId
                ensureUploadId();
            }
        });
    }
}
