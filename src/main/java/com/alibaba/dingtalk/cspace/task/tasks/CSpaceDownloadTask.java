/*
 * Downloads one cloud-space file entry through a chain of steps run one after another: a start
 * check on the run thread, a network check, an account login check with one delayed retry, a
 * server lookup that refreshes the entry, a check for an already complete local copy, and finally
 * an SDK download whose outcome arrives as event-center events. Each step opens a numbered
 * sub-flow on the shared full-flow statistics model and closes it before calling the next step, so
 * sub-flows "1" to "6" follow call order. Failures funnel through reportFailure and success
 * through onDownloadSuccess; both unregister the download listener and notify the base task. Most
 * steps first check mIsCancel, so a cancel stops the chain at the next step boundary.
 */
package com.alibaba.dingtalk.cspace.task.tasks;

import android.app.Activity;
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
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.base.model.CryptionDo;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.SpaceNavigator;
import com.alibaba.dingtalk.cspace.rpc.SpaceRPC;
import com.alibaba.dingtalk.cspace.statistic.CSpaceFileMonitorManager;
import com.alibaba.dingtalk.cspace.statistic.CSpaceMonitor;
import com.alibaba.dingtalk.cspace.statistic.CSpaceStatistics;
import com.alibaba.dingtalk.cspace.statistic.fullflow.FullFlowStatistics;
import com.alibaba.dingtalk.cspace.utils.FileUtils;
import com.alibaba.dingtalk.cspace.utils.MimeUtils;
import com.alibaba.dingtalk.cspace.utils.seer.CSpaceMonitorUtil;
import com.alibaba.dingtalk.cspacebase.AlimeiApiListener;
import com.alibaba.doraemon.impl.statistics.unify.model.FullFlowUnifyStatisticsModel;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 文件下载任务
 *
 */
public class CSpaceDownloadTask extends CSpaceBaseTask {
    /**
     * Hook read at the top of the methods below; when AndroidInstantRuntime.support reports a
     * handler for the method's id, the call and its arguments are forwarded to it and the method
     * body is skipped.
     */
    private static transient IpChange $ipChange;
    /**
     * Entry being downloaded. It is null when the constructor's extra was not a DentryModel, which
     * the run-thread check reports as a failure. fetchDentryInfo replaces it with the server's
     * copy, and later steps read the local URL, size and account name from it.
     */
    protected DentryModel mDentryModel;
    /**
     * Created lazily by startDownload, so it stays null when the chain fails or finishes before
     * the download step; every teardown path checks for null before unregistering it.
     */
    private EventListener downloadListener;
    private CryptionDo cryptionInfo = new CryptionDo();

    /**
     * Statistics model shared by all steps: start begins it, each step opens and closes its
     * numbered sub-flow, and the finishing paths commit a success or failed model built from it.
     */
    protected FullFlowUnifyStatisticsModel mFullFlowUnifyStatisticsModel = new FullFlowUnifyStatisticsModel();

    /**
     * The key identifies this task and is compared against generated event UUIDs in the download
     * listener; extra is kept only when it is a DentryModel.
     */
    public CSpaceDownloadTask(String key, Object extra, Context mContext) {
        super(key);
        if (null != extra && extra instanceof DentryModel) {
            this.mDentryModel = (DentryModel) extra;
        }
        this.mContext = mContext;
    }

    @Override
    public void start() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "65799")) {
            change.ipc$dispatch("65799", new Object[]{this});
            return;
        }

        // Statistics start on the caller's thread before any check, so even the missing-run-thread
        // failure below fails a model with mime and size filled in; with no entry, mime is empty
        // and total size is 0.
        mFullFlowUnifyStatisticsModel.startStatistics("cspace_download", "1.1");
        mFullFlowUnifyStatisticsModel.channelType = "dp_https";
        mFullFlowUnifyStatisticsModel.mime = mDentryModel != null ? MimeUtils.getFileExtension(mDentryModel.getName(), mDentryModel.getExtension()): "";
        mFullFlowUnifyStatisticsModel.vipFlag = CSpaceStatistics.isVIP() ? "1" : "0";
        mFullFlowUnifyStatisticsModel.totalSize = mDentryModel != null ? mDentryModel.getSize() : 0;
        mFullFlowUnifyStatisticsModel.startSubFlow("1");


        TraceUtils.trace("CSpace", "CSpaceDownloadTask", CSpaceStatistics.getTraceDescription("CSpaceDownloadTask start : ", mDentryModel));
        // Without a run thread nothing can run the chain, so the task fails at once with code
        // "600" and the inner-error text.
        if (mRunThread == null) {
            FullFlowStatistics.getStatistics().commit(mFullFlowUnifyStatisticsModel.generalFailedModel("1", "1010", null));
            CSpaceMonitor.getInstance().commitDownloadFileFail("httpDownloadFile", "localPreCheck",
                    mDentryModel, 990002, "mRunThread is null");
            failDownload("600", null,
                    DingtalkBase.getInstance().getApplication().getString(R.string.dt_space_error_inner));
            return;
        }

        // The remaining checks run inside this Runnable on the run thread, so start returns to its
        // caller before any network or login check.
        mRunThread.start(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "65683")) {
                    change.ipc$dispatch("65683", new Object[]{this});
                    return;
                }
                // Skips the whole chain when the task is already processing.
                if (mIsProcessing) {
                    return;
                }
                // The base start runs on the run thread and before the null-entry check, so it
                // runs even for a task that fails right after.
                CSpaceDownloadTask.super.start();
                if (null == mDentryModel) {
                    FullFlowStatistics.getStatistics().commit(mFullFlowUnifyStatisticsModel.generalFailedModel("1", "1011", null));
                    CSpaceMonitor.getInstance().commitDownloadFileFail("httpDownloadFile", "localPreCheck",
                            mDentryModel, 990003, "mDentryModel is null");
                    failDownload(
                            SDKError.FavriteParamError.getErrorCode(),
                            null,
                            SDKError.FavriteParamError.getErrorMsg());
                    return;
                }

                // Monitoring begins only once the entry is known to be non-null; sub-flow 1 then
                // closes and the chain continues synchronously on this thread with the network
                // check.
                CSpaceMonitor.getInstance().startDownloadFile(mDentryModel);
                CSpaceFileMonitorManager.beginMonitorDownloadProgressModel(mDentryModel);
                CSpaceMonitorUtil.startDownload(mDentryModel);
                mFullFlowUnifyStatisticsModel.endSubFlow("1", "Y");
                checkNetwork();
            }
        });
    }

    private void checkNetwork() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "65763")) {
            change.ipc$dispatch("65763", new Object[]{this});
            return;
        }

        if (mIsCancel) {
            return;
        }
        mFullFlowUnifyStatisticsModel.startSubFlow("2");


        // mStatus names the current step; reportFailure passes it to the progress monitor and
        // cancel reads it to decide whether an SDK command must be cancelled.
        mStatus = "check_net";
        if (!AndTools.isNetworkConnected(mContext)) {
            FullFlowStatistics.getStatistics().commit(mFullFlowUnifyStatisticsModel.generalFailedModel("2", "1021", null));
            // No connection fails with evenNetworkError false, so reportFailure skips the progress
            // monitor commit for this case.
            reportFailure(
                    "00001",
                    "checkNet",
                    DingtalkBase.getInstance().getApplication().getString(R.string.network_no_connection),
                    false);
            return;
        }

        mFullFlowUnifyStatisticsModel.endSubFlow("2", "Y");
        checkLogin();
    }

    private void checkLogin() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "65757")) {
            change.ipc$dispatch("65757", new Object[]{this});
            return;
        }

        // Starts the login check with retry allowed; the retry calls checkAccountLogin(false), so
        // at most one retry happens.
        checkAccountLogin(true);
    }

    private void checkAccountLogin(final boolean needRetry) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "65759")) {
            change.ipc$dispatch("65759", new Object[]{this, needRetry});
            return;
        }

        if (mIsCancel) {
            return;
        }
        // On the retry this sub-flow is opened a second time, because the retry re-enters this
        // method.
        mFullFlowUnifyStatisticsModel.startSubFlow("3");

        AlimeiApiListener loginListener = new AlimeiApiListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onException(String errorCode, String errorMessage) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "65701")) {
                    change.ipc$dispatch("65701", new Object[]{this, errorCode, errorMessage});
                    return;
                }

                super.onException(errorCode, errorMessage);

                // Only "0000" counts as the not-initialized case, and only that case, with
                // needRetry true, gets the delayed retry.
                final boolean isNotInitError = "0000".equals(errorCode);

                if (isNotInitError && needRetry) {
                    // SDK not ready yet: retry once after a short delay
                    MainLooperHandler.instance().postDelayed(new Runnable() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void run() {
                            IpChange change = $ipChange;
                            if (AndroidInstantRuntime.support(change, "65690")) {
                                change.ipc$dispatch("65690", new Object[]{this});
                                return;
                            }

                            // Passing false makes a second not-initialized result fail instead of
                            // retrying again; this call runs on the main looper thread after the
                            // 1500 ms delay, not on the run thread.
                            checkAccountLogin(false);
                        }
                    }, 1500);
                } else {
                    // For example, "0000" on the retry records failure 1031 with monitor code
                    // 990011, while any other code records 1032 with that code and gives the
                    // monitor the code converted by ConvertVoUtil.toInteger.
                    if (isNotInitError) {
                        FullFlowStatistics.getStatistics().commit(mFullFlowUnifyStatisticsModel.generalFailedModel(
                                "3", "1031", null));
                        CSpaceMonitor.getInstance().commitDownloadFileFail("httpDownloadFile",
                                "localPreCheck",
                                mDentryModel, 990011,
                                "alimei adk not inited");
                    } else {
                        FullFlowStatistics.getStatistics().commit(mFullFlowUnifyStatisticsModel.generalFailedModel(
                                "3", "1032", errorCode));
                        CSpaceMonitor.getInstance().commitDownloadFileFail("httpDownloadFile",
                                "localPreCheck",
                                mDentryModel, ConvertVoUtil.toInteger(errorCode), errorMessage);
                    }
                    // The last argument is true only for codes other than "0000", so a
                    // not-initialized failure skips the progress monitor commit.
                    reportFailure(errorCode, "checklogin", errorMessage, !isNotInitError);
                }
            }

            @Override
            public void onProgress(Object object, final int progress) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "65705")) {
                    change.ipc$dispatch("65705", new Object[]{this, object, progress});
                    return;
                }

                super.onProgress(object, progress);
            }

            @Override
            public void onDataReceived(Void data) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "65696")) {
                    change.ipc$dispatch("65696", new Object[]{this, data});
                    return;
                }

                super.onDataReceived(data);
                // Success closes sub-flow 3 and moves straight to the server lookup on whichever
                // thread delivered this callback.
                mFullFlowUnifyStatisticsModel.endSubFlow("3", "Y");
                fetchDentryInfo();
            }
        };
        // mStatus is set before the login call, so a callback delivered during that call already
        // sees "check_login".
        mStatus = "check_login";
        SpaceNavigator.checkAccountLogin(loginListener, mContext);
    }

    private void fetchDentryInfo() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "65770")) {
            change.ipc$dispatch("65770", new Object[]{this});
            return;
        }

        if (mIsCancel) {
            return;
        }
        mFullFlowUnifyStatisticsModel.startSubFlow("4");
        ApiEventListener<DentryModel> infoListener = new ApiEventListener<DentryModel>() {
            private static transient IpChange $ipChange;

            @Override
            public void onDataReceived(DentryModel m) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "65713")) {
                    change.ipc$dispatch("65713", new Object[]{this, m});
                    return;
                }

                // A null result fails with an empty error code, recorded as statistics failure
                // 1041 and monitor code 990007.
                if (null == m) {
                    FullFlowStatistics.getStatistics().commit(mFullFlowUnifyStatisticsModel.generalFailedModel("4", "1041", null));
                    CSpaceMonitor.getInstance().commitDownloadFileFail("httpDownloadFile", "infoDentry",
                            mDentryModel, 990007, "infoDentry returns null");
                    failDownload("", "info", "info and get file is null");
                    return;
                }
                // The server's entry replaces the local one, so checkLocalFile and the download
                // use its size, local URL and account name.
                mDentryModel = m;
                mFullFlowUnifyStatisticsModel.endSubFlow("4", "Y");
                checkLocalFile();
            }

            @Override
            public void onException(String errorCode, String errorMessage) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "65716")) {
                    change.ipc$dispatch("65716", new Object[]{this, errorCode, errorMessage});
                    return;
                }

                // Any RPC error fails with its own code; statistics record 1042 without the code,
                // while the monitor receives the code converted to an integer.
                FullFlowStatistics.getStatistics().commit(mFullFlowUnifyStatisticsModel.generalFailedModel("4", "1042", null));
                CSpaceMonitor.getInstance().commitDownloadFileFail("httpDownloadFile", "infoDentry",
                        mDentryModel, ConvertVoUtil.toInteger(errorCode), errorMessage);
                failDownload(errorCode, "info", errorMessage);
            }

            public void onProgress(DentryModel object, int progress) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "65718")) {
                    change.ipc$dispatch("65718", new Object[]{this, object, progress});
                }
            }
        };

        // Server id is the preferred lookup key; the path is used only when the server id is null
        // or empty.
        String key = !TextUtils.isEmpty(mDentryModel.getServerId()) ?
                mDentryModel.getServerId() : mDentryModel.getPath();
        mStatus = "info";
        ApiEventListener<DentryModel> authInfoListener = infoListener;
        // When the context is an Activity, the listener is wrapped by the event butler's callback
        // for that Activity; otherwise the plain listener is passed to the RPC.
        if (mContext instanceof Activity) {
            authInfoListener = DoraemonTools.getEventButler().newCallback(
                    infoListener, ApiEventListener.class, (Activity) mContext);
        }
        SpaceRPC.getInstance().infoDentry(mDentryModel.getSpaceId(), key, authInfoListener);
    }

    private void checkLocalFile() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "65753")) {
            change.ipc$dispatch("65753", new Object[]{this});
            return;
        }

        if (mIsCancel) {
            return;
        }
        mFullFlowUnifyStatisticsModel.startSubFlow("5");
        mStatus = "check_local";
        // A local copy counts as complete when FileUtils.isFileComplete accepts it for the entry's
        // size; in that case the task succeeds with no transfer, and sub-flow 6 is never opened.
        final boolean fileComplete = FileUtils.isFileComplete(mDentryModel.getLocalUrl(), mDentryModel.getSize());
        if (fileComplete) {
            mFullFlowUnifyStatisticsModel.endSubFlow("5", "Y");
            FullFlowStatistics.getStatistics().commit(mFullFlowUnifyStatisticsModel.generalSuccessModel());
            CSpaceMonitor.getInstance().commitDownloadFileSuccess("httpDownloadFile", "localPreCheck",
                    mDentryModel);
            onDownloadSuccess(mDentryModel.getLocalUrl());
        } else {
            // Both branches close sub-flow 5 as successful; only the incomplete branch goes on to
            // the transfer.
            mFullFlowUnifyStatisticsModel.endSubFlow("5", "Y");
            startDownload();
        }
    }

    private void startDownload() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "65767")) {
            change.ipc$dispatch("65767", new Object[]{this});
            return;
        }

        if (mIsCancel) {
            return;
        }
        mFullFlowUnifyStatisticsModel.startSubFlow("6");
        // The listener is registered before the SDK download call so that events from that call
        // can reach it; the null check keeps this task to one listener.
        if (downloadListener == null) {
            registerDownloadListener();
        }
        mStatus = "download";

        CSpaceMonitor.getInstance().startTransferDownloadFile(mDentryModel);

        // The call returns no result; progress, failure and completion are handled only through
        // downloadListener events.
        CSpaceSDK.getDentryAPI(mDentryModel.getAccountName()).download(mDentryModel);
    }

    private static boolean isNetworkError(EventMessage message) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "65778")) {
            return (Boolean) change.ipc$dispatch("65778", new Object[] { message });
        }

        // True only when the message and its exception are both non-null and the exception reports
        // a network error; a null message or exception gives false.
        return (message != null && message.exception != null && message.exception.isNetworkError());
    }

    @Override
    public void cancel(boolean mayInterruptIfRunning) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "65746")) {
            change.ipc$dispatch("65746", new Object[]{this, mayInterruptIfRunning});
            return;
        }

        // A second cancel does nothing.
        if (mIsCancel) {
            return;
        }
        TraceUtils.trace("CSpace", "CSpaceDownloadTask", CSpaceStatistics.getTraceDescription("CSpaceDownloadTask cancel : ", mDentryModel));
        super.cancel(mayInterruptIfRunning);
        // An SDK command exists only once the chain has reached the download step, so only then is
        // it cancelled by business id; an entry id of 42 gives "DownloadDentryCommand:download42".
        if (TextUtils.equals(mStatus, "download")) {
            AlimeiService.cancelCommandByBizUUID(mContext, "DownloadDentryCommand:download" + mDentryModel.getId());
        }
        // Monitoring and the download listener are torn down on the first cancel, whatever step
        // the task was in.
        CSpaceMonitor.getInstance().stopDownloadFile(mDentryModel);
        CSpaceFileMonitorManager.removeDownloadMonitorFile(mDentryModel);

        if (downloadListener != null) {
            CSpaceSDK.getEventCenter().unregisterEventListener(downloadListener);
        }
    }

    /**
     * Shorthand for reportFailure with evenNetworkError true, used by the start checks and the
     * server lookup.
     */
    private void failDownload(String errorCode, String stage, String errorMsg) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "65783")) {
            change.ipc$dispatch("65783", new Object[]{this, errorCode, stage, errorMsg});
            return;
        }

        reportFailure(errorCode, stage, errorMsg, true);
    }

    /**
     * Common failure exit: unregisters the download listener so no later events reach this task,
     * optionally commits the progress monitor, then notifies the base task and traces the stage.
     */
    private void reportFailure(String errorCode,
                               String stage,
                               String errorMsg,
                               boolean evenNetworkError) {

        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "65788")) {
            change.ipc$dispatch("65788", new Object[]{this, errorCode, stage, errorMsg, evenNetworkError});
            return;
        }

        if (downloadListener != null) {
            CSpaceSDK.getEventCenter().unregisterEventListener(downloadListener);
        }
        // The progress monitor failure is committed only when the flag is true and the code is
        // none of "6000001", "408" or "400"; for example, "500" with true commits, while "408" or
        // a false flag does not.
        if (evenNetworkError
                && !"6000001".equals(errorCode)
                && !"408".equals(errorCode)
                && !"400".equals(errorCode)) {
            CSpaceFileMonitorManager.commitDownloadProgressMonitor(false, mDentryModel, false, errorCode, mStatus, errorMsg);
        }
        // These run for every failure, whatever the flag.
        CSpaceMonitorUtil.failDownloadFile(errorCode, mDentryModel);
        super.notifyFailed(mDentryModel, errorCode, errorMsg);

        // The trace text is "notifyFailed---" plus the stage, for example "notifyFailed---info"
        // for a lookup failure.
        DDStringBuilder ddStringBuilder = DDStringBuilderProxy.getDDStringBuilder();
        ddStringBuilder.append("notifyFailed---");
        ddStringBuilder.append(stage);
        TraceUtils.trace("CSpace", "spacedownloadtask", CSpaceStatistics.getTraceDescription(ddStringBuilder.toString(), errorCode, errorMsg, null, mDentryModel));
    }

    private void onDownloadSuccess(final String localUri) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "65791")) {
            change.ipc$dispatch("65791", new Object[]{this, localUri});
            return;
        }

        // The progress monitor is committed as successful with the current mStatus, and again
        // after the listener is unregistered with a null status.
        CSpaceFileMonitorManager.commitDownloadProgressMonitor(false, mDentryModel, true, null, mStatus, null);
        if (downloadListener != null) {
            CSpaceSDK.getEventCenter().unregisterEventListener(downloadListener);
        }
        CSpaceFileMonitorManager.commitDownloadProgressMonitor(false, mDentryModel, true, null, null, null);
        CSpaceMonitorUtil.successDownloadFile(mDentryModel);
        // localUri comes either from the complete local copy found by checkLocalFile or from the
        // completion event.
        super.notifySuccess(localUri);
    }


    private void registerDownloadListener() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "65795")) {
            change.ipc$dispatch("65795", new Object[]{this});
            return;
        }

        downloadListener = new EventListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onEvent(EventMessage eventMessage) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "65733")) {
                    change.ipc$dispatch("65733", new Object[]{this, eventMessage});
                    return;
                }

                // The event center delivers events for all downloads, so only DentryModel data
                // whose generated UUID equals this task's key is handled here.
                Object data = eventMessage.data;
                if (!(data instanceof DentryModel)) {
                    return;
                }
                DentryModel dentryModel = (DentryModel) data;
                String eventKey = mTaskUUIDGen.genUUID(dentryModel);
                if (!TextUtils.equals(eventKey, mKey)) {
                    return;
                }

                switch (eventMessage.status) {
                    case 3:
                        // progress
                        mDentryModel.setDownloadedSize(dentryModel.getDownloadedSize());
                        if (mIsNotifyProgress) {
                            notifyProgress(0, mDentryModel, mDentryModel.getSize(),
                                    mDentryModel.getDownloadedSize());
                        }
                        break;
                    case 2:
                        // failed

                        Pair<Integer, String> download = genCSpaceMonitorErrorInfo(eventMessage);
                        if (null != download) {
                            CSpaceMonitor.getInstance().commitDownloadFileFail("httpDownloadFile", "/attachment/mdown",
                                    mDentryModel, download.first, download.second);
                            FullFlowStatistics.getStatistics().commit(mFullFlowUnifyStatisticsModel
                                    .generalFailedModel("6", "1061", String.valueOf(download.first)));
                        }

                        AlimeiSdkException exception = eventMessage.exception;
                        // Without an exception the code is "990008"; otherwise it is the
                        // exception's RPC result code as text. The network-error result becomes
                        // evenNetworkError, so only network failures can commit the progress
                        // monitor.
                        reportFailure(String.valueOf(
                                exception == null ?
                                        990008 : exception.getRpcResultCode()
                                ), "download",
                                exception == null ? "eventMessage.exception is null" : exception.getErrorMsg(),
                                CSpaceDownloadTask.isNetworkError(eventMessage)
                        );
                        break;
                    case 1:
                        // completed
                        CSpaceMonitor.getInstance().commitTransferDownloadFile(mDentryModel);

                        final int uploadStatus = dentryModel.getUploadStatus();
                        // A completed event whose entry has upload status 4 is reported as a
                        // cancelled download with code "6000001", which reportFailure excludes
                        // from the progress monitor.
                        if (uploadStatus == 4) {
                            reportFailure("6000001", "downloadCancel"
                                    , DingtalkBase.getInstance().getApplication().getString(R.string.dt_common_cancel_download)
                                    , false);
                            break;
                        }

                        // The local URL comes from the event's entry, and the downloaded size is
                        // set to the full size, so the stored entry reads as complete before
                        // success is reported.
                        mDentryModel.setLocalUrl(dentryModel.getLocalUrl());
                        mDentryModel.setDownloadedSize(mDentryModel.getSize());
                        mFullFlowUnifyStatisticsModel.endSubFlow("6", "Y");
                        CSpaceMonitor.getInstance().commitDownloadFileSuccess("httpDownloadFile", "/attachment/mdown",
                                mDentryModel);
                        FullFlowStatistics.getStatistics().commit(mFullFlowUnifyStatisticsModel.generalSuccessModel());
                        onDownloadSuccess(mDentryModel.getLocalUrl());
                        break;
                }
            }
        };
        // Registration happens only from startDownload; removal happens in cancel, reportFailure
        // and onDownloadSuccess.
        CSpaceSDK.getEventCenter().registerEventListener(downloadListener);
    }

}
