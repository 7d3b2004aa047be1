/*
 * Finishes a cloud-space file upload once the file bytes are stored. It either completes locally
 * or registers the stored file as a dentry on the server, may then fetch thumbnail media info, and
 * reports success, failure or cancellation. start opens the monitor records, and addDentryToServer
 * receives the store URL and picks between the local finish and the addDentry RPC. The RPC
 * callback may chain into fetchMediaInfo before notifySuccess runs. The shared mDentryModel
 * carries the upload status, server ids and local path through these steps, and the setters must
 * run before addDentryToServer reads their flags.
 */
package com.alibaba.dingtalk.cspace.task.tasks;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.alimei.cspace.db.datasource.DatasourceCenter;
import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalkbase.lwperror.IMSafeErrorInterceptHelper;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.dingtalk.cspace.model.AddDentryParamObject;
import com.alibaba.dingtalk.cspace.rpc.SpaceRPC;
import com.alibaba.dingtalk.cspace.statistic.CSpaceFileMonitorManager;
import com.alibaba.dingtalk.cspace.statistic.CSpaceMonitor;
import com.alibaba.dingtalk.cspace.statistic.CSpaceStatistics;
import com.alibaba.dingtalk.cspace.statistic.fullflow.FullFlowStatistics;
import com.alibaba.dingtalk.cspace.statistic.unify.CSpaceUnifyStatistics;
import com.alibaba.dingtalk.cspace.statistic.unify.CSpaceUploadUnifyStatisticsModel;
import com.alibaba.dingtalk.cspace.utils.ConversationUtils;
import com.alibaba.dingtalk.cspace.utils.FileUtils;
import com.alibaba.dingtalk.cspace.utils.MimeUtils;
import com.alibaba.dingtalk.cspace.utils.seer.CSpaceMonitorUtil;
import com.alibaba.dingtalk.cspacebase.space.SpaceMediaInfoModel;
import com.alibaba.doraemon.impl.statistics.unify.model.FullFlowUnifyStatisticsModel;

import java.io.File;

/**
 * With no setter calls, addToServer stays false and cid stays null, so addDentryToServer takes the
 * local-finish branch and never calls the addDentry RPC.
 */
public class CSpaceUploadBaseTask extends CSpaceBaseTask {
    /**
     * Set only when the constructor's object is a DentryModel, otherwise left null; the upload
     * status written here is read back by notifyFailed and cancel.
     */
    protected DentryModel mDentryModel;
    /**
     * Picks the monitor names reported to CSpaceMonitor: "lwpUploadFile" when true and
     * "httpUploadFile" when false, plus "doUploadFile" or "/attachment/mupload" on the
     * local-finish path.
     */
    private boolean useLwpUpload;
    /**
     * Passed unchanged into the addDentry request and not read anywhere else.
     */
    private int conflictType;
    private boolean needThumbnail;
    /**
     * Used only when the dentry's extend value equals "true", as the target of the space message
     * sent after addDentry succeeds.
     */
    private String cid;
    private boolean addToServer;
    /**
     * When true, the addDentry request carries dentryId set to the dentry's server id; otherwise
     * dentryId is left unset.
     */
    private boolean localEditOverride;
    // 数据流统计
    protected FullFlowUnifyStatisticsModel mFullFlowUnifyStatisticsModel = new FullFlowUnifyStatisticsModel();
    /**
     * Committed once per outcome, either as generalSuccessModel or as a failed model with a code
     * such as "5033" or "5034".
     */
    protected CSpaceUploadUnifyStatisticsModel mUploadUnifyStatisticsModel = new CSpaceUploadUnifyStatisticsModel();

    public CSpaceUploadBaseTask(String pKey, Object object, boolean useLwpUpload, int conflictType, Context pContext) {
        super(pKey);
        if (object != null && object instanceof DentryModel) {
            mDentryModel = (DentryModel) object;
        }
        this.useLwpUpload = useLwpUpload;
        mContext = pContext;
        this.conflictType = conflictType;
    }

    @Override
    protected void notifyFailed(Object info, String errorCode, String errorMessage) {
        // Delegates with monitor set to true, so the progress monitor is committed unless the
        // overload's error-code or cancel checks skip it.
        notifyFailed(info, errorCode, errorMessage, true);
    }

    /**
     * Only the type of info is checked; the status, statistics and super call all use mDentryModel
     * rather than info.
     */
    protected void notifyFailed(Object info, String errorCode, String errorMessage, boolean monitor) {
        if (!(info instanceof DentryModel)) {
            TraceUtils.trace("CSpace", "CSpaceUploadBaseTask", "CSpaceUploadBaseTask notifyFailed and info not DentryModel");
            return;
        }
        // Read before the status is overwritten with 3, so a failure that arrives after cancel has
        // set status 4 still skips the progress monitor commit.
        boolean cancelled = mDentryModel.getUploadStatus() == 4;
        mDentryModel.setUploadStatus(3);
        // 埋点
        CSpaceMonitorUtil.failUploadFile(errorCode, mDentryModel);
        super.notifyFailed(mDentryModel, errorCode, errorMessage);
        // The progress monitor is skipped in three cases: the caller passes false, the code is
        // "408", or the task was cancelled. For example, code "500" in a normal run commits, but
        // the same code after cancel does not.
        if (monitor && !"408".equals(errorCode) && !cancelled) {
            CSpaceFileMonitorManager.commitUploadProgressMonitor(useLwpUpload, mDentryModel, false, errorCode, mStatus, errorMessage);
        }
    }

    @Override
    protected void notifySuccess(Object info) {
        // Status 0 is set on info, which can be the server result rather than mDentryModel; a null
        // info skips this step but still notifies.
        if (info instanceof DentryModel) {
            ((DentryModel) info).setUploadStatus(0);
        }

        // 埋点
        CSpaceMonitorUtil.successUploadFile(mDentryModel);

        // Listeners are notified before the progress monitor is committed with success and null
        // error fields.
        super.notifySuccess(info);
        CSpaceFileMonitorManager.commitUploadProgressMonitor(useLwpUpload, mDentryModel, true, null, null, null);
        // 如果是加密文件，删除本地文件
        if (!mDentryModel.isCrypt()) {
            return;
        }
        AndTools.createThread("CSpaceUploadBaseTask", 2).start(new Runnable() {
            @Override
            public void run() {
                String localUrl = mDentryModel.getLocalUrl();
                // The MD5 is computed and traced before the file is deleted, so it still reflects
                // the uploaded file.
                TraceUtils.trace("CSpace", "CSpaceUploadBaseTask", StringUtils.getAppendString("crypt Dentry uploadSuccess: ",
                        " spaceId = ", mDentryModel.getSpaceId(),
                        " fileId = ", mDentryModel.getServerId(),
                        " md5 = ", FileUtils.getFileMd5(localUrl)));
                // The file is deleted and the local URL cleared only when the datasource reports
                // that the URL was removed for this dentry id; otherwise the local copy stays.
                if (DatasourceCenter.getDentryDatasouce().removeLocalUrl(mDentryModel.getId())) {
                    File file = new File(localUrl);
                    if (file.exists()) {
                        file.delete();
                    }
                    mDentryModel.setLocalUrl(null);
                }
            }
        });
    }

    @Override
    public void cancel(boolean interrupt) {

        // Makes a repeated cancel a no-op, so notifyCancel and the monitor removals run once.
        if (mIsCancel) {
            return;
        }
        super.cancel(interrupt);
        // Status 4 marks the dentry as cancelled; a later notifyFailed sees it and skips the
        // progress monitor.
        mDentryModel.setUploadStatus(4);
        notifyCancel(mDentryModel);

        CSpaceMonitor.getInstance().stopUploadFile(mDentryModel);
        CSpaceFileMonitorManager.removeUploadMonitorFile(mDentryModel);
    }

    void addDentryToServer(String storeUrl) {
        // After a cancel, neither the local finish nor the RPC runs, and no statistics are
        // committed.
        if (mIsCancel) {
            return;
        }
        // Sub-flow "7" starts here and ends with "Y" on every success path; failure paths commit a
        // failed model for "7" instead.
        mFullFlowUnifyStatisticsModel.startSubFlow("7");

        // Local finish: the stored file becomes the result without a server dentry, and the
        // success statistics are committed before the listeners are notified.
        if (!addToServer) {
            mFullFlowUnifyStatisticsModel.endSubFlow("7", "Y");
            FullFlowStatistics.getStatistics().commit(mFullFlowUnifyStatisticsModel.generalSuccessModel());
            CSpaceUnifyStatistics.getStatistics().commit(mUploadUnifyStatisticsModel.generalSuccessModel());

            mDentryModel.setUploadStatus(0);
            // The store URL is kept as the temp URL, because no server id is created on this path.
            mDentryModel.setTempUrl(storeUrl);
            CSpaceMonitor.getInstance().commitUploadFileSuccess(
                    useLwpUpload ? "lwpUploadFile" : "httpUploadFile",
                    useLwpUpload ? "doUploadFile" : "/attachment/mupload", mDentryModel);
            notifySuccess(mDentryModel);
            return;
        }

        // mStatus is passed to the progress monitor if this step later fails, marking the failure
        // as an addDentry failure.
        mStatus = "add_dentry";
        ApiEventListener<DentryModel> apiEventListener = new ApiEventListener<DentryModel>() {
            @Override
            public void onException(String code, String message) {
                //消息拦截ApiEventListener
                if (IMSafeErrorInterceptHelper.isIntercept(code)) {
                    AndTools.showToast(message);
                } else if (TextUtils.equals(code, "13026000")) {
                    notifyFailed(mDentryModel, code, message, false);
                    // 上传失败
                    CSpaceMonitor.getInstance().stopUploadFile(mDentryModel);
                    CSpaceFileMonitorManager.removeUploadMonitorFile(mDentryModel);
                    TraceUtils.trace("CSpace", "CSpaceUploadBaseTask",
                            CSpaceStatistics.getTraceDescription(
                                    "addFileInfoToServer", code, message,
                                    null, mDentryModel));
                    FullFlowStatistics.getStatistics().commit(mFullFlowUnifyStatisticsModel.generalFailedModel("7", "1071", code));
                    CSpaceUnifyStatistics.getStatistics().commit(mUploadUnifyStatisticsModel.generalFailedModel("5033", null));
                    return;
                }

                // Every other code records an addDentry failure with the code converted to an
                // integer, then uses the default notifyFailed, which may commit the progress
                // monitor.
                CSpaceMonitor.getInstance().commitUploadFileFail(
                        useLwpUpload ? "lwpUploadFile" : "httpUploadFile",
                        "addDentry", mDentryModel, ConvertVoUtil.toInteger(code), message);
                notifyFailed(mDentryModel, code, message);
                FullFlowStatistics.getStatistics().commit(mFullFlowUnifyStatisticsModel.generalFailedModel("7", "1072", code));
                CSpaceUnifyStatistics.getStatistics().commit(mUploadUnifyStatisticsModel.generalFailedModel("5034", null));
            }

            @Override
            public void onDataReceived(DentryModel s) {
                // Server fields are copied only when non-empty, so an empty reply value does not
                // blank out the local cid, server id or space type.
                if (s != null) {
                    s.uploadStatus = 0;
                    if (!TextUtils.isEmpty(s.getSpaceTypeBelong())) {
                        mDentryModel.setSpaceTypeBelong(s.getSpaceTypeBelong());
                    }
                    if (!TextUtils.isEmpty(s.getCid())) {
                        mDentryModel.setCid(s.getCid());
                    }
                    if (!TextUtils.isEmpty(s.getServerId())) {
                        mDentryModel.setServerId(s.getServerId());
                    }
                    // The uploaded size is copied whenever the reply is non-null, even if it is
                    // zero.
                    mDentryModel.setUploadedSize(s.getUploadedSize());
                }
                mDentryModel.setUploadStatus(0);

                // The conversation message is sent with the server result and the cid from setCid.
                if ("true".equals(mDentryModel.getExtend())) {
                    ConversationUtils.sendSpaceMessageToConversation(s, "CSpaceUploadBaseTask", cid, null);
                }
                // 需要缩略图且是图片或视频时，拉取媒体信息
                if (needThumbnail && s != null
                        && (MimeUtils.isSupportImBubbleImage(s.getExtension())
                        || MimeUtils.isSupportImBubbleVideo(s.getExtension()))) {
                    mFullFlowUnifyStatisticsModel.endSubFlow("7", "Y");

                    fetchMediaInfo(s);
                } else {
                    CSpaceMonitor.getInstance().commitUploadFileSuccess(
                            useLwpUpload ? "lwpUploadFile" : "httpUploadFile",
                            "addDentry", mDentryModel);
                    // The listeners get the server result s, not mDentryModel, so the status 0 set
                    // in notifySuccess lands on s.
                    notifySuccess(s);
                    mFullFlowUnifyStatisticsModel.endSubFlow("7", "Y");
                    FullFlowStatistics.getStatistics().commit(mFullFlowUnifyStatisticsModel.generalSuccessModel());
                    CSpaceUnifyStatistics.getStatistics().commit(mUploadUnifyStatisticsModel.generalSuccessModel());
                }
            }

            @Override
            public void onProgress(Object data, int progress) {

            }
        };

        // The request is built from mDentryModel's current space id and path, and the store URL
        // returned by the upload stage.
        AddDentryParamObject addDentryParamObject = new AddDentryParamObject();
        addDentryParamObject.conflictType = conflictType;
        addDentryParamObject.spaceId = mDentryModel.getSpaceId();
        addDentryParamObject.path = mDentryModel.getPath();
        addDentryParamObject.storeUrl = storeUrl;
        // The store type is always 0 and notify is always false for requests from this task.
        addDentryParamObject.storeType = 0;
        addDentryParamObject.notify = false;
        // The encryption app, org and priority are sent only for encrypted dentries.
        if (mDentryModel.isCrypt()) {
            addDentryParamObject.encryptAppId = mDentryModel.getAppId();
            addDentryParamObject.encryptOrgId = mDentryModel.getCorpId();
            addDentryParamObject.encryptPriority = mDentryModel.getProirity();
        }
        if (localEditOverride) { //本地编辑覆盖场景才置dentryId=serverId
            addDentryParamObject.dentryId = mDentryModel.getServerId();
        }
        SpaceRPC.getInstance().addDentry(mDentryModel.getId(), mDentryModel.getSpaceId(), addDentryParamObject.toIdlParam(), mDentryModel.getAuthFlag(), apiEventListener);
    }

    /**
     * A failed or empty media-info reply still counts as upload success; only sub-flow "8" ends
     * with "N" instead of "Y".
     */
    private void fetchMediaInfo(@NonNull final DentryModel dentry) {
        mFullFlowUnifyStatisticsModel.startSubFlow("8");

        ApiEventListener<SpaceMediaInfoModel> apiEventListener = new ApiEventListener<SpaceMediaInfoModel>() {

            @Override
            public void onException(String errorCode, String errorMsg) {
                TraceUtils.trace("CSpace", "CSpaceUploadBaseTask",
                        CSpaceStatistics.getTraceDescription(
                                "CSpaceUploadBaseTask.getThumbnail",
                                errorCode, errorMsg, null, dentry));

                // The RPC error is only traced. The dentry is then reported as uploaded without
                // thumbnail data.
                CSpaceMonitor.getInstance().commitUploadFileSuccess(
                        useLwpUpload ? "lwpUploadFile" : "httpUploadFile",
                        "addDentry", mDentryModel);
                notifySuccess(dentry);
                mFullFlowUnifyStatisticsModel.endSubFlow("8", "N");
                FullFlowStatistics.getStatistics().commit(mFullFlowUnifyStatisticsModel.generalSuccessModel());
                CSpaceUnifyStatistics.getStatistics().commit(mUploadUnifyStatisticsModel.generalSuccessModel());
            }

            @Override
            public void onDataReceived(SpaceMediaInfoModel mediaInfoModel) {
                // A null reply is handled like an exception: it is traced and then treated as
                // success without thumbnail fields.
                if (mediaInfoModel == null) {
                    TraceUtils.trace("CSpace", "CSpaceUploadBaseTask",
                            CSpaceStatistics.getTraceDescription(
                                    "CSpaceUploadBaseTask getThumbnail mediaInfo is null",
                                    dentry));
                    CSpaceMonitor.getInstance().commitUploadFileSuccess(
                            useLwpUpload ? "lwpUploadFile" : "httpUploadFile",
                            "addDentry", mDentryModel);
                    notifySuccess(dentry);
                    mFullFlowUnifyStatisticsModel.endSubFlow("8", "N");
                    FullFlowStatistics.getStatistics().commit(mFullFlowUnifyStatisticsModel.generalSuccessModel());
                    CSpaceUnifyStatistics.getStatistics().commit(mUploadUnifyStatisticsModel.generalSuccessModel());
                } else {
                    // The thumbnail fields are copied onto the dentry before notifySuccess, so
                    // listeners see the duration, picture id, size and rotation.
                    dentry.setDuration(mediaInfoModel.duration);
                    dentry.setPicUrl(mediaInfoModel.thumbnailMediaId);
                    dentry.setPicWidth(mediaInfoModel.thumbnailWidth);
                    dentry.setPicHeight(mediaInfoModel.thumbnailHeight);
                    dentry.setAuthPicUrl(mediaInfoModel.thumbnailAuthMediaId);
                    dentry.setAuthPicCode(mediaInfoModel.thumbnailAuthCode);
                    dentry.setPicSize(mediaInfoModel.thumbnailDataSize);
                    dentry.setPicRotation(mediaInfoModel.thumbnailRotation);

                    CSpaceMonitor.getInstance().commitUploadFileSuccess(
                            useLwpUpload ? "lwpUploadFile" : "httpUploadFile",
                            "infoMediaInfo", mDentryModel);
                    notifySuccess(dentry);
                    mFullFlowUnifyStatisticsModel.endSubFlow("8", "Y");
                    FullFlowStatistics.getStatistics().commit(mFullFlowUnifyStatisticsModel.generalSuccessModel());
                    CSpaceUnifyStatistics.getStatistics().commit(mUploadUnifyStatisticsModel.generalSuccessModel());
                }
            }

            @Override
            public void onProgress(Object data, int progress) {

            }
        };
        // Space id and server id are string fields converted to long, and the server id was just
        // filled from the addDentry reply.
        SpaceRPC.getInstance().infoMediaInfo(ConvertVoUtil.toLong(dentry.getSpaceId()),
                ConvertVoUtil.toLong(dentry.getServerId()), apiEventListener);
    }

    /**
     * Decides whether addDentryToServer calls the addDentry RPC or finishes locally with the store
     * URL.
     */
    public void setAddToServer(boolean addToServer) {
        this.addToServer = addToServer;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setLocalEditOverride(boolean localEditOverride) {
        this.localEditOverride = localEditOverride;
    }

    /**
     * The flag takes effect only for image or video extensions accepted by MimeUtils, and only on
     * the addDentry path.
     */
    public void setNeedThumbnail(boolean needThumbnail) {
        this.needThumbnail = needThumbnail;
    }

    @Override
    public void start() {
        super.start();
        CSpaceMonitor.getInstance().startUploadFile(mDentryModel);
        CSpaceFileMonitorManager.beginMonitorUploadProgressModel(mDentryModel);
        CSpaceMonitorUtil.startUpload(mDentryModel);
    }
}
