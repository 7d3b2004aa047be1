/*
 * Wraps the remote space, comment, ACL and org services behind one lazily created singleton and
 * turns each asynchronous RequestCallback into an ApiEventListener answer. Most public methods
 * build a request parameter, often through SpaceRpcUtil, start PerfWriter timing under a key, call
 * a service, and then check the result code in the callback. On success, server models become
 * DentryModel or other client models, and many are handed to CSpaceProxy together with the
 * listener, so the proxy answers the caller. Failures are traced through TraceUtils and counted
 * through CSpaceMonitorUtil. Besides the singleton reference, the shared state is the four service
 * fields, fetched once when the instance is built.
 */
package com.alibaba.dingtalk.cspace.rpc;

import android.text.TextUtils;

import androidx.annotation.StringRes;

import com.alibaba.aether.api.Aether;
import com.alibaba.alimei.cspace.CSpaceSDK;
import com.alibaba.alimei.cspace.model.CryptModel;
import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.alimei.cspace.model.LoadMoreResult;
import com.alibaba.alimei.framework.perf.MonitorPriority;
import com.alibaba.alimei.framework.perf.PerfWriter;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.idl.OrgConversationModel;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.SpaceNavigator;
import com.alibaba.dingtalk.cspace.idl.exception.CSpaceRpcError;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceAddDentryByBatchParam;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceAddDentryParam;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceBaseResultModel;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceDeleteDentryParam;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceDentryModel;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceDentryQueryParam;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceFileQueryParam;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceInfoDentryParam;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceInfoQueryParam;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceMediaInfoParam;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceMediaInfoResultModel;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceMonitorParam;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceMonitorResultModel;
import com.alibaba.dingtalk.cspace.idl.model.CSpacePreviewParam;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceRecentFileResultModel;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceRenameDentryParam;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceResultModel;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceSearchByTypesParam;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceSpaceModel;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceSpaceQueryParam;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceSpaceResultModel;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceSyncSwitchResultModel;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceTransferDentryParam;
import com.alibaba.dingtalk.cspace.idl.model.spaceacl.CSpaceReadOnlyParam;
import com.alibaba.dingtalk.cspace.idl.model.spaceacl.CSpaceReadOnlyResultModel;
import com.alibaba.dingtalk.cspace.idl.model.upload.CSpaceAddDentryCheckParam;
import com.alibaba.dingtalk.cspace.idl.model.upload.CSpaceDentryAddCheckResultModel;
import com.alibaba.dingtalk.cspace.idl.service.CSpaceAclService;
import com.alibaba.dingtalk.cspace.idl.service.CSpaceService;
import com.alibaba.dingtalk.cspace.idl.service.CommentIService;
import com.alibaba.dingtalk.cspace.idl.service.DpOrgService;
import com.alibaba.dingtalk.cspace.managers.auth.CSpaceAuthManager;
import com.alibaba.dingtalk.cspace.model.AclSafeResultModel;
import com.alibaba.dingtalk.cspace.model.DentryExtModel;
import com.alibaba.dingtalk.cspace.model.GeneralFileModel;
import com.alibaba.dingtalk.cspace.model.SpaceOnlinePreviewResultObject;
import com.alibaba.dingtalk.cspace.proxy.CSpaceProxy;
import com.alibaba.dingtalk.cspace.statistic.CSpaceStatistics;
import com.alibaba.dingtalk.cspace.task.TaskApiImpl;
import com.alibaba.dingtalk.cspace.utils.CSpaceUtils;
import com.alibaba.dingtalk.cspace.utils.seer.CSpaceMonitorUtil;
import com.alibaba.dingtalk.cspacebase.idl.model.CommentIContentModel;
import com.alibaba.dingtalk.cspacebase.idl.model.CommentITopicModel;
import com.alibaba.dingtalk.cspacebase.model.UploadCheckResultModel;
import com.alibaba.dingtalk.cspacebase.space.SpaceMediaInfoModel;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.im.monitor.IIMMonitor;
import com.alibaba.wukong.im.monitor.MonitorInfo;
import com.selrovel.idl.client.ServiceFactory;
import com.selrovel.protocol.android.LWP;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callers reach the one instance through getInstance(). Every request method returns at once and
 * answers later through its listener. Several methods return without sending anything when the
 * listener is null; others send the request anyway and skip only the listener calls.
 */
public class SpaceRPC {

    /**
     * Volatile, so the double-checked locking in getInstance gives other threads a fully
     * constructed object rather than a partly built one.
     */
    private static volatile SpaceRPC instance;

    public final static int HOMEWORK_FOLDER_ORDER_BY_NAME = 0;

    /**
     * A download URL that contains this substring makes addDentry attach the LWP session id to the
     * request as stoken.
     */
    public static final String AUTH_MEDIA_ID_TAG = "/ddmedia/";

    /**
     * Local error codes handed to listeners and monitors when the server supplied none: a null
     * result, a null result code, null result data, a rejected argument or a missing service.
     */
    public static final String RESULT_NULL = "RESULT_NULL";
    public static final String RESULT_NULL_CODE = "RESULT_NULL_CODE";
    public static final String RESULT_NULL_DATA = "RESULT_NULL_DATA";
    public static final String INVALID_PARAM = "INVALID_PARAM";
    public static final String SERVICE_NULL = "SERVICE_NULL";

    /**
     * Success value for result codes, compared after ConvertVoUtil.convertLong so that boxed codes
     * are checked as plain longs.
     */
    public static final long RESULT_CODE_OK = 0L;

    /**
     * Resolved once, when the singleton is built. Methods that test these fields for null answer
     * SERVICE_NULL instead of calling through.
     */
    private CSpaceService cSpaceService = ServiceFactory.get(CSpaceService.class);
    private CommentIService commentService = ServiceFactory.get(CommentIService.class);
    private CSpaceAclService aclService = ServiceFactory.get(CSpaceAclService.class);
    private DpOrgService dpOrgService = ServiceFactory.get(DpOrgService.class);

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private SpaceRPC() {
    }

    /**
     * Builds a final, empty page: no more items, existing rows kept, no load-more id and an empty
     * list. searchDentryByCategory returns it for a bad result, so the list stops paging instead
     * of showing an error.
     */
    private LoadMoreResult emptyLoadMoreResult() {
        LoadMoreResult result = new LoadMoreResult();
        result.setHasMore(false);
        result.setClearExist(false);
        result.setLoadMoreId(null);
        result.setDentryModels(new ArrayList<DentryModel>());
        return result;
    }

    /**
     * Shared success path of listDentrys and listFiles. A null resultModel reports (null, null). A
     * null code is reported as the string "null", because String.valueOf receives a null Long. Any
     * other missing link down to items, or a code other than 0, reports the code and message.
     * Otherwise the page goes to CSpaceProxy with the request's and the response's load-more ids
     * and the page size, and the proxy is given the listener.
     */
    private void handleListDentryResult(CSpaceResultModel resultModel, String spaceId, String folderPath, String oldLoadMoreId, int pageSize,
                                        ApiEventListener<LoadMoreResult> listener) {
        // With no listener there is nobody to answer, so the result is dropped before any
        // conversion.
        if (listener == null) {
            return;
        }

        if (resultModel == null || resultModel.resultCode == null || resultModel.resultCode != 0 || resultModel.data == null || resultModel.data.dentryModel == null
                || resultModel.data.dentryModel.items == null) {
            if (resultModel != null) {
                listener.onException(String.valueOf(resultModel.resultCode), resultModel.resultMsg);
            } else {
                listener.onException(null, null);
            }
            return;
        }

        // Conversion keeps the server's item order and skips null entries, so the page can be
        // shorter than the item list.
        List<DentryModel> dentryModels = new ArrayList<>();
        for (CSpaceDentryModel cSpaceDentryModel : resultModel.data.dentryModel.items) {
            if (cSpaceDentryModel == null) {
                continue;
            }
            // Items take the spaceId of the request rather than one read from the item, unlike
            // searchDentryByCategory.
            dentryModels.add(SpaceRpcUtil.getDentryModel(cSpaceDentryModel, spaceId));
        }
        CSpaceProxy.newInstance(SpaceNavigator.getClientId()).listDentryRpcSuccess(spaceId, folderPath, oldLoadMoreId, resultModel.data.dentryModel.loadMoreId, pageSize, dentryModels, listener);
    }

    /**
     * The outer unsynchronized test avoids taking the lock once the instance exists. The inner
     * test, under the lock, stops two threads that both saw null from each building an instance.
     */
    public static SpaceRPC getInstance() {
        if (instance == null) {
            synchronized (SpaceRPC.class) {
                if (instance == null) {
                    instance = new SpaceRPC();
                }
            }
        }
        return instance;
    }

    /**
     * Passes its second argument on as the storeUrl of the five-argument overload, with coverFile
     * 0.
     */
    public void addDentry(String spaceId, String version, ApiEventListener<DentryModel> listener, String authFlag) {
        addDentry(spaceId, version, listener, authFlag, 0);
    }

    /**
     * Sends several files in one request. Without a listener nothing is sent. A missing service,
     * or a null or empty list, fails at once with SERVICE_NULL or INVALID_PARAM. Success carries
     * no data, so the listener receives null.
     */
    public void addDentryByBatch(List<GeneralFileModel> fileModels, String spaceId, String folderId, String authFlag, final ApiEventListener<Void> listener) {
        if (listener == null) {
            return;
        }
        if (cSpaceService == null) {
            TraceUtils.trace("CSpace", "SpaceRPC", "addDentryByBatch: mCSpaceService is null");
            listener.onException(SERVICE_NULL, "mCSpaceService is null");
            return;
        }

        if (fileModels == null || fileModels.isEmpty()) {
            listener.onException(INVALID_PARAM, "fileModels is null or empty");
            return;
        }

        // The file models are turned into a list of batch params that also carry spaceId, folderId
        // and authFlag.
        List<CSpaceAddDentryByBatchParam> params = SpaceRpcUtil.getAddDentryByBatchParam(fileModels, spaceId, folderId, authFlag);
        RequestCallback<CSpaceBaseResultModel> callback = new RequestCallback<CSpaceBaseResultModel>() {

            @Override
            public void onException(String code, String message, Throwable e) {
                TraceUtils.trace("CSpace", "SpaceRPC", CSpaceStatistics.getTraceDescription("addDentryByBatch", code, message, e));
                if (e != null) {
                    // The throwable's message is appended to the text, e.g. "timeout" with a cause
                    // "closed" becomes "timeout caused by closed", so the caller sees the
                    // underlying error.
                    message = StringUtils.getAppendString(message, " caused by ", e.getMessage());
                }
                listener.onException(code, message);
            }

            @Override
            public void onLoadSuccess(CSpaceBaseResultModel model) {
                // A null model or a nonzero errorCode is routed through onException above, so it
                // is traced and reported the same way as a transport error. A null errorCode
                // counts as success.
                if (model == null) {
                    onException(RESULT_NULL, "result is null", null);
                } else if (model.errorCode != null && model.errorCode != 0) {
                    onException(String.valueOf(model.errorCode), model.errorMessage, null);
                } else {
                    listener.onDataReceived(null);
                }
            }
        };

        cSpaceService.addDentryByBatch(params, callback);
    }

    /**
     * Removes a like through the comment service and passes the result through unchanged. There is
     * no check here that the service is present.
     */
    public void cancelLike(String objectId, int objectType, final ApiEventListener<CommentIContentModel> listener) {
        if (listener == null) {
            return;
        }

        RequestCallback<CommentIContentModel> callback = new RequestCallback<CommentIContentModel>() {
            @Override
            public void onException(String s, String s1, Throwable throwable) {
                listener.onException(s, s1);
                TraceUtils.trace("CSpace", CSpaceStatistics.getTraceDescription("cancelLike", s, s1, throwable));
            }

            @Override
            public void onLoadSuccess(CommentIContentModel model) {
                listener.onDataReceived(model);
            }
        };

        commentService.cancelLike(objectId, objectType, callback);
    }

    /**
     * 关闭/打开群共享空间
     */
    public void changeConversationFilesToSpaceSyncStatus(long orgId, String cid, final ApiEventListener<Boolean> listener) {
        // Switches sync between the group conversation cid and the space for orgId. The listener
        // null checks sit inside the callback, so the request is sent even when no listener is
        // given.
        RequestCallback<CSpaceSyncSwitchResultModel> callback = new RequestCallback<CSpaceSyncSwitchResultModel>() {
            @Override
            public void onException(String code, String message, Throwable error) {
                if (listener == null) {
                    return;
                }

                // A timeout and code 13023011 replace the server text with localized strings.
                // Other codes keep the server's message.
                if (TextUtils.equals(code, CSpaceRpcError.REQUEST_TIME_OUT)) {
                    message = DingtalkBase.getInstance().getApplication().getString(R.string.and_lwp_error_408);
                } else if(TextUtils.equals(code, "13023011")){
                    message = DingtalkBase.getInstance().getApplication().getString(R.string.dt_cspace_error_exceeding_capacity_limit);
                }

                listener.onException(code, message);
                // Only failures are traced, tagged "SYNC Setting". Successes leave no trace.
                TraceUtils.trace("CSpace", "SYNC Setting", CSpaceStatistics.getTraceDescription("changeConversationFilesToSpaceSyncStatus", code, message, null));
            }

            @Override
            public void onLoadSuccess(CSpaceSyncSwitchResultModel model) {
                if (listener == null) {
                    return;
                }

                // A null model fails with code "00000000" and the import-error string.
                if (model == null) {
                    listener.onException("00000000",
                            DingtalkBase.getInstance().getApplication().getString(R.string.set_import_errer));
                    return;
                }

                if (ConvertVoUtil.convertBoolean(model.success)) {
                    listener.onDataReceived(true);
                } else {
                    // errorCode is boxed, so a null code becomes "null" here and falls through to
                    // the failure below.
                    String code = String.valueOf(model.errorCode);
                    // Code 13023008 is reported to the listener as success even though the model's
                    // success flag is false.
                    if (TextUtils.equals(code, "13023008")) {
                        listener.onDataReceived(true);
                        return;
                    }
                    listener.onException(code, model.errorMessage);
                    TraceUtils.trace("CSpace", "SYNC Setting", CSpaceStatistics.getTraceDescription("changeConversationFilesToSpaceSyncStatus", code, model.errorMessage, null));
                }
            }
        };
        cSpaceService.setOrgGroupSyncStatus(orgId, cid, callback);
    }

    /**
     * Asks the server whether a batch upload may proceed before it starts. spaceId goes through
     * ConvertVoUtil.toLong. folderId, names and totalSize are sent unchanged. The callback turns
     * the answer into an UploadCheckResultModel with a status and tips.
     */
    public void checkBeforeUpload(final String spaceId, String folderId, List<String> names, long totalSize, final ApiEventListener<UploadCheckResultModel> listener) {
        if (listener == null) {
            return;
        }

        CSpaceAddDentryCheckParam param = new CSpaceAddDentryCheckParam();
        param.spaceId = ConvertVoUtil.toLong(spaceId);
        param.folderId = folderId;
        param.names = names;
        param.totalSize = totalSize;

        cSpaceService.dentryBatchAddCheck(param, new RequestCallback<CSpaceDentryAddCheckResultModel>() {
            @Override
            public void onException(String code, String message, Throwable error) {
                // The trace records the shape of the request, using the name count rather than the
                // names, e.g. "names.size(): 3", or "null" when the list is null.
                TraceUtils.trace("CSpace", "SpaceRPC", CSpaceStatistics.getTraceDescription(StringUtils.getAppendString(
                        "mCSpaceService.checkBeforeUpload",
                        ", spaceId: ", spaceId,
                        ", folderId: ", folderId,
                        ", names.size(): ", (names == null ? "null" : String.valueOf(names.size())),
                        ", totalSize: ", String.valueOf(totalSize)), code, message, error));
                listener.onException(code, message);
            }

            @Override
            public void onLoadSuccess(CSpaceDentryAddCheckResultModel model) {
                // A null model is passed to this callback's own onException, so it is traced and
                // reported with code "null result".
                if (model == null) {
                    onException("null result", CSpaceUtils.getString(R.string.dt_cspace_invalid_result_tip), null);
                    return;
                }

                UploadCheckResultModel rs = new UploadCheckResultModel();
                // Result code 13023011 sets status 2. The duplicate-name check runs only while
                // getStatus() still reads -1: duplicateName true gives 1, otherwise -1. So code
                // 13023011 keeps status 2 even when the name is a duplicate, while code 0 with
                // duplicateName true gives 1 when the model started at -1.
                if(TextUtils.equals(String.valueOf(model.resultCode), "13023011")){
                    rs.setStatus(2);
                }
                if (rs.getStatus() == -1) {
                    rs.setStatus(ConvertVoUtil.convertBoolean(model.duplicateName) ? 1 : -1);
                }

                // The server's resultMsg becomes the tips whatever the status.
                rs.setTips(model.resultMsg);
                listener.onDataReceived(rs);
            }
        });
    }

    /**
     * Posts a comment on an object. The field validated is mentionSeal, not text. An empty
     * mentionSeal, or one over 1000 characters, fails at once with an empty code and a localized
     * message, so 1000 characters pass and 1001 fail. A null mentions map is replaced by an empty
     * HashMap before sending.
     */
    public void createNewCommentWithMsgId(final String objectId, final int objectType, String msgId, long toId, Map<Long, String> mentions, String mentionSeal,
                                          String text, String extra, final ApiEventListener<CommentIContentModel> listener) {
        if (listener == null) {
            return;
        }

        if (TextUtils.isEmpty(mentionSeal)) {
            listener.onException("", DingtalkBase.getInstance().getApplication().getString(R.string.dt_ding_peg_content_not_null_tip));
            return;
        }

        if (mentionSeal.length() > 1000) {
            listener.onException("", DingtalkBase.getInstance().getApplication().getString(R.string.dt_msg_reaction_comment_too_long));
            return;
        }

        if(mentions == null){
            mentions = new HashMap<>();
        }

        // Copy of msgId captured by the callback, which uses it to update the dentry's last
        // comment id.
        final String finalMidSeal = msgId;

        RequestCallback<CommentIContentModel> callback = new RequestCallback<CommentIContentModel>() {
            @Override
            public void onException(String s, String s1, Throwable throwable) {
                listener.onException(s, s1);
                TraceUtils.trace("CSpace", CSpaceStatistics.getTraceDescription("createNewCommentWithMsgId", s, s1, throwable));
            }

            @Override
            public void onLoadSuccess(CommentIContentModel model) {
                // For objectType 0 the local dentry record is given the new comment id, via
                // String.valueOf(model.id), before the listener hears back. Other object types
                // skip this local update.
                if (objectType == 0) {
                    CSpaceSDK.getDentryAPI(SpaceNavigator.getClientId()).updateDentryModelLastCommentId(finalMidSeal, objectId, String.valueOf(model.id), null);
                }
                listener.onDataReceived(model);
            }
        };

        // msgId, toId, mentions, mentionSeal, text and extra are sent as given. The service
        // returns the created comment.
        commentService.createCommentV1(objectId, objectType, msgId, toId, mentions, mentionSeal, text, extra, callback);
    }

    /**
     * Same flow as createNewCommentWithMsgId but for a like, and without input checks. For
     * objectType 0 it also updates the local dentry's last comment id with the id of the returned
     * model.
     */
    public void createNewLikeWithMsgId(final String objectId, final int objectType, String mid, String s, String extra, final ApiEventListener<CommentIContentModel> listener) {
        if (listener == null) {
            return;
        }

        RequestCallback<CommentIContentModel> callback = new RequestCallback<CommentIContentModel>() {
            @Override
            public void onException(String code, String message, Throwable error) {
                listener.onException(code, message);
                TraceUtils.trace("CSpace", CSpaceStatistics.getTraceDescription("createNewLikeWithMsgId", code, message, error));
            }

            @Override
            public void onLoadSuccess(CommentIContentModel model) {
                if (objectType == 0) {
                    CSpaceSDK.getDentryAPI(SpaceNavigator.getClientId()).updateDentryModelLastCommentId(mid, objectId, String.valueOf(model.id), null);
                }
                listener.onDataReceived(model);
            }
        };
        commentService.createLikeV1(objectId, objectType, mid, s, extra, callback);
    }

    /**
     * Fire-and-forget report: passes a null listener, so only the traces show the outcome.
     */
    public void cspaceMonitor(CSpaceMonitorParam monitorParam) {
        cspaceMonitor(monitorParam, null);
    }

    /**
     * Deletes dentries. The click statistic is logged first, even for an empty list, which answers
     * false. Dirty models have their uploads cancelled locally and are never sent. The rest are
     * deleted on the server by server id, or by path when the server id is empty. E.g. three
     * models with one dirty: one upload is cancelled at once, two ids are sent, and on success all
     * three go to CSpaceProxy.deleteRpcSuccess.
     */
    public void deleteDentry(final List<DentryModel> dentryModels, final ApiEventListener<Boolean> listener) {
        DoraemonTools.getStatistics().ctrlClicked("space_file_more_delete");
        if (dentryModels == null || dentryModels.size() == 0) {
            if (listener != null) {
                listener.onDataReceived(false);
            }
            return;
        }

        // dirtyModels and cleanModels split the input. deleteIds holds the ids of cleanModels in
        // the same order.
        final List<DentryModel> dirtyModels = new ArrayList<>();
        final List<DentryModel> cleanModels = new ArrayList<>();
        final List<String> deleteIds = new ArrayList<>();
        String id;
        for (DentryModel dentryModel : dentryModels) {
            if (dentryModel.isDirty()) {
                dirtyModels.add(dentryModel);
            } else {
                // A dentry without a server id is identified to the server by its path.
                if (TextUtils.isEmpty(dentryModel.getServerId())) {
                    id = dentryModel.getPath();
                } else {
                    id = dentryModel.getServerId();
                }
                cleanModels.add(dentryModel);
                deleteIds.add(id);
            }
        }

        // Cancellation happens before the server answers, so a later server failure leaves these
        // uploads cancelled.
        if (dirtyModels.size() > 0) {
            TaskApiImpl.instance().cancelUpload(DingtalkBase.getInstance().getApplication(), dirtyModels);
        }

        // With nothing clean to send, the dirty models go straight to the proxy as deleted and no
        // request is made.
        if (cleanModels.size() <= 0) {
            if (dirtyModels.size() > 0) {
                CSpaceProxy.newInstance(SpaceNavigator.getClientId()).deleteRpcSuccess(dirtyModels, listener);
            } else if (listener != null) {
                listener.onDataReceived(false);
            }
            return;
        }

        // Timing starts only once a request will really be sent.
        PerfWriter.startStatistics(MonitorPriority.High, "CSpace.RPC", "delete");
        // All ids go into one request under the space of the first model, so the list is expected
        // to come from a single space. The trailing true flag is passed on as given.
        CSpaceDeleteDentryParam param = SpaceRpcUtil.getDeleteParam(dentryModels.get(0).getSpaceId(), deleteIds, true);
        RequestCallback<CSpaceResultModel> callback = new RequestCallback<CSpaceResultModel>() {
            @Override
            public void onException(String code, String message, Throwable error) {
                if (listener != null) {
                    listener.onException(code, message);
                }
                // Transport errors are traced and counted after the listener is called.
                traceDeleteFailure(code, message, error);
                CSpaceMonitorUtil.failDeleteDentry(code);
            }

            @Override
            public void onLoadSuccess(CSpaceResultModel result) {
                // Only code 0 ends the timing. The dirty models join the clean ones so that the
                // proxy removes both. A result with a null code answers false. A null result
                // matches none of these branches, so the listener gets no call.
                if (result != null) {
                    if (result.resultCode != null) {
                        if (result.resultCode == 0) {
                            PerfWriter.endStatistics(MonitorPriority.High, "CSpace.RPC", "delete");
                            List<DentryModel> deletedModels = new ArrayList<>();
                            deletedModels.addAll(dirtyModels);
                            deletedModels.addAll(cleanModels);

                            if (deletedModels.size() > 0) {
                                CSpaceProxy.newInstance(SpaceNavigator.getClientId()).deleteRpcSuccess(deletedModels, listener);
                            } else {
                                if (listener != null) {
                                    listener.onDataReceived(true);
                                }
                            }
                            CSpaceMonitorUtil.successDeleteDentry();
                        } else {
                            if (listener != null) {
                                // A nonzero code fails with the code as text and is traced and
                                // counted under that code.
                                listener.onException(result.resultCode != null ? Long.toString(result.resultCode) : "", result.resultMsg);
                            }
                            traceDeleteFailure(result.resultCode != null ? Long.toString(result.resultCode) : "(resultCode is null)", result.resultMsg, null);
                            CSpaceMonitorUtil.failDeleteDentry(String.valueOf(result.resultCode));
                        }
                    } else {
                        if (listener != null) {
                            listener.onDataReceived(false);
                            CSpaceMonitorUtil.failDeleteDentry(RESULT_NULL_CODE);
                        }
                    }
                }
            }

            // The trace gives the model count and describes only the first model, or says the list
            // was null or empty.
            private void traceDeleteFailure(String code, String message, Throwable error) {
                TraceUtils.trace("CSpace", "SpaceRPC", CSpaceStatistics.getTraceDescription(
                        dentryModels != null && !dentryModels.isEmpty() ?
                                StringUtils.getAppendString("deleteDentry: dentryModels.size: ", String.valueOf(dentryModels.size()),
                                        ", ", CSpaceStatistics.getTraceDescription("dentryModels.get(0)", dentryModels.get(0))) :
                                "deleteDentry: dentryModels: null or empty", code, message, error));
            }
        };
        cSpaceService.deleteDentry(param, callback);
    }

    /**
     * Resolves the space id for a conversation and a space type. It fetches the service from
     * ServiceFactory on each call rather than using the field. A result that
     * ConvertVoUtil.convertLong makes zero or less, e.g. 0 or -1, fails with an empty code and
     * "invalid result", and is traced with its value.
     */
    public void generateConversationSpaceId(String cid, int spaceType, final ApiEventListener<Long> listener) {
        if (listener == null) {
            return;
        }

        ServiceFactory.get(CSpaceService.class).getConversationSpace(cid, spaceType, new RequestCallback<Long>() {
            @Override
            public void onException(String code, String message, Throwable error) {
                traceConversationSpace(code, message, error);
                listener.onException(code, message);
            }

            @Override
            public void onLoadSuccess(Long result) {
                if (ConvertVoUtil.convertLong(result) <= 0) {
                    traceConversationSpace("(invalid result)", StringUtils.getAppendString("result: ", String.valueOf(result)), null);
                    listener.onException("", "invalid result");
                } else {
                    listener.onDataReceived(result);
                }
            }

            private void traceConversationSpace(String code, String message, Throwable error) {
                TraceUtils.trace("CSpace", "SpaceRPC", CSpaceStatistics.getTraceDescription(
                        StringUtils.getAppendString("getConversationSpace: cid: ", cid, ", type: ", String.valueOf(spaceType)),
                        code, message, error));
            }
        });
    }

    /**
     * Picks the third argument from a feature switch: 1 when local editing is enabled, otherwise
     * 0.
     */
    public void getDentryExtMap(String spaceId, List<DentryModel> dentryModels, final ApiEventListener<Map<String, DentryExtModel>> listener) {
        getDentryExtMap(spaceId, dentryModels, CSpaceAuthManager.isLocalEditFeatureEnable() ? 1 : 0, listener);
    }

    /**
     * Delegates to the contact interface, which answers the listener directly.
     */
    public void getOrgConversations(long orgId, int offset, int pageSize, ApiEventListener<List<OrgConversationModel>> listener) {
        ContactInterface.getInterfaceImpl().getOrgConversations(orgId, offset, pageSize, listener);
    }

    /**
     * 查询当前用户是否为该组织的管理员
     */
    public void getSpaceAdmin(final long orgId, final ApiEventListener<Boolean> listener) {
        // Reads the current user's profile on the Aether pool and posts the answer to the main
        // looper, so the listener runs there. The first employee record with this orgId decides.
        // Admin answers true. Not admin, no matching org, or no profile all answer onException
        // with an empty code and message, never false, so callers must treat any exception as "not
        // admin".
        Aether.getThreadPool().start(new Runnable() {
            @Override
            public void run() {
                boolean isAdmin = false;
                final UserProfileExtensionObject myProfile = UserEngine.getInstance().getCurrentUserProfileExtentionObject();
                if (myProfile != null && myProfile.orgEmployees != null) {
                    for (OrgEmployeeExtensionObject employee : myProfile.orgEmployees) {
                        if (employee.orgId == orgId) {
                            isAdmin = employee.mIsAdmin;
                            break;
                        }
                    }
                }

                if (isAdmin) {
                    if (listener != null) {
                        MainLooperHandler.instance().post(new Runnable() {

                            @Override
                            public void run() {
                                listener.onDataReceived(true);
                            }
                        });
                    }
                    return;
                } else {
                    if (listener != null) {
                        MainLooperHandler.instance().post(new Runnable() {

                            @Override
                            public void run() {
                                listener.onException("", "");
                            }
                        });
                    }

                }
            }
        });

    }

    /**
     * 获取mCSpace Token
     */
    public void getSpaceToken(final ApiEventListener<String> listener) {
        // Fetches a token. Success and failure are counted by the monitor whether or not a
        // listener is given.
        RequestCallback<String> callback = new RequestCallback<String>() {
            @Override
            public void onException(String code, String message, Throwable error) {
                TraceUtils.trace("CSpace", "SpaceRPC", CSpaceStatistics.getTraceDescription("getToken", code, message, error));
                if (listener != null) {
                    listener.onException(code, message);
                }
                CSpaceMonitorUtil.failGetToken(code);
            }

            @Override
            public void onLoadSuccess(String token) {
                if (listener != null) {
                    listener.onDataReceived(token);
                }
                CSpaceMonitorUtil.successGetToken();
            }
        };
        cSpaceService.getToken(callback);
    }

    /**
     * Resolves a string resource against the application context. Used for localized error
     * messages.
     */
    public String getString(@StringRes int id) {
        return DingtalkBase.getInstance().getApplication().getString(id);
    }

    /**
     * 获取文件夹的详情,回收站
     */
    public void infoDeleteDentry(final String spaceId, final String fileId, final ApiEventListener<DentryModel> listener) {
        // Fetches details of a deleted dentry with the same parameter builder as infoDentry, but
        // with no timing or monitor counts. Code 0 converts data.dentryModel (null when data is
        // missing) and hands it to CSpaceProxy.infoRpcSuccess. A nonzero code fails without a
        // trace. A null code answers null and is traced.
        CSpaceInfoDentryParam param = SpaceRpcUtil.getInfoQueryParam(spaceId, fileId);
        cSpaceService.infoDeletedDentry(param, new RequestCallback<CSpaceResultModel>() {
            @Override
            public void onException(String code, String message, Throwable error) {
                if (listener != null) {
                    listener.onException(code, message);
                }
                traceInfoDelete(code, message, error);
            }

            @Override
            public void onLoadSuccess(CSpaceResultModel result) {
                if (result != null) {
                    if (result.resultCode != null) {
                        if (result.resultCode == 0) {
                            if (listener != null) {
                                DentryModel dentryModel = SpaceRpcUtil.getDentryModel(result.data != null ? result.data.dentryModel : null, spaceId);
                                CSpaceProxy.newInstance(SpaceNavigator.getClientId()).infoRpcSuccess(dentryModel, listener);
                            }
                        } else {
                            if (listener != null) {
                                listener.onException(result.resultCode != null ? Long.toString(result.resultCode) : "", result.resultMsg);
                            }

                        }
                    } else {
                        if (listener != null) {
                            listener.onDataReceived(null);
                        }
                        // Inside this branch the code is always null, so the trace reads
                        // "(resultCode is null)".
                        traceInfoDelete(result.resultCode != null ? Long.toString(result.resultCode) : "(resultCode is null)", result.resultMsg, null);
                    }
                }
            }

            private void traceInfoDelete(String code, String message, Throwable error) {
                TraceUtils.trace("CSpace", "SpaceRPC", CSpaceStatistics.getTraceDescription(StringUtils.getAppendString("SpaceRPC.infoDeleteDentry: spaceId: ", spaceId, ", fileId: ", fileId), code, message, error));
            }
        });
    }

    /**
     * Fetches one dentry. Timing starts before validation. When the built param has a null spaceId
     * or an empty id, the call fails with code 20170720 and the invalid-param string. That failure
     * is posted to the main looper, so the listener is called after this method has returned.
     */
    public void infoDentry(final String spaceId, String fileId, final ApiEventListener<DentryModel> listener) {
        PerfWriter.startStatistics(MonitorPriority.High, "CSpace.RPC", "info");
        CSpaceInfoDentryParam param = SpaceRpcUtil.getInfoQueryParam(spaceId, fileId);
        if (param.spaceId == null || TextUtils.isEmpty(param.id)) {
            MainLooperHandler.instance().post(new Runnable() {
                @Override
                public void run() {
                    TraceUtils.trace("CSpace", "SpaceRPC", CSpaceStatistics.getTraceDescription(StringUtils.getAppendString("SpaceRPC.infoDentry: spaceId: ", spaceId, ", fileId: ", fileId),
                            "", "id or spaceId is empty", null));
                    if (listener != null) {
                        listener.onException("20170720", getString(R.string.dt_cspace_invalid_param_tip));
                    }
                }
            });
            return;
        }
        RequestCallback<CSpaceResultModel> callback = new RequestCallback<CSpaceResultModel>() {
            @Override
            public void onException(String code, String message, Throwable error) {
                if (listener != null) {
                    listener.onException(code, message);
                }
                traceInfoDentry(code, message, error);
            }

            @Override
            public void onLoadSuccess(CSpaceResultModel result) {
                // Code 0 ends the timing and converts data.dentryModel (null when data is missing)
                // before the proxy answers the listener. A nonzero code fails and is counted. A
                // null code answers null and counts as RESULT_NULL_CODE. A null result fails with
                // RESULT_NULL and an empty message.
                if (result != null) {
                    if (result.resultCode != null) {
                        if (result.resultCode == 0) {
                            PerfWriter.endStatistics(MonitorPriority.High, "CSpace.RPC", "info");
                            if (listener != null) {
                                DentryModel dentryModel = SpaceRpcUtil.getDentryModel(result.data != null ? result.data.dentryModel : null, spaceId);
                                CSpaceProxy.newInstance(SpaceNavigator.getClientId()).infoRpcSuccess(dentryModel, listener);
                            }
                            CSpaceMonitorUtil.successInfoDentry();
                        } else {
                            if (listener != null) {
                                listener.onException(String.valueOf(result.resultCode), result.resultMsg);
                            }
                            traceInfoDentry(String.valueOf(result.resultCode), result.resultMsg, null);
                            CSpaceMonitorUtil.failInfoDentry(String.valueOf(result.resultCode));
                        }
                    } else {
                        if (listener != null) {
                            listener.onDataReceived(null);
                        }
                        traceInfoDentry("(resultModel.resultCode is null)", result.resultMsg, null);
                        CSpaceMonitorUtil.failInfoDentry("RESULT_NULL_CODE");
                    }
                } else {
                    if (listener != null) {
                        listener.onException(RESULT_NULL, "");
                    }
                    traceInfoDentry("(result is null)", "(result is null)", null);
                    CSpaceMonitorUtil.failInfoDentry("RESULT_NULL");
                }
            }

            private void traceInfoDentry(String code, String message, Throwable error) {
                TraceUtils.trace("CSpace", "SpaceRPC", CSpaceStatistics.getTraceDescription(StringUtils.getAppendString("SpaceRPC.infoDentry: spaceId: ", spaceId, ", fileId: ", fileId), code, message, error));
            }
        };
        cSpaceService.infoDentry(param, callback);
    }

    /**
     * Fetches media details for a thumbnail. mediaId is sent as spaceId, and groupId, as a string,
     * as fileId. The resulting model carries both values back as strings.
     */
    public void infoMediaInfo(long mediaId, long groupId, final ApiEventListener<SpaceMediaInfoModel> listener) {
        if (listener == null) {
            return;
        }

        if (cSpaceService == null) {
            TraceUtils.trace("CSpace", "SpaceRPC", "infoMediaInfo: mCSpaceService is null");
            listener.onException(SERVICE_NULL, "mCSpaceService is null");
            return;
        }

        CSpaceMediaInfoParam param = new CSpaceMediaInfoParam();
        param.spaceId = mediaId;
        param.fileId = String.valueOf(groupId);
        RequestCallback<CSpaceMediaInfoResultModel> callback = new RequestCallback<CSpaceMediaInfoResultModel>() {
            @Override
            public void onException(String code, String message, Throwable error) {
                TraceUtils.trace("CSpace", "SpaceRPC", CSpaceStatistics.getTraceDescription(
                        StringUtils.getAppendString("infoMediaInfo: ", "(spaceId: ", String.valueOf(mediaId), ", fileId: ", String.valueOf(groupId), ")"), code, message, error));
                listener.onException(code, message);
            }

            @Override
            public void onLoadSuccess(CSpaceMediaInfoResultModel model) {
                if (model == null) {
                    onException(RESULT_NULL, "result is null", null);
                } else if (model.errorCode != null && model.errorCode != 0) {
                    onException(String.valueOf(model.errorCode), model.errorMessage, null);
                } else {
                    SpaceMediaInfoModel mediaInfo = new SpaceMediaInfoModel();
                    // Server numbers are converted to double and then narrowed by a cast, which
                    // drops the fraction: a sourceDuration of 12.9 becomes 12 and a sourceWidth of
                    // 1080.5 becomes 1080.
                    mediaInfo.duration = (long) ConvertVoUtil.convertDouble(model.sourceDuration);
                    mediaInfo.thumbnailMediaId = model.mediaId;
                    mediaInfo.thumbnailAuthMediaId = model.authMediaId;
                    mediaInfo.thumbnailAuthCode = model.authCode;
                    mediaInfo.thumbnailWidth = (int) ConvertVoUtil.convertDouble(model.sourceWidth);
                    mediaInfo.thumbnailHeight = (int) ConvertVoUtil.convertDouble(model.sourceHeight);
                    mediaInfo.thumbnailRotation = ConvertVoUtil.convertInteger(model.rotation);
                    mediaInfo.thumbnailDataSize = ConvertVoUtil.convertLong(model.sourceDataSize);
                    mediaInfo.spaceId = String.valueOf(mediaId);
                    mediaInfo.fileId = String.valueOf(groupId);
                    // The thumbnail info is stored through the proxy, with no listener, before the
                    // caller receives the same object.
                    CSpaceProxy.newInstance(SpaceNavigator.getClientId()).updateThumbnailInfo(String.valueOf(mediaId), String.valueOf(groupId), mediaInfo, null);
                    listener.onDataReceived(mediaInfo);
                }
            }
        };
        cSpaceService.infoMediaInfo(param, callback);
    }

    /**
     * Fetches one space's details. spaceId goes through ConvertVoUtil.toLong and byDomain is
     * passed through. Only the first item of the returned list is used.
     */
    public void infoSpace(final String spaceId, final boolean byDomain, final ApiEventListener<CSpaceSpaceModel> listener) {
        if (listener == null) {
            return;
        }

        if (cSpaceService == null) {
            TraceUtils.trace("CSpace", "SpaceRPC", "infoSpace: mCSpaceService is null");
            listener.onException(SERVICE_NULL, "mCSpaceService is null");
            return;
        }

        CSpaceInfoQueryParam param = new CSpaceInfoQueryParam();
        param.spaceId = ConvertVoUtil.toLong(spaceId);
        param.byDomain = byDomain;
        RequestCallback<CSpaceResultModel> callback = new RequestCallback<CSpaceResultModel>() {
            @Override
            public void onException(String code, String message, Throwable error) {
                TraceUtils.trace("CSpace", "SpaceRPC", CSpaceStatistics.getTraceDescription(
                        StringUtils.getAppendString("infoSpace: spaceId: ", spaceId, ", byDomain: ", String.valueOf(byDomain)), code, message, error));
                listener.onException(code, message);
                CSpaceMonitorUtil.failInfoSpace(code);
            }

            @Override
            public void onLoadSuccess(CSpaceResultModel model) {
                // Each failure, including an empty list or a null first item, goes through
                // onException so the monitor counts it. Only a usable item counts as success.
                if (model == null) {
                    onException(RESULT_NULL, "(result is null)", null);
                } else if (ConvertVoUtil.convertLong(model.resultCode) != RESULT_CODE_OK) {
                    onException(String.valueOf(model.resultCode), model.resultMsg, null);
                } else if (model.data != null && model.data.spaceModel != null && model.data.spaceModel.items != null && !model.data.spaceModel.items.isEmpty()) {
                    CSpaceSpaceModel result = model.data.spaceModel.items.get(0);
                    if (result == null) {
                        onException(RESULT_NULL, "(result space data item is null)", null);
                    } else {
                        listener.onDataReceived(result);
                        CSpaceMonitorUtil.successInfoSpace();
                    }
                } else {
                    onException(RESULT_NULL, "(result space data is null)", null);
                }
            }
        };
        cSpaceService.infoSpace(param, callback);
    }

    /**
     * Reads a comment topic and passes the service result through unchanged. Failures are traced
     * with the object id and type.
     */
    public void infoTopic(final String objectId, final int objectType, final ApiEventListener<CommentITopicModel> listener) {
        if (listener == null) {
            return;
        }

        RequestCallback<CommentITopicModel> callback = new RequestCallback<CommentITopicModel>() {
            @Override
            public void onException(String code, String s1, Throwable throwable) {
                listener.onException(code, s1);
                TraceUtils.trace("CSpace", CSpaceStatistics.getTraceDescription(
                        StringUtils.getAppendString("infoTopic: objetcId: ", objectId, ", objectType: ", String.valueOf(objectType)), code, s1, throwable));
            }

            @Override
            public void onLoadSuccess(CommentITopicModel commentITopicModel) {
                listener.onDataReceived(commentITopicModel);
            }
        };

        commentService.infoTopic(objectId, objectType, callback);
    }

    /**
     * Asks the ACL service whether a folder is read-only. An empty spaceId or folderId fails at
     * once with code 20170720. A null result gets the same code with the invalid-result string.
     * Otherwise RESULT_CODE_OK wraps the result with AclSafeResultModel.fromIdl, and any other
     * code fails with that code as text.
     */
    public void isFolderSafeMode(final String spaceId, String folderId, final ApiEventListener<AclSafeResultModel> listener) {
        if (listener == null) {
            return;
        }

        if (TextUtils.isEmpty(spaceId)
                || TextUtils.isEmpty(folderId)) {
            listener.onException("20170720", DingtalkBase.getInstance().getApplication().getString(R.string.dt_cspace_invalid_param_tip));
            return;
        }

        CSpaceReadOnlyParam param = new CSpaceReadOnlyParam();
        param.spaceId = ConvertVoUtil.toLong(spaceId);
        param.folderId = folderId;

        RequestCallback<CSpaceReadOnlyResultModel> callback = new RequestCallback<CSpaceReadOnlyResultModel>() {
            @Override
            public void onException(String errorCode, String errorMsg, Throwable t) {
                listener.onException(errorCode, errorMsg);
            }

            @Override
            public void onLoadSuccess(CSpaceReadOnlyResultModel result) {
                if (result == null) {
                    listener.onException("20170720", DingtalkBase.getInstance().getApplication().getString(R.string.dt_cspace_invalid_result_tip));
                    return;
                }

                if (ConvertVoUtil.convertLong(result.resultCode) == RESULT_CODE_OK) {
                    listener.onDataReceived(AclSafeResultModel.fromIdl(result));
                } else {
                    listener.onException(String.valueOf(ConvertVoUtil.convertLong(result.resultCode)), result.resultMsg);
                }
            }
        };

        aclService.isReadOnly(param, callback);
    }

    /**
     * 获取文件夹内的文件列表
     */
    public void listDentrys(final String spaceId, final String folderId, final String path, final int sortType, final String loadMoreId, final ApiEventListener<LoadMoreResult> listener) {

        // Lists one page of a folder. The timing key follows sortType: 3 gives listByTime, 2 gives
        // listByFolder, and any other value gives listByLetter, so each sort order is timed
        // separately.
        final CSpaceDentryQueryParam queryParam = SpaceRpcUtil.getDentryQueryParam(spaceId, folderId, sortType, loadMoreId);
        String key = "listByLetter";
        if (sortType == 3) {
            key = "listByTime";
        } else if (sortType == 2) {
            key = "listByFolder";
        }
        final String statKey = key;

        // Timing starts under the chosen key and ends in onLoadSuccess under the same key. statKey
        // holds it because key is reassigned above, so the callback cannot capture key itself.
        PerfWriter.startStatistics(MonitorPriority.High, "CSpace.RPC", statKey);
        RequestCallback<CSpaceResultModel> callback = new RequestCallback<CSpaceResultModel>() {
            @Override
            public void onException(String code, String message, Throwable error) {
                if (listener != null) {
                    listener.onException(code, message);
                }
                TraceUtils.trace("CSpace", "SpaceRPC", CSpaceStatistics.getTraceDescription(
                        StringUtils.getAppendString("SpaceRPC.listDentrys", ", spaceId", spaceId
                                , ", folderId: ", folderId
                                , ", path: ", path
                                , ", sortType: ", String.valueOf(sortType)
                                , ", loadMoreId: ", loadMoreId)
                        , code
                        , message, error));
                // Only transport failures count as list failures in the monitor.
                CSpaceMonitorUtil.failListDentry(code);
            }

            @Override
            public void onLoadSuccess(CSpaceResultModel resultModel) {
                // Timing and the success monitor fire for every delivered response, even one that
                // handleListDentryResult then reports as a failure. The page size passed on is the
                // length set on the query param, and path serves as the folder path.
                PerfWriter.endStatistics(MonitorPriority.High, "CSpace.RPC", statKey);
                handleListDentryResult(resultModel, spaceId, path, loadMoreId, queryParam.length, listener);
                CSpaceMonitorUtil.successListDentry();
            }
        };
        cSpaceService.listDentry(queryParam, callback);
    }

    /**
     * Lists files of a category in a folder. Results go through handleListDentryResult with a null
     * folder path. Failures are traced but not counted by the monitor.
     */
    public void listFiles(final String spaceId, final String folderId, final int sortType, final String loadMoreId, final String categoryType, final ApiEventListener<LoadMoreResult> listener) {
        final CSpaceFileQueryParam queryParams = SpaceRpcUtil.getFileCategoryParam(spaceId, folderId, sortType, loadMoreId, categoryType);
        PerfWriter.startStatistics(MonitorPriority.High, "CSpace.RPC", "listFiles");
        RequestCallback<CSpaceResultModel> callback = new RequestCallback<CSpaceResultModel>() {
            @Override
            public void onException(String code, String message, Throwable error) {
                if (listener != null) {
                    listener.onException(code, message);
                }
                TraceUtils.trace("CSpace", "SpaceRPC", CSpaceStatistics.getTraceDescription(
                        StringUtils.getAppendString("listFiles: spaceId: ", spaceId,
                                ", folderId: ", folderId,
                                ", sortType: ", String.valueOf(sortType),
                                ", loadMoreId: ", loadMoreId,
                                ", categoryType: ", categoryType),
                        code, message, error));
            }

            @Override
            public void onLoadSuccess(CSpaceResultModel resultModel) {
                PerfWriter.endStatistics(MonitorPriority.High, "CSpace.RPC", "listFiles");
                handleListDentryResult(resultModel, spaceId, null, loadMoreId, queryParams.length, listener);
            }
        };
        cSpaceService.listFiles(queryParams, callback);
    }

    /**
     * Reads recent files and passes the model through as is. Without a listener nothing is
     * delivered, but the request is still sent.
     */
    public void listRecentFiles(final ApiEventListener<CSpaceRecentFileResultModel> listener) {

        RequestCallback<CSpaceRecentFileResultModel> callback = new RequestCallback<CSpaceRecentFileResultModel>() {
            @Override
            public void onException(String code, String message, Throwable error) {
                if (listener != null) {
                    listener.onException(code, message);
                }
                TraceUtils.trace("CSpace", "SpaceRPC", CSpaceStatistics.getTraceDescription("listRecentFiles", code, message, error));
            }

            @Override
            public void onLoadSuccess(CSpaceRecentFileResultModel recentFiles) {
                if (listener != null) {
                    listener.onDataReceived(recentFiles);
                }
            }
        };
        cSpaceService.listRecentFile(callback);
    }

    /**
     * Fetches several spaces at once. Code 0 ends timing and gives the listener data.spaceModel,
     * or null when data is missing. Other codes fail and are counted. A null code answers null and
     * counts as RESULT_NULL_CODE. A null response makes no listener call.
     */
    public void listSpaces(List<String> spaceIds, boolean byDomain, final ApiEventListener<CSpaceSpaceResultModel> listener) {
        PerfWriter.startStatistics(MonitorPriority.High, "CSpace.RPC", "listSpace");
        CSpaceSpaceQueryParam params = SpaceRpcUtil.getSpaceQueryParam(spaceIds, byDomain);
        RequestCallback<CSpaceResultModel> callback = new RequestCallback<CSpaceResultModel>() {
            @Override
            public void onException(String code, String message, Throwable error) {
                if (listener != null) {
                    listener.onException(code, message);
                }
                traceListSpaces(code, message, error);
                CSpaceMonitorUtil.failListSpace(code);
            }

            @Override
            public void onLoadSuccess(CSpaceResultModel resultModel) {
                if (resultModel != null) {
                    if (resultModel.resultCode != null) {
                        if (resultModel.resultCode == 0) {
                            PerfWriter.endStatistics(MonitorPriority.High, "CSpace.RPC", "listSpace");
                            if (listener != null) {
                                listener.onDataReceived(resultModel.data != null ? resultModel.data.spaceModel : null);
                            }
                            CSpaceMonitorUtil.successListSpace();
                        } else {
                            if (listener != null) {
                                listener.onException(resultModel.resultCode != null ? Long.toString(resultModel.resultCode) : "", resultModel.resultMsg);
                            }
                            traceListSpaces(resultModel.resultCode != null ? Long.toString(resultModel.resultCode) : "(resultCode is null)", resultModel.resultMsg, null);
                            CSpaceMonitorUtil.failListSpace(String.valueOf(resultModel.resultCode));
                        }
                    } else {
                        if (listener != null) {
                            listener.onDataReceived(null);
                        }
                        CSpaceMonitorUtil.failListSpace(RESULT_NULL_CODE);
                    }
                }
            }

            private void traceListSpaces(String code, String message, Throwable error) {
                TraceUtils.trace("CSpace", "SpaceRPC", CSpaceStatistics.getTraceDescription(
                        StringUtils.getAppendString("listSpaces: spaceIds: ", CSpaceUtils.joinToList(spaceIds), ", byDomain: ", String.valueOf(byDomain)), code, message, error));
            }
        };
        cSpaceService.listSpace(params, callback);
    }

    /**
     * Requests an online preview of one file version. The answer is a JSON string parsed into
     * SpaceOnlinePreviewResultObject. openType also tags the monitor's success and failure counts.
     */
    public void previewUrl(String spaceId, String fileId, long version, final String openType, final ApiEventListener<SpaceOnlinePreviewResultObject> listener) {
        if (listener == null) {
            return;
        }

        CSpacePreviewParam param = SpaceRpcUtil.getPreviewQueryParam(spaceId, fileId, version, openType);
        RequestCallback<String> callback = new RequestCallback<String>() {
            @Override
            public void onException(String code, String message, Throwable error) {
                // Transport error codes may themselves be JSON. If the code parses and has a
                // status key, that value becomes the listener's code; otherwise the code is empty.
                // E.g. {"status":"403"} gives "403", while "500" is not a JSON object, so parsing
                // throws and the code is "". The message always keeps the raw code, as in "500 :
                // msg".
                String statusCode = "";
                if (!TextUtils.isEmpty(code)) {
                    try {
                        JSONObject json = new JSONObject(code);
                        if (json.has("status")) {
                            statusCode = json.getString("status");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                listener.onException(statusCode, StringUtils.getAppendString(code, " : ", message));
                tracePreview(code, message, error);
                CSpaceMonitorUtil.failPreview(code, openType);
            }

            @Override
            public void onLoadSuccess(String json) {
                // An empty body fails with code "500" and the invalid-result string, and is
                // counted as RESULT_NULL.
                if (TextUtils.isEmpty(json)) {
                    listener.onException("500", getString(R.string.dt_cspace_invalid_result_tip));
                    tracePreview("(result is null)", null, null);
                    CSpaceMonitorUtil.failPreview("RESULT_NULL", openType);
                    return;
                }

                // The listener receives the parsed object first. The null check below allows for a
                // null parse result, which is still delivered.
                SpaceOnlinePreviewResultObject result = SpaceOnlinePreviewResultObject.formJsonString(json);
                listener.onDataReceived(result);

                // A URL that fails SpaceRpcUtil.isMatchXuexiHost is only recorded, as an IM
                // monitor track point and as a trace with a new Throwable for the stack. The
                // result has already been delivered either way.
                if (result != null && !SpaceRpcUtil.isMatchXuexiHost(result.url)) {
                    IMModule.getInstance().getService(IIMMonitor.class).onTrackPoint("biz", "1.0.0", "imageDownloadSefeCheck", 0, true, new MonitorInfo());
                    traceUnexpectedUrl(result.url);
                }

                CSpaceMonitorUtil.successPreview(openType);
            }

            private void tracePreview(String code, String message, Throwable error) {
                TraceUtils.trace("CSpace", "SpaceRPC", CSpaceStatistics.getTraceDescription(StringUtils.getAppendString("SpaceRPC.previewUrl",
                        ", spaceId: ", spaceId, ", fileId: ", fileId, ", version: ", String.valueOf(version), ", fileType: ", openType), code, message == null ? "" : message, error));
            }

            private void traceUnexpectedUrl(String unExpectedUrl) {
                TraceUtils.trace("CSpace", "SpaceRPC", CSpaceStatistics.getTraceDescription(StringUtils.getAppendString(
                        "SpaceRPC.previewUrl", ", spaceId: ", spaceId, ", fileId: ", fileId, ", version: ", String.valueOf(version), ", fileType: ", openType, ", unExpectedUrl: ", unExpectedUrl), "0", "unExpectedUrl", new Throwable()));
            }
        };
        cSpaceService.preview(param, callback);
    }

    /**
     * Renames one dentry. A null dentry or an empty newName answers null at once, with no request.
     * dentry.getSpaceId() goes through Long.parseLong, so a null or non-numeric id throws
     * NumberFormatException on the caller's thread.
     */
    public void renameDentry(final DentryModel dentry, final String newName, final ApiEventListener<DentryModel> listener) {
        if (dentry != null && !TextUtils.isEmpty(newName)) {
            PerfWriter.startStatistics(MonitorPriority.High, "CSpace.RPC", "rename");
            CSpaceRenameDentryParam param = new CSpaceRenameDentryParam();
            param.spaceId = Long.parseLong(dentry.getSpaceId());
            param.id = dentry.getServerId();
            // Only the space id, the server id and the new name are sent.
            param.nameNew = newName;

            RequestCallback<CSpaceResultModel> callback = new RequestCallback<CSpaceResultModel>() {
                @Override
                public void onException(String code, String message, Throwable error) {
                    if (listener != null) {
                        listener.onException(code, message);
                    }
                    traceRename(code, message, error);
                    CSpaceMonitorUtil.failRenameDentry(code);
                }

                @Override
                public void onLoadSuccess(CSpaceResultModel resultModel) {
                    if (resultModel != null) {
                        if (resultModel.resultCode != null) {
                            if (resultModel.resultCode == 0) {
                                PerfWriter.endStatistics(MonitorPriority.High, "CSpace.RPC", "rename");
                                // The server's copy takes the local id and authFlag of the
                                // original, and the proxy receives it together with the old path.
                                // When no copy comes back, the proxy is skipped and the listener
                                // gets null.
                                DentryModel dentryModel = resultModel.data != null && resultModel.data.dentryModel != null ? SpaceRpcUtil.getDentryModel(resultModel.data.dentryModel, dentry.getSpaceId()) : null;
                                if (dentryModel != null) {
                                    dentryModel.setId(dentry.getId());
                                    dentryModel.setAuthFlag(dentry.getAuthFlag());
                                    CSpaceProxy.newInstance(SpaceNavigator.getClientId()).renameRPCSuccess(dentry.getPath(), dentryModel);
                                }
                                if (listener != null) {
                                    listener.onDataReceived(dentryModel);
                                }
                                CSpaceMonitorUtil.successRenameDentry();
                            } else {
                                if (listener != null) {
                                    listener.onException(resultModel.resultCode != null ? Long.toString(resultModel.resultCode) : "", resultModel.resultMsg);
                                    traceRename(resultModel.resultCode != null ? Long.toString(resultModel.resultCode) : "(resultCode is null)", resultModel.resultMsg, null);
                                }
                                CSpaceMonitorUtil.failRenameDentry(resultModel.resultCode != null ? Long.toString(resultModel.resultCode) : "");
                            }
                        } else {
                            // A null code answers null and counts as RESULT_NULL_CODE.
                            if (listener != null) {
                                listener.onDataReceived(null);
                            }
                            CSpaceMonitorUtil.failRenameDentry(RESULT_NULL_CODE);
                        }
                    }
                }

                private void traceRename(String code, String message, Throwable error) {
                    TraceUtils.trace("CSpace", "SpaceRPC", CSpaceStatistics.getTraceDescription(
                            StringUtils.getAppendString("renameDentry: nameNew: ", newName, ", dentry: ", CSpaceStatistics.getTraceDescription(null, dentry)), code, message, error));

                }
            };
            cSpaceService.renameDentry(param, callback);
        } else if (listener != null) {
            listener.onDataReceived(null);
        }
    }

    /**
     * Searches dentries of a category across organizations with offset paging. Errors never reach
     * onException: transport failures answer null, and bad results answer an empty page.
     */
    public void searchDentryByCategory(String categoryType, List<Long> orgIds, final int offset, final int pageSize, final ApiEventListener<LoadMoreResult> listener) {
        CSpaceSearchByTypesParam param = SpaceRpcUtil.getSearchByTypesParam(orgIds, categoryType, offset, pageSize);
        PerfWriter.startStatistics(MonitorPriority.High, "CSpace.RPC", "searchDentryByCategory");
        RequestCallback<CSpaceResultModel> callback = new RequestCallback<CSpaceResultModel>() {
            @Override
            public void onException(String code, String message, Throwable error) {
                if (listener != null) {
                    listener.onDataReceived(null);
                }
                traceSearch(code, message, error);
            }

            @Override
            public void onLoadSuccess(CSpaceResultModel resultModel) {
                PerfWriter.endStatistics(MonitorPriority.High, "CSpace.RPC", "searchDentryByCategory");
                // Any missing link, or a code other than 0, yields the empty page. The trace then
                // names the result code, or notes a null result.
                if (resultModel == null || resultModel.resultCode == null || resultModel.resultCode != 0 || resultModel.data == null || resultModel.data.dentryModel == null
                        || resultModel.data.dentryModel.items == null) {

                    if (listener != null) {
                        listener.onDataReceived(emptyLoadMoreResult());
                    }

                    if (resultModel == null) {
                        traceSearch("(result is null)", null, null);
                    } else {
                        traceSearch(String.valueOf(resultModel.resultCode), resultModel.resultMsg, null);
                    }
                    return;
                }

                List<DentryModel> objects = new ArrayList<>();
                for (CSpaceDentryModel dentryModel : resultModel.data.dentryModel.items) {
                    if (dentryModel == null) {
                        continue;
                    }
                    // Search results span spaces, so each item uses its own spaceId, or null when
                    // it has none.
                    objects.add(SpaceRpcUtil.getDentryModel(dentryModel, dentryModel.spaceId != null ? Long.toString(dentryModel.spaceId) : null));
                }
                // Paging ids come from the offset: offset 0 with pageSize 20 passes null and "20",
                // and offset 20 passes "20" and "40". The proxy thus sees the offset as the old
                // load-more id and offset plus pageSize as the new one.
                CSpaceProxy.newInstance(SpaceNavigator.getClientId()).listDentryRpcSuccess(offset != 0 ? Integer.toString(offset) : null,
                        Integer.toString(offset + pageSize), pageSize, objects, listener);
            }

            private void traceSearch(String code, String message, Throwable error) {
                TraceUtils.trace("CSpace", "SpaceRPC", CSpaceStatistics.getTraceDescription(
                        StringUtils.getAppendString("searchDentryByCategory: categoryType: ", categoryType,
                                ", orgIds: ", CSpaceUtils.joinToList(orgIds),
                                ", offset: ", String.valueOf(offset), ", pageSize: ", String.valueOf(pageSize)),
                        code, message, error));
            }
        };
        cSpaceService.searchByTypes(param, callback);
    }

    /**
     * Moves, copies or re-paths dentries into a target folder. The timing key is repath when
     * repath is set. Otherwise it is copy when the first model's space equals targetSpaceId, e.g.
     * both "100", and transfer in every other case.
     */
    public void transferDentry(final List<DentryModel> dentryModels, String targetSpaceId, String targetFolderPath, String targetFolderId, boolean repath, final ApiEventListener<List<DentryModel>> listener) {
        CSpaceTransferDentryParam param = SpaceRpcUtil.getTransferParam(dentryModels, targetSpaceId, targetFolderId, targetFolderPath, repath);
        // Copies captured by the callback. The target space labels the converted items, and the
        // folder path and repath flag go to the proxy.
        final String targetSpaceIdLocal = targetSpaceId;
        final String targetFolderPathLocal = targetFolderPath;
        final boolean repathLocal = repath;
        String key = repath ? "repath" : "transfer";
        if (!repath && dentryModels != null && dentryModels.size() > 0) {
            String sourceSpaceId = dentryModels.get(0).getSpaceId();
            if (!TextUtils.isEmpty(sourceSpaceId) && sourceSpaceId.equals(targetSpaceId)) {
                key = "copy";
            }
        }
        final String statKey = key;

        PerfWriter.startStatistics(MonitorPriority.High, "CSpace.RPC", statKey);

        // The default conflict handler is set on the built param before it is sent.
        param.handle = SpaceRpcUtil.getDefaultConflictHandler();

        // Same object as param, captured for the failure trace.
        final CSpaceTransferDentryParam params = param;
        RequestCallback<CSpaceResultModel> callback = new RequestCallback<CSpaceResultModel>() {
            @Override
            public void onException(String code, String message, Throwable error) {
                if (listener != null) {
                    listener.onException(code, message);
                }
                traceTransfer(code, message, error);
                CSpaceMonitorUtil.failTransferDentry(code);
            }

            @Override
            public void onLoadSuccess(CSpaceResultModel result) {
                PerfWriter.endStatistics(MonitorPriority.High, "CSpace.RPC", statKey);
                // A null result answers null and counts as RESULT_NULL.
                if (result == null) {
                    if (listener != null) {
                        listener.onDataReceived(null);
                    }
                    CSpaceMonitorUtil.failTransferDentry(RESULT_NULL);
                    return;
                }

                // Any code other than RESULT_CODE_OK, including one that convertLong reads as
                // nonzero, fails, and is traced and counted with that code.
                if (ConvertVoUtil.convertLong(result.resultCode) != RESULT_CODE_OK) {
                    if (listener != null) {
                        listener.onException(String.valueOf(result.resultCode), result.resultMsg);
                    }
                    traceTransfer(result.resultCode != null ? Long.toString(result.resultCode) : "(resultCode is null)", result.resultMsg, null);
                    CSpaceMonitorUtil.failTransferDentry(String.valueOf(result.resultCode));
                    return;
                }

                // Missing data or a missing transferModel answers null and counts as
                // RESULT_NULL_DATA.
                if (result.data == null || result.data.transferModel == null) {
                    if (listener != null) {
                        listener.onDataReceived(null);
                    }
                    CSpaceMonitorUtil.failTransferDentry(RESULT_NULL_DATA);
                    return;
                }

                // An empty item list with a transferId, which the trace calls an async transfer,
                // fails with code 6000000 and an empty message. An empty list without a transferId
                // answers null. Without a listener, neither case is counted.
                if (result.data.transferModel.transferredItems == null || result.data.transferModel.transferredItems.size() == 0) {
                    if (listener == null) {
                        return;
                    }
                    if (!TextUtils.isEmpty(result.data.transferModel.transferId)) {
                        listener.onException("6000000", "");
                        traceTransfer(String.valueOf(result.resultCode), "(result transferId is not null, this is a asycn transfer)", null);
                        CSpaceMonitorUtil.failTransferDentry("6000000");
                    } else {
                        listener.onDataReceived(null);
                        CSpaceMonitorUtil.failTransferDentry(RESULT_NULL);
                    }
                    return;
                }

                List<DentryModel> objects = new ArrayList<>();
                // Returned items are converted under the target space. The proxy receives both the
                // original and the new models, plus the repath flag and the target path.
                for (CSpaceDentryModel model : result.data.transferModel.transferredItems) {
                    DentryModel dentryModel = SpaceRpcUtil.getDentryModel(model, targetSpaceIdLocal);
                    objects.add(dentryModel);
                }
                CSpaceProxy.newInstance(SpaceNavigator.getClientId()).transferRpcSuccess(dentryModels, objects, repathLocal, targetFolderPathLocal, listener);
                CSpaceMonitorUtil.successTransferDentry();
            }

            // The trace lists transfer type, source space, source ids, target space, target folder
            // id and path, or just the method name when params is null.
            private void traceTransfer(String code, String message, Throwable error) {
                if (params == null) {
                    TraceUtils.trace("CSpace", "SpaceRPC", CSpaceStatistics.getTraceDescription("transferDentry", code, message, error));
                    return;
                }
                TraceUtils.trace("CSpace", "SpaceRPC", CSpaceStatistics.getTraceDescription(StringUtils.getAppendString(
                        "transferDentry: transferType: ", String.valueOf(params.transferType),
                        ", sourceSpaceId: ", String.valueOf(params.sourceSpaceId),
                        ", sourceIds: ", CSpaceUtils.joinToList(params.sourceIds),
                        ", targetSpaceId: ", String.valueOf(params.targetSpaceId),
                        ", targetFolderId: ", params.targetFolderId,
                        ", targetFolderPath: ", params.targetFolderPath),
                        code, message, null));
            }
        };
        cSpaceService.transferDentry(param, callback);
    }

    /**
     * Updates the extension map of a space by id. The outcome reaches only the listener; the
     * method itself returns null.
     */
    public CSpaceResultModel updateSpaceExtensionById(Long id, Map<String, String> extensions, final ApiEventListener<CSpaceResultModel> listener) {
        cSpaceService.updateSpaceExtensionById(id, extensions, new RequestCallback<CSpaceResultModel>() {
            @Override
            public void onException(String code, String message, Throwable error) {
                TraceUtils.trace("space", StringUtils.getAppendString("updateReadOnly failed: ", code, message));
                if (listener != null) {
                    listener.onException(code, message);
                }
            }

            @Override
            public void onLoadSuccess(CSpaceResultModel cSpaceResultModel) {

                if (listener != null) {
                    listener.onDataReceived(cSpaceResultModel);
                }
            }
        });
        return null;

    }

    /**
     * Adds a dentry from a store URL with local id 0. The other optional fields of the built param
     * are passed as null or false.
     */
    public void addDentry(final String spaceId, String storeUrl, final ApiEventListener<DentryModel> listener, String authFlag, int coverFile) {
        long id = 0;
        CSpaceAddDentryParam param = SpaceRpcUtil.getAddParam(spaceId, null, null, storeUrl, null, null, false, coverFile);
        addDentry(id, spaceId, param, authFlag, listener);
    }

    /**
     * 上报空间监控信息
     */
    public void cspaceMonitor(CSpaceMonitorParam param, final ApiEventListener<CSpaceMonitorResultModel> listener) {
        // Sends monitoring data. A null param fails with INVALID_PARAM and a missing service with
        // SERVICE_NULL. Both are traced, and the listener is optional throughout.
        if (param == null) {
            TraceUtils.trace("CSpace", "SpaceRPC", "mCSpaceService: param is null");
            if (listener != null) {
                listener.onException(INVALID_PARAM, "null parameter");
            }
            return;
        }

        // The whole param is traced before the service check, so each report is logged even when
        // it cannot be sent.
        TraceUtils.trace("CSpace", "SpaceRPC", StringUtils.getAppendString("cspaceMonitor: ", param.toStringByDDStringBuilder()));

        if (cSpaceService == null) {
            TraceUtils.trace("CSpace", "SpaceRPC", "mCSpaceService: mCSpaceService is null");
            if (listener != null) {
                listener.onException(SERVICE_NULL, getString(R.string.dt_cspace_fail_tip));
            }
            return;
        }

        RequestCallback<CSpaceMonitorResultModel> callback = new RequestCallback<CSpaceMonitorResultModel>() {
            @Override
            public void onException(String code, String message, Throwable error) {
                // The failure trace names the scene, method and success values carried by the
                // param.
                TraceUtils.trace("CSpace", "SpaceRPC", CSpaceStatistics.getTraceDescription(
                        StringUtils.getAppendString("cspaceMonitor: ", "(scene: ", param.scene, ", method: ", param.method, ", success: ", param.success, ")"), code, message, error));
                if (listener != null) {
                    listener.onException(code, message);
                }
            }

            @Override
            public void onLoadSuccess(CSpaceMonitorResultModel model) {
                // Success here is the model's success flag, not a result code. Anything else goes
                // through onException so it is traced.
                if (model == null) {
                    onException(RESULT_NULL, "result is null", null);
                } else if (!ConvertVoUtil.convertBoolean(model.success)) {
                    onException(String.valueOf(model.errorCode), model.errorMessage, null);
                } else if (listener != null) {
                    listener.onDataReceived(model);
                }
            }
        };
        cSpaceService.cSpaceMonitor(param, callback);
    }

    /**
     * Validates input for the dentry extension query. With no listener it returns. An empty
     * spaceId, or a null or empty model list, fails with INVALID_PARAM. When
     * SpaceRpcUtil.getListDentryExtParam builds no queries, the listener gets null.
     */
    public void getDentryExtMap(String spaceId, List<DentryModel> dentryModels, int spaceType, final ApiEventListener<Map<String, DentryExtModel>> listener) {
        if (listener == null) {
            return;
        }

        if (TextUtils.isEmpty(spaceId) || dentryModels == null || dentryModels.isEmpty()) {
            TraceUtils.trace("CSpace", "SpaceRPC", "getDentryExtMap: param is null");
            listener.onException(INVALID_PARAM, getString(R.string.dt_cspace_invalid_param_tip));
            return;
        }

        List<CSpaceDentryQueryParam> queryParams = SpaceRpcUtil.getListDentryExtParam(spaceId, dentryModels, spaceType);
        if (queryParams == null || queryParams.isEmpty()) {
            listener.onDataReceived(null);
            return;
        }


    }

    /**
     * Adds a dentry by path and version, with local id 0 and no authFlag.
     */
    public void addDentry(String spaceId, String path, String version, ApiEventListener<DentryModel> listener) {
        long id = 0;
        CSpaceAddDentryParam param = SpaceRpcUtil.getAddParam(spaceId, null, null, path, null, version, false);
        addDentry(id, spaceId, param, null, listener);
    }

    /**
     * Full add. It builds the param, sets the encrypt detail from cryptModel, and sets folderId
     * and name only when folderId is non-empty, so name is ignored when no folderId is given.
     */
    public void addDentry(long id, final String spaceId, String path, String storeUrl, String version, boolean isNewAttachVersion, CryptModel cryptModel, int coverFile, String authFlag, ApiEventListener<DentryModel> listener, String folderId, String name) {
        CSpaceAddDentryParam param = SpaceRpcUtil.getAddParam(spaceId, null, null, path, storeUrl, version, isNewAttachVersion, coverFile);
        param.encryptDetail = SpaceRpcUtil.getEncryptDetail(cryptModel);
        if (!TextUtils.isEmpty(folderId)) {
            param.folderId = folderId;
            param.name = name;
        }
        addDentry(id, spaceId, param, authFlag, listener);
    }

    /**
     * Core of each addDentry overload. Timing starts here. The first returned item is converted,
     * stamped with the caller's local id and authFlag, and marked overwrite when the param's
     * handle type is 4. It is then passed to CSpaceProxy.addRpcSuccess, which is given the
     * listener.
     */
    public void addDentry(long id, final String spaceId, CSpaceAddDentryParam param, final String authFlag, final ApiEventListener<DentryModel> listener) {
        PerfWriter.startStatistics(MonitorPriority.High, "CSpace.RPC", "add");
        TraceUtils.trace("CSpace", "CSpace", StringUtils.getAppendString("SpaceRPC addDentry url :", param.downloadUrl));
        // media behind the auth tag needs the session token
        if (!TextUtils.isEmpty(param.downloadUrl) && param.downloadUrl.contains(AUTH_MEDIA_ID_TAG)) {
            param.stoken = LWP.getSessionId();
        }
        RequestCallback<CSpaceResultModel> callback = new RequestCallback<CSpaceResultModel>() {
            @Override
            public void onException(String code, String message, Throwable error) {
                if (listener != null) {
                    listener.onException(code, message);
                }
                // Timing also ends on transport failure, unlike the other timed calls in this
                // class, so a failed add still closes its measurement.
                PerfWriter.endStatistics(MonitorPriority.High, "CSpace.RPC", "add");
                traceAdd(code, message, error);
                CSpaceMonitorUtil.failAddDentry(code);
            }

            @Override
            public void onLoadSuccess(CSpaceResultModel result) {
                PerfWriter.endStatistics(MonitorPriority.High, "CSpace.RPC", "add");
                // A null result or a null code answers null. A nonzero code fails. Code 0 without
                // items answers null and is traced as missing data.
                if (result == null || result.resultCode == null) {
                    if (listener != null) {
                        listener.onDataReceived(null);
                    }
                    CSpaceMonitorUtil.failAddDentry(RESULT_NULL);
                    return;
                }

                if (ConvertVoUtil.convertLong(result.resultCode) != RESULT_CODE_OK) {
                    if (listener != null) {
                        listener.onException(String.valueOf(result.resultCode), result.resultMsg);
                    }
                    traceAdd(String.valueOf(result.resultCode), result.resultMsg, null);
                    CSpaceMonitorUtil.failAddDentry(String.valueOf(result.resultCode));
                    return;
                }

                if (result.data == null || result.data.dentryModel == null || result.data.dentryModel.items == null || result.data.dentryModel.items.isEmpty()) {
                    if (listener != null) {
                        listener.onDataReceived(null);
                    }
                    traceAdd("", "addDentry success but get null dentryInfo", null);
                    CSpaceMonitorUtil.failAddDentry(RESULT_NULL_DATA);
                    return;
                }
                DentryModel dentryModel = SpaceRpcUtil.getDentryModel(result.data.dentryModel.items.get(0), spaceId);
                dentryModel.setId(id);
                dentryModel.setAuthFlag(authFlag);
                dentryModel.setOverWrite(param != null && param.handle != null && ConvertVoUtil.convertInteger(param.handle.type) == 4);
                CSpaceProxy.newInstance(SpaceNavigator.getClientId()).addRpcSuccess(dentryModel, listener);
                CSpaceMonitorUtil.successAddDentry();
            }

            private void traceAdd(String code, String message, Throwable error) {
                String prefix;
                // The trace lists the request's spaceId, path, folderId, storeUrl and version, or
                // notes that the param is null.
                if (param == null) {
                    prefix = "SpaceRPC.addDentry, param is null";
                } else {
                    prefix = StringUtils.getAppendString("SpaceRPC.addDentry", ", spaceId: ", String.valueOf(param.spaceId),
                            ", path: ", param.path, ", folderId: ", param.folderId,
                            ", storeUrl: ", param.storeUrl, ", version: ", param.version);
                }
                TraceUtils.trace("CSpace", "SpaceRPC", CSpaceStatistics.getTraceDescription(prefix, code, message, error));
            }
        };
        cSpaceService.addDentry(param, callback);
    }

}
