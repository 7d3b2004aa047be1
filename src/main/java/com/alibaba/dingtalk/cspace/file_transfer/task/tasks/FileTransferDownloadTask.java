/*
 * Runs one file download as a chain of asynchronous steps, each started from the previous step's
 * callback: start hands the work to the run thread, which checks the network, then login, then
 * fetches fresh file info, then either reuses a complete local copy or asks the SDK to download.
 * Each step returns early once the task is cancelled and records its stage in mStatus, which
 * cancel reads later. SDK download results come back through one event listener on the shared
 * event center, matched to this task by key. Success and failure both unregister that listener
 * before notifying the base task.
 */
package com.alibaba.dingtalk.cspace.file_transfer.task.tasks;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.alimei.cspace.CSpaceSDK;
import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.alimei.framework.AlimeiService;
import com.alibaba.alimei.framework.SDKError;
import com.alibaba.alimei.framework.eventcenter.EventListener;
import com.alibaba.alimei.framework.eventcenter.EventMessage;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.file_transfer.service.FileTransferRPC;
import com.alibaba.dingtalk.cspace.file_transfer.utils.FileTransferFileUtil;
import com.alibaba.dingtalk.cspace.file_transfer.utils.FileTransferMonitorUtil;
import com.alibaba.dingtalk.cspace.file_transfer.utils.FileTransferTokenUtil;
import com.alibaba.dingtalk.cspace.statistic.CSpaceMonitor;
import com.alibaba.dingtalk.cspace.statistic.CSpaceStatistics;
import com.alibaba.dingtalk.cspace.utils.FileUtils;
import com.alibaba.dingtalk.cspace.utils.SpaceLogUtil;
import com.alibaba.dingtalk.cspacebase.AlimeiApiListener;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;

public class FileTransferDownloadTask extends FileTransferBaseTask {
    /**
     * Created on the first startDownload and then reused; the same instance is unregistered on
     * success, failure and cancel.
     */
    private EventListener downloadListener;

    /**
     * The file being transferred; replaced by the server's copy once fetchDentryInfo succeeds, so
     * later steps use the fetched size, local path and id.
     */
    protected DentryModel mDentryModel;

    public FileTransferDownloadTask(String tag, Object object, Context context) {
        super(tag);
        // Any other object leaves mDentryModel null, which the run-thread step in start reports as
        // a parameter error.
        if (object instanceof DentryModel) {
            mDentryModel = (DentryModel) object;
        }
        mContext = context;
    }

    /**
     * Runs only after fresh info has arrived. The network download is skipped when the file at the
     * local URL is complete for the expected size and the download is marked finished; success is
     * then reported with that same path.
     */
    private void checkLocalFile() {
        if (mIsCancel) return;
        mStatus = "check_local";

        // 判断本地文件是否存在
        if (FileUtils.isFileComplete(mDentryModel.getLocalUrl(), mDentryModel.getSize()) && FileTransferFileUtil.isFileDownloadFinished(mDentryModel)) {
            // 走下载成功的流程
            onDownloadSuccess(mDentryModel.getLocalUrl());
        } else {
            startDownload();
        }
    }

    private void checkLoginFirst() {
        checkLogin(true);
    }

    /**
     * needRetry allows one retry. The error code "0000" is treated as not logged in, and the first
     * such failure schedules this check again on the main looper after 1500 ms with needRetry
     * false. A second one, or any other error, ends the task; the last argument is false for the
     * not-logged-in case and true otherwise.
     */
    private void checkLogin(final boolean needRetry) {
        if (mIsCancel) return;
        AlimeiApiListener alimeiApiListener = new AlimeiApiListener() {
            @Override
            public void onException(final String errorCode, String errorMessage) {
                super.onException(errorCode, errorMessage);

                boolean isNotLogin = "0000".equals(errorCode);
                // 未登录重试
                if (isNotLogin && needRetry) {
                    // 等待1500毫秒重试
                    MainLooperHandler.instance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checkLogin(false);
                        }
                    }, 1500);
                } else {
                    handleDownloadFailure(errorCode, "checklogin", errorMessage, !isNotLogin);
                }
            }

            @Override
            public void onDataReceived(Void data) {
                super.onDataReceived(data);

                // 拉取文件信息
                fetchDentryInfo();
            }

            @Override
            public void onProgress(Object object, int progress) {
                super.onProgress(object, progress);
            }
        };

        // Set before the asynchronous call, so a cancel that arrives meanwhile sees the login
        // stage and does not try to cancel an SDK download command.
        mStatus = "check_login";

        FileTransferTokenUtil.checkAccountLogin(alimeiApiListener);
    }

    /**
     * 检查网络
     **/
    private void checkNetwork() {
        if (mIsCancel) return;
        mStatus = "check_net";
        // With no connection the task fails at once with the network error string, before any
        // login or RPC call is made.
        if (!AndTools.isNetworkConnected(mContext)) {
            handleDownloadFailure("00001", "checkNet",
                    ResHelper.getString(R.string.st_common_network_exception), false);

        } else {
            checkLoginFirst();
        }
    }

    /**
     * 注册下载监听并开始下载
     */
    private void startDownload() {
        if (mIsCancel) return;
        // 不存在或不完整
        // 直接下载
        if (downloadListener == null) {
            registerDownloadListener();
        }
        // cancel checks for this stage before it cancels the running SDK command by the model id.
        mStatus = "download";
        CSpaceSDK.getDentryAPI(mDentryModel.getAccountName()).download(mDentryModel);

    }

    private void fetchDentryInfo() {
        if (mIsCancel) return;
        final ApiEventListener<DentryModel> apiEventListener = new ApiEventListener<DentryModel>() {
            @Override
            public void onException(String errorCode, String message) {
                failDownload(errorCode, "info", message);
            }

            @Override
            public void onProgress(Object object, int progress) {
            }

            @Override
            public void onDataReceived(DentryModel t) {
                // The task cannot go on without file info, so a null result ends it as a failure.
                if (t == null) {
                    SpaceLogUtil.logE("FileTransferDownloadTask", "infoDentryForDownload dentryModel is null");
                    failDownload("", "info", "info and get file is null");
                    return;
                }
                mDentryModel = t;

                //下载前先查看文件是否存在；
                checkLocalFile();
            }
        };

        String spaceId = mDentryModel.getSpaceId();
        String fileId = null;
        // The server id is preferred as the file identifier; when it is empty the path is sent
        // instead, e.g. serverId "" and path "/a/b.txt" query by "/a/b.txt".
        if (!TextUtils.isEmpty(mDentryModel.getServerId())) {
            fileId = mDentryModel.getServerId();
        } else {
            fileId = mDentryModel.getPath();
        }

        mStatus = "info";

        FileTransferRPC.getInstance().infoDentryForDownload(spaceId, fileId, apiEventListener);
    }

    /**
     * 事件是否带有网络异常
     */
    private static boolean isNetworkError(EventMessage eventMessage) {
        // A null message, or one without an exception, counts as a non-network error.
        if (eventMessage != null) {
            AlimeiSdkException throwable = eventMessage.exception;
            return throwable != null && throwable.isNetworkError();
        }
        return false;
    }

    /**
     * Shorthand that always passes true as the last argument.
     */
    private void failDownload(String errorCode, String tag, String errorMessage) {
        handleDownloadFailure(errorCode, tag, errorMessage, true);
    }

    /**
     * 过程失败处理
     */
    private void handleDownloadFailure(String errorCode, String tag, String errorMessage, boolean shouldRetry) {
        // Unregistering here stops later download events from reaching a task that has already
        // failed.
        if (downloadListener != null) {
            CSpaceSDK.getEventCenter().unregisterEventListener(downloadListener);
        }
        FileTransferMonitorUtil.failDownloadFile(errorCode, mDentryModel);

        super.notifyFailed(mDentryModel, errorCode, errorMessage);

        // The log prefix is "notifyFailed---" plus the step tag, e.g. "notifyFailed---info" when
        // fetching file info fails.
        DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
        sb.append("notifyFailed---");
        sb.append(tag);
        String logMessage = sb.toString();
        SpaceLogUtil.logD("FileTransferDownloadTask", CSpaceStatistics.getTraceDescription(logMessage, errorCode, errorMessage, null, mDentryModel));
    }

    /**
     * 下载成功
     */
    private void onDownloadSuccess(String url) {
        if (downloadListener != null) {
            CSpaceSDK.getEventCenter().unregisterEventListener(downloadListener);
        }
        FileTransferMonitorUtil.successDownloadFile(mDentryModel);

        super.notifySuccess(url);
    }

    /**
     * Every event on the shared center reaches this listener, so it drops events whose data is not
     * a DentryModel and those whose UUID from mTaskUUIDGen differs from mKey, the key of this
     * task.
     */
    private void registerDownloadListener() {
        downloadListener = new EventListener() {
            @Override
            public void onEvent(EventMessage message) {

                Object object = message.data;

                if (!(object instanceof DentryModel)) {
                    return;
                }

                final DentryModel dentryModel = (DentryModel) object;

                String uuid = mTaskUUIDGen.genUUID(dentryModel);
                if (!TextUtils.equals(uuid, mKey)) {
                    return;
                }

                switch (message.status) {
                    // Status 1 is handled as completion: it is reported to CSpaceMonitor, then the
                    // cancelled upload status is checked before the event's local URL is taken.
                    case 1:
                        CSpaceMonitor.getInstance().commitTransferDownloadFile(mDentryModel);

                        // 上传状态 4 表示已取消
                        if (dentryModel.getUploadStatus() == 4) {
                            handleDownloadFailure("6000001",
                                    "downloadCancel", DingtalkBase.getInstance().getApplication().getString(R.string.dt_common_cancel_download), false);
                            return;
                        }

                        //下载成功
                        mDentryModel.setLocalUrl(dentryModel.getLocalUrl());
                        // The downloaded size is set to the full size, so the model reads as fully
                        // transferred.
                        mDentryModel.setDownloadedSize(mDentryModel.getSize());
                        onDownloadSuccess(mDentryModel.getLocalUrl());
                        break;

                    // Status 3 carries progress: the downloaded size is copied from the event and
                    // forwarded only when mIsNotifyProgress is set, with the total taken from
                    // mDentryModel.
                    case 3:
                        mDentryModel.setDownloadedSize(dentryModel.getDownloadedSize());
                        if (mIsNotifyProgress) {
                            notifyProgress(0, mDentryModel, mDentryModel.getSize(), mDentryModel.getDownloadedSize());
                        }
                        break;

                    // Status 2 is failure. Without an exception, code 990008 and the generic
                    // download-failed string are used; otherwise the RPC result code and business
                    // error. The network flag from isNetworkError goes in as the last argument.
                    case 2:
                        AlimeiSdkException err = message.exception;
                        String errorCode = String.valueOf(err == null ? 990008 : err.getRpcResultCode());
                        String errorMessage = err == null ? ResHelper.getString(R.string.cspace_download_failed) : err.getRpcBusinessError();

                        handleDownloadFailure(errorCode, "download", errorMessage, isNetworkError(message));
                        break;

                    default:
                        break;
                }
            }
        };
        CSpaceSDK.getEventCenter().registerEventListener(downloadListener);
    }

    @Override
    public void cancel(boolean mayInterruptedIfRunning) {
        // Repeated cancels return here, so the log, the base cancel and the SDK cancellation
        // happen once.
        if (mIsCancel) {
            return;
        }

        SpaceLogUtil.logD("FileTransferDownloadTask", CSpaceStatistics.getTraceDescription("CSpaceDownloadTask cancel : ", mDentryModel));

        super.cancel(mayInterruptedIfRunning);

        // An SDK command runs only in the download stage. Its business UUID is
        // "DownloadDentryCommand:download" followed by the model id, e.g. id 42 gives
        // "DownloadDentryCommand:download42".
        if (TextUtils.equals(mStatus, "download")) {
            AlimeiService.cancelCommandByBizUUID(mContext, "DownloadDentryCommand:download" + mDentryModel.getId());
        }

        if (downloadListener != null) {
            CSpaceSDK.getEventCenter().unregisterEventListener(downloadListener);
        }
    }

    @Override
    public void start() {
        SpaceLogUtil.logD("FileTransferDownloadTask", CSpaceStatistics.getTraceDescription("CSpaceDownloadTask start : ", mDentryModel));

        // Without a run thread the task fails immediately on the caller's thread with code "600".
        if (mRunThread == null) {
            SpaceLogUtil.logE("FileTransferDownloadTask", "start mRunThread is null");
            failDownload("600", null, DingtalkBase.getInstance().getApplication().getString(R.string.dt_space_error_inner));
            return;
        }

        SpaceLogUtil.logD("FileTransferDownloadTask", "start");

        mRunThread.start(new Runnable() {
            @Override
            public void run() {
                // When mIsProcessing is already set, the runnable returns without starting the
                // chain again.
                if (mIsProcessing) {
                    return;
                }

                FileTransferDownloadTask.super.start();
                // Read once into a local, so the null check and the monitor call use the same
                // model.
                DentryModel dentryModel = mDentryModel;
                if (dentryModel == null) {
                    SpaceLogUtil.logE("FileTransferDownloadTask", "start mDentryModel is null");
                    failDownload(SDKError.FavriteParamError.getErrorCode(), null, SDKError.FavriteParamError.getErrorMsg());
                    return;
                }
                FileTransferMonitorUtil.startDownload(dentryModel);

                // 检测网络
                checkNetwork();
            }
        });
    }
}
