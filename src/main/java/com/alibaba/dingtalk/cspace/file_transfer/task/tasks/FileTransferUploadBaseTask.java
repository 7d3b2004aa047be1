/*
 * Tracks one upload of a DentryModel and reports its outcome through the base task's notify
 * methods, writing each state change back through FileTransferRPC.updateUploadStatus. Once the
 * file content is stored, addFileToServer gets the store URL and either just records it as a temp
 * URL or registers the file through addDentry; it may then post a message to a conversation and
 * may fetch thumbnail info through loadThumbnail before notifySuccess. Failures pass through the
 * four-argument notifyFailed, which maps the error code to an upload error value. addToServer,
 * cid, localEditOverride and needThumbnail are read inside addFileToServer, so their setters have
 * to run before it.
 */
package com.alibaba.dingtalk.cspace.file_transfer.task.tasks;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.alimei.cspace.db.datasource.DatasourceCenter;
import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.alimei.framework.SDKError;
import com.alibaba.android.dingtalkbase.lwperror.IMSafeErrorInterceptHelper;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.dingtalk.cspace.file_transfer.service.FileTransferRPC;
import com.alibaba.dingtalk.cspace.file_transfer.service.FileTransferUpload;
import com.alibaba.dingtalk.cspace.file_transfer.utils.FileTransferMonitorUtil;
import com.alibaba.dingtalk.cspace.model.AddDentryParamObject;
import com.alibaba.dingtalk.cspace.statistic.CSpaceStatistics;
import com.alibaba.dingtalk.cspace.utils.ConversationUtils;
import com.alibaba.dingtalk.cspace.utils.FileUtils;
import com.alibaba.dingtalk.cspace.utils.MimeUtils;
import com.alibaba.dingtalk.cspace.utils.SpaceLogUtil;
import com.alibaba.dingtalk.cspacebase.space.SpaceMediaInfoModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.File;

/**
 * Most methods here dereference mDentryModel directly, so the task is expected to be built with a
 * DentryModel as its second constructor argument.
 */
public class FileTransferUploadBaseTask extends FileTransferBaseTask {
    private static transient IpChange $ipChange;
    /**
     * Defaults to false; while false, addFileToServer only stores the URL on the model and reports
     * success without contacting the server.
     */
    private boolean addToServer;
    /**
     * Passed to ConversationUtils.sendSpaceMessageToConversation when the uploaded dentry's extend
     * value is "true".
     */
    private String cid;
    /**
     * Copied as-is into AddDentryParamObject.conflictType for the add request.
     */
    private int conflictType;
    private boolean forceUpload;
    /**
     * When true, the add request carries the model's current server id as dentryId.
     */
    private boolean localEditOverride;
    protected DentryModel mDentryModel;
    /**
     * Only asks for thumbnail info; loadThumbnail also runs only for extensions MimeUtils accepts
     * as IM bubble images or videos.
     */
    private boolean needThumbnail;
    /**
     * addFileToServer sets mStatus to the same "add_dentry" string literally.
     */
    protected static final String STATUS_ADD_DENTRY = "add_dentry";
    protected static final String STATUS_CHECK_NET = "check_net";
    protected static final String STATUS_UPLOAD = "upload";
    protected static final String STATUS_UPLOAD_ID = "upload_id";

    /**
     * Looks up media info by space id and server id, both converted to long, and copies the
     * thumbnail data onto the given model. Error, null info and data each end in notifySuccess, so
     * a failed lookup never fails an upload that already reached the server.
     */
    private void loadThumbnail(@NonNull DentryModel dentryModel) {
        IpChange ipChange = FileTransferUploadBaseTask.$ipChange;
        // If the runtime has a replacement registered under this key, the call is forwarded to it
        // with the receiver and arguments and the rest of the body is skipped; the same guard
        // opens every method and callback below.
        if (AndroidInstantRuntime.support(ipChange, "54034")) {
            ipChange.ipc$dispatch("54034", new Object[]{this, dentryModel});
            return;
        }
        ApiEventListener<SpaceMediaInfoModel> apiEventListener = new ApiEventListener<SpaceMediaInfoModel>() {
            private static transient IpChange $ipChange;

            @Override
            public void onException(String str, String str2) {
                IpChange ipChange2 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange2, "53978")) {
                    ipChange2.ipc$dispatch("53978", new Object[]{this, str, str2});
                    return;
                }
                SpaceLogUtil.logE("FileTransferUploadBaseTask", CSpaceStatistics.getTraceDescription("FtUploadBaseTask.getThumbnail", str, str2, null, dentryModel));
                // The error is only logged; the upload itself is still reported as successful,
                // just without thumbnail fields.
                FileTransferUploadBaseTask.this.notifySuccess(dentryModel);
            }

            @Override
            public void onDataReceived(SpaceMediaInfoModel spaceMediaInfoModel) {
                IpChange ipChange2 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange2, "53972")) {
                    ipChange2.ipc$dispatch("53972", new Object[]{this, spaceMediaInfoModel});
                    return;
                }
                if (spaceMediaInfoModel == null) {
                    SpaceLogUtil.logD("FileTransferUploadBaseTask", CSpaceStatistics.getTraceDescription("FtUploadBaseTask getThumbnail mediaInfo is null", dentryModel));
                    FileTransferUploadBaseTask.this.notifySuccess(dentryModel);
                    return;
                }
                // Fields are written onto the model from addDentry's response, which is the object
                // then handed to notifySuccess; the picture URL is set from the thumbnail media
                // id, not from a URL field.
                dentryModel.setDuration(spaceMediaInfoModel.duration);
                dentryModel.setPicUrl(spaceMediaInfoModel.thumbnailMediaId);
                dentryModel.setPicWidth(spaceMediaInfoModel.thumbnailWidth);
                dentryModel.setPicHeight(spaceMediaInfoModel.thumbnailHeight);
                dentryModel.setAuthPicUrl(spaceMediaInfoModel.thumbnailAuthMediaId);
                dentryModel.setAuthPicCode(spaceMediaInfoModel.thumbnailAuthCode);
                dentryModel.setPicSize(spaceMediaInfoModel.thumbnailDataSize);
                dentryModel.setPicRotation(spaceMediaInfoModel.thumbnailRotation);
                FileTransferUploadBaseTask.this.notifySuccess(dentryModel);
            }

            @Override
            public void onProgress(Object obj, int i) {
                IpChange ipChange2 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange2, "53984")) {
                    // Progress from the media-info call is ignored apart from the dispatch guard.
                    ipChange2.ipc$dispatch("53984", new Object[]{this, obj, Integer.valueOf(i)});
                }
            }
        };
        FileTransferRPC fileTransferRPC = FileTransferRPC.getInstance();
        fileTransferRPC.infoMediaInfo(ConvertVoUtil.toLong(dentryModel.getSpaceId()), ConvertVoUtil.toLong(dentryModel.getServerId()), apiEventListener);
    }

    @Override
    public void cancel(boolean z) {
        IpChange ipChange = FileTransferUploadBaseTask.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54026")) {
            ipChange.ipc$dispatch("54026", new Object[]{this, Boolean.valueOf(z)});
        } else if (!this.mIsCancel) {
            SpaceLogUtil.logD("FileTransferUploadBaseTask", "Upload Task cancel size = " + this.mDentryModel.getUploadedSize());
            super.cancel(z);
            this.mDentryModel.setUploadStatus(4);
            this.mDentryModel.setUploadError(0);
            FileTransferRPC.getInstance().updateUploadStatus(this.mDentryModel);
            notifyCancel(this.mDentryModel);
        }
    }

    /**
     * Second stage of an upload: str is the store URL of the already stored content. When the task
     * is already cancelled nothing happens and no listener is called.
     */
    void addFileToServer(String str) {
        IpChange ipChange = FileTransferUploadBaseTask.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54021")) {
            ipChange.ipc$dispatch("54021", new Object[]{this, str});
        } else if (!this.mIsCancel) {
            // Without addToServer the URL is kept as the temp URL and success is reported at once
            // with mDentryModel.
            if (!this.addToServer) {
                this.mDentryModel.setTempUrl(str);
                notifySuccess(this.mDentryModel);
                return;
            }
            this.mStatus = "add_dentry";
            ApiEventListener<DentryModel> apiEventListener = new ApiEventListener<DentryModel>() {
                private static transient IpChange $ipChange;

                @Override
                public void onException(String str, String str2) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "53946")) {
                        ipChange2.ipc$dispatch("53946", new Object[]{this, str, str2});
                        return;
                    }
                    // Intercepted codes are only logged here and then fall through to the
                    // three-argument notifyFailed. Code "13026000" is the only path that calls the
                    // four-argument form with false, and it logs after notifying. Every other code
                    // goes through the three-argument form, which passes true.
                    if (IMSafeErrorInterceptHelper.isIntercept(str)) {
                        SpaceLogUtil.logD("FileTransferUploadBaseTask", "isIntercept errorCode = " + str + " errorMsg = " + str2);
                    } else if (TextUtils.equals(str, "13026000")) {
                        FileTransferUploadBaseTask.this.notifyFailed(FileTransferUploadBaseTask.this.mDentryModel, str, str2, false);
                        SpaceLogUtil.logD("FileTransferUploadBaseTask", CSpaceStatistics.getTraceDescription("addFileInfoToServer", str, str2, null, FileTransferUploadBaseTask.this.mDentryModel));
                        return;
                    }
                    FileTransferUploadBaseTask.this.notifyFailed(FileTransferUploadBaseTask.this.mDentryModel, str, str2);
                }

                @Override
                public void onDataReceived(DentryModel dentryModel) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "53935")) {
                        ipChange2.ipc$dispatch("53935", new Object[]{this, dentryModel});
                        return;
                    }
                    // Server values overwrite local ones only when non-empty, so a response with
                    // an empty name keeps the local name; create time and uploaded size are copied
                    // whenever the response is non-null.
                    if (dentryModel != null) {
                        if (!TextUtils.isEmpty(dentryModel.getSpaceTypeBelong())) {
                            FileTransferUploadBaseTask.this.mDentryModel.setSpaceTypeBelong(dentryModel.getSpaceTypeBelong());
                        }
                        if (!TextUtils.isEmpty(dentryModel.getCid())) {
                            FileTransferUploadBaseTask.this.mDentryModel.setCid(dentryModel.getCid());
                        }
                        if (!TextUtils.isEmpty(dentryModel.getServerId())) {
                            FileTransferUploadBaseTask.this.mDentryModel.setServerId(dentryModel.getServerId());
                        }
                        if (!TextUtils.isEmpty(dentryModel.getName())) {
                            FileTransferUploadBaseTask.this.mDentryModel.setName(dentryModel.getName());
                        }
                        FileTransferUploadBaseTask.this.mDentryModel.setCreateTime(dentryModel.getCreateTime());
                        FileTransferUploadBaseTask.this.mDentryModel.setUploadedSize(dentryModel.getUploadedSize());
                    }
                    // The message is built from the server's response object, which may be null at
                    // this point, and uses the cid set through setCid.
                    if ("true".equals(FileTransferUploadBaseTask.this.mDentryModel.getExtend())) {
                        ConversationUtils.sendSpaceMessageToConversation(dentryModel, "FileTransferUploadBaseTask", FileTransferUploadBaseTask.this.cid, null);
                    }
                    // Example: needThumbnail true, non-null response, extension accepted as bubble
                    // image leads to loadThumbnail. Any missing condition reports success directly
                    // with the response object; if that is null, notifySuccess skips the status
                    // write but still marks mDentryModel clean.
                    if (!FileTransferUploadBaseTask.this.needThumbnail || dentryModel == null || (!MimeUtils.isSupportImBubbleImage(dentryModel.getExtension()) && !MimeUtils.isSupportImBubbleVideo(dentryModel.getExtension()))) {
                        FileTransferUploadBaseTask.this.notifySuccess(dentryModel);
                    } else {
                        FileTransferUploadBaseTask.this.loadThumbnail(dentryModel);
                    }
                }

                @Override
                public void onProgress(Object obj, int i) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "53953")) {
                        ipChange2.ipc$dispatch("53953", new Object[]{this, obj, Integer.valueOf(i)});
                    }
                }
            };
            // storeType is fixed at 0 and notify at false for every add request built here.
            AddDentryParamObject addDentryParamObject = new AddDentryParamObject();
            addDentryParamObject.conflictType = this.conflictType;
            addDentryParamObject.spaceId = this.mDentryModel.getSpaceId();
            addDentryParamObject.path = this.mDentryModel.getPath();
            addDentryParamObject.storeUrl = str;
            addDentryParamObject.storeType = 0;
            addDentryParamObject.notify = false;
            // Encrypted dentries also send the app id, corp id and priority from the model so the
            // server can associate the encryption settings.
            if (this.mDentryModel.isCrypt()) {
                addDentryParamObject.encryptAppId = this.mDentryModel.getAppId();
                addDentryParamObject.encryptOrgId = this.mDentryModel.getCorpId();
                addDentryParamObject.encryptPriority = this.mDentryModel.getProirity();
            }
            if (this.localEditOverride) {
                addDentryParamObject.dentryId = this.mDentryModel.getServerId();
            }
            // The model and the converted parameter object both go to addDentry; the result
            // arrives in the listener above.
            FileTransferUpload.getInstance().addDentry(this.mDentryModel, addDentryParamObject.toIdlParam(), apiEventListener);
        }
    }

    /**
     * Routes to the four-argument form with true, so both overloads share the status mapping
     * below.
     */
    @Override
    protected void notifyFailed(Object obj, String str, String str2) {
        IpChange ipChange = FileTransferUploadBaseTask.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54038")) {
            ipChange.ipc$dispatch("54038", new Object[]{this, obj, str, str2});
        } else {
            notifyFailed(obj, str, str2, true);
        }
    }

    @Override
    protected void notifySuccess(Object obj) {
        IpChange ipChange = FileTransferUploadBaseTask.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54049")) {
            ipChange.ipc$dispatch("54049", new Object[]{this, obj});
            return;
        }
        if (obj instanceof DentryModel) {
            DentryModel dentryModel = (DentryModel) obj;
            dentryModel.setUploadStatus(0);
            dentryModel.setUploadError(0);
            FileTransferRPC.getInstance().updateUploadStatus(dentryModel);
        }
        this.mDentryModel.setDirty(false);
        FileTransferMonitorUtil.successUploadFile(this.mDentryModel);
        super.notifySuccess(obj);
        // The base notify has already run when this thread starts, so listeners see success before
        // any local cleanup.
        if (this.mDentryModel.isCrypt()) {
            // Encrypted files: drop the local copy once the upload has succeeded
            AndTools.createThread("FtUploadBaseTask", 2).start(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "54005")) {
                        ipChange2.ipc$dispatch("54005", new Object[]{this});
                        return;
                    }
                    String localUrl = FileTransferUploadBaseTask.this.mDentryModel.getLocalUrl();
                    // The MD5 is computed from the local file before it is deleted below.
                    SpaceLogUtil.logD("FileTransferUploadBaseTask", StringUtils.getAppendString("crypt Dentry uploadSuccess: ", " spaceId = ", FileTransferUploadBaseTask.this.mDentryModel.getSpaceId(), " fileId = ", FileTransferUploadBaseTask.this.mDentryModel.getServerId(), " md5 = ", FileUtils.getFileMd5(localUrl)));
                    // The file is deleted and the model's local URL cleared only when the
                    // datasource reports that it removed the stored local URL for this id.
                    if (DatasourceCenter.getDentryDatasouce().removeLocalUrl(FileTransferUploadBaseTask.this.mDentryModel.getId())) {
                        File file = new File(localUrl);
                        if (file.exists()) {
                            file.delete();
                        }
                        FileTransferUploadBaseTask.this.mDentryModel.setLocalUrl(null);
                    }
                }
            });
        }
    }

    /**
     * Marks a queued task: skipped when there is no model or the task is already processing,
     * otherwise saves status 1 with error 0 and reports progress with the current size and
     * uploaded size.
     */
    public void notifyWaiting() {
        IpChange ipChange = FileTransferUploadBaseTask.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54084")) {
            ipChange.ipc$dispatch("54084", new Object[]{this});
        } else if (this.mDentryModel != null && !this.mIsProcessing) {
            this.mDentryModel.setUploadStatus(1);
            this.mDentryModel.setUploadError(0);
            FileTransferRPC.getInstance().updateUploadStatus(this.mDentryModel);
            // Progress goes to the base class directly, passing the status just set as the first
            // argument.
            super.notifyProgress(this.mDentryModel.getUploadStatus(), this.mDentryModel, this.mDentryModel.getSize(), this.mDentryModel.getUploadedSize());
        }
    }

    public void setAddToServer(boolean z) {
        IpChange ipChange = FileTransferUploadBaseTask.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54087")) {
            ipChange.ipc$dispatch("54087", new Object[]{this, Boolean.valueOf(z)});
        } else {
            this.addToServer = z;
        }
    }

    public void setCid(String str) {
        IpChange ipChange = FileTransferUploadBaseTask.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54090")) {
            ipChange.ipc$dispatch("54090", new Object[]{this, str});
        } else {
            this.cid = str;
        }
    }

    public void setLocalEditOverride(boolean z) {
        IpChange ipChange = FileTransferUploadBaseTask.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54091")) {
            ipChange.ipc$dispatch("54091", new Object[]{this, Boolean.valueOf(z)});
        } else {
            this.localEditOverride = z;
        }
    }

    public void setNeedThumbnail(boolean z) {
        IpChange ipChange = FileTransferUploadBaseTask.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54097")) {
            ipChange.ipc$dispatch("54097", new Object[]{this, Boolean.valueOf(z)});
        } else {
            this.needThumbnail = z;
        }
    }

    /**
     * The base start runs before the monitor records the start for the model.
     */
    @Override
    public void start() {
        IpChange ipChange = FileTransferUploadBaseTask.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54100")) {
            ipChange.ipc$dispatch("54100", new Object[]{this});
            return;
        }
        super.start();
        FileTransferMonitorUtil.startUpload(this.mDentryModel);
    }

    /**
     * str goes to the base constructor; obj is kept only when it is a DentryModel, leaving
     * mDentryModel null otherwise, and i becomes the conflict type for add requests.
     */
    public FileTransferUploadBaseTask(String str, Object obj, boolean z, int i, Context context) {
        super(str);
        if (obj instanceof DentryModel) {
            this.mDentryModel = (DentryModel) obj;
        }
        this.forceUpload = z;
        this.mContext = context;
        this.conflictType = i;
    }

    /**
     * A non-DentryModel argument is only logged and no listener is notified. Otherwise
     * mDentryModel, not the argument, receives status 3 and an error value: the over-limit code
     * gives 2, the network code gives 3, and anything else, including a null code, gives 1. The
     * boolean argument is not read in this body.
     */
    protected void notifyFailed(Object obj, String str, String str2, boolean z) {
        IpChange ipChange = FileTransferUploadBaseTask.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54043")) {
            ipChange.ipc$dispatch("54043", new Object[]{this, obj, str, str2, Boolean.valueOf(z)});
        } else if (!(obj instanceof DentryModel)) {
            SpaceLogUtil.logE("FileTransferUploadBaseTask", "FtUploadBaseTask notifyFailed and info not DentryModel");
        } else {
            this.mDentryModel.setUploadStatus(3);
            // The known code is the receiver of equals, so a null str falls through to error value
            // 1 instead of throwing.
            if (SDKError.FTOverLimitError.getErrorCode().equals(str)) {
                this.mDentryModel.setUploadError(2);
            } else if (SDKError.NetworkError.getErrorCode().equals(str)) {
                this.mDentryModel.setUploadError(3);
            } else {
                this.mDentryModel.setUploadError(1);
            }
            // The status is saved and the failure counted before the base class notifies its
            // listeners with mDentryModel.
            FileTransferRPC.getInstance().updateUploadStatus(this.mDentryModel);
            FileTransferMonitorUtil.failUploadFile(str, this.mDentryModel);
            super.notifyFailed(this.mDentryModel, str, str2);
        }
    }
}
