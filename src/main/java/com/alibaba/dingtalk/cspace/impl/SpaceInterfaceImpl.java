/*
 * Implements SpaceInterface as the drive module's service for other modules: uploads and
 * downloads, comments and likes, navigation to drive pages, forwarding drive entries into chats,
 * local search, and start-up of the Alimei SDK with its encrypted database. Most methods hand off
 * to SpaceNavigator, SpaceRPC, TaskApiImpl, MimeUtils or a manager object. Along the way they
 * convert between the SDK's DentryModel and the callers' SpaceDo through ModelConvertTools, and
 * adapt one listener type to another. Every method except the constructor first lets $ipChange
 * take the call when AndroidInstantRuntime supports that method's key. The only instance state is
 * start-up bookkeeping shared by initMail, initMailDb and isSDKInit.
 */
package com.alibaba.dingtalk.cspace.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.aether.api.Aether;
import com.alibaba.alimei.cspace.CSpaceBundle;
import com.alibaba.alimei.cspace.CSpaceSDK;
import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.alimei.cspace.model.LocalSearchType;
import com.alibaba.alimei.framework.AlimeiFramework;
import com.alibaba.alimei.framework.ConfigSwitchDelegate;
import com.alibaba.alimei.framework.FrameworkBundle;
import com.alibaba.alimei.framework.LogConfig;
import com.alibaba.alimei.framework.SDKListener;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.framework.utils.SDKLogger;
import com.alibaba.alimei.framework.utils.encrypt.dynamic.DynamicEncrypt;
import com.alibaba.alimei.framework.utils.encrypt.dynamic.IEncrypt;
import com.alibaba.alimei.orm.AlimeiOrm;
import com.alibaba.alimei.restfulapi.AlimeiResfulApi;
import com.alibaba.alimei.restfulapi.support.RFLogConfig;
import com.alibaba.alimei.sdk.AlimeiSDK;
import com.alibaba.alimei.sdk.SDKConfig;
import com.alibaba.alimei.sdk.threadpool.AlimeiThreadFactory;
import com.alibaba.alimei.sdk.threadpool.ThreadPriority;
import com.alibaba.alimei.sdk.threadpool.runner.RunnerController;
import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.dingtalk.permission.compat.avoid.PermissionCallbackAdapter;
import com.alibaba.android.dingtalk.permission.compat.constant.Constants;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.idl.OrgConversationModel;
import com.alibaba.android.dingtalk.userbase.model.SearchRecordObject;
import com.alibaba.android.dingtalk.userbase.model.SearchResultObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalk.userbase.tools.FeatureSwitchManager;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.models.PermissionCheckResult;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceLinkDo;
import com.alibaba.android.dingtalkbase.performance.CalendarProxy;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.Logger;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.android.dingtalkim.base.model.CryptionDo;
import com.alibaba.android.dingtalkim.base.model.MessageRecipientDataObject;
import com.alibaba.android.dingtalkim.base.util.DingtalkMessageUtils;
import com.alibaba.dingtalk.cspace.CSpaceSDKInvoker;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.SpaceIntentCache;
import com.alibaba.dingtalk.cspace.SpaceNavigator;
import com.alibaba.dingtalk.cspace.SpaceOrgCache;
import com.alibaba.dingtalk.cspace.SpaceSearchHelper;
import com.alibaba.dingtalk.cspace.constants.SpaceConstants;
import com.alibaba.dingtalk.cspace.functions.comment.SpaceCommentActivity;
import com.alibaba.dingtalk.cspace.functions.onlinedoc.OnlineEditHelper;
import com.alibaba.dingtalk.cspace.functions.onlinedoc.members.SpaceEditCollaboratorActivity;
import com.alibaba.dingtalk.cspace.functions.permission.PermissionSettingActivity;
import com.alibaba.dingtalk.cspace.idl.exception.DentryException;
import com.alibaba.dingtalk.cspace.mail.AlimeiEncrypt;
import com.alibaba.dingtalk.cspace.mail.CALMThreadRunner;
import com.alibaba.dingtalk.cspace.mail.config.AlimeiGenerator;
import com.alibaba.dingtalk.cspace.mail.config.MailInvoker;
import com.alibaba.dingtalk.cspace.mail.encrypt.AlimeiDynamicEncrypt;
import com.alibaba.dingtalk.cspace.mail.encrypt.CMailEncrypt;
import com.alibaba.dingtalk.cspace.mail.log.AlimeiOrmTraceLogger;
import com.alibaba.dingtalk.cspace.mail.log.AlimeiPerfLogger;
import com.alibaba.dingtalk.cspace.mail.log.AlimeiTraceLogger;
import com.alibaba.dingtalk.cspace.mail.lwp.LWPServiceClientImpl;
import com.alibaba.dingtalk.cspace.mail.utils.MailTraceUtils;
import com.alibaba.dingtalk.cspace.managers.CSpaceCacheManager;
import com.alibaba.dingtalk.cspace.managers.SpaceForwardManager;
import com.alibaba.dingtalk.cspace.managers.SpaceLinkManager;
import com.alibaba.dingtalk.cspace.managers.SpaceMessageForwordManager;
import com.alibaba.dingtalk.cspace.managers.SpaceSaveBatchMessageManager;
import com.alibaba.dingtalk.cspace.managers.SpaceSaveMessageManager;
import com.alibaba.dingtalk.cspace.managers.SpaceTransferManager;
import com.alibaba.dingtalk.cspace.menus.SpaceMenuHandler;
import com.alibaba.dingtalk.cspace.menus.SpaceMenuHandlerFactory;
import com.alibaba.dingtalk.cspace.menus.handler.SpaceMenuSendFileLinkHandler;
import com.alibaba.dingtalk.cspace.model.DentryListPageArgs;
import com.alibaba.dingtalk.cspace.model.ModelConvertTools;
import com.alibaba.dingtalk.cspace.proxy.CSpaceProxy;
import com.alibaba.dingtalk.cspace.file_transfer.push.FileTransferSyncHandler;
import com.alibaba.dingtalk.cspace.push.CSpaceSyncHandler;
import com.alibaba.dingtalk.cspace.push.CSpaceSyncListener;
import com.alibaba.dingtalk.cspace.rpc.SpaceRPC;
import com.alibaba.dingtalk.cspace.statistic.CSpaceStatistics;
import com.alibaba.dingtalk.cspace.statistic.fullflow.PreviewFullFlowStatistics;
import com.alibaba.dingtalk.cspace.task.SpaceTaskParam;
import com.alibaba.dingtalk.cspace.task.TaskApiImpl;
import com.alibaba.dingtalk.cspace.task.UploadProxy;
import com.alibaba.dingtalk.cspace.utils.CSpaceUtils;
import com.alibaba.dingtalk.cspace.activity.SpaceTeamAlbumActivity;
import com.alibaba.dingtalk.cspace.utils.ConversationUtils;
import com.alibaba.dingtalk.cspace.utils.FileUtils;
import com.alibaba.dingtalk.cspace.utils.HanziToPinyinUtil;
import com.alibaba.dingtalk.cspace.utils.MimeUtils;
import com.alibaba.dingtalk.cspace.utils.RpcUrlHelper;
import com.alibaba.dingtalk.cspace.utils.SpaceFileForwardHelper;
import com.alibaba.dingtalk.cspace.utils.SpaceLinkUtils;
import com.alibaba.dingtalk.cspace.utils.TimeUtils;
import com.alibaba.dingtalk.cspacebase.AlimeiApiListener;
import com.alibaba.dingtalk.cspacebase.SpaceDownloadListener;
import com.alibaba.dingtalk.cspacebase.SpaceUploadExListener;
import com.alibaba.dingtalk.cspacebase.SpaceUploadListener;
import com.alibaba.dingtalk.cspacebase.constants.CSpaceType;
import com.alibaba.dingtalk.cspacebase.idl.model.CommentIContentModel;
import com.alibaba.dingtalk.cspacebase.idl.model.CommentITopicListResultModel;
import com.alibaba.dingtalk.cspacebase.idl.model.CommentITopicModel;
import com.alibaba.dingtalk.cspacebase.model.HybridEditSupportModel;
import com.alibaba.dingtalk.cspacebase.model.LocalEditParam;
import com.alibaba.dingtalk.cspacebase.model.MediaFilePreviewInfoObject;
import com.alibaba.dingtalk.cspacebase.model.OnlineEditParticipateParamArgs;
import com.alibaba.dingtalk.cspacebase.model.SpaceFileSendParam;
import com.alibaba.dingtalk.cspacebase.model.SpaceFileUploadParam;
import com.alibaba.dingtalk.cspacebase.model.SpaceLinkViewModel;
import com.alibaba.dingtalk.cspacebase.model.UploadCheckResultModel;
import com.alibaba.dingtalk.cspacebase.space.EditOnlineCollaboratorArgs;
import com.alibaba.dingtalk.cspacebase.space.OnlineEditStatisticArgs;
import com.alibaba.dingtalk.cspacebase.space.RemindOnlineCollaboratorArgs;
import com.alibaba.dingtalk.cspacebase.space.SpaceCommonViewModel;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.dingtalk.cspacebase.space.SpaceMediaInfoModel;
import com.alibaba.dingtalk.cspacebase.space.UploadFileModel;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.impl.statistics.unify.model.FileUnifyStatisticsModel;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.sync.SyncService;
import com.alibaba.wukong.sync.SyncType;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.openid.appauth.OAuthSDK;

/**
 * space interface impl
 *
 */
public class SpaceInterfaceImpl extends SpaceInterface {

    /**
     * Read at the top of every method of this class; each anonymous listener below that makes the
     * same check keeps its own static copy. When AndroidInstantRuntime.support returns true for a
     * method's key, the method hands this instance and its arguments to ipc$dispatch and returns
     * the dispatched result, so the code after the check is not reached.
     */
    private static transient IpChange $ipChange;
    private static final Object lock = new Object();
    /**
     * Becomes true only inside initMailDb, right after AlimeiFramework.buildDatabase returns.
     * initMail and initMailDb both return at once while it is true, and isSDKInit reports it. If
     * initMailDb throws before the flag is set, it stays false and a later call runs the whole
     * sequence again.
     */
    private boolean sdkInitialized = false;
    private boolean mailInitFlag = false;
    /**
     * Set to the wall-clock time at the start of each initMail run that gets past the
     * sdkInitialized guard.
     */
    private long initMailStartTime;

    public SpaceInterfaceImpl() {
    }

    /**
     * Turns on encryption for the bundle with the given key generator, then registers the bundle
     * with AlimeiFramework. initMailDb calls this before AlimeiFramework.buildDatabase and passes
     * the same generator to both, so the bundle is already registered and marked as ciphered when
     * the database is built.
     */
    private void addCipherBundle(FrameworkBundle bundle, AlimeiGenerator alimeiGenerator) {
        if (AndroidInstantRuntime.support($ipChange,"57949")) {
            $ipChange.ipc$dispatch("57949", new Object[]{this,bundle,alimeiGenerator});
            return;
        }
        bundle.setCipher(true, alimeiGenerator);
        AlimeiFramework.addBundle(bundle);
    }

    /**
     * One-time clean-up run from initMailDb before the encrypted database is built. The preference
     * pref_key_alimeidb_tocipher defaults to true, so the first run checks cspace.db and deletes
     * it when it is larger than 1024 * 1024 * 25 = 26,214,400 bytes: a 30 MB file is removed, a 20
     * MB file is kept. The flag is then written false whatever happened, so later runs skip the
     * check entirely.
     */
    private void migrateCipherDatabase(Application application) {
        if (AndroidInstantRuntime.support($ipChange,"58248")) {
            $ipChange.ipc$dispatch("58248", new Object[]{this,application});
            return;
        }

        boolean needSwitchToCipherDatabase = PreferenceUtils.getBoolean(application, "pref_key_alimeidb_tocipher", true);

        if (needSwitchToCipherDatabase) {
            try {
                File alimeiDb = application.getDatabasePath("cspace.db");
                if (alimeiDb != null && alimeiDb.exists() && alimeiDb.length() > 1024 * 1024 * 25) {
                    alimeiDb.delete();
                    MailTraceUtils.trace("switchdb", StringUtils.getAppendString("delete database ", "cspace.db"));
                }
            } catch (Throwable t) {
                // A failure while probing or deleting the file is only traced; it neither stops
                // the flag below from being cleared nor interrupts the start-up that follows in
                // initMailDb.
                MailTraceUtils.trace("switchdb", t.getMessage());
            }
            PreferenceUtils.setBoolean(application, "pref_key_alimeidb_tocipher", false);
        }
    }

    /**
     * Common end point of the upload overloads that carry a SpaceFileUploadParam. The checks run
     * in a fixed order and the first failure wins: no listener means nothing happens at all; a
     * null param reports code 20170720; an empty local path, or a param with neither a space id
     * nor a target conversation, reports an empty code with the upload-failed text. Only then is
     * the upload started through SpaceNavigator, with cryptionDo passed through as given (the
     * callers in this class pass null).
     */
    private void uploadFinalFile2Space(final Context context, SpaceFileUploadParam param, CryptionDo cryptionDo, final SpaceUploadListener uploadListener) {
        if (AndroidInstantRuntime.support($ipChange,"58695")) {
            $ipChange.ipc$dispatch("58695", new Object[]{this,context,param,cryptionDo,uploadListener});
            return;
        }
        if (uploadListener == null) {
            return;
        } else if (param == null) {
            uploadListener.onError("20170720", DingtalkBase.getInstance().getApplication().getString(R.string.dt_cspace_invalid_param_tip));
            TraceUtils.trace("CSpace", "uploadFinalFile2Space", "uploadFinalFile2Space param is null");
            return;
        } else if (TextUtils.isEmpty(param.getLocalPath())) {
            uploadListener.onError("", context.getString(R.string.msg_space_upload_failed));
            TraceUtils.trace("CSpace", "uploadFinalFile2Space", "uploadFile2Space and localUrl is null");
            return;
        } else if (TextUtils.isEmpty(param.getSpaceId()) && param.getTargetConversation() == null) {
            uploadListener.onError("", context.getString(R.string.msg_space_upload_failed));
            TraceUtils.trace("CSpace", "uploadFinalFile2Space", "uploadFile2Space and spaceId and targetConersation is null");
            return;
        }
        // FileProgressExListener adds onInit and a three-argument updateStatus carrying a
        // DentryException to the plain progress callbacks; each of the four callbacks below maps
        // one SDK event onto uploadListener.
        SpaceNavigator.uploadFile2Space(cryptionDo, param, new UploadProxy.FileProgressExListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onInit(DentryModel dentryModel) {
                if (AndroidInstantRuntime.support($ipChange,"57883")) {
                    $ipChange.ipc$dispatch("57883", new Object[]{this,dentryModel});
                    return;
                }
                // onInit is only forwarded when the caller passed the extended
                // SpaceUploadExListener; a plain SpaceUploadListener has no such callback, so the
                // early entry, converted to a SpaceDo, is dropped for it.
                if (uploadListener instanceof SpaceUploadExListener) {
                    ((SpaceUploadExListener)uploadListener).onInit(ModelConvertTools.getSpaceDo(dentryModel));
                }
            }

            @Override
            public void updateStatus(long uploadId, DentryModel dentryModel) {
                if (AndroidInstantRuntime.support($ipChange,"57885")) {
                    $ipChange.ipc$dispatch("57885", new Object[]{this,uploadId,dentryModel});
                    return;
                }

                // Upload status 0 ends the upload with onSuccess and status 3 ends it with
                // onError; any other status produces no callback, so the listener keeps waiting
                // for a later update. A null model counts as a failure and is reported with the
                // send-failed text, not the upload-failed text used for status 3.
                if (dentryModel != null) {
                    if (dentryModel.getUploadStatus() == 0) {
                        SpaceDo spaceDo = ModelConvertTools.getSpaceDo(dentryModel);
                        uploadListener.onSuccess(spaceDo);
                    } else if (dentryModel.getUploadStatus() == 3) {
                        uploadListener.onError("", DingtalkBase.getInstance().getApplication()
                                .getString(R.string.msg_space_upload_failed));
                        TraceUtils.trace("CSpace", "SpaceInterfaceImpl",
                                CSpaceStatistics.getTraceDescription("uploadFile2Space", "", "upload error unknown", null));
                    }
                } else {
                    uploadListener.onError("", DingtalkBase.getInstance().getApplication().getString(R.string.send_fail));
                    TraceUtils.trace("CSpace", "SpaceInterfaceImpl",
                            CSpaceStatistics.getTraceDescription("uploadFile2Space", "",
                                    "upload param error: updateStatus dentryModel is null", null));
                }
            }

            @Override
            public void uploadProgressUpdate(long uploadId, long completedSize, long totalSize) {
                if (AndroidInstantRuntime.support($ipChange,"57893")) {
                    $ipChange.ipc$dispatch("57893", new Object[]{this,uploadId,completedSize,totalSize});
                    return;
                }
                // Byte counts are passed through as reported; no percentage is computed here, so a
                // listener wanting one divides itself, e.g. 512 of 2048 bytes is a quarter.
                uploadListener.onProgress(completedSize, totalSize);
            }

            @Override
            public void updateStatus(long uploadId, DentryModel dentryModel, DentryException exceptionWithUploadStatus) {
                if (AndroidInstantRuntime.support($ipChange,"57892")) {
                    $ipChange.ipc$dispatch("57892", new Object[]{this,uploadId,dentryModel,exceptionWithUploadStatus});
                    return;
                }

                // Status 3 together with error code 13026000 is reported with the capacity-limit
                // text and an empty code. Every other combination goes through
                // DentryException.checkUploadException and its code and message are passed on. The
                // trace afterwards reads exceptionWithUploadStatus in both branches; in the first
                // one it is non-null because the condition has just checked it.
                if (null != dentryModel && dentryModel.getUploadStatus() == 3 &&
                        null != exceptionWithUploadStatus && "13026000".equals(exceptionWithUploadStatus.errorCode)) {
                    uploadListener.onError("", DingtalkBase.getInstance().getApplication()
                            .getString(R.string.cspace_capacity_limit));
                } else {
                    exceptionWithUploadStatus = DentryException.checkUploadException(exceptionWithUploadStatus);
                    uploadListener.onError(exceptionWithUploadStatus.errorCode, exceptionWithUploadStatus.errorMsg);
                }
                TraceUtils.trace("CSpace", "SpaceInterfaceImpl",
                        CSpaceStatistics.getTraceDescription("uploadFile2Space", exceptionWithUploadStatus.errorCode, exceptionWithUploadStatus.errorMsg, null));
            }
        }, context);
    }

    /**
     * Cancels through the shared TaskApiImpl using the application context, so the caller needs no
     * Context; the SpaceDo identifies which download to stop.
     */
    @Override
    public void cancelDownload(SpaceDo spaceDo) {
        if (AndroidInstantRuntime.support($ipChange,"57956")) {
            $ipChange.ipc$dispatch("57956", new Object[]{this,spaceDo});
            return;
        }
        TaskApiImpl.instance().cancelDownload(DingtalkBase.getInstance().getApplication(), spaceDo);
    }

    /**
     * Passes the topic id, type and listener straight to SpaceRPC; nothing is checked here, unlike
     * createNewCommentWithMsgId, which rejects a null listener and empty content before any
     * request.
     */
    @Override
    public void cancelLike(String ddtopicId, int topicType, ApiEventListener<CommentIContentModel> listener) {
        if (AndroidInstantRuntime.support($ipChange,"57959")) {
            $ipChange.ipc$dispatch("57959", new Object[]{this,ddtopicId,topicType,listener});
            return;
        }
        SpaceRPC.getInstance().cancelLike(ddtopicId, topicType, listener);
    }

    /**
     * Cancels the upload that SpaceNavigator tracks for this conversation and file hash; the
     * lookup itself lives in SpaceNavigator.
     */
    @Override
    public void cancelUpload(Context context, Conversation oc, String hash) {
        if (AndroidInstantRuntime.support($ipChange,"57962")) {
            $ipChange.ipc$dispatch("57962", new Object[]{this,context,oc,hash});
            return;
        }
        SpaceNavigator.cancelUpload(context, oc, hash);
    }

    /**
     * Cancels by location rather than by id: the local dirty dentry for the space, parent folder
     * and file name is queried first, and only when that query succeeds is TaskApiImpl asked to
     * cancel it, with -1 as its third argument. A failed lookup is only traced, so the caller
     * receives no signal in either case.
     */
    @Override
    public void cancelUploadFile(Context context, String spaceId, String parentId, String fileName) {
        if (AndroidInstantRuntime.support($ipChange,"57964")) {
            $ipChange.ipc$dispatch("57964", new Object[]{this,context,spaceId,parentId,fileName});
            return;
        }
        SDKListener listener = new SDKListener<DentryModel>() {

            private static transient IpChange $ipChange;

            @Override
            public void onException(AlimeiSdkException e) {
                if (AndroidInstantRuntime.support($ipChange,"57743")) {
                    $ipChange.ipc$dispatch("57743", new Object[]{this,e});
                    return;
                }
                TraceUtils.trace("CSpace", "SpaceInterfaceImpl",
                        StringUtils.getAppendString("cancelUploadFile queryLocalDirtyDentry exception"));
            }

            @Override
            public void onSuccess(DentryModel dentryModel) {
                if (AndroidInstantRuntime.support($ipChange,"57746")) {
                    $ipChange.ipc$dispatch("57746", new Object[]{this,dentryModel});
                    return;
                }
                TaskApiImpl.instance().cancelUpload(context, dentryModel, -1);
            }

        };

        // Both the Dentry API handle and the query take SpaceNavigator.getClientId(), the same
        // client id used for every SDK call in this class.
        CSpaceSDK.getDentryAPI(SpaceNavigator.getClientId()).queryLocalDirtyDentry(SpaceNavigator.getClientId(), spaceId, parentId, fileName, listener);
    }

    /**
     * Only a conversation that is both a group and an org conversation may change this setting;
     * anything else gets code 13020005 with the org-group-only message and no RPC is made. For an
     * eligible chat the org id is first resolved by ConversationUtils.checkConversationSpace, and
     * only then is the status sent to SpaceRPC with that id as a number.
     */
    @Override
    public void changeConversationFilesToSpaceSyncStatus(Conversation oc, String status, final ApiEventListener<Boolean> listener) {
        if (AndroidInstantRuntime.support($ipChange,"57966")) {
            $ipChange.ipc$dispatch("57966", new Object[]{this,oc,status,listener});
            return;
        }

        if (ConversationUtils.isGroupConversation(oc) && ConversationUtils.isOrgConversation(oc)) {
            // checkConversationSpace takes an OrgConversationModel, not a Conversation, so the id,
            // extension and title it needs are copied over; getSpaceIdFromConversation and
            // saveUrl2Space repeat the same three-field copy.
            OrgConversationModel m = new OrgConversationModel();
            m.cid = oc.conversationId();
            m.extension = oc.extension();
            m.cname = oc.title();

            ConversationUtils.checkConversationSpace(m, new ApiEventListener<String>() {
                private static transient IpChange $ipChange;

                @Override
                public void onException(String errorCode, String errorMsg) {
                    if (AndroidInstantRuntime.support($ipChange,"57737")) {
                        $ipChange.ipc$dispatch("57737", new Object[]{this,errorCode,errorMsg});
                        return;
                    }
                    if (listener != null) {
                        listener.onException(errorCode, errorMsg);
                    }
                }

                @Override
                public void onDataReceived(String orgId) {
                    if (AndroidInstantRuntime.support($ipChange,"57734")) {
                        $ipChange.ipc$dispatch("57734", new Object[]{this,orgId});
                        return;
                    }
                    // The resolved id arrives as text. Text that does not parse, zero or a
                    // negative number all leave orgIdLong at or below 0 and end with code 2012 and
                    // "data error": "12345" goes on to the RPC as 12345L, while "abc" or "-1"
                    // stops here.
                    long orgIdLong = 0;
                    try {
                        orgIdLong = Long.parseLong(orgId);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (orgIdLong <= 0) {
                        if (listener != null) {
                            listener.onException("2012", "data error");
                        }
                        return;
                    }
                    SpaceRPC.getInstance().changeConversationFilesToSpaceSyncStatus(orgIdLong, status, listener);
                }

                @Override
                public void onProgress(Object data, int progress) {
                    if (AndroidInstantRuntime.support($ipChange,"57739")) {
                        $ipChange.ipc$dispatch("57739", new Object[]{this,data,progress});
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onException("13020005", DingtalkBase.getInstance().getApplication().getString(R.string.st_space_conversation_setting_just_org_group));
            }
        }
    }

    @Override
    public void checkAccountLogin(AlimeiApiListener listener) {
        if (AndroidInstantRuntime.support($ipChange,"57970")) {
            $ipChange.ipc$dispatch("57970", new Object[]{this,listener});
            return;
        }
        SpaceNavigator.checkAccountLogin(listener, null);
    }

    /**
     * The whole check is done by UploadProxy's shared instance; diskUsed is handed over as given
     * and the result model comes back through the listener.
     */
    @Override
    public void checkBeforeUpload(Conversation oc, List<String> files, long diskUsed, ApiEventListener<UploadCheckResultModel> listener) {
        if (AndroidInstantRuntime.support($ipChange,"57971")) {
            $ipChange.ipc$dispatch("57971", new Object[]{this,oc,files,diskUsed,listener});
            return;
        }
        UploadProxy.instance().checkBeforeUpload(oc, files, diskUsed, listener);
    }

    /**
     * Delegates to CSpaceUtils.checkAdmin; the Boolean answer reaches the caller through the
     * listener, not as a return value.
     */
    @Override
    public void checkSpaceAdmin(Activity activity, String spaceId, ApiEventListener<Boolean> listener) {
        if (AndroidInstantRuntime.support($ipChange,"57977")) {
            $ipChange.ipc$dispatch("57977", new Object[]{this,activity,spaceId,listener});
            return;
        }
        CSpaceUtils.checkAdmin(activity, spaceId, listener);
    }

    /**
     * Decides whether drive-file messages may be forwarded to the chosen chats. Without a listener
     * there is no one to answer, so it returns at once. With no messages or no target chats the
     * answer is "permitted" without any lookup. Otherwise only messages whose third-party payload
     * is a SpaceDo are kept and SpaceFileForwardHelper decides; if none carries a SpaceDo, the
     * helper still receives an empty list.
     */
    @Override
    public void checkSpaceFilesForwardCrossOrgSupport(Activity activity,
                                                      List<Message> spaceFileMessages,
                                                      List<MessageRecipientDataObject> conversations,
                                                      ApiEventListener<PermissionCheckResult> listener) {
        if (AndroidInstantRuntime.support($ipChange,"57979")) {
            $ipChange.ipc$dispatch("57979", new Object[]{this,activity,spaceFileMessages,conversations,listener});
            return;
        }

        if (listener == null) {
            return;
        }
        PermissionCheckResult result = new PermissionCheckResult();
        if (spaceFileMessages == null || spaceFileMessages.isEmpty() || conversations == null || conversations
                .isEmpty()) {
            result.setPermitted(true);
            listener.onDataReceived(result);
            return;
        }
        List<SpaceDo> spaceDos = new ArrayList<>();
        for (Message message : spaceFileMessages) {
            Object object = DingtalkMessageUtils.getThirdPartyDo(message);
            if (!(object instanceof SpaceDo)) {
                continue;
            }
            spaceDos.add((SpaceDo) object);
        }
        SpaceFileForwardHelper.instance().isSpaceFilesCrossOrgSupport(activity, spaceDos, conversations, listener);
    }

    /**
     * Clears the drive's disk cache through CSpaceCacheManager and reports nothing back.
     */
    @Override
    public void clearDiskCache() {
        if (AndroidInstantRuntime.support($ipChange,"57986")) {
            $ipChange.ipc$dispatch("57986", new Object[]{this});
            return;
        }
        CSpaceCacheManager.getInstance().clearDiskCache();
    }

    /**
     * Completion is signalled when the cache manager reports a size after clearing; that size is
     * ignored and the listener always receives null. The listener must not be null, since
     * cacheSize calls it directly.
     */
    @Override
    public void clearDiskCache(final ApiEventListener<java.lang.Void> listener) {
        if (AndroidInstantRuntime.support($ipChange,"57990")) {
            $ipChange.ipc$dispatch("57990", new Object[]{this,listener});
            return;
        }
        CSpaceCacheManager.getInstance().clearDiskCache(new CSpaceCacheManager.CSpaceCacheListener() {
            private static transient IpChange $ipChange;

            @Override
            public void cacheSize(long size) {
                if (AndroidInstantRuntime.support($ipChange,"57531")) {
                    $ipChange.ipc$dispatch("57531", new Object[]{this,size});
                    return;
                }
                listener.onDataReceived(null);
            }
        });
    }

    /**
     * Clears what the base class holds first, then the org data in SpaceOrgCache, which is also
     * what getSpaceType reads.
     */
    @Override
    public void clearSpaceCache() {
        if (AndroidInstantRuntime.support($ipChange,"57994")) {
            $ipChange.ipc$dispatch("57994", new Object[]{this});
            return;
        }

        super.clearSpaceCache();
        SpaceOrgCache.getInstance().clearCache();
    }

    /**
     * Removes the drive account registered under the current client id from the Alimei SDK. Both
     * outcomes are only traced, and any Throwable raised while starting the removal is caught
     * here, so the caller sees no exception and gets no result.
     */
    @Override
    public void clearSpaceToken() {
        if (AndroidInstantRuntime.support($ipChange,"57995")) {
            $ipChange.ipc$dispatch("57995", new Object[]{this});
            return;
        }

        try{
            AlimeiSDK.getAccountApi().removeAccount(SpaceNavigator.getClientId(), new SDKListener<SDKListener.Void>() {
                private static transient IpChange $ipChange;

                @Override
                public void onException(AlimeiSdkException e) {
                    if (AndroidInstantRuntime.support($ipChange,"57807")) {
                        $ipChange.ipc$dispatch("57807", new Object[]{this,e});
                        return;
                    }
                    TraceUtils.trace("CSpace", "SpaceInterfaceImpl",
                            StringUtils.getAppendString("Cspace logout removeAccountFailed=", e.getErrorMsg()));
                }

                @Override
                public void onSuccess(SDKListener.Void data) {
                    if (AndroidInstantRuntime.support($ipChange,"57810")) {
                        $ipChange.ipc$dispatch("57810", new Object[]{this,data});
                        return;
                    }
                    TraceUtils.trace("CSpace", "SpaceInterfaceImpl",
                            "Cspace logout removeAccountSuccess");
                }
            });
        }catch (Throwable e) {
            TraceUtils.trace("CSpace", "SpaceInterfaceImpl","remove exception");
        }
    }

    /**
     * Maps the server's dentry net type string to the local space type through CSpaceType.
     */
    @Override
    public int convertSpaceTypeFromServerToLocal(String dentryNetType) {
        return AndroidInstantRuntime.support($ipChange,"58000") ? ((Integer)$ipChange.ipc$dispatch("58000", new Object[]{this,dentryNetType})).intValue() : CSpaceType.getSpaceTypeFromNetType(dentryNetType);
    }

    /**
     * Builds the unified file statistics model from the extension alone; the second argument of
     * CSpaceStatistics.createFileUnifyStatisticsModel is always null from here.
     */
    @Override
    public FileUnifyStatisticsModel createFileUnifyStatisticsModel(String dentryExtension) {
        return AndroidInstantRuntime.support($ipChange,"58004") ? (FileUnifyStatisticsModel)$ipChange.ipc$dispatch("58004", new Object[]{this,dentryExtension}) : CSpaceStatistics.createFileUnifyStatisticsModel(dentryExtension, null);
    }

    /**
     * Creates folder folderName under parentId in spaceId through SpaceRPC.addDentry. A null
     * listener skips the call entirely, since the adapter below forwards to it without checks. The
     * adapter passes exceptions and progress through unchanged and converts the created
     * DentryModel to a SpaceDo before handing it on.
     */
    @Override
    public void createFolder(String spaceId, String parentId, String folderName, int messageType, final ApiEventListener<SpaceDo> listener) {
        if (AndroidInstantRuntime.support($ipChange,"58007")) {
            $ipChange.ipc$dispatch("58007", new Object[]{this,spaceId,parentId,folderName,messageType,listener});
            return;
        }
        if (listener == null) {
            return;
        }

        ApiEventListener<DentryModel> dentryApiEventListener = new ApiEventListener<DentryModel>() {
            private static transient IpChange $ipChange;

            @Override
            public void onException(String errorCode, String errorMsg) {
                if (AndroidInstantRuntime.support($ipChange,"57771")) {
                    $ipChange.ipc$dispatch("57771", new Object[]{this,errorCode,errorMsg});
                    return;
                }
                listener.onException(errorCode, errorMsg);
            }

            @Override
            public void onProgress(Object data, int progress) {
                if (AndroidInstantRuntime.support($ipChange,"57773")) {
                    $ipChange.ipc$dispatch("57773", new Object[]{this,data,progress});
                    return;
                }
                listener.onProgress(data, progress);
            }

            @Override
            public void onDataReceived(DentryModel dentryModel) {
                if (AndroidInstantRuntime.support($ipChange,"57765")) {
                    $ipChange.ipc$dispatch("57765", new Object[]{this,dentryModel});
                    return;
                }
                SpaceDo spaceDo = ModelConvertTools.getSpaceDo(dentryModel);
                listener.onDataReceived(spaceDo);
            }
        };

        SpaceRPC.getInstance().addDentry(spaceId, parentId, dentryApiEventListener, folderName, messageType);
    }

    /**
     * Shortest comment form: fills msgId and extraInfo with null and goes through
     * createNewCommentWithMsgId, so the listener and content checks of the final overload apply to
     * every form.
     */
    @Override
    public void createNewComment(String ddTopicId, int topicType, String topicTitle, long atUserId, Map<Long,
            String> userIdAndShowNameMaps, String content, ApiEventListener<CommentIContentModel> listener) {
        if (AndroidInstantRuntime.support($ipChange,"58014")) {
            $ipChange.ipc$dispatch("58014", new Object[]{this,ddTopicId,topicType,topicTitle,atUserId,userIdAndShowNameMaps,content,listener});
            return;
        }
        createNewCommentWithMsgId(ddTopicId, topicType, topicTitle, atUserId, userIdAndShowNameMaps, content, null,
                null, listener);
    }

    /**
     * Middle overload: adds only a null extraInfo before delegating to the final one.
     */
    @Override
    public void createNewCommentWithMsgId(String topicId, int topicType, String topicTitle, long atUserId, Map<Long,
            String> userIdAndShowNameMaps, String content, String msgId,
                                          ApiEventListener<CommentIContentModel> listener) {
        if (AndroidInstantRuntime.support($ipChange,"58020")) {
            $ipChange.ipc$dispatch("58020", new Object[]{this,topicId,topicType,topicTitle,atUserId,userIdAndShowNameMaps,content,msgId,listener});
            return;
        }
        createNewCommentWithMsgId(topicId, topicType, topicTitle, atUserId, userIdAndShowNameMaps, content, msgId,
                null, listener);
    }

    /**
     * Final comment overload and the only one that validates. A null listener ends the call
     * silently, as there is nobody to report to; null or empty content is rejected with the
     * content-not-null tip and no request is sent. The at-user id and the id-to-name map reach
     * SpaceRPC untouched.
     */
    @Override
    public void createNewCommentWithMsgId(String topicId, int topicType, String topicTitle, long atUserId, Map<Long,
            String> userIdAndShowNameMaps, String content, String msgId, String extraInfo,
                                          ApiEventListener<CommentIContentModel> listener) {
        if (AndroidInstantRuntime.support($ipChange,"58027")) {
            $ipChange.ipc$dispatch("58027", new Object[]{this,topicId,topicType,topicTitle,atUserId,userIdAndShowNameMaps,content,msgId,extraInfo,listener});
            return;
        }
        if (listener == null) {
            return;
        }
        if (TextUtils.isEmpty(content)) {
            listener.onException("", DingtalkBase.getInstance().getApplication().getString(R.string.dt_ding_peg_content_not_null_tip));
            return;
        }
        SpaceRPC.getInstance().createNewCommentWithMsgId(topicId, topicType, topicTitle, atUserId, userIdAndShowNameMaps,
                content, msgId, extraInfo, listener);
    }

    /**
     * Fills msgId and extraInfo with null and calls the six-argument overload directly, bypassing
     * the five-argument one.
     */
    @Override
    public void createNewLike(String ddTopicId, int topicType, String topicTitle, ApiEventListener<CommentIContentModel>
            listener) {
        if (AndroidInstantRuntime.support($ipChange,"58034")) {
            $ipChange.ipc$dispatch("58034", new Object[]{this,ddTopicId,topicType,topicTitle,listener});
            return;
        }
        createNewLikeWithMsgId(ddTopicId, topicType, topicTitle, null, null, listener);
    }

    /**
     * Adds a null extraInfo and calls the six-argument overload.
     */
    @Override
    public void createNewLikeWithMsgId(String topicId, int topicType, String topicTitle, String msgId,
                                       ApiEventListener<CommentIContentModel> listener) {
        if (AndroidInstantRuntime.support($ipChange,"58042")) {
            $ipChange.ipc$dispatch("58042", new Object[]{this,topicId,topicType,topicTitle,msgId,listener});
            return;
        }
        createNewLikeWithMsgId(topicId, topicType, topicTitle, msgId, null, listener);
    }

    /**
     * Unlike comments, likes are sent with no checks at all here; every argument, including the
     * listener, reaches SpaceRPC as given.
     */
    @Override
    public void createNewLikeWithMsgId(String topicId, int topicType, String topicTitle, String msgId, String extraInfo,
                                       ApiEventListener<CommentIContentModel> listener) {
        if (AndroidInstantRuntime.support($ipChange,"58045")) {
            $ipChange.ipc$dispatch("58045", new Object[]{this,topicId,topicType,topicTitle,msgId,extraInfo,listener});
            return;
        }
        SpaceRPC.getInstance().createNewLikeWithMsgId(topicId, topicType, topicTitle, msgId, extraInfo, listener);
    }

    /**
     * Never creates a link: when a listener is given it always reports code "deprecated api" with
     * the generic failure text, and without one the call does nothing.
     */
    @Override
    @Deprecated
    public void createSpaceLink(Activity activity, SpaceLinkDo dentry, final Conversation conversation, ApiEventListener<Boolean> listener) {
        if (AndroidInstantRuntime.support($ipChange,"58052")) {
            $ipChange.ipc$dispatch("58052", new Object[]{this,activity,dentry,conversation,listener});
            return;
        }
        if (listener != null) {
            listener.onException("deprecated api", CSpaceUtils.getString(R.string.dt_cspace_fail_tip));
        }
    }

    /**
     * Removes only the locally cached copy of one entry, through a new CSpaceProxy for the current
     * client id.
     */
    @Override
    public void deleteLocalCache(String spaceId, String dentryId) {
        if (AndroidInstantRuntime.support($ipChange,"58059")) {
            $ipChange.ipc$dispatch("58059", new Object[]{this,spaceId,dentryId});
            return;
        }
        CSpaceProxy.newInstance(SpaceNavigator.getClientId()).deleteLocalCache(spaceId, dentryId);
    }

    /**
     * Converts each SpaceDo back to a DentryModel and asks SpaceRPC to delete them all in one
     * request. No listener is passed, so the caller never learns whether the delete succeeded. A
     * null list returns early; an empty list still produces a request with no entries.
     */
    @Override
    public void deleteSpaceDoList(String spaceId, List<SpaceDo> dataSet) {
        if (AndroidInstantRuntime.support($ipChange,"58061")) {
            $ipChange.ipc$dispatch("58061", new Object[]{this,spaceId,dataSet});
            return;
        }
        if (dataSet == null) {
            return;
        }
        ArrayList<DentryModel> deleteList = new ArrayList<>();
        for (SpaceDo spaceDo : dataSet) {
            deleteList.add(ModelConvertTools.getDentryFromSpaceDo(spaceDo));
        }
        SpaceRPC.getInstance().deleteDentry(deleteList, null);
    }

    /**
     * Default form of the ApiEventListener download, with progress notification off.
     */
    @Override
    public void downLoadFile(SpaceDo spaceDo, ApiEventListener<String> listener) {
        if (AndroidInstantRuntime.support($ipChange,"58064")) {
            $ipChange.ipc$dispatch("58064", new Object[]{this,spaceDo,listener});
            return;
        }
        downLoadFile(spaceDo, false, listener);
    }

    /**
     * Adapts the download to an ApiEventListener: errors become onException and a finished
     * download hands the local path to onDataReceived. Progress is dropped even when
     * notifyProgress is true, because this adapter's onProgress forwards nothing. A null listener
     * skips the download altogether.
     */
    @Override
    public void downLoadFile(SpaceDo spaceDo, boolean notifyProgress, final ApiEventListener<String> listener) {
        if (AndroidInstantRuntime.support($ipChange,"58066")) {
            $ipChange.ipc$dispatch("58066", new Object[]{this,spaceDo,notifyProgress,listener});
            return;
        }
        if (listener == null) {
            return;
        }
        SpaceTaskParam param = new SpaceTaskParam();
        param.data = spaceDo;
        param.notifyProgress = notifyProgress;
        SpaceDownloadListener downloadListener = new SpaceDownloadListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (AndroidInstantRuntime.support($ipChange,"57663")) {
                    $ipChange.ipc$dispatch("57663", new Object[]{this,errorCode,errorMsg});
                    return;
                }
                listener.onException(errorCode, errorMsg);
            }

            @Override
            public void onSuccess(String path) {
                if (AndroidInstantRuntime.support($ipChange,"57671")) {
                    $ipChange.ipc$dispatch("57671", new Object[]{this,path});
                    return;
                }
                listener.onDataReceived(path);
            }

            @Override
            public void onProgress(int progress, long completedSize, long totalSize) {
                if (AndroidInstantRuntime.support($ipChange,"57666")) {
                    $ipChange.ipc$dispatch("57666", new Object[]{this,progress,completedSize,totalSize});
                }
            }
        };
        TaskApiImpl.instance().download(DingtalkBase.getInstance().getApplication(), param, downloadListener);
    }

    /**
     * Same task as downLoadFile, but the caller's SpaceDownloadListener goes straight to
     * TaskApiImpl, so its progress callbacks do arrive; the listener is not checked for null here.
     */
    @Override
    public void downloadFile(SpaceDo spaceDo, boolean notifyProgress, final SpaceDownloadListener listener) {
        if (AndroidInstantRuntime.support($ipChange,"58070")) {
            $ipChange.ipc$dispatch("58070", new Object[]{this,spaceDo,notifyProgress,listener});
            return;
        }
        SpaceTaskParam param = new SpaceTaskParam();
        param.data = spaceDo;
        param.notifyProgress = notifyProgress;
        TaskApiImpl.instance().download(DingtalkBase.getInstance().getApplication(), param, listener);
    }

    /**
     * Uses "_" as the replacement for each character FileUtils rejects.
     */
    @Override
    public String filterInvalidCharactersInFileName(String filename) {
        return AndroidInstantRuntime.support($ipChange,"58074") ? (String)$ipChange.ipc$dispatch("58074", new Object[]{this,filename}) : filterInvalidCharactersInFileName(filename, "_");
    }

    @Override
    public String filterInvalidCharactersInFileName(String filename, CharSequence replacement) {
        return AndroidInstantRuntime.support($ipChange,"58077") ? (String)$ipChange.ipc$dispatch("58077", new Object[]{this,filename,replacement}) : FileUtils.filterInvalidCharactersInFileName(filename, replacement);
    }

    @Override
    public String formatTimeWithSpace(long timeStamp) {
        return AndroidInstantRuntime.support($ipChange,"58082") ? (String)$ipChange.ipc$dispatch("58082", new Object[]{this,Long.valueOf(timeStamp)}) : TimeUtils.formatTimeWithinSpace(timeStamp);
    }

    /**
     * Forwards one entry without an extra bundle.
     */
    @Override
    public void forwordSpaceMessage(Context context, SpaceDo data) {
        if (AndroidInstantRuntime.support($ipChange,"58086")) {
            $ipChange.ipc$dispatch("58086", new Object[]{this,context,data});
            return;
        }
        forwordSpaceMessage(context, data, null);
    }

    /**
     * The context must be a DingtalkBaseActivity, since it is cast to show and hide the loading
     * dialog. The forward waits for the drive account check; the dialog is dismissed on both
     * outcomes, an error is shown as a toast, and on success the single SpaceDo is wrapped in a
     * list and sent to navToSendChat with the org id SpaceNavigator derives from its space id.
     */
    @Override
    public void forwordSpaceMessage(final Context context, final SpaceDo data, final Bundle bundle) {
        if (AndroidInstantRuntime.support($ipChange,"58089")) {
            $ipChange.ipc$dispatch("58089", new Object[]{this,context,data,bundle});
            return;
        }
        ((DingtalkBaseActivity) context).showLoadingDialog();
        SpaceNavigator.checkAccountLogin(new AlimeiApiListener() {
            @Override
            public void onException(String errorCode, String errorMsg) {
                super.onException(errorCode, errorMsg);
                ((DingtalkBaseActivity) context).dismissLoadingDialog();
                AndTools.showErrorToast(errorCode, errorMsg);
            }

            @Override
            public void onDataReceived(java.lang.Void v) {
                super.onDataReceived(v);
                ((DingtalkBaseActivity) context).dismissLoadingDialog();
                List<SpaceDo> spaceDoList = new ArrayList<>();
                spaceDoList.add(data);
                navToSendChat(context, getOrgIdBySpaceId(data.spaceId), spaceDoList, bundle);
            }
        }, context);
    }

    /**
     * Builds a SpaceMessageForwordManager for the source and target chats and starts it with
     * convert(); the manager owns the rest of the flow and the listener.
     */
    @Override
    public void forwordSpaceMessageList(Context context, Conversation sourceConversation, Conversation targetConversation, List<SpaceDo> spaceDoList, ApiEventListener<List<SpaceDo>> listener) {
        if (AndroidInstantRuntime.support($ipChange,"58092")) {
            $ipChange.ipc$dispatch("58092", new Object[]{this,context,sourceConversation,targetConversation,spaceDoList,listener});
            return;
        }
        SpaceMessageForwordManager spaceMessageForwordManager = new SpaceMessageForwordManager(
                context, sourceConversation, targetConversation, spaceDoList, listener);
        spaceMessageForwordManager.convert();
    }

    /**
     * Builds a SpaceDo describing a file at a local path, with no server round trip from here.
     */
    @Override
    public SpaceDo genLocalFileSpaceDo(String localPath) {
        return AndroidInstantRuntime.support($ipChange,"58098") ? (SpaceDo)$ipChange.ipc$dispatch("58098", new Object[]{this,localPath}) : ModelConvertTools.genLocalFileSpaceDo(localPath);
    }

    @Override
    public String genSpaceAuthMediaUrl(String authKey, String spaceId, String fileId) {
        return AndroidInstantRuntime.support($ipChange,"58110") ? (String)$ipChange.ipc$dispatch("58110", new Object[]{this,authKey,spaceId,fileId}) : RpcUrlHelper.instance().genSpaceAuthMediaUrl(authKey, spaceId, fileId);
    }

    @Override
    public SpaceDo genSpaceDoBySpaceLinkDo(SpaceLinkDo spaceLinkDo) {
        return AndroidInstantRuntime.support($ipChange,"58117") ? (SpaceDo)$ipChange.ipc$dispatch("58117", new Object[]{this,spaceLinkDo}) : ModelConvertTools.genSpaceDoBySpaceLinkDo(spaceLinkDo);
    }

    /**
     * Returns the same client id as the no-argument form whatever accountId is passed.
     */
    @Override
    public String getClientId(long accountId) {
        return AndroidInstantRuntime.support($ipChange,"58123") ? (String)$ipChange.ipc$dispatch("58123", new Object[]{this,Long.valueOf(accountId)}) : SpaceNavigator.getClientId();
    }

    @Override
    public String getClientId() {
        return AndroidInstantRuntime.support($ipChange,"58127") ? (String)$ipChange.ipc$dispatch("58127", new Object[]{this}) : SpaceNavigator.getClientId();
    }

    @Override
    public long getConversationOid(Conversation conversation) {
        return AndroidInstantRuntime.support($ipChange,"58133") ? ((Long)$ipChange.ipc$dispatch("58133", new Object[]{this,conversation})).longValue() : ConversationUtils.getConversationOid(conversation);
    }

    @Override
    public String getDownloadUrl(String spaceId, String dentryId, String token) {
        return AndroidInstantRuntime.support($ipChange,"58137") ? (String)$ipChange.ipc$dispatch("58137", new Object[]{this,spaceId,dentryId,token}) : SpaceNavigator.getDownloadUrl(spaceId, dentryId, token);
    }

    /**
     * Returns SpaceNavigator's shared common listener, so every caller gets the same instance.
     */
    @Override
    public ApiEventListener<java.lang.Void> getEventListener() {
        return AndroidInstantRuntime.support($ipChange,"58139") ? (ApiEventListener)$ipChange.ipc$dispatch("58139", new Object[]{this}) : SpaceNavigator.mCommonListener;
    }

    @Override
    public String getFileExtension(String filename, String fileUrl) {
        return AndroidInstantRuntime.support($ipChange,"58143") ? (String)$ipChange.ipc$dispatch("58143", new Object[]{this,filename,fileUrl}) : MimeUtils.getFileExtension(filename, fileUrl);
    }

    @Override
    public int getFileIconByFileNameAndMineType(String fileName, String mineType) {
        return AndroidInstantRuntime.support($ipChange,"58146") ? ((Integer)$ipChange.ipc$dispatch("58146", new Object[]{this,fileName,mineType})).intValue() : MimeUtils.getFileIconByFileNameAndMineType(fileName, mineType);
    }

    @Override
    public int getFileIconByFileNameAndMineType(String fileName, String mineType, String fileUrl) {
        return AndroidInstantRuntime.support($ipChange,"58150") ? ((Integer)$ipChange.ipc$dispatch("58150", new Object[]{this,fileName,mineType,fileUrl})).intValue() : MimeUtils.getFileIconByFileNameAndMineType(fileName, mineType, fileUrl);
    }

    @Override
    public int getFileIconForOnlineEdit(String filename, String fileUrl) {
        return AndroidInstantRuntime.support($ipChange,"58157") ? ((Integer)$ipChange.ipc$dispatch("58157", new Object[]{this,filename,fileUrl})).intValue() : MimeUtils.getFileIconForOnlineEdit(filename, fileUrl);
    }

    @Override
    public int getFileResIcon(String filename, String fileUrl) {
        return AndroidInstantRuntime.support($ipChange,"58161") ? ((Integer)$ipChange.ipc$dispatch("58161", new Object[]{this,filename,fileUrl})).intValue() : MimeUtils.getSmallFileIconByFileNameAndMineType(filename, fileUrl);
    }

    /**
     * Returns OnlineEditHelper.mUnSupportedModel for any edit type and flag values; none of the
     * arguments is read.
     */
    @Override
    @NonNull
    public HybridEditSupportModel getHybridEditSupportModel(String editType, boolean isDiscuss, boolean isDentryOrWorkSpaceAdmin) {
        return AndroidInstantRuntime.support($ipChange,"58168") ? (HybridEditSupportModel)$ipChange.ipc$dispatch("58168", new Object[]{this,editType,Boolean.valueOf(isDiscuss),Boolean.valueOf(isDentryOrWorkSpaceAdmin)}) : OnlineEditHelper.mUnSupportedModel;
    }

    /**
     * Looks up where an entry already sits on this device. After the base class's handling, the
     * drive account is checked; once that succeeds, the Dentry API is asked for the local path of
     * dentryId in spaceId. The result is always reported as data: the path on success, null when
     * the SDK raises an exception, so callers test for null instead of waiting for onException. A
     * failed login check only runs the base listener handling.
     */
    @Override
    public void getLocalPathByServerInfo(final String dentryId, final String spaceId, final ApiEventListener<String> listener) {
        if (AndroidInstantRuntime.support($ipChange,"58173")) {
            $ipChange.ipc$dispatch("58173", new Object[]{this,dentryId,spaceId,listener});
            return;
        }

        super.getLocalPathByServerInfo(dentryId, spaceId, listener);

        SpaceNavigator.checkAccountLogin(new AlimeiApiListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onException(String errorCode, String errorMsg) {
                if (AndroidInstantRuntime.support($ipChange,"57709")) {
                    $ipChange.ipc$dispatch("57709", new Object[]{this,errorCode,errorMsg});
                    return;
                }
                super.onException(errorCode, errorMsg);
            }

            @Override
            public void onProgress(Object data, int progress) {
                if (AndroidInstantRuntime.support($ipChange,"57713")) {
                    $ipChange.ipc$dispatch("57713", new Object[]{this,data,progress});
                    return;
                }
                super.onProgress(data, progress);
            }

            @Override
            public void onDataReceived(java.lang.Void v) {
                if (AndroidInstantRuntime.support($ipChange,"57706")) {
                    $ipChange.ipc$dispatch("57706", new Object[]{this,v});
                    return;
                }
                super.onDataReceived(v);

                SDKListener spacesListener = new SDKListener<String>() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onException(AlimeiSdkException exception) {
                        if (AndroidInstantRuntime.support($ipChange,"57693")) {
                            $ipChange.ipc$dispatch("57693", new Object[]{this,exception});
                            return;
                        }
                        if (listener != null) {
                            listener.onDataReceived(null);
                        }
                    }

                    @Override
                    public void onSuccess(String path) {
                        if (AndroidInstantRuntime.support($ipChange,"57698")) {
                            $ipChange.ipc$dispatch("57698", new Object[]{this,path});
                            return;
                        }
                        if (listener != null) {
                            listener.onDataReceived(path);
                        }
                    }
                };

                CSpaceSDK.getDentryAPI(SpaceNavigator.getClientId()).getDentryModelLocalPath(dentryId, spaceId, spacesListener);
            }
        }, DingtalkBase.getInstance().getApplication());
    }

    /**
     * Parses the org id out of a space id shaped prefix_number, with no lookup: "abc_123" gives
     * 123. The id must split on "_" into exactly two parts, so "abc" or "a_b_c" gives 0, and a
     * second part that is not a long, such as "abc_x", is caught and also gives 0.
     * getOrgIdBySpaceId asks SpaceNavigator instead.
     */
    @Override
    public long getOrgId(String spaceId) {
        if (AndroidInstantRuntime.support($ipChange,"58179")) {
            return ((Long)$ipChange.ipc$dispatch("58179", new Object[]{this,spaceId})).longValue();
        }

        long orgId = 0;
        if (!TextUtils.isEmpty(spaceId)) {
            String[] split = spaceId.split("_");
            if (split.length == 2) {
                try {
                    orgId = Long.parseLong(split[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return orgId;
    }

    /**
     * Asks SpaceNavigator for the org id rather than parsing the space id as getOrgId does.
     */
    @Override
    public long getOrgIdBySpaceId(String spaceId) {
        return AndroidInstantRuntime.support($ipChange,"58183") ? ((Long)$ipChange.ipc$dispatch("58183", new Object[]{this,spaceId})).longValue() : SpaceNavigator.getOrgIdBySpaceId(spaceId);
    }

    @Override
    public String getPersonalSpaceId() {
        return AndroidInstantRuntime.support($ipChange,"58186") ? (String)$ipChange.ipc$dispatch("58186", new Object[]{this}) : CSpaceUtils.getPersonalSpaceID();
    }

    /**
     * Builds today's date as year, two-digit month and two-digit day with no separators. Calendar
     * months count from 0, hence the + 1; a month of 3 is written 03 and a day of 7 becomes 07,
     * while 11 or 25 need no padding, so the stamp keeps a fixed length for a four-digit year.
     */
    @Override
    public String getSaveFormatTime() {
        if (AndroidInstantRuntime.support($ipChange,"58188")) {
            return (String)$ipChange.ipc$dispatch("58188", new Object[]{this});
        }

        Calendar calendar = CalendarProxy.getCalendar();
        Date date = new Date();
        calendar.setTimeInMillis(date.getTime());

        DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
        sb.append(calendar.get(Calendar.YEAR));

        int month = calendar.get(Calendar.MONTH) + 1;
        if (month < 10) {
            sb.append("0");
        }
        sb.append(month);

        int day = calendar.get(Calendar.DAY_OF_MONTH);
        if (day < 10) {
            sb.append("0");
        }
        sb.append(day);
        return sb.toString();
    }

    @Override
    public String getSearchDesc(String year, String month, String day) {
        return AndroidInstantRuntime.support($ipChange,"58194") ? (String)$ipChange.ipc$dispatch("58194", new Object[]{this,year,month,day}) : SpaceSearchHelper.getSearchDesc(year, month, day);
    }

    /**
     * Runs off the caller's thread on Aether's pool. The org, common and personal spaces known
     * locally are read first; the org conversation spaces are then fetched and appended. If the
     * fetch fails, the local list is still delivered as data, so this method's listener never sees
     * onException. When the local list is null, the fetched one is dropped and null is delivered.
     */
    @Override
    public void getSearchSpaceList(final Activity activity, final ApiEventListener<List<String>> listener) {
        if (AndroidInstantRuntime.support($ipChange,"58198")) {
            $ipChange.ipc$dispatch("58198", new Object[]{this,activity,listener});
            return;
        }
        Aether.getThreadPool().start(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange,"57656")) {
                    $ipChange.ipc$dispatch("57656", new Object[]{this});
                    return;
                }
                final List<String> spaces = SpaceSearchHelper.getOrgCommonPersonalSpace();

                ApiEventListener<List<String>> spaceListenerProxy = new ApiEventListener<List<String>>() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onException(String errorCode, String errorMsg) {
                        if (AndroidInstantRuntime.support($ipChange,"57646")) {
                            $ipChange.ipc$dispatch("57646", new Object[]{this,errorCode,errorMsg});
                            return;
                        }
                        if (listener != null) {
                            listener.onDataReceived(spaces);
                        }
                    }

                    @Override
                    public void onDataReceived(List<String> list) {
                        if (AndroidInstantRuntime.support($ipChange,"57640")) {
                            $ipChange.ipc$dispatch("57640", new Object[]{this,list});
                            return;
                        }
                        // addAll changes the local list in place, so the delivered list holds the
                        // local spaces first and the fetched ones after them.
                        if (spaces != null && list != null) {
                            spaces.addAll(list);
                        }
                        if (listener != null) {
                            listener.onDataReceived(spaces);
                        }
                    }

                    @Override
                    public void onProgress(Object data, int progress) {
                        if (AndroidInstantRuntime.support($ipChange,"57651")) {
                            $ipChange.ipc$dispatch("57651", new Object[]{this,data,progress});
                        }
                    }
                };

                // With an activity, the proxy is wrapped by the EVENTBUTLER artifact's newCallback
                // for that activity; without one the proxy is used directly.
                ApiEventListener<List<String>> finalListener = activity != null ?
                        ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback
                                (spaceListenerProxy, ApiEventListener.class, activity) : spaceListenerProxy;

                SpaceSearchHelper.getOrgConversationSpaces(activity, finalListener);
            }
        });
    }

    @Override
    public int getSmallFileIconByFileNameAndMineType(String fileName, String mineType) {
        return AndroidInstantRuntime.support($ipChange,"58204") ? ((Integer)$ipChange.ipc$dispatch("58204", new Object[]{this,fileName,mineType})).intValue() : MimeUtils.getSmallFileIconByFileNameAndMineType(fileName, mineType);
    }

    @Override
    public int getSmallFileIconByFileNameAndMineType(String fileName, String mineType, String fileUrl) {
        return AndroidInstantRuntime.support($ipChange,"58210") ? ((Integer)$ipChange.ipc$dispatch("58210", new Object[]{this,fileName,mineType,fileUrl})).intValue() : MimeUtils.getSmallFileIconByFileNameAndMineType(fileName, mineType, fileUrl);
    }

    /**
     * Reads the DentryModel list cached under uuid in SpaceIntentCache and converts each entry; a
     * missing or empty cache yields an empty list, never null.
     */
    @Override
    public List<SpaceDo> getSpaceDoCache(String uuid) {
        if (AndroidInstantRuntime.support($ipChange,"58214")) {
            return (List)$ipChange.ipc$dispatch("58214", new Object[]{this,uuid});
        }

        List<DentryModel> dentryModels = SpaceIntentCache.getDentryCache(uuid);
        List<SpaceDo> list = new ArrayList<>();
        if (null != dentryModels && !dentryModels.isEmpty()) {
            for (DentryModel dentryModel : dentryModels) {
                list.add(ModelConvertTools.getSpaceDo(dentryModel));
            }
        }
        return list;
    }

    /**
     * Org conversations resolve through checkConversationSpace with the three copied fields, other
     * chats through checkNormalConversationSpace; both answer on the caller's listener directly. A
     * null listener returns quietly, and a null conversation reports code 20170720 with "param
     * error".
     */
    @Override
    public void getSpaceIdFromConversation(Conversation oc, ApiEventListener<String> listener) {
        if (AndroidInstantRuntime.support($ipChange,"58221")) {
            $ipChange.ipc$dispatch("58221", new Object[]{this,oc,listener});
            return;
        }
        if (listener == null) {
            return;
        }
        if (oc == null) {
            listener.onException("20170720", "param error");
            return;
        }
        if (ConversationUtils.isOrgConversation(oc)) {
            OrgConversationModel m = new OrgConversationModel();
            m.cid = oc.conversationId();
            m.extension = oc.extension();
            m.cname = oc.title();
            ConversationUtils.checkConversationSpace(m, listener);
        } else {
            ConversationUtils.checkNormalConversationSpace(oc, listener);
        }
    }

    @Override
    public SpaceLinkViewModel getSpaceLinkViewModel(SpaceLinkDo spaceLinkDo) {
        return AndroidInstantRuntime.support($ipChange,"58228") ? (SpaceLinkViewModel)$ipChange.ipc$dispatch("58228", new Object[]{this,spaceLinkDo}) : SpaceLinkUtils.getSpaceLinkViewModel(spaceLinkDo);
    }

    /**
     * Answers from SpaceOrgCache, which clearSpaceCache empties.
     */
    @Override
    public int getSpaceType(String spaceID) {
        return AndroidInstantRuntime.support($ipChange,"58233") ? ((Integer)$ipChange.ipc$dispatch("58233", new Object[]{this,spaceID})).intValue() : SpaceOrgCache.getInstance().getSpaceType(spaceID);
    }

    /**
     * Chooses a space type from the conversation alone: null gives -1, type 1 gives 5, an org
     * conversation gives 3 and every other chat 4. The type check runs first, so a type-1
     * conversation gets 5 even when isOrgConversation would also be true for it.
     */
    @Override
    public int getSpaceTypeForConversation(Conversation conversation) {
        if (AndroidInstantRuntime.support($ipChange,"58239")) {
            return ((Integer)$ipChange.ipc$dispatch("58239", new Object[]{this,conversation})).intValue();
        }
        if (conversation == null) {
            return -1;
        }
        if (conversation.type() == 1) {
            return 5;
        } else if (ConversationUtils.isOrgConversation(conversation)) {
            return 3;
        } else {
            return 4;
        }
    }

    /**
     * Only the dispatch check runs; no space is fetched and the listener is not called.
     */
    @Override
    public void getTempSpace(ApiEventListener<String> listener) {
        if (AndroidInstantRuntime.support($ipChange,"58243")) {
            $ipChange.ipc$dispatch("58243", new Object[]{this,listener});
        }
    }

    @Override
    public String hanziToPinyin(String chineseString) {
        return AndroidInstantRuntime.support($ipChange,"58254") ? (String)$ipChange.ipc$dispatch("58254", new Object[]{this,chineseString}) : HanziToPinyinUtil.getPinyin(chineseString);
    }

    @Override
    public boolean hasSpaceEntrance() {
        return AndroidInstantRuntime.support($ipChange,"58257") ? ((Boolean)$ipChange.ipc$dispatch("58257", new Object[]{this})).booleanValue() : SpaceNavigator.hasSpaceEntrance();
    }

    /**
     * Fetches one file's media details through SpaceRPC; sendSpaceList2Im uses it to fill duration
     * and thumbnail fields before sending. A null listener skips the request.
     */
    @Override
    public void infoMediaInfo(long spaceId, long fileId, ApiEventListener<SpaceMediaInfoModel> listener) {
        if (AndroidInstantRuntime.support($ipChange,"58264")) {
            $ipChange.ipc$dispatch("58264", new Object[]{this,Long.valueOf(spaceId),Long.valueOf(fileId),listener});
            return;
        }
        if (listener == null) {
            return;
        }
        SpaceRPC.getInstance().infoMediaInfo(spaceId, fileId, listener);
    }

    /**
     * Reads one comment topic through SpaceRPC; skipped when there is no listener.
     */
    @Override
    public void infoTopic(String topicId, int topicType, final ApiEventListener<CommentITopicModel> listener) {
        if (AndroidInstantRuntime.support($ipChange,"58269")) {
            $ipChange.ipc$dispatch("58269", new Object[]{this,topicId,Integer.valueOf(topicType),listener});
            return;
        }
        if (listener == null) {
            return;
        }
        SpaceRPC.getInstance().infoTopic(topicId, topicType, listener);
    }

    /**
     * Only the dispatch check runs; the set-up work lives in init(boolean), initMail and
     * initMailDb.
     */
    @Override
    public void init(Application context) {
        if (AndroidInstantRuntime.support($ipChange,"58280")) {
            $ipChange.ipc$dispatch("58280", new Object[]{this,context});
        }
    }

    /**
     * Wires the drive into the host: AlimeiFramework gets a CSpaceSDKInvoker as its space invoker,
     * the two sync handlers are constructed, and a CSpaceSyncListener is added to the IM sync
     * service for SYNC_A events.
     */
    @Override
    public void init(boolean debug) {
        if (AndroidInstantRuntime.support($ipChange,"58274")) {
            $ipChange.ipc$dispatch("58274", new Object[]{this,Boolean.valueOf(debug)});
            return;
        }
        AlimeiFramework.setSpaceInvoker(new CSpaceSDKInvoker());

        // do not delete: the handlers are created for their side effects
        new CSpaceSyncHandler();
        new FileTransferSyncHandler();

        IMModule.getInstance().getService(SyncService.class).addEventListener(SyncType.SYNC_A, new CSpaceSyncListener());
    }

    /**
     * First half of the SDK start-up: logging, the RESTful API settings, the thread runner and the
     * config switch delegate are installed, and AlimeiFramework is initialised without building
     * its database, which initMailDb does later. The sdkInitialized guard only turns true in
     * initMailDb, so initMail repeats this set-up on every call until that has succeeded.
     */
    @Override
    public void initMail(boolean debug) {
        if (AndroidInstantRuntime.support($ipChange,"58283")) {
            $ipChange.ipc$dispatch("58283", new Object[]{this,Boolean.valueOf(debug)});
            return;
        }

        if (sdkInitialized) {
            return;
        }

        initMailStartTime = System.currentTimeMillis();
        LogConfig logConfig = new LogConfig();
        // SDKLogger.DEBUG is set before setDebugLogOn reads it back, so debug logging follows the
        // argument; file logging follows it as well.
        SDKLogger.DEBUG = debug;
        logConfig.setFileLogOn(debug);
        logConfig.setDebugLogOn(SDKLogger.DEBUG);
        // One perf logger serves both as the framework's perf logger and as the RESTful RPC
        // tracker, and one trace logger is shared by the framework and the RESTful log config, so
        // both layers report through the same two objects.
        AlimeiPerfLogger perfLogger = new AlimeiPerfLogger();
        AlimeiTraceLogger traceLogger = new AlimeiTraceLogger();
        logConfig.setPerfLogger(perfLogger);
        logConfig.setTraceLogger(traceLogger);
        AlimeiFramework.setLogConfig(logConfig);
        AlimeiOrm.setTraceLogger(new AlimeiOrmTraceLogger());
        RFLogConfig rfLogConfig = RFLogConfig.newDefaultConfig();
        rfLogConfig.setRestfulTraceLogger(traceLogger);
        AlimeiResfulApi.setApiVersion(1);
        AlimeiResfulApi.setRpcTracker(perfLogger);
        AlimeiResfulApi.setLogConfig(rfLogConfig);
        RunnerController.setThreadRunner(CALMThreadRunner.getInstance());
        // The framework's switches are answered by the host: each getConfigSwitch overload goes to
        // ContactInterface's implementation and each isFeatureOpen overload to
        // FeatureSwitchManager, with key, id and default passed through unchanged.
        AlimeiFramework.setConfigSwitchDelegate(new ConfigSwitchDelegate() {
            private static transient IpChange $ipChange;

            @Override
            public boolean getConfigSwitch(String key, long id) {
                if (AndroidInstantRuntime.support($ipChange,"57788")) {
                    return ((Boolean)$ipChange.ipc$dispatch("57788", new Object[]{this,key,Long.valueOf(id)})).booleanValue();
                }
                return ContactInterface.getInterfaceImpl().getConfigSwitch(key, id);
            }

            @Override
            public boolean isFeatureOpen(String feature) {
                if (AndroidInstantRuntime.support($ipChange,"57797")) {
                    return ((Boolean)$ipChange.ipc$dispatch("57797", new Object[]{this,feature})).booleanValue();
                }
                return FeatureSwitchManager.getInstance().isFeatureOpen(feature);
            }

            @Override
            public boolean getConfigSwitch(String key) {
                if (AndroidInstantRuntime.support($ipChange,"57792")) {
                    return ((Boolean)$ipChange.ipc$dispatch("57792", new Object[]{this,key})).booleanValue();
                }
                return ContactInterface.getInterfaceImpl().getConfigSwitch(key);
            }

            @Override
            public boolean isFeatureOpen(String feature, boolean defaultValue) {
                if (AndroidInstantRuntime.support($ipChange,"57799")) {
                    return ((Boolean)$ipChange.ipc$dispatch("57799", new Object[]{this,feature,Boolean.valueOf(defaultValue)})).booleanValue();
                }
                return FeatureSwitchManager.getInstance().isFeatureOpen(feature, defaultValue);
            }

            @Override
            public boolean getConfigSwitch(String key, boolean defaultValue) {
                if (AndroidInstantRuntime.support($ipChange,"57793")) {
                    return ((Boolean)$ipChange.ipc$dispatch("57793", new Object[]{this,key,Boolean.valueOf(defaultValue)})).booleanValue();
                }
                return ContactInterface.getInterfaceImpl().getConfigSwitch(key, defaultValue);
            }
        });
        MailInvoker mailInvoker = new MailInvoker();
        // The application comes from DingtalkBase rather than a parameter, and MainLooperHandler's
        // shared instance is the handler argument; the database step is left to initMailDb.
        AlimeiFramework.initializeWithoutBuildDatabase(DingtalkBase.getInstance().getApplication(), mailInvoker,
                MainLooperHandler.instance());
    }

    /**
     * Second half of the start-up and the only place sdkInitialized is set. The order matters: SDK
     * config and encryption classes are set, an oversized old database is cleared by
     * migrateCipherDatabase, the cipher bundle is registered, and only then is the database built
     * with the same generator. After the flag, the RESTful service client is injected and the
     * dynamic key init runs on a normal-priority thread named initMailDb. Any Throwable is printed
     * and swallowed; if it comes before the flag, a later call starts over.
     */
    @Override
    public void initMailDb() {
        if (AndroidInstantRuntime.support($ipChange,"58286")) {
            $ipChange.ipc$dispatch("58286", new Object[]{this});
            return;
        }

        if (sdkInitialized) {
            return;
        }

        try {
            final SDKConfig config = new SDKConfig();
            config.setSpaceLocation("XueXi");
            AlimeiSDK.setSDKConfig(config);

            AlimeiFramework.setEncrypt(AlimeiEncrypt.class);

            OAuthSDK.setEncrypt(new CMailEncrypt());

            migrateCipherDatabase(DingtalkBase.getInstance().getApplication());
            final AlimeiGenerator generator = new AlimeiGenerator();

            FrameworkBundle cspaceBundle = CSpaceBundle.getInstance();
            addCipherBundle(cspaceBundle, generator);

            AlimeiFramework.buildDatabase(true, generator);
            sdkInitialized = true;

            AlimeiResfulApi.setInjectServiceClient(LWPServiceClientImpl.class);

            // The dynamic encrypt is registered with DynamicEncrypt at once, before its init with
            // the SDK's app context is scheduled on the worker thread.
            final IEncrypt encrypt = new AlimeiDynamicEncrypt();
            DynamicEncrypt.setEncrypt(encrypt);
            Runnable task = new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    if (AndroidInstantRuntime.support($ipChange,"57780")) {
                        $ipChange.ipc$dispatch("57780", new Object[]{this});
                        return;
                    }
                    encrypt.init(AlimeiSDK.getAppContext(), "mail_dynamic_key");
                }
            };
            AlimeiThreadFactory.newThread(ThreadPriority.NORMAL).start("initMailDb", task);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public boolean isImageFile(String url) {
        return AndroidInstantRuntime.support($ipChange,"58295") ? ((Boolean)$ipChange.ipc$dispatch("58295", new Object[]{this,url})).booleanValue() : MimeUtils.isImageFile(url);
    }

    /**
     * Judged from the conversation alone by ConversationUtils.isOrgConversation, the same test
     * getSpaceTypeForConversation and getSpaceIdFromConversation use.
     */
    @Override
    public boolean isOrgSpace(Conversation conversation) {
        return AndroidInstantRuntime.support($ipChange,"58300") ? ((Boolean)$ipChange.ipc$dispatch("58300", new Object[]{this,conversation})).booleanValue() : ConversationUtils.isOrgConversation(conversation);
    }

    /**
     * Reports sdkInitialized, which turns true only after initMailDb has built the database.
     */
    @Override
    public boolean isSDKInit() {
        return AndroidInstantRuntime.support($ipChange,"58308") ? ((Boolean)$ipChange.ipc$dispatch("58308", new Object[]{this})).booleanValue() : sdkInitialized;
    }

    /**
     * sendSpaceList2Im applies this same MimeUtils test, and the video one below, to choose which
     * entries get media details before sending.
     */
    @Override
    public boolean isSupportImBubbleImage(String mimeType) {
        return AndroidInstantRuntime.support($ipChange,"58311") ? ((Boolean)$ipChange.ipc$dispatch("58311", new Object[]{this,mimeType})).booleanValue() : MimeUtils.isSupportImBubbleImage(mimeType);
    }

    @Override
    public boolean isSupportImBubbleVideo(String mimeType) {
        return AndroidInstantRuntime.support($ipChange,"58316") ? ((Boolean)$ipChange.ipc$dispatch("58316", new Object[]{this,mimeType})).booleanValue() : MimeUtils.isSupportImBubbleVideo(mimeType);
    }

    /**
     * Always false here, whatever the mime type; navToLocalEdit likewise does nothing.
     */
    @Override
    public boolean isSupportLocalEdit(String mimeType) {
        return AndroidInstantRuntime.support($ipChange,"58322") ? ((Boolean)$ipChange.ipc$dispatch("58322", new Object[]{this,mimeType})).booleanValue() : false;
    }

    @Override
    public boolean isSupportOnlineEdit(String fileName) {
        return AndroidInstantRuntime.support($ipChange,"58324") ? ((Boolean)$ipChange.ipc$dispatch("58324", new Object[]{this,fileName})).booleanValue() : MimeUtils.isSupportOnlineEdit(fileName);
    }

    /**
     * Uses the entry's fileType and falls back to the extension MimeUtils extracts from its file
     * name when fileType is empty; a null entry is never supported. An entry with no fileType is
     * therefore judged purely by its name.
     */
    @Override
    public boolean isSupportOnlinePreviewAudio(SpaceDo spaceDo) {
        if (AndroidInstantRuntime.support($ipChange,"58328")) {
            return ((Boolean)$ipChange.ipc$dispatch("58328", new Object[]{this,spaceDo})).booleanValue();
        }

        if (spaceDo == null) {
            return false;
        }
        String mineType = spaceDo.fileType;
        if (TextUtils.isEmpty(mineType)) {
            mineType = MimeUtils.getFileNameExtension(spaceDo.fileName);
        }
        return MimeUtils.audioOnlinePreviewSupport(mineType);
    }

    /**
     * Same fallback as the audio check, decided by videoOnlinePreviewSupport instead.
     */
    @Override
    public boolean isSupportOnlinePreviewVideo(SpaceDo spaceDo) {
        if (AndroidInstantRuntime.support($ipChange,"58335")) {
            return ((Boolean)$ipChange.ipc$dispatch("58335", new Object[]{this,spaceDo})).booleanValue();
        }

        if (spaceDo == null) {
            return false;
        }
        String mineType = spaceDo.fileType;
        if (TextUtils.isEmpty(mineType)) {
            mineType = MimeUtils.getFileNameExtension(spaceDo.fileName);
        }
        return MimeUtils.videoOnlinePreviewSupport(mineType);
    }

    @Override
    public boolean isSupportPreviewOnline(String url) {
        return AndroidInstantRuntime.support($ipChange,"58339") ? ((Boolean)$ipChange.ipc$dispatch("58339", new Object[]{this,url})).booleanValue() : MimeUtils.isSupportPreviewByExtension(url);
    }

    /**
     * Always false here; the print URL builders near the end return empty strings.
     */
    @Override
    public boolean isSupportPrint(String url, String fileType) {
        return AndroidInstantRuntime.support($ipChange,"58344") ? ((Boolean)$ipChange.ipc$dispatch("58344", new Object[]{this,url,fileType})).booleanValue() : false;
    }

    /**
     * Adds nothing to the base class; the call passes through with its arguments unchanged.
     */
    @Override
    public void listTopic(int serviceType, String spaceId, String dentryId, int pageSize, int pageNo, ApiEventListener<CommentITopicListResultModel> listener) {
        if (AndroidInstantRuntime.support($ipChange,"58351")) {
            $ipChange.ipc$dispatch("58351", new Object[]{this,Integer.valueOf(serviceType),spaceId,dentryId,Integer.valueOf(pageSize),Integer.valueOf(pageNo),listener});
            return;
        }
        super.listTopic(serviceType, spaceId, dentryId, pageSize, pageNo, listener);
    }

    @Override
    public SpaceCommonViewModel makeSpaceCommonViewModel(Context context, Message message) {
        return AndroidInstantRuntime.support($ipChange,"58359") ? (SpaceCommonViewModel)$ipChange.ipc$dispatch("58359", new Object[]{this,context,message}) : CSpaceUtils.makeSpaceCommonViewModel(context, message);
    }

    /**
     * Opens the detail without an extra bundle.
     */
    @Override
    public void nav2SpaceDetail(Activity activity, SpaceDo spaceDo, long orgId, long appId, String conversationId) {
        if (AndroidInstantRuntime.support($ipChange,"58364")) {
            $ipChange.ipc$dispatch("58364", new Object[]{this,activity,spaceDo,Long.valueOf(orgId),Long.valueOf(appId),conversationId});
            return;
        }
        nav2SpaceDetail(activity, spaceDo, orgId, appId, conversationId, null);
    }

    /**
     * Runs the base class's handling, then requests storage permission with request code 1 before
     * any page opens. Only the grant callback is overridden here, so nothing from this method
     * opens a page on denial. On grant, a positive org id opens the native detail page; zero or
     * less opens the web detail page with org id 0.
     */
    @Override
    public void nav2SpaceDetail(final Activity activity, final SpaceDo sd, final long orgId, final long appId, final String conversationId, final Bundle bundle) {
        if (AndroidInstantRuntime.support($ipChange,"58369")) {
            $ipChange.ipc$dispatch("58369", new Object[]{this,activity,sd,Long.valueOf(orgId),Long.valueOf(appId),conversationId,bundle});
            return;
        }

        super.nav2SpaceDetail(activity, sd, orgId, appId, conversationId, bundle);

        PermissionCompat.checkRequestPermissions(activity, 1,
                Constants.STORAGE_PERMISSIONS,
                new PermissionCallbackAdapter() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void grant() {
                        if (AndroidInstantRuntime.support($ipChange,"57818")) {
                            $ipChange.ipc$dispatch("57818", new Object[]{this});
                            return;
                        }
                        Logger.d("SpaceInterfaceImpl", "grant");
                        // A file-helper chat may pass org id 0; then the entry's own orgId string
                        // is used if it parses, e.g. "456" makes realOrgId 456 and picks the
                        // native page, while unparsable text leaves 0. sd must not be null on this
                        // path, since sd.orgId is read whenever the chat is a file helper.
                        long realOrgId = orgId;
                        if (ConversationUtils.isFileHelper(conversationId) && !TextUtils.isEmpty(sd.orgId) && realOrgId == 0) {
                            try {
                                realOrgId = Long.parseLong(sd.orgId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (realOrgId > 0) {
                            SpaceNavigator.navForDetail(activity, sd, realOrgId, appId, conversationId, bundle, null);
                        } else{
                            SpaceNavigator.navForWebDetail(activity, sd, 0, appId, conversationId, bundle, null);
                        }
                    }
                });
    }

    @Override
    public void nav2TeamAlbum(final Activity activity, final long orgId, final ApiEventListener<java.lang.Void> listener) {
        if (AndroidInstantRuntime.support($ipChange,"58376")) {
            $ipChange.ipc$dispatch("58376", new Object[]{this,activity,Long.valueOf(orgId),listener});
            return;
        }
        // The team album shows the organisation's public space on the album page, once the drive
        // account is signed in; the listener hears of it before the page opens.
        OrgEmployeeExtensionObject employee = ContactInterface.getInterfaceImpl().getCurrentOrgEmployeeExtension(orgId);
        // Any missing piece, or a space id of zero or less, ends with code 2012 and "data error"
        // delivered on the main thread, before any login check.
        if (activity == null || employee == null || employee.orgDetail == null || employee.orgDetail.spaceId <= 0) {
            CSpaceUtils.callbackErrorOnMainThread("2012", "data error", listener);
            return;
        }
        final String spaceId = String.valueOf(employee.orgDetail.spaceId);
        SpaceNavigator.checkAccountLogin(new AlimeiApiListener() {
            @Override
            public void onException(String errorCode, String errorMsg) {
                super.onException(errorCode, errorMsg);
                if (listener != null) {
                    listener.onException(errorCode, errorMsg);
                }
            }

            @Override
            public void onDataReceived(java.lang.Void v) {
                super.onDataReceived(v);
                if (listener != null) {
                    listener.onDataReceived(null);
                }
                // The album opens at path "/" of the org's public space, with the org id given and
                // the space id read from the employee record above.
                Intent intent = new Intent(activity, SpaceTeamAlbumActivity.class);
                intent.putExtra("org_id", orgId);
                intent.putExtra("space_id", spaceId);
                intent.putExtra("space_path", "/");
                intent.putExtra("space_type", CSpaceType.TYPE_PUBLIC);
                intent.putExtra("is_public", true);
                activity.startActivity(intent);
            }
        }, activity);
    }

    /**
     * Records the cspace_oa_tab_enter_click statistic, then opens the browser with no file name;
     * the four-argument form records nothing itself.
     */
    @Override
    public void navForBrowse(Context context, long orgId, ApiEventListener<java.lang.Void> listener) {
        if (AndroidInstantRuntime.support($ipChange,"58383")) {
            $ipChange.ipc$dispatch("58383", new Object[]{this,context,Long.valueOf(orgId),listener});
            return;
        }

        DoraemonTools.getStatistics().ctrlClicked("cspace_oa_tab_enter_click");
        navForBrowse(context, orgId, null, listener);
    }

    /**
     * Passes true as the last argument of SpaceNavigator.navForBrowser, together with the file
     * name and listener.
     */
    @Override
    public void navForBrowse(Context context, long orgId, String fileName, ApiEventListener<java.lang.Void> listener) {
        if (AndroidInstantRuntime.support($ipChange,"58386")) {
            $ipChange.ipc$dispatch("58386", new Object[]{this,context,Long.valueOf(orgId),fileName,listener});
            return;
        }

        SpaceNavigator.navForBrowser(context, orgId, fileName, listener, true);
    }

    /**
     * Opens a file shared as a chat link. A click statistic with the user and org ids is recorded,
     * a wait dialog is shown, and the entry is fetched with SpaceRPC.infoDentry. On success the
     * dialog closes, the org id text is parsed with 0 as the fallback for empty or non-numeric
     * text, and nav2SpaceDetail opens the entry with appId 0 before callback hears of it. callback
     * is used without null checks, so callers must pass one.
     */
    @Override
    public void navForBrowser(final Activity activity, String dentryId, String spaceId, final String orgId, final String conversationId, final ApiEventListener<java.lang.Void> callback) {
        if (AndroidInstantRuntime.support($ipChange,"58392")) {
            $ipChange.ipc$dispatch("58392", new Object[]{this,activity,dentryId,spaceId,orgId,conversationId,callback});
            return;
        }

        Map<String, String> args = new HashMap<String, String>();
        args.put("user_id", String.valueOf(DingtalkBase.getInstance().getBaseDDContext().getCurrentUid()));
        args.put("org_id", orgId);
        DoraemonTools.getStatistics().ctrlClicked("chat_file_link_click", args);

        final DDProgressDialog progressDialog = DDProgressDialog.show(activity, null,
                DingtalkBase.getInstance().getApplication().getString(R.string.dt_mail_please_wait), true, true);

        ApiEventListener<DentryModel> infoListener = new ApiEventListener<DentryModel>() {
            private static transient IpChange $ipChange;

            @Override
            public void onDataReceived(DentryModel dentryModel) {
                if (AndroidInstantRuntime.support($ipChange,"57723")) {
                    $ipChange.ipc$dispatch("57723", new Object[]{this,dentryModel});
                    return;
                }
                progressDialog.dismiss();
                long orgIdLong = 0;
                try {
                    if (TextUtils.isEmpty(orgId)) {
                        TraceUtils.trace("CSpace",
                                CSpaceStatistics.getTraceDescription("navForBrowser", "", "orgid is null", null));
                        orgIdLong = 0;
                    } else {
                        orgIdLong = Long.parseLong(orgId);
                    }
                } catch (NumberFormatException e) {
                    TraceUtils.trace("CSpace",
                            CSpaceStatistics.getTraceDescription("navForBrowser", "", "orgid NumberFormatException", null));
                }

                // The bundle carries the fetched entry's comment count and last comment id, with
                // key_need_dentry_info set to false.
                Bundle bundle = new Bundle();
                bundle.putBoolean("key_need_dentry_info", false);
                bundle.putLong("key_dentry_comment_count", dentryModel.getCommentCount());
                bundle.putString("key_dentry_last_comment_id", dentryModel.getLastCommentId());
                nav2SpaceDetail(activity, ModelConvertTools.getSpaceDo(dentryModel), orgIdLong, 0, conversationId, bundle);
                callback.onDataReceived(null);
            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                if (AndroidInstantRuntime.support($ipChange,"57726")) {
                    $ipChange.ipc$dispatch("57726", new Object[]{this,errorCode,errorMsg});
                    return;
                }
                progressDialog.dismiss();
                // Error codes map to messages: 13023000 to file-not-exist, 13020005 to no-auth,
                // anything else to the generic info error. The original code is kept in each case;
                // only the text is replaced.
                if (TextUtils.equals(errorCode, "13023000")) {
                    callback.onException(errorCode, DingtalkBase.getInstance().getApplication().getString(R.string.cspace_file_not_exist));
                } else if (TextUtils.equals(errorCode, "13020005")) {
                    callback.onException(errorCode, DingtalkBase.getInstance().getApplication().getString(R.string.cspace_no_auth));
                } else {
                    callback.onException(errorCode, DingtalkBase.getInstance().getApplication().getString(R.string.cspace_info_error));
                }
            }

            @Override
            public void onProgress(Object data, int progress) {
                if (AndroidInstantRuntime.support($ipChange,"57728")) {
                    $ipChange.ipc$dispatch("57728", new Object[]{this,data,Integer.valueOf(progress)});
                }
            }
        };

        SpaceRPC.getInstance().infoDentry(spaceId, dentryId, infoListener);
    }

    @Override
    public void navForChooseSpaceDir(Context context, long orgId) {
        if (AndroidInstantRuntime.support($ipChange,"58397")) {
            $ipChange.ipc$dispatch("58397", new Object[]{this,context,Long.valueOf(orgId)});
            return;
        }

        SpaceNavigator.navForChooseSpaceDir(context, orgId);
    }

    /**
     * When not null, the activity must be a DingtalkBaseActivity for the loading dialog casts.
     * SpaceNavigator opens the conversation's space; the dialog is dismissed on both outcomes, and
     * an error toast is shown for every code except 2016, which passes silently.
     */
    @Override
    public void navForConversation(final Activity activity, Conversation conversation) {
        if (AndroidInstantRuntime.support($ipChange,"58405")) {
            $ipChange.ipc$dispatch("58405", new Object[]{this,activity,conversation});
            return;
        }

        if (activity != null) {
            ((DingtalkBaseActivity) activity).showLoadingDialog();
        }
        SpaceNavigator.navForConversation(activity, conversation, null, new AlimeiApiListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onException(String errorCode, String errorMsg) {
                if (AndroidInstantRuntime.support($ipChange,"57759")) {
                    $ipChange.ipc$dispatch("57759", new Object[]{this,errorCode,errorMsg});
                    return;
                }
                super.onException(errorCode, errorMsg);
                if (activity != null) {
                    ((DingtalkBaseActivity) activity).dismissLoadingDialog();
                }
                if (!"2016".equals(errorCode)) {
                    AndTools.showErrorToast(errorCode, errorMsg);
                }
            }

            @Override
            public void onDataReceived(java.lang.Void v) {
                if (AndroidInstantRuntime.support($ipChange,"57754")) {
                    $ipChange.ipc$dispatch("57754", new Object[]{this,v});
                    return;
                }
                super.onDataReceived(v);
                if (activity != null) {
                    ((DingtalkBaseActivity) activity).dismissLoadingDialog();
                }
            }
        });
    }

    /**
     * After the base handling, records the contact_servewindow_cspace_click statistic and opens
     * the org's cooperation folders with the OA source flag.
     */
    @Override
    public void navForCooperationFolders(Context context, long orgId) {
        if (AndroidInstantRuntime.support($ipChange,"58410")) {
            $ipChange.ipc$dispatch("58410", new Object[]{this,context,Long.valueOf(orgId)});
            return;
        }
        super.navForCooperationFolders(context, orgId);
        DoraemonTools.getStatistics().ctrlClicked(
                "contact_servewindow_cspace_click");
        SpaceNavigator.navToOrgCooperationFolders(context, orgId, SpaceConstants.SPACE_FROM_FLAG_OA);
    }

    /**
     * Takes the entry from the "data" parcelable of arguments, null when there are none, and
     * passes the whole bundle on too; navForWebDetail makes exactly the same call.
     */
    @Override
    public void navForDetail(Context context, Bundle arguments, long appId, ApiEventListener<java.lang.Void> callback) {
        if (AndroidInstantRuntime.support($ipChange,"58416")) {
            $ipChange.ipc$dispatch("58416", new Object[]{this,context,arguments,Long.valueOf(appId),callback});
            return;
        }

        SpaceDo data = null;
        if (arguments != null) {
            data = arguments.getParcelable("data");
        }
        SpaceNavigator.navForDetail(context, data, appId, arguments, callback);
    }

    @Override
    public void navForHomeBrowser(Context context, UserProfileExtensionObject obj) {
        if (AndroidInstantRuntime.support($ipChange,"58427")) {
            $ipChange.ipc$dispatch("58427", new Object[]{this,context,obj});
            return;
        }

        SpaceNavigator.navForHomeBrowser(context, obj);
    }

    /**
     * Reads the DentryModel under "data" and the transfer source under "space_transfer_src", both
     * null without a bundle, traces the URL, and lets SpaceNavigator run the save for
     * callerObject.
     */
    @Override
    public void navForSave(Context context, final UserProfileExtensionObject callerObject, Bundle arguments, final String url) {
        if (AndroidInstantRuntime.support($ipChange,"58430")) {
            $ipChange.ipc$dispatch("58430", new Object[]{this,context,callerObject,arguments,url});
            return;
        }

        DentryModel model = null;
        String source = null;
        if (arguments != null) {
            model = arguments.getParcelable("data");
            source = arguments.getString("space_transfer_src");
        }

        TraceUtils.trace("CSpace", "CSpace", StringUtils.getAppendString("spaceInterfaceImpl navForSave downloadUrl :", url));

        SpaceNavigator.navForSave(context, callerObject, model, url, source);
    }

    /**
     * Same extraction as the profile-based overload, but the save is keyed by appId and reports
     * through callback.
     */
    @Override
    public void navForSave(final Context context, final long appId, final Bundle arguments, final String url, final ApiEventListener<java.lang.Void> callback) {
        if (AndroidInstantRuntime.support($ipChange,"58435")) {
            $ipChange.ipc$dispatch("58435", new Object[]{this,context,Long.valueOf(appId),arguments,url,callback});
            return;
        }

        DentryModel model = null;
        String source = null;
        if (arguments != null) {
            model = arguments.getParcelable("data");
            source = arguments.getString("space_transfer_src");
        }

        TraceUtils.trace("CSpace", "CSpace", StringUtils.getAppendString("spaceInterfaceImpl navForSave url :", url));

        SpaceNavigator.navForSave(context, appId, model, url, source, callback);
    }

    /**
     * Converts the SpaceDo and saves it under orgId with no URL, source or callback; a null entry
     * does nothing.
     */
    @Override
    public void navForSave(Context context, SpaceDo spaceDo, long orgId) {
        if (AndroidInstantRuntime.support($ipChange,"58439")) {
            $ipChange.ipc$dispatch("58439", new Object[]{this,context,spaceDo,Long.valueOf(orgId)});
            return;
        }
        if (spaceDo != null) {
            DentryModel dentryModel = ModelConvertTools.getDentryFromSpaceDo(spaceDo);
            SpaceNavigator.navForSave(context, orgId, dentryModel, null, null, null);
        }
    }

    /**
     * Runs the base class's handling, then SpaceNavigator's save for the URL and file name.
     */
    @Override
    public void navForSave(Context context, long appId, String url, String fileName) {
        if (AndroidInstantRuntime.support($ipChange,"58491")) {
            $ipChange.ipc$dispatch("58491", new Object[]{this,context,Long.valueOf(appId),url,fileName});
            return;
        }
        super.navForSave(context, appId, url, fileName);
        SpaceNavigator.navForSave(context, appId, url, fileName);
    }

    @Override
    public void navForSaveLocalUrl(Context context, long orgId, String localUrl) {
        if (AndroidInstantRuntime.support($ipChange,"58494")) {
            $ipChange.ipc$dispatch("58494", new Object[]{this,context,Long.valueOf(orgId),localUrl});
            return;
        }

        SpaceNavigator.navForSaveLocalUrl(context, orgId, localUrl);
    }

    @Override
    public void navForSearchFolder(Context context, SpaceDo spaceDo) {
        if (AndroidInstantRuntime.support($ipChange,"58497")) {
            $ipChange.ipc$dispatch("58497", new Object[]{this,context,spaceDo});
            return;
        }

        SpaceNavigator.navForSearchResultFolder(context, spaceDo);
    }

    /**
     * Sends as the current user's profile with the fixed action com.workapp.msg.send; the activity
     * must be a DingtalkBaseActivity, since it is cast.
     */
    @Override
    public void navForSend(Activity activity, long appId, Conversation conversation) {
        if (AndroidInstantRuntime.support($ipChange,"58499")) {
            $ipChange.ipc$dispatch("58499", new Object[]{this,activity,Long.valueOf(appId),conversation});
            return;
        }

        UserProfileExtensionObject mOwnerProfile = UserEngine.getInstance().getCurrentUserProfileExtentionObject();
        SpaceNavigator.navForSend((DingtalkBaseActivity) activity, mOwnerProfile, "com.workapp.msg.send", appId, conversation);
    }

    @Override
    public void navForSend(DingtalkBaseActivity sourceActivity, UserProfileExtensionObject auditedUser,
                           String s, long appId) {
        if (AndroidInstantRuntime.support($ipChange,"58501")) {
            $ipChange.ipc$dispatch("58501", new Object[]{this,sourceActivity,auditedUser,s,Long.valueOf(appId)});
            return;
        }

        SpaceNavigator.navForSend(sourceActivity, auditedUser, s, appId);
    }

    /**
     * Delegates with a null intent action.
     */
    @Override
    public void navForSendContainCopy(Activity activity, long appId, String spaceId, boolean containCopy, int maxSizeInMB) {
        if (AndroidInstantRuntime.support($ipChange,"58505")) {
            $ipChange.ipc$dispatch("58505", new Object[]{this,activity,Long.valueOf(appId),spaceId,Boolean.valueOf(containCopy),Integer.valueOf(maxSizeInMB)});
            return;
        }

        navForSendContainCopy(activity, null, appId, spaceId, containCopy, maxSizeInMB);
    }

    /**
     * Packs action, target space id, copy flag and size limit in megabytes into a
     * SpaceFileSendParam, the form the last overload takes directly.
     */
    @Override
    public void navForSendContainCopy(Activity activity, String intentAction, long appId, String spaceId, boolean containCopy, int maxSizeInMB) {
        if (AndroidInstantRuntime.support($ipChange,"58535")) {
            $ipChange.ipc$dispatch("58535", new Object[]{this,activity,intentAction,Long.valueOf(appId),spaceId,Boolean.valueOf(containCopy),Integer.valueOf(maxSizeInMB)});
            return;
        }
        SpaceFileSendParam param = new SpaceFileSendParam();
        param.setIntentAction(intentAction);
        param.setTargetSpaceId(spaceId);
        param.setCopy(containCopy);
        param.setMax(maxSizeInMB);
        SpaceNavigator.navForSendContainCopy(activity, param);
    }

    @Override
    public void navForSendContainCopy(Activity activity, SpaceFileSendParam param) {
        if (AndroidInstantRuntime.support($ipChange,"58538")) {
            $ipChange.ipc$dispatch("58538", new Object[]{this,activity,param});
            return;
        }

        SpaceNavigator.navForSendContainCopy(activity, param);
    }

    /**
     * Identical to navForDetail: the "data" entry and the full arguments go to
     * SpaceNavigator.navForDetail.
     */
    @Override
    public void navForWebDetail(Context context, Bundle arguments, long appId, ApiEventListener<java.lang.Void> callback) {
        if (AndroidInstantRuntime.support($ipChange,"58542")) {
            $ipChange.ipc$dispatch("58542", new Object[]{this,context,arguments,Long.valueOf(appId),callback});
            return;
        }

        SpaceDo data = null;
        if (arguments != null) {
            data = arguments.getParcelable("data");
        }
        SpaceNavigator.navForDetail(context, data, appId, arguments, callback);
    }

    /**
     * Each shorter navToCommentPage form fills the next missing argument with null: this one
     * ddtopicId, the next sourceInfo, the next the bundle.
     */
    @Override
    public void navToCommentPage(Context context, String topicId, String topicTitle, int topicType, String extraInfo) {
        if (AndroidInstantRuntime.support($ipChange,"58544")) {
            $ipChange.ipc$dispatch("58544", new Object[]{this,context,topicId,topicTitle,Integer.valueOf(topicType),extraInfo});
            return;
        }
        navToCommentPage(context, topicId, topicTitle, topicType, null, extraInfo);
    }

    @Override
    public void navToCommentPage(Context context, String topicId, String topicTitle, int topicType, String ddtopicId, String extraInfo) {
        if (AndroidInstantRuntime.support($ipChange,"58547")) {
            $ipChange.ipc$dispatch("58547", new Object[]{this,context,topicId,topicTitle,Integer.valueOf(topicType),ddtopicId,extraInfo});
            return;
        }
        navToCommentPage(context, topicId, topicTitle, topicType, ddtopicId, extraInfo, null);
    }

    @Override
    public void navToCommentPage(Context context, String topicId, String topicTitle, int topicType, String ddtopicId, String extraInfo, String sourceInfo) {
        if (AndroidInstantRuntime.support($ipChange,"58548")) {
            $ipChange.ipc$dispatch("58548", new Object[]{this,context,topicId,topicTitle,Integer.valueOf(topicType),ddtopicId,extraInfo,sourceInfo});
            return;
        }
        navToCommentPage(context, topicId, topicTitle, topicType, ddtopicId, extraInfo, sourceInfo, null);
    }

    @Override
    public void navToCommentPage(Context context, String topicId, String topicTitle, int topicType, String ddtopicId, String extraInfo, String sourceInfo, Bundle bundle) {
        if (AndroidInstantRuntime.support($ipChange,"58552")) {
            $ipChange.ipc$dispatch("58552", new Object[]{this,context,topicId,topicTitle,Integer.valueOf(topicType),ddtopicId,extraInfo,sourceInfo,bundle});
            return;
        }
        // The comment page of an object, as the callers pass it: the object, its container (a
        // file's space or a message's chat), its type, its chat and its name; the bundle holds the
        // like and comment counts the caller knows.
        Intent intent = new Intent(context, SpaceCommentActivity.class);
        intent.putExtra("object_id", topicId);
        intent.putExtra("object_container_id", topicTitle);
        intent.putExtra("object_type", topicType);
        intent.putExtra("conv_id", extraInfo);
        intent.putExtra("object_name", sourceInfo);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; from an
        // Activity the page joins the caller's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Asks the menu handler factory for handler type 35 and uses it only when it is a
     * SpaceMenuSendFileLinkHandler; a missing or different handler reports "invalid handler" with
     * the generic failure text on the main thread.
     */
    @Override
    public void navToCreateShare(final Context context, String spaceId, String dentryId, ApiEventListener<java.lang.Void> callback) {
        if (AndroidInstantRuntime.support($ipChange,"58555")) {
            $ipChange.ipc$dispatch("58555", new Object[]{this,context,spaceId,dentryId,callback});
            return;
        }

        SpaceMenuHandler handler = SpaceMenuHandlerFactory.genMenuHandler(35);
        if(handler != null && (handler instanceof SpaceMenuSendFileLinkHandler)) {
            ((SpaceMenuSendFileLinkHandler)handler).handle(context, spaceId, dentryId, callback);
        }else{
            CSpaceUtils.callbackErrorOnMainThread("invalid handler", CSpaceUtils.getString(R.string.dt_cspace_fail_tip), callback);
        }
    }

    /**
     * Only the dispatch check runs; no page is opened.
     */
    @Override
    public void navToDingDriveIntroPage(Context context) {
        if (AndroidInstantRuntime.support($ipChange,"58559")) {
            $ipChange.ipc$dispatch("58559", new Object[]{this,context});
            return;
        }
    }

    @Override
    public void navToEditOnlineCollaborator(Context context, EditOnlineCollaboratorArgs args) {
        if (AndroidInstantRuntime.support($ipChange,"58565")) {
            $ipChange.ipc$dispatch("58565", new Object[]{this,context,args});
            return;
        }
        // The file's online co-editors; the page reads the arguments as one parcel.
        Intent intent = new Intent(context, SpaceEditCollaboratorActivity.class);
        intent.putExtra("intent_key_args", args);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Only the dispatch check runs; isSupportLocalEdit reports false for every type.
     */
    @Override
    public void navToLocalEdit(Activity activity, LocalEditParam localEditParam) {
        if (AndroidInstantRuntime.support($ipChange,"58574")) {
            $ipChange.ipc$dispatch("58574", new Object[]{this,activity,localEditParam});
            return;
        }
    }

    /**
     * Same pattern as navToEditOnlineCollaborator: the whole args object goes under
     * intent_key_args, and a non-Activity context adds FLAG_ACTIVITY_NEW_TASK.
     */
    @Override
    public void navToOnlineEditStatistic(Context context, OnlineEditStatisticArgs args) {
        if (AndroidInstantRuntime.support($ipChange,"58576")) {
            $ipChange.ipc$dispatch("58576", new Object[]{this,context,args});
            return;
        }
        Intent intent = new Intent(context, com.alibaba.dingtalk.cspace.activity.SpaceOnlineEditStatisticActivity.class);
        intent.putExtra("intent_key_args", args);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void navToPermissionSetting(final Context context, final String spaceId, final String dentryId, final ApiEventListener<java.lang.Void> callback) {
        if (AndroidInstantRuntime.support($ipChange,"58579")) {
            $ipChange.ipc$dispatch("58579", new Object[]{this,context,spaceId,dentryId,callback});
            return;
        }
        // The folder's permission page, once the drive knows the entry: its name and the caller's
        // rights on it; the org browse switch shows for a folder of an org's public space.
        SpaceRPC.getInstance().infoDentry(spaceId, dentryId, new ApiEventListener<DentryModel>() {
            @Override
            public void onDataReceived(DentryModel dentry) {
                // The org id comes from SpaceNavigator first; when that gives 0 or less, the
                // current user's org memberships are scanned for one whose org space id, as text,
                // equals spaceId. Every match overwrites orgId, so the last matching record wins;
                // with no match it stays as it was.
                long orgId = SpaceNavigator.getOrgIdBySpaceId(spaceId);
                UserProfileExtensionObject profile = ContactInterface.getInterfaceImpl().getCurrentUserProfileExtentionObject();
                if (orgId <= 0 && profile != null && profile.orgEmployees != null) {
                    for (OrgEmployeeExtensionObject employee : profile.orgEmployees) {
                        if (employee.orgDetail != null && String.valueOf(employee.orgDetail.spaceId).equals(spaceId)) {
                            orgId = employee.orgId;
                        }
                    }
                }
                // callback hears of success before the page starts; a null entry still opens the
                // page, with null name and auth flag extras.
                if (callback != null) {
                    callback.onDataReceived(null);
                }
                Intent intent = new Intent(context, PermissionSettingActivity.class);
                intent.putExtra("space_id", spaceId);
                intent.putExtra("space_category_current_folderId", dentryId);
                intent.putExtra("file_name", dentry == null ? null : dentry.getName());
                intent.putExtra("intent_key_auth_flag", dentry == null ? null : dentry.getAuthFlag());
                intent.putExtra("intent_key_show_org_member", orgId > 0);
                intent.putExtra("space_org_id", orgId);
                context.startActivity(intent);
            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onException(errorCode, errorMsg);
                }
            }

            @Override
            public void onProgress(Object data, int progress) {
            }
        });
    }

    /**
     * Takes the SpaceDo under "data", converts it to a DentryModel and lets SpaceNavigator open
     * the rename page; without extras or an entry a null model is passed.
     */
    @Override
    public void navToRename(final Context context, long orgId, Bundle extras, ApiEventListener<java.lang.Void> callback) {
        if (AndroidInstantRuntime.support($ipChange,"58582")) {
            $ipChange.ipc$dispatch("58582", new Object[]{this,context,Long.valueOf(orgId),extras,callback});
            return;
        }

        SpaceDo spaceDo = null;
        if (extras != null) {
            spaceDo = extras.getParcelable("data");
        }
        DentryModel dentryModel = spaceDo != null ? ModelConvertTools.getDentryFromSpaceDo(spaceDo) : null;
        SpaceNavigator.navToRenameDentry(context, dentryModel, callback);
    }

    @Override
    public void navToSendChat(final Context context, String spaceId, String dentryId) {
        if (AndroidInstantRuntime.support($ipChange,"58587")) {
            $ipChange.ipc$dispatch("58587", new Object[]{this,context,spaceId,dentryId});
            return;
        }

        SpaceNavigator.navToSendChat(context, spaceId, dentryId);
    }

    @Override
    public void navToSendChat(Context context, String spaceId, String dentryId, Bundle bundle) {
        if (AndroidInstantRuntime.support($ipChange,"58590")) {
            $ipChange.ipc$dispatch("58590", new Object[]{this,context,spaceId,dentryId,bundle});
            return;
        }

        super.navToSendChat(context, spaceId, dentryId, bundle);
        SpaceNavigator.navToSendChat(context, spaceId, dentryId, bundle);
    }

    /**
     * Reads the entries under "data", the transfer source, the statistic key and, only when the
     * key is present, a serialized Message to send along; all stay null without extras. The
     * SpaceDo list is converted as a whole by ModelConvertTools.
     */
    @Override
    public void navToSendChat(final Context context, Bundle extras) {
        if (AndroidInstantRuntime.support($ipChange,"58604")) {
            $ipChange.ipc$dispatch("58604", new Object[]{this,context,extras});
            return;
        }

        String source = null;
        String modelKey = null;
        ArrayList<SpaceDo> spaceDoList = null;
        Message message2send = null;
        if (extras != null) {
            spaceDoList = extras.getParcelableArrayList("data");
            source = extras.getString("space_transfer_src");
            modelKey = extras.getString("space_statistic_key");
            if (extras.containsKey("message")) {
                message2send = (Message) extras.getSerializable("message");
            }
        }
        SpaceNavigator.navToSendChat(context, ModelConvertTools.getDentryListFromSpaceDo(spaceDoList), source, modelKey, message2send);
    }

    @Override
    public void navToSendChat(Context context, long orgId, List<SpaceDo> spaceDoList) {
        if (AndroidInstantRuntime.support($ipChange,"58602")) {
            $ipChange.ipc$dispatch("58602", new Object[]{this,context,Long.valueOf(orgId),spaceDoList});
            return;
        }
        navToSendChat(context, orgId, spaceDoList, null);
    }

    /**
     * After the base handling, converts the entries one by one; a null or empty list leaves
     * dentryModelList null rather than empty. The same three bundle values as the extras-based
     * overload are read, and the bundle itself is also passed on.
     */
    @Override
    public void navToSendChat(Context context, long orgId, List<SpaceDo> spaceDoList, Bundle bundle) {
        if (AndroidInstantRuntime.support($ipChange,"58597")) {
            $ipChange.ipc$dispatch("58597", new Object[]{this,context,Long.valueOf(orgId),spaceDoList,bundle});
            return;
        }

        super.navToSendChat(context, orgId, spaceDoList, bundle);
        List<DentryModel> dentryModelList = null;
        if (spaceDoList != null && !spaceDoList.isEmpty()) {
            dentryModelList = new ArrayList<DentryModel>();
            for (SpaceDo data : spaceDoList) {
                dentryModelList.add(ModelConvertTools.getDentryFromSpaceDo(data));
            }
        }
        String source = null;
        String modelKey = null;
        Message message2send = null;
        if (bundle != null) {
            source = bundle.getString("space_transfer_src");
            modelKey = bundle.getString("space_statistic_key");
            if (bundle.containsKey("message")) {
                message2send = (Message) bundle.getSerializable("message");
            }
        }
        SpaceNavigator.navToSendChat(context, orgId, dentryModelList, null, source, modelKey, message2send, null, bundle);
    }

    /**
     * Converts the optional entry list to DentryModels, keeping null as null, and passes every
     * other argument to SpaceNavigator.navToSpace unchanged.
     */
    @Override
    public void navToSpace(Context context, long orgId, int spaceType, String spaceId, String dentryId, String parentId, List<SpaceDo> dentryList, String transferSrc, boolean isComeFromIM, boolean isShareFolder, String fullNameSrc, ApiEventListener<java.lang.Void> callback, int requestCode, boolean isSupportSearch) {
        if (AndroidInstantRuntime.support($ipChange,"58607")) {
            $ipChange.ipc$dispatch("58607", new Object[]{this,context,Long.valueOf(orgId),Integer.valueOf(spaceType),spaceId,dentryId,parentId,dentryList,transferSrc,Boolean.valueOf(isComeFromIM),Boolean.valueOf(isShareFolder),fullNameSrc,callback,Integer.valueOf(requestCode),Boolean.valueOf(isSupportSearch)});
            return;
        }

        ArrayList<DentryModel> dentryModelList = null;
        if (dentryList != null) {
            dentryModelList = new ArrayList<DentryModel>(dentryList.size());
            for (SpaceDo data : dentryList) {
                dentryModelList.add(ModelConvertTools.getDentryFromSpaceDo(data));
            }
        }
        SpaceNavigator.navToSpace(context, orgId, spaceType, spaceId, dentryId, parentId, dentryModelList, transferSrc, isComeFromIM, isShareFolder, fullNameSrc, callback, requestCode, isSupportSearch);
    }

    /**
     * A null link shows the failure toast. A link whose fileType is "folder" opens that folder's
     * entry list with its file id as the dentry id; any other type goes to SpaceNavigator's link
     * page.
     */
    @Override
    public void navToSpaceLink(Activity activity, SpaceLinkDo dentry) {
        if (AndroidInstantRuntime.support($ipChange,"58618")) {
            $ipChange.ipc$dispatch("58618", new Object[]{this,activity,dentry});
            return;
        }

        if (dentry == null) {
            AndTools.showToast(R.string.dt_cspace_fail_tip);
            return;
        }
        if (TextUtils.equals(dentry.fileType, "folder")) {
            DentryListPageArgs args = DentryListPageArgs.create();
            args.setSpaceId(dentry.spaceId);
            args.setDentryId(dentry.fileId);
            SpaceNavigator.navToDentryList(activity, args, true, null);
        } else {
            SpaceNavigator.navToSpaceLink(activity, dentry);
        }
    }

    /**
     * Opens the entry list of the link's parent folder; an empty parentId is replaced by "0" as
     * the dentry id.
     */
    @Override
    public void navToSpaceLinkParent(Activity activity, SpaceLinkDo dentry) {
        if (AndroidInstantRuntime.support($ipChange,"58630")) {
            $ipChange.ipc$dispatch("58630", new Object[]{this,activity,dentry});
            return;
        }

        if (dentry == null) {
            AndTools.showToast(R.string.dt_cspace_fail_tip);
            return;
        }
        DentryListPageArgs args = DentryListPageArgs.create();
        args.setSpaceId(dentry.spaceId);
        args.setDentryId(TextUtils.isEmpty(dentry.parentId) ? "0" : dentry.parentId);
        SpaceNavigator.navToDentryList(activity, args, true, null);
    }

    @Override
    public void openFileByExternalApp(final Activity activity, String fileUrl, String localUrl) {
        if (AndroidInstantRuntime.support($ipChange,"58633")) {
            $ipChange.ipc$dispatch("58633", new Object[]{this,activity,fileUrl,localUrl});
            return;
        }

        CSpaceUtils.openFileByExternalApp(activity, fileUrl, localUrl);
    }

    /**
     * Empty space or dentry ids show the invalid-parameter toast and stop. Otherwise the dentry
     * argument of navToSpace is built by StringUtils.getAppendString from an empty string, "_" and
     * dentryId, and the space opens with type 1, no parent or entry list, the given request code
     * and search turned off.
     */
    @Override
    public void openFolder(final Context context, final long orgId, String spaceId, String dentryId, String fullNameSrc, int requestCode, boolean isShareFolder) {
        if (AndroidInstantRuntime.support($ipChange,"58635")) {
            $ipChange.ipc$dispatch("58635", new Object[]{this,context,Long.valueOf(orgId),spaceId,dentryId,fullNameSrc,Integer.valueOf(requestCode),Boolean.valueOf(isShareFolder)});
            return;
        }

        if (TextUtils.isEmpty(spaceId) || TextUtils.isEmpty(dentryId)) {
            AndTools.showToast(R.string.dt_cspace_invalid_param_tip);
            return;
        }
        String spaceName = StringUtils.getAppendString("", "_", dentryId);
        SpaceNavigator.navToSpace(context, orgId, 1, spaceId, spaceName, null, null, fullNameSrc, false, isShareFolder, null, null, requestCode, false);
    }

    /**
     * Only the dispatch check runs; the URL is not opened and callback is not called.
     */
    @Override
    public void openShareLink(Context context, String url, ApiEventListener<java.lang.Void> callback) {
        if (AndroidInstantRuntime.support($ipChange,"58639")) {
            $ipChange.ipc$dispatch("58639", new Object[]{this,context,url,callback});
        }
    }

    /**
     * Only the dispatch check runs; callback is not called.
     */
    @Override
    public void participateOnlineDoc(Activity activity, OnlineEditParticipateParamArgs paramArgs, ApiEventListener<java.lang.Void> callback) {
        if (AndroidInstantRuntime.support($ipChange,"58641")) {
            $ipChange.ipc$dispatch("58641", new Object[]{this,activity,paramArgs,callback});
            return;
        }
    }

    /**
     * Hands the H5 log content to PreviewFullFlowStatistics unchanged.
     */
    @Override
    public void processPreviewFullFlowH5Log(String content) {
        if (AndroidInstantRuntime.support($ipChange,"58646")) {
            $ipChange.ipc$dispatch("58646", new Object[]{this,content});
            return;
        }

        PreviewFullFlowStatistics.processPreviewFullFlowH5Log(content);
    }

    /**
     * Creates a SpaceLinkRecaller for the link and chat and sets the listener before
     * checkAndRecallPermission starts the work.
     */
    @Override
    public void recallPermissionForSpaceLink(Activity ctx, SpaceLinkDo spaceLinkDo, Conversation conversation, ApiEventListener<java.lang.Void> listener) {
        if (AndroidInstantRuntime.support($ipChange,"58648")) {
            $ipChange.ipc$dispatch("58648", new Object[]{this,ctx,spaceLinkDo,conversation,listener});
            return;
        }

        SpaceLinkManager.SpaceLinkRecaller spaceLinkManager = new SpaceLinkManager.SpaceLinkRecaller(ctx, spaceLinkDo, conversation);
        spaceLinkManager.setRecallListener(listener);
        spaceLinkManager.checkAndRecallPermission();
    }

    /**
     * Saves several image messages into the chat's drive space. The caller passes no listener:
     * success is silent, and failures show an error toast unless the code is 2016. When the
     * context is an Activity, the listener is wrapped by the event butler's newCallback for that
     * activity.
     */
    @Override
    public void saveBatchImageMessage2Space(final Context context, Conversation conversation, List<Message> msgList, List<Message> recordIds) {
        if (AndroidInstantRuntime.support($ipChange,"58649")) {
            $ipChange.ipc$dispatch("58649", new Object[]{this,context,conversation,msgList,recordIds});
            return;
        }

        ApiEventListener<java.lang.Void> listener = new ApiEventListener<java.lang.Void>() {
            private static transient IpChange $ipChange;
            @Override
            public void onProgress(Object data, int progress) {
                if (AndroidInstantRuntime.support($ipChange,"57518")) {
                    $ipChange.ipc$dispatch("57518", new Object[]{this,data,Integer.valueOf(progress)});
                }
            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                if (AndroidInstantRuntime.support($ipChange,"57515")) {
                    $ipChange.ipc$dispatch("57515", new Object[]{this,errorCode,errorMsg});
                    return;
                }
                if (TextUtils.isEmpty(errorCode) || !"2016".equals(errorCode)) {
                    AndTools.showErrorToast(errorCode, errorMsg);
                }
            }

            @Override
            public void onDataReceived(java.lang.Void data) {
                if (AndroidInstantRuntime.support($ipChange,"57510")) {
                    $ipChange.ipc$dispatch("57510", new Object[]{this,data});
                    return;
                }
            }
        };

        ApiEventListener<java.lang.Void> finalListener = context instanceof Activity ?
                DoraemonTools.getEventButler().newCallback
                        (listener, ApiEventListener.class, (Activity) context) : listener;

        new SpaceSaveBatchMessageManager(context, conversation, finalListener).saveBatchImageMessage(msgList, recordIds);
    }

    /**
     * A SpaceSaveMessageManager performs the whole save of one message and reports to
     * apiEventListener.
     */
    @Override
    public void saveMessage2Space(Context context, Conversation conversation, Message message, ApiEventListener apiEventListener) {
        if (AndroidInstantRuntime.support($ipChange,"58651")) {
            $ipChange.ipc$dispatch("58651", new Object[]{this,context,conversation,message,apiEventListener});
            return;
        }

        new SpaceSaveMessageManager(context, message, conversation, apiEventListener).save();
    }

    @Override
    public void saveOnlineDoc(Bundle arguments) {
        if (AndroidInstantRuntime.support($ipChange,"58652")) {
            $ipChange.ipc$dispatch("58652", new Object[]{this,arguments});
            return;
        }
    }

    /**
     * Saves a URL into the chat's space. A null chat or an empty URL or name reports the
     * recipient-status failure text, when both listener and context exist, and stops.
     */
    @Override
    public void saveUrl2Space(Context context, Conversation conversation, String message, String fileName, ApiEventListener apiEventListener) {
        if (AndroidInstantRuntime.support($ipChange,"58653")) {
            $ipChange.ipc$dispatch("58653", new Object[]{this,context,conversation,message,fileName,apiEventListener});
            return;
        }

        if (conversation == null || TextUtils.isEmpty(message) || TextUtils.isEmpty(fileName)) {
            if (apiEventListener != null && context != null) {
                apiEventListener.onException("", context.getString(R.string.alm_cmail_recipeint_status_fail));
            }
            return;
        }

        try {
            // A URL ending in "&from=mail" loses that suffix and is split at the last remaining
            // "&": the text before it becomes the URL, the text from ten characters after it the
            // name. For "abc&filename=a.pdf&from=mail", tempUrl is "abc&filename=a.pdf", idx is 3,
            // the URL becomes "abc" and the name "a.pdf". If a substring throws, the exception is
            // printed and a value already replaced stays replaced.
            if (message.endsWith("&from=mail")) {
                String tempUrl = message.substring(0, message.lastIndexOf("&from=mail"));
                int idx = tempUrl.lastIndexOf("&");
                message = tempUrl.substring(0, idx);
                fileName = tempUrl.substring(idx + 10);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        final String finalMessage = message;
        final String finalFileName = fileName;
        // Org chats resolve their id through checkConversationSpace and pass an empty string as
        // the dentry id; other chats use checkNormalConversationSpace and pass the file name
        // there. In both, the resolved id goes in as the space id of the five-argument
        // uploadFile2Space, and any failure to resolve gives the same recipient-status failure.
        if (ConversationUtils.isOrgConversation(conversation)) {
            OrgConversationModel m = new OrgConversationModel();
            m.cid = conversation.conversationId();
            m.extension = conversation.extension();
            m.cname = conversation.title();

            ConversationUtils.checkConversationSpace(m, new ApiEventListener<String>() {
                @Override
                public void onException(String errorCode, String errorMsg) {
                    if (apiEventListener != null && context != null) {
                        apiEventListener.onException("", context.getString(R.string.alm_cmail_recipeint_status_fail));
                    }
                }

                @Override
                public void onDataReceived(final String orgId) {
                    uploadFile2Space(context, orgId, "", finalMessage, apiEventListener);
                }

                @Override
                public void onProgress(Object data, int progress) {
                }
            });
        } else {
            ConversationUtils.checkNormalConversationSpace(conversation, new ApiEventListener<String>() {
                @Override
                public void onException(String errorCode, String errorMsg) {
                    if (apiEventListener != null && context != null) {
                        apiEventListener.onException("", context.getString(R.string.alm_cmail_recipeint_status_fail));
                    }
                }

                @Override
                public void onDataReceived(final String orgId) {
                    uploadFile2Space(context, orgId, finalFileName, finalMessage, apiEventListener);
                }

                @Override
                public void onProgress(Object data, int progress) {
                }
            });
        }
    }

    @Override
    public void searchSpaceFile(Activity activity, String spaceId, int pageSize, int pageNo, ApiEventListener<SearchResultObject> listener) {
        if (AndroidInstantRuntime.support($ipChange,"58657")) {
            $ipChange.ipc$dispatch("58657", new Object[]{this,activity,spaceId,Integer.valueOf(pageSize),Integer.valueOf(pageNo),listener});
            return;
        }
        // The caller (the global search) passes the keyword, the offset and the page size, in
        // the order the base class names them; the drive's files are searched in its local cache.
        final String keyword = spaceId;
        final int offset = pageSize;
        CSpaceProxy.newInstance(SpaceNavigator.getClientId()).searchDentryFromLocal(keyword, null, offset, pageNo, 0L,
                LocalSearchType.TYPE_ALL, new ApiEventListener<List<DentryModel>>() {
            @Override
            public void onDataReceived(List<DentryModel> dentries) {
                if (listener == null) {
                    return;
                }
                if (dentries == null) {
                    listener.onException("search_failed", CSpaceUtils.getString(R.string.dt_cspace_fail_tip));
                    return;
                }
                // Each local hit becomes a SearchRecordObject: org id as id, name as title, path
                // as description, extension as kind, space id as subId, and size, type and server
                // id in the extension map.
                SearchResultObject result = new SearchResultObject();
                result.keyword = keyword;
                result.items = new ArrayList<>();
                for (DentryModel dentry : dentries) {
                    SearchRecordObject record = new SearchRecordObject();
                    record.id = dentry.getOrgId();
                    record.title = dentry.getName();
                    record.desc = dentry.getPath();
                    record.kind = dentry.getExtension();
                    record.subId = dentry.getSpaceId();
                    record.extension = new HashMap<>();
                    record.extension.put("space_file_size", String.valueOf(dentry.getSize()));
                    record.extension.put("space_file_type", dentry.getType());
                    record.extension.put("sid", dentry.getServerId());
                    result.items.add(record);
                }
                // The next cursor is the offset plus the number of hits, or 0 when nothing was
                // found: an offset of 20 with 10 hits gives 30. A null result list is reported as
                // search_failed.
                result.nextCursor = dentries.isEmpty() ? 0 : offset + dentries.size();
                listener.onDataReceived(result);
            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                if (listener != null) {
                    listener.onException(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * A SpaceForwardManager forwards the single entry into the chat and reports to
     * apiEventListener.
     */
    @Override
    public void sendSpace2IM(Context context, Conversation conversation, SpaceDo data, ApiEventListener apiEventListener) {
        if (AndroidInstantRuntime.support($ipChange,"58661")) {
            $ipChange.ipc$dispatch("58661", new Object[]{this,context,conversation,data,apiEventListener});
            return;
        }

        SpaceForwardManager forwardManager = new SpaceForwardManager(context, conversation, data, apiEventListener);
        forwardManager.forward();
    }

    /**
     * Sends several drive entries into a chat through SpaceTransferManager. A null chat or a null
     * or empty list reports the send-failed text, when listener and context exist, and stops. Each
     * entry passes through the pre-transfer hook, which may fetch media details first; every path
     * through the hook ends in manager.proceed, with or without those details.
     */
    @Override
    public void sendSpaceList2Im(final Context context, Conversation conversation, LinkedList<SpaceDo> spaceDos, ApiEventListener apiEventListener) {
        if (AndroidInstantRuntime.support($ipChange,"58663")) {
            $ipChange.ipc$dispatch("58663", new Object[]{this,context,conversation,spaceDos,apiEventListener});
            return;
        }

        if (conversation == null || spaceDos == null || spaceDos.size() == 0) {
            if (apiEventListener != null && context != null) {
                apiEventListener.onException("", context.getString(R.string.send_fail));
            }
            return;
        }

        SpaceTransferManager.OnPreTransferListener preTransferListener = new SpaceTransferManager.OnPreTransferListener() {
            private static transient IpChange $ipChange;

            // Copies duration and thumbnail fields from infoMediaInfo into the entry. A failed
            // fetch still proceeds with the entry as it was, and a null result proceeds unchanged,
            // so one missing thumbnail does not hold up the send. The ids are converted with
            // ConvertVoUtil.toLong.
            private void fillMediaInfo(final SpaceDo spaceDo, final SpaceTransferManager manager) {
                if (AndroidInstantRuntime.support($ipChange,"57846")) {
                    $ipChange.ipc$dispatch("57846", new Object[]{this,spaceDo,manager});
                    return;
                }

                infoMediaInfo(ConvertVoUtil.toLong(spaceDo.spaceId),
                        ConvertVoUtil.toLong(spaceDo.fileId), new ApiEventListener<SpaceMediaInfoModel>() {
                            private static transient IpChange $ipChange;

                            @Override
                            public void onException(String errorCode, String errorMsg) {
                                if (AndroidInstantRuntime.support($ipChange,"57827")) {
                                    $ipChange.ipc$dispatch("57827", new Object[]{this,errorCode,errorMsg});
                                    return;
                                }
                                manager.proceed(spaceDo);
                            }

                            @Override
                            public void onDataReceived(final SpaceMediaInfoModel data) {
                                if (AndroidInstantRuntime.support($ipChange,"57823")) {
                                    $ipChange.ipc$dispatch("57823", new Object[]{this,data});
                                    return;
                                }
                                if (data != null) {
                                    spaceDo.duration = data.duration;
                                    spaceDo.picUrl = data.thumbnailMediaId;
                                    spaceDo.picWidth = data.thumbnailWidth;
                                    spaceDo.picHeight = data.thumbnailHeight;
                                    spaceDo.picAuthUrl = data.thumbnailAuthMediaId;
                                    spaceDo.picAuthCode = data.thumbnailAuthCode;
                                    spaceDo.picSize = data.thumbnailDataSize;
                                    spaceDo.rotation = data.thumbnailRotation;
                                }
                                manager.proceed(spaceDo);
                            }

                            @Override
                            public void onProgress(Object data, int progress) {
                                if (AndroidInstantRuntime.support($ipChange,"57829")) {
                                    $ipChange.ipc$dispatch("57829", new Object[]{this,data,Integer.valueOf(progress)});
                                }
                            }
                        });
            }

            @Override
            public void onPreTransfer(final SpaceDo spaceDo, final SpaceTransferManager manager) {
                if (AndroidInstantRuntime.support($ipChange,"57848")) {
                    $ipChange.ipc$dispatch("57848", new Object[]{this,spaceDo,manager});
                    return;
                }
                // Without a manager there is nothing to resume, so the hook returns; a null entry
                // is handed back with proceed(null).
                if (manager == null) {
                    return;
                }
                if (spaceDo == null) {
                    manager.proceed(null);
                    return;
                }

                // Media details are fetched only for video or image types that show as chat
                // bubbles, and only when picAuthUrl is still empty and both space and file ids are
                // present; a video whose picAuthUrl is already set proceeds at once.
                if (MimeUtils.isSupportImBubbleVideo(spaceDo
                        .fileType) && TextUtils.isEmpty(spaceDo.picAuthUrl) && !TextUtils.isEmpty(spaceDo.spaceId) && !TextUtils.isEmpty(spaceDo.fileId)) {
                    fillMediaInfo(spaceDo, manager);
                } else if (MimeUtils.isSupportImBubbleImage(spaceDo
                        .fileType) && TextUtils.isEmpty(spaceDo.picAuthUrl) && !TextUtils.isEmpty(spaceDo.spaceId) && !TextUtils.isEmpty(spaceDo.fileId)) {
                    fillMediaInfo(spaceDo, manager);
                } else {
                    manager.proceed(spaceDo);
                }
            }
        };
        // The hook is set before transfer() starts, so it sees every entry.
        SpaceTransferManager transferManager = new SpaceTransferManager(context, conversation, spaceDos, apiEventListener);
        transferManager.setOnPreTransferListener(preTransferListener);
        transferManager.transfer();
    }

    /**
     * Stores the two host URLs in RpcUrlHelper's shared instance.
     */
    @Override
    public void setHostUrl(String mspaceUrl, String mprevUrl) {
        if (AndroidInstantRuntime.support($ipChange,"58665")) {
            $ipChange.ipc$dispatch("58665", new Object[]{this,mspaceUrl,mprevUrl});
            return;
        }

        RpcUrlHelper.instance().setHostUrl(mspaceUrl, mprevUrl);
    }

    @Override
    public void showApplyOnlineCollaboratorDialog(Activity activity, RemindOnlineCollaboratorArgs args) {
        if (AndroidInstantRuntime.support($ipChange,"58666")) {
            $ipChange.ipc$dispatch("58666", new Object[]{this,activity,args});
            return;
        }
    }

    /**
     * Skipped when the activity is null or finishing; requestUid becomes the dialog's fileOwnerId.
     */
    @Override
    public void showApplyOnlineEditPermissionDialog(Activity activity, long requestUid) {
        if (AndroidInstantRuntime.support($ipChange,"58669")) {
            $ipChange.ipc$dispatch("58669", new Object[]{this,activity,Long.valueOf(requestUid)});
            return;
        }
        if (activity == null || activity.isFinishing()) {
            return;
        }
        com.alibaba.dingtalk.cspace.widget.OnlineEditApplyPermissionDialog dialog =
                new com.alibaba.dingtalk.cspace.widget.OnlineEditApplyPermissionDialog(activity);
        dialog.fileOwnerId = requestUid;
        dialog.show();
    }

    /**
     * The conversation object's id wins over args.conversationId when both are set. Container id,
     * object id, object type and name become the dialog's space id, file id, file type and file
     * name, and the mention text comes from the activity's resources.
     */
    @Override
    public void showRemindOnlineCollaboratorDialog(Activity activity, RemindOnlineCollaboratorArgs args) {
        if (AndroidInstantRuntime.support($ipChange,"58672")) {
            $ipChange.ipc$dispatch("58672", new Object[]{this,activity,args});
            return;
        }
        if (activity == null || activity.isFinishing() || args == null) {
            return;
        }
        com.alibaba.dingtalk.cspace.widget.RemindOnlineCollaboratorDialog dialog =
                new com.alibaba.dingtalk.cspace.widget.RemindOnlineCollaboratorDialog(activity);
        dialog.setConversationId(args.conversation != null ? args.conversation.conversationId() : args.conversationId);
        dialog.spaceId = args.objectContainerId;
        dialog.fileId = args.objectId;
        dialog.fileType = args.objectType;
        dialog.fileName = args.fileName;
        dialog.mentionText = activity.getString(R.string.dt_space_online_edit_save_complete_remind_message);
        dialog.setUserList(args.memberList);
        dialog.show();
    }

    /**
     * A null chat or empty path is traced and reported with the upload-failed text, which needs
     * both apiEventListener and context to be non-null; otherwise SpaceNavigator uploads the file
     * into the chat.
     */
    @Override
    public void uploadFile2IM(Context context, Conversation Conversation, String localUrl, ApiEventListener<UploadFileModel> apiEventListener) {
        if (AndroidInstantRuntime.support($ipChange,"58675")) {
            $ipChange.ipc$dispatch("58675", new Object[]{this,context,Conversation,localUrl,apiEventListener});
            return;
        }

        if (Conversation == null || TextUtils.isEmpty(localUrl)) {
            TraceUtils.trace("CSpace", "SpaceInterfaceImpl", CSpaceStatistics.getTraceDescription("uploadFile2IM", localUrl, "param error", null));
            apiEventListener.onException("", context.getString(R.string.msg_space_upload_failed));
            return;
        }
        SpaceNavigator.uploadFile2IM(context, Conversation, localUrl, apiEventListener);
    }

    /**
     * Uploads into the chat's space: the chat becomes the target conversation and no space id is
     * set, so uploadFinalFile2Space accepts it through the conversation. The adapter forwards
     * success and error when apiEventListener exists and drops progress; no encryption data is
     * passed.
     */
    @Override
    public void uploadFile2Space(Context context, Conversation Conversation, String localUrl, final ApiEventListener apiEventListener) {
        if (AndroidInstantRuntime.support($ipChange,"58683")) {
            $ipChange.ipc$dispatch("58683", new Object[]{this,context,Conversation,localUrl,apiEventListener});
            return;
        }

        SpaceUploadListener uploadListener = new SpaceUploadListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (AndroidInstantRuntime.support($ipChange,"57868")) {
                    $ipChange.ipc$dispatch("57868", new Object[]{this,errorCode,errorMsg});
                    return;
                }
                if (apiEventListener != null) {
                    apiEventListener.onException(errorCode, errorMsg);
                }
            }

            @Override
            public void onSuccess(SpaceDo spaceDo) {
                if (AndroidInstantRuntime.support($ipChange,"57874")) {
                    $ipChange.ipc$dispatch("57874", new Object[]{this,spaceDo});
                    return;
                }
                if (apiEventListener != null) {
                    apiEventListener.onDataReceived(spaceDo);
                }
            }

            @Override
            public void onProgress(long completedSize, long totalSize) {
                if (AndroidInstantRuntime.support($ipChange,"57871")) {
                    $ipChange.ipc$dispatch("57871", new Object[]{this,completedSize,totalSize});
                }
            }
        };

        SpaceFileUploadParam param = new SpaceFileUploadParam();
        param.setTargetConversation(Conversation);
        param.setLocalPath(localUrl);
        uploadFinalFile2Space(context, param, null, uploadListener);
    }

    /**
     * Same as the conversation overload plus needEncrypt, but it goes through the public
     * SpaceFileUploadParam overload, which repeats the parameter checks before
     * uploadFinalFile2Space.
     */
    @Override
    public void uploadFile2Space(Context context, Conversation conversation, final String localUrl, boolean needEncrypt, final ApiEventListener apiEventListener) {
        if (AndroidInstantRuntime.support($ipChange,"58679")) {
            $ipChange.ipc$dispatch("58679", new Object[]{this,context,conversation,localUrl,Boolean.valueOf(needEncrypt),apiEventListener});
            return;
        }

        SpaceUploadListener uploadListener = new SpaceUploadListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onProgress(long completedSize, long totalSize) {
                if (AndroidInstantRuntime.support($ipChange,"57859")) {
                    $ipChange.ipc$dispatch("57859", new Object[]{this,completedSize,totalSize});
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (AndroidInstantRuntime.support($ipChange,"57855")) {
                    $ipChange.ipc$dispatch("57855", new Object[]{this,errorCode,errorMsg});
                    return;
                }
                if (apiEventListener != null) {
                    apiEventListener.onException(errorCode, errorMsg);
                }
            }

            @Override
            public void onSuccess(SpaceDo spaceDo) {
                if (AndroidInstantRuntime.support($ipChange,"57864")) {
                    $ipChange.ipc$dispatch("57864", new Object[]{this,spaceDo});
                    return;
                }
                if (apiEventListener != null) {
                    apiEventListener.onDataReceived(spaceDo);
                }
            }
        };

        SpaceFileUploadParam param = new SpaceFileUploadParam();
        param.setLocalPath(localUrl);
        param.setTargetConversation(conversation);
        param.setNeedEncrypt(needEncrypt);
        uploadFile2Space(context, param, uploadListener);
    }

    /**
     * Delegates with a null dentryId as the parent.
     */
    @Override
    public void uploadFile2Space(final Context context, final String spaceId, String path, ApiEventListener<SpaceDo> listener) {
        if (AndroidInstantRuntime.support($ipChange,"58686")) {
            $ipChange.ipc$dispatch("58686", new Object[]{this,context,spaceId,path,listener});
            return;
        }
        uploadFile2Space(context, spaceId, null, path, listener);
    }

    /**
     * Uploads under parent dentryId in spaceId through a plain FileProgressListener. Empty space
     * id or path reports the upload-failed text and stops. Status 0 delivers the converted
     * SpaceDo, status 3 or a null model reports failure, other statuses wait, and progress is not
     * forwarded. Several failure reports also require a non-null context because they read strings
     * from it.
     */
    @Override
    public void uploadFile2Space(final Context context, final String spaceId, final String dentryId, final String localUrl, final ApiEventListener<SpaceDo> callback) {
        if (AndroidInstantRuntime.support($ipChange,"58689")) {
            $ipChange.ipc$dispatch("58689", new Object[]{this,context,spaceId,dentryId,localUrl,callback});
            return;
        }
        if (TextUtils.isEmpty(spaceId) || TextUtils.isEmpty(localUrl)) {
            if (callback != null) {
                callback.onException("", context.getString(R.string.msg_space_upload_failed));
            }
            TraceUtils.trace("CSpace", "uploadFile2Space", "uploadFile2Space and spaceId is null");
            return;
        }
        SpaceFileUploadParam param = new SpaceFileUploadParam();
        param.setSpaceId(spaceId);
        param.setParentId(dentryId);
        param.setLocalPath(localUrl);
        SpaceNavigator.uploadFile2Space(context, param, null, new UploadProxy.FileProgressListener() {
            private static transient IpChange $ipChange;
            @Override
            public void uploadProgressUpdate(long uploadId, long completedSize, long totalSize) {
                if (AndroidInstantRuntime.support($ipChange,"57909")) {
                    $ipChange.ipc$dispatch("57909", new Object[]{this,uploadId,completedSize,totalSize});
                }
            }

            @Override
            public void updateStatus(long uploadId, DentryModel dentryModel) {
                if (AndroidInstantRuntime.support($ipChange,"57900")) {
                    $ipChange.ipc$dispatch("57900", new Object[]{this,uploadId,dentryModel});
                    return;
                }
                if (dentryModel != null) {
                    if (dentryModel.getUploadStatus() == 0) {
                        if (callback != null) {
                            SpaceDo spaceDo = ModelConvertTools.getSpaceDo(dentryModel);
                            callback.onDataReceived(spaceDo);
                        }
                    } else if (dentryModel.getUploadStatus() == 3) {
                        if (callback != null && context != null) {
                            callback.onException("", context.getString(R.string.msg_space_upload_failed));
                        }

                    }
                } else {
                    if (callback != null && context != null) {
                        callback.onException("", context.getString(R.string.msg_space_upload_failed));
                    }
                }
            }

            @Override
            public void updateStatus(long uploadId, DentryModel dentryModel, DentryException exceptionWithUploadStatus) {
                if (AndroidInstantRuntime.support($ipChange,"57904")) {
                    $ipChange.ipc$dispatch("57904", new Object[]{this,uploadId,dentryModel,exceptionWithUploadStatus});
                    return;
                }
                // Status 3 with code 13026000 gives the capacity-limit text; any other report is
                // normalised by DentryException.checkUploadException, which here runs only when a
                // callback exists.
                if (null != dentryModel && dentryModel.getUploadStatus() == 3 &&
                        null != exceptionWithUploadStatus && "13026000".equals
                        (exceptionWithUploadStatus.errorCode)) {
                    if (callback != null && context != null) {
                        callback.onException("", context.getString(R.string.cspace_capacity_limit));
                    }
                } else {
                    if (callback != null) {
                        exceptionWithUploadStatus = DentryException.checkUploadException(exceptionWithUploadStatus);
                        callback.onException(exceptionWithUploadStatus.errorCode, exceptionWithUploadStatus.errorMsg);
                    }
                }
            }
        });
    }

    /**
     * Public entry taking a ready SpaceFileUploadParam; it runs the same checks as
     * uploadFinalFile2Space, in the same order and with the same codes, then calls it with no
     * encryption data.
     */
    @Override
    public void uploadFile2Space(Context context, SpaceFileUploadParam param, SpaceUploadListener uploadListener) {
        if (AndroidInstantRuntime.support($ipChange,"58691")) {
            $ipChange.ipc$dispatch("58691", new Object[]{this,context,param,uploadListener});
            return;
        }
        if (uploadListener == null) {
            return;
        } else if (param == null) {
            uploadListener.onError("20170720", DingtalkBase.getInstance().getApplication().getString(R.string.dt_cspace_invalid_param_tip));
            TraceUtils.trace("CSpace", "uploadFile2Space", "param is null");
            return;
        } else if (TextUtils.isEmpty(param.getLocalPath())) {
            uploadListener.onError("", context.getString(R.string.msg_space_upload_failed));
            TraceUtils.trace("CSpace", "uploadFile2Space", "uploadFile2Space and spaceId is null");
            return;
        } else if (TextUtils.isEmpty(param.getSpaceId()) && param.getTargetConversation() == null) {
            uploadListener.onError("", context.getString(R.string.msg_space_upload_failed));
            TraceUtils.trace("CSpace", "uploadFile2Space", "uploadFile2Space and spaceId and targetConersation is null");
            return;
        }
        uploadFinalFile2Space(context, param, null, uploadListener);
    }

    /**
     * Same flow as the dentryId overload, but for a SpaceUploadListener, which also receives
     * progress. A null listener skips everything and the space id is required, so the conversation
     * route is not open here; status replies use the application's strings rather than the
     * context's.
     */
    @Override
    public void uploadFile2Space(final Context context, final String spaceId, final String localUrl, final SpaceUploadListener uploadListener) {
        if (AndroidInstantRuntime.support($ipChange,"58693")) {
            $ipChange.ipc$dispatch("58693", new Object[]{this,context,spaceId,localUrl,uploadListener});
            return;
        }
        if (uploadListener == null) {
            return;
        }
        if (TextUtils.isEmpty(spaceId) || TextUtils.isEmpty(localUrl)) {
            uploadListener.onError("", context.getString(R.string.msg_space_upload_failed));
            TraceUtils.trace("CSpace", "uploadFile2Space", "uploadFile2Space and spaceId is null");
            return;
        }
        SpaceFileUploadParam param = new SpaceFileUploadParam();
        param.setSpaceId(spaceId);
        param.setLocalPath(localUrl);
        SpaceNavigator.uploadFile2Space(context, param, null, new UploadProxy.FileProgressListener() {
            private static transient IpChange $ipChange;
            @Override
            public void uploadProgressUpdate(long uploadId, long completedSize, long totalSize) {
                if (AndroidInstantRuntime.support($ipChange,"57688")) {
                    $ipChange.ipc$dispatch("57688", new Object[]{this,uploadId,completedSize,totalSize});
                    return;
                }
                uploadListener.onProgress(completedSize, totalSize);
            }

            @Override
            public void updateStatus(long uploadId, DentryModel dentryModel) {
                if (AndroidInstantRuntime.support($ipChange,"57680")) {
                    $ipChange.ipc$dispatch("57680", new Object[]{this,uploadId,dentryModel});
                    return;
                }
                if (dentryModel != null) {
                    if (dentryModel.getUploadStatus() == 0) {
                        SpaceDo spaceDo = ModelConvertTools.getSpaceDo(dentryModel);
                        uploadListener.onSuccess(spaceDo);
                    } else if (dentryModel.getUploadStatus() == 3) {
                        uploadListener.onError("", DingtalkBase.getInstance().getApplication().getString(R.string.msg_space_upload_failed));
                    }
                } else {
                    uploadListener.onError("", DingtalkBase.getInstance().getApplication().getString(R.string.msg_space_upload_failed));
                }
            }

            @Override
            public void updateStatus(long uploadId, DentryModel dentryModel, DentryException exceptionWithUploadStatus) {
                if (AndroidInstantRuntime.support($ipChange,"57684")) {
                    $ipChange.ipc$dispatch("57684", new Object[]{this,uploadId,dentryModel,exceptionWithUploadStatus});
                    return;
                }
                if (null != dentryModel && dentryModel.getUploadStatus() == 3 &&
                        null != exceptionWithUploadStatus && "13026000".equals
                        (exceptionWithUploadStatus.errorCode)) {
                    uploadListener.onError("", DingtalkBase.getInstance().getApplication()
                            .getString(R.string.cspace_capacity_limit));
                } else {
                    exceptionWithUploadStatus = DentryException.checkUploadException(exceptionWithUploadStatus);
                    uploadListener.onError(exceptionWithUploadStatus.errorCode, exceptionWithUploadStatus.errorMsg);
                }
            }
        });
    }

    /**
     * Only the dispatch check runs; nothing is added.
     */
    @Override
    @Deprecated
    public void addToKnowledgeBase(Context context, Conversation Conversation, Message message) {
        if (AndroidInstantRuntime.support($ipChange,"57954")) {
            $ipChange.ipc$dispatch("57954", new Object[]{this,context,Conversation,message});
        }
    }

    /**
     * Only the dispatch check runs; no permission is checked.
     */
    @Override
    public void checkPermissionForSpaceLink(SpaceLinkDo spaceDo, Conversation conversation) {
        if (AndroidInstantRuntime.support($ipChange,"57974")) {
            $ipChange.ipc$dispatch("57974", new Object[]{this,spaceDo,conversation});
            return;
        }
    }

    /**
     * Only the dispatch check runs; no link is created and listener is not called.
     */
    @Override
    public void createSpaceLinkV2(Activity activity, SpaceLinkDo entry, Conversation conversation, ApiEventListener<SpaceLinkDo> listener) {
        if (AndroidInstantRuntime.support($ipChange,"58057")) {
            $ipChange.ipc$dispatch("58057", new Object[]{this,activity,entry,conversation,listener});
            return;
        }
    }

    /**
     * Returns an empty string for any media id, matching isSupportPrint's false.
     */
    @Override
    public String genPrintUrlForImage(String mediaId) {
        return AndroidInstantRuntime.support($ipChange,"58103") ? (String)$ipChange.ipc$dispatch("58103", new Object[]{this,mediaId}) : "";
    }

    /**
     * Returns an empty string for any arguments, like the image print URL above.
     */
    @Override
    public String genPrintUrlForSpaceFile(String spaceId, String dentryId, boolean isWater) {
        return AndroidInstantRuntime.support($ipChange,"58106") ? (String)$ipChange.ipc$dispatch("58106", new Object[]{this,spaceId,dentryId,Boolean.valueOf(isWater)}) : "";
    }

    /**
     * Returns an empty string for any role and identifier.
     */
    @Override
    public String genUrlForPrintTaskList(String role, String identifier) {
        return AndroidInstantRuntime.support($ipChange,"58121") ? (String)$ipChange.ipc$dispatch("58121", new Object[]{this,role,identifier}) : "";
    }

    /**
     * Only the dispatch check runs; listener is not called.
     */
    @Override
    public void getMediaFilePlayUrl(String dentryId, String spaceId, String previewInfoModel, ApiEventListener<MediaFilePreviewInfoObject> listener) {
        if (AndroidInstantRuntime.support($ipChange,"58176")) {
            $ipChange.ipc$dispatch("58176", new Object[]{this,dentryId,spaceId,previewInfoModel,listener});
            return;
        }
    }
}
