/*
 * Presenter for a cloud-space file preview screen: it fetches a file's metadata and extended info
 * over SpaceRPC, works out admin, read-only and watermark flags, requests an online preview URL,
 * and reports every outcome to the view. infoFile is the main entry; on success it replaces the
 * stored dentryModel with the server copy and chains into fetchDentryExt, so later calls use the
 * refreshed model. On one specific error it falls back to infoDeleteFile, which looks up who last
 * modified the file and builds a message from it. Full-flow statistics are tracked as sub-flows
 * "1" (info), "2" (extended info) and "3" (preview URL).
 */
package com.alibaba.dingtalk.cspace.functions.preview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.dingtalk.cspace.CSpaceCreatorHandler;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.idl.exception.CSpaceRpcError;
import com.alibaba.dingtalk.cspace.idl.exception.DentryException;
import com.alibaba.dingtalk.cspace.model.DentryExtModel;
import com.alibaba.dingtalk.cspace.model.SpaceOnlinePreviewResultObject;
import com.alibaba.dingtalk.cspace.rpc.SpaceRPC;
import com.alibaba.dingtalk.cspace.statistic.CSpaceStatistics;
import com.alibaba.dingtalk.cspace.statistic.fullflow.FullFlowStatistics;
import com.alibaba.dingtalk.cspace.statistic.fullflow.PreviewFullFlowStatistics;
import com.alibaba.dingtalk.cspace.utils.CSpaceUtils;
import com.alibaba.dingtalk.cspace.utils.MimeUtils;
import com.alibaba.dingtalk.cspace.utils.SpaceAclUtil;
import com.alibaba.dingtalk.cspace.utils.TimeUtils;
import com.alibaba.dingtalk.cspacebase.constants.CSpaceType;

import java.util.Collections;
import java.util.Map;

public class FilePreviewPresenter implements FilePreviewContract.Presenter {

    /**
     * Used for string resources and to decide whether callbacks are wrapped with DoraemonTools:
     * wrapping happens only when this is an Activity.
     */
    private Context context;
    /**
     * Starts as the dentry passed in, may be null, and is replaced by the refreshed model after a
     * successful infoFile call.
     */
    private DentryModel dentryModel;
    /**
     * Only read by getOnlinePreviewUrl, which sends it with the preview request.
     */
    private long userId;
    private FilePreviewContract.View view;
    /**
     * Set only in fetchDentryExt's success callback; a failed ext fetch leaves the earlier value
     * in place.
     */
    private DentryExtModel dentryExtModel;
    /**
     * Tag passed to TraceUtils when an RPC failure is logged.
     */
    private final String tag = "FilePreviewPresenter";

    private final int statusIdle = 0;
    private final int statusRunning = 1;
    private final int statusDone = 2;
    private final int statusFailed = 3;

    /**
     * Registers itself with the view right away, so the view can call back into this presenter
     * before any data has loaded.
     */
    public FilePreviewPresenter(DentryModel dentry, long uid,
                                @NonNull FilePreviewContract.View view, Context context) {
        dentryModel = dentry;
        userId = uid;
        this.view = view;
        this.context = context;
        view.setPresenter(this);
    }

    /**
     * Picks one of three messages. Example: userName "x", modified 500, expire 400 gives the
     * expired text with time 400. With expire 0 it gives the not-exist text naming "x" and time
     * 500. A null or empty name, or modified time 0, gives the plain not-exist text.
     */
    private String buildFileInfoText(DentryModel dentryModel, String userName) {
        if (dentryModel == null) {
            return context.getString(R.string.cspace_file_donot_exist);
        }

        if (!TextUtils.isEmpty(userName) && dentryModel.getModifiedTime() > 0) {
            // An expire time of 0 or less skips the expiry branch, so only a positive expiry that
            // the modified time has reached yields the expired message.
            if (dentryModel.getExpireTime() > 0 && dentryModel.getModifiedTime() >= dentryModel.getExpireTime()) {
                return context.getString(R.string.cspace_file_expired_time, TimeUtils.formatTime(dentryModel.getExpireTime()));
            }
            return context.getString(R.string.cspace_file_donot_exist_time, userName, TimeUtils.formatTime(dentryModel.getModifiedTime()));
        }
        return context.getString(R.string.cspace_file_donot_exist);
    }

    /**
     * Second step of the info flow, called only from infoFile's success path after dentryModel has
     * been refreshed.
     */
    private void fetchDentryExt() {
        FullFlowStatistics.getStatistics().startSubFlowStatistics("cspace_preview", "2");
        // Commits failure code "1020" for sub-flow "2" and returns without any view update.
        if (dentryModel == null) {
            FullFlowStatistics.getStatistics().commitFailed("cspace_preview", "2",
                    "1020", null);
            return;
        }
        // Success and failure both end by pushing dentryModel and result 106 to the view, so the
        // screen moves on even when extended info is missing.
        ApiEventListener<Map<String,DentryExtModel>> listener = new ApiEventListener<Map<String,DentryExtModel>>() {
            @Override
            public void onDataReceived(Map<String,DentryExtModel> value) {
                FullFlowStatistics.getStatistics().endSubFlowStatistics("cspace_preview", "2");
                // The server returns a map, and only the entry keyed by this file's server id is
                // kept; a null map or a missing key stores null.
                FilePreviewPresenter.this.dentryExtModel = value == null ? null: value.get(dentryModel.getServerId());
                view.updateDentryExtModel(dentryExtModel);
                view.updateDentryModel(dentryModel);
                view.showInfoFileResult(106, null);
            }

            @Override
            public void onException(String errorType, String errorMsg) {
                FullFlowStatistics.getStatistics().commitFailed("cspace_preview", "2",
                        "1021", errorType);
                TraceUtils.trace("CSpace", tag, CSpaceStatistics.getTraceDescription("FilePreviewPresenter.infoFileExt", errorType, errorMsg, null, dentryModel));
                view.updateDentryModel(dentryModel);
                view.showInfoFileResult(106, null);
            }

            @Override
            public void onProgress(Object data, int progress) {
            }
        };

        // Without an Activity the raw listener is used unchanged.
        if (context instanceof Activity) {
            listener = DoraemonTools.newCallback(listener, ApiEventListener.class, (Activity) context);
        }
        // Asks for a single-item list, so at most the one entry picked above is used.
        SpaceRPC.getInstance().getDentryExtMap(dentryModel.getSpaceId(), Collections.singletonList(dentryModel), listener);
    }

    @Override
    public void checkAdmin() {
        // With no dentry the view gets no admin update at all.
        if (dentryModel == null) {
            return;
        }

        int spaceType = CSpaceType.getSpaceTypeFromNetType(dentryModel.getSpaceTypeBelong());
        // Public-area spaces are decided locally from the dentry's auth flag with no RPC; all
        // other space types ask the server.
        if (CSpaceType.isPublicArea(spaceType)) {
            view.updateAdminView(SpaceAclUtil.getInstance().isAclAdmin(dentryModel.getAuthFlag()));
            return;
        }

        ApiEventListener<Boolean> callback = new ApiEventListener<Boolean>() {
            @Override
            public void onDataReceived(Boolean value) {
                view.updateAdminView(ConvertVoUtil.convertBoolean(value));
            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                // A failed check shows the non-admin state and traces the error with the dentry
                // for context.
                view.updateAdminView(false);
                TraceUtils.trace("CSpace", tag, CSpaceStatistics.getTraceDescription("FilePreviewPresenter.checkAdmin", errorCode, errorMsg, null, dentryModel));
            }

            @Override
            public void onProgress(Object data, int progress) {
            }
        };

        if (context instanceof Activity) {
            callback = DoraemonTools.newCallback(callback, ApiEventListener.class, (Activity) context);
        }
        CSpaceUtils.checkAdmin(context, dentryModel.getSpaceId(), callback);
    }

    /**
     * Three outcomes: public areas read the "readOnly" permission from the auth flag, spaces that
     * are not org groups are never read-only, and org groups query the space config.
     */
    @Override
    public void checkReadOnly() {
        if(dentryModel == null) {
            return;
        }

        int spaceType = CSpaceType.getSpaceTypeFromNetType(dentryModel.getSpaceTypeBelong());
        if(CSpaceType.isPublicArea(spaceType)) {
            view.updateReadOnlyView(SpaceAclUtil.getInstance().checkAuth(dentryModel.getAuthFlag(),
                    "readOnly"));
            return;
        }

        if(!CSpaceType.isOrgGroup(spaceType)) {
            // Answered synchronously, without any server call.
            view.updateReadOnlyView(false);
            return;
        }

        ApiEventListener<Boolean> callback = new ApiEventListener<Boolean>() {
            @Override
            public void onDataReceived(Boolean value) {
                view.updateReadOnlyView(ConvertVoUtil.convertBoolean(value));
            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                // Errors fall back to not read-only and are traced under the checkReadOnly label.
                view.updateReadOnlyView(false);
                TraceUtils.trace("CSpace", tag, CSpaceStatistics.getTraceDescription("FilePreviewPresenter.checkReadOnly", errorCode, errorMsg, null, dentryModel));
            }

            @Override
            public void onProgress(Object data, int progress) {
            }
        };

        if(context instanceof Activity) {
            callback = DoraemonTools.newCallback(callback, ApiEventListener.class, (Activity) context);
        }

        CSpaceUtils.checkReadOnlyConfig(dentryModel.getSpaceId(), true, callback);
    }

    /**
     * Follows the same split as checkReadOnly but checks the "readWaterMark" permission for public
     * areas, and org groups need two chained server answers.
     */
    @Override
    public void checkWaterMark() {
        if(dentryModel == null) {
            return;
        }

        int spaceType = CSpaceType.getSpaceTypeFromNetType(dentryModel.getSpaceTypeBelong());
        if(CSpaceType.isPublicArea(spaceType)) {
            view.updateWaterMarkView(SpaceAclUtil.getInstance().checkAuth(dentryModel.getAuthFlag(),
                    "readWaterMark"));
            return;
        }

        if(!CSpaceType.isOrgGroup(spaceType)) {
            view.updateWaterMarkView(false);
            return;
        }

        ApiEventListener<Boolean> callback = new ApiEventListener<Boolean>() {
            @Override
            public void onDataReceived(Boolean value) {
                // A false first answer ends the check with no watermark; only a true answer goes
                // on to the watermark config query.
                if(!ConvertVoUtil.convertBoolean(value)) {
                    view.updateWaterMarkView(false);
                    return;
                }

                // This inner listener is passed to checkWaterMarkConfig as is, with no
                // DoraemonTools wrapping.
                ApiEventListener<Boolean> waterListener = new ApiEventListener<Boolean>() {
                    @Override
                    public void onDataReceived(Boolean value) {
                        view.updateWaterMarkView(ConvertVoUtil.convertBoolean(value));
                    }

                    @Override
                    public void onException(String errorCode, String errorMsg) {
                        // Errors in either step show no watermark; unlike the other checks,
                        // nothing is traced here.
                        view.updateWaterMarkView(false);
                    }

                    @Override
                    public void onProgress(Object data, int progress) {
                    }
                };

                CSpaceUtils.checkWaterMarkConfig(dentryModel.getSpaceId(), true, waterListener);
            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                view.updateWaterMarkView(false);
            }

            @Override
            public void onProgress(Object data, int progress) {
            }
        };

        if(context instanceof Activity) {
            callback = DoraemonTools.newCallback(callback, ApiEventListener.class, (Activity) context);
        }

        CSpaceUtils.checkReadOnlyConfig(dentryModel.getSpaceId(), true, callback);
    }

    @Override
    public void getOnlinePreviewUrl() {
        // Commits failure "1032" for sub-flow "3" and returns without telling the view.
        if (dentryModel == null) {
            FullFlowStatistics.getStatistics().commitFailed("cspace_preview", "3",
                    "1032", null);
            return;
        }

        // Video is tested before audio, and anything matching neither is sent as "file", even an
        // extension that isOnlinePreviewSupport rejects.
        String previewTypeStr = "file";
        if (MimeUtils.videoOnlinePreviewSupport(dentryModel.getExtension())) {
            previewTypeStr = "video";
        } else if (MimeUtils.audioOnlinePreviewSupport(dentryModel.getExtension())) {
            previewTypeStr = "audio";
        }

        ApiEventListener<SpaceOnlinePreviewResultObject> listener = new ApiEventListener<SpaceOnlinePreviewResultObject>() {
            @Override
            public void onDataReceived(SpaceOnlinePreviewResultObject value) {
                view.showGetOnLinePreviewUrlResult(value);
            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                FullFlowStatistics.getStatistics().commitFailed("cspace_preview", "3",
                        "1033", errorCode);
                // Errors are wrapped into a result object carrying the code and message, so the
                // view gets results and errors through the same method.
                SpaceOnlinePreviewResultObject objet = new SpaceOnlinePreviewResultObject();
                objet.errorCode = errorCode;
                objet.errorMessage = errorMsg;
                view.showGetOnLinePreviewUrlResult(objet);
            }

            @Override
            public void onProgress(Object data, int progress) {
            }
        };

        if (context instanceof Activity) {
            listener = DoraemonTools.newCallback(listener, ApiEventListener.class, (Activity) context);
        }
        SpaceRPC.getInstance().previewUrl(dentryModel.getSpaceId(), dentryModel.getServerId(), userId, previewTypeStr, listener);
    }

    /**
     * Reached from infoFile's error path, where dentryModel has already been checked non-null;
     * this method itself has no null guard.
     */
    @Override
    public void infoDeleteFile() {
        ApiEventListener<DentryModel> listener = new ApiEventListener<DentryModel>() {
            @Override
            public void onDataReceived(DentryModel model) {
                // A missing modifier email or a modified time of 0 or less leaves nobody to name,
                // so result 109 is shown with the message CSpaceRpcError maps from code 8.
                if (model == null ||
                        TextUtils.isEmpty(model.getModifierEmail()) || model.getModifiedTime() <= 0) {
                    DentryException e = CSpaceRpcError.getError(context, 8, null, null);
                    view.showInfoFileResult(109, e.errorMsg);
                } else {
                    long uid = CSpaceCreatorHandler.getUidFromCreatorMail(model.getModifierEmail());
                    // A uid of 0 or less means no profile lookup; buildFileInfoText gets a null
                    // name and returns the plain not-exist text.
                    if (uid <= 0) {
                        view.showInfoFileResult(110, buildFileInfoText(model, null));
                        return;
                    }
                    ApiEventListener<UserProfileObject> listener = new ApiEventListener<UserProfileObject>() {
                        @Override
                        public void onDataReceived(UserProfileObject data) {
                            // Alias wins over nick; if both are empty the name stays "", and
                            // buildFileInfoText treats that like null and shows the plain text.
                            String userName = "";
                            if (data != null) {
                                if (!TextUtils.isEmpty(data.alias)) {
                                    userName = data.alias;
                                } else if (!TextUtils.isEmpty(data.nick)) {
                                    userName = data.nick;
                                }
                            }
                            view.showInfoFileResult(110, buildFileInfoText(model, userName));
                        }

                        @Override
                        public void onException(String errorType, String errorMsg) {
                            // A failed profile lookup still reports 110, with the nameless text.
                            view.showInfoFileResult(110, buildFileInfoText(model, null));
                        }

                        @Override
                        public void onProgress(Object data, int progress) {
                        }
                    };

                    if (context instanceof Activity) {
                        listener = DoraemonTools.newCallback(listener, ApiEventListener.class, (Activity) context);
                    }

                    ContactInterface.getInterfaceImpl().getUserProfile(uid, listener);
                }
            }

            @Override
            public void onException(String errorType, String errorMsg) {
                DentryException e = CSpaceRpcError.getError(context, 8, errorType, errorMsg);
                view.showInfoFileResult(109, e.errorMsg);
            }

            @Override
            public void onProgress(Object data, int progress) {
            }
        };

        if (context instanceof Activity) {
            listener = DoraemonTools.newCallback(listener, ApiEventListener.class, (Activity) context);
        }

        String fileId = dentryModel.getServerId();
        // Files with no server id are looked up by path instead; infoFile uses the same fallback.
        if (TextUtils.isEmpty(dentryModel.getServerId())) {
            fileId = dentryModel.getPath();
        }

        SpaceRPC.getInstance().infoDeleteDentry(dentryModel.getSpaceId(), fileId, listener);
    }

    @Override
    public void infoFile() {
        // Sub-flow "1" is started before the null check, so a null dentry is recorded as failure
        // "1010" rather than left open.
        FullFlowStatistics.getStatistics().startSubFlowStatistics("cspace_preview", "1");

        if (dentryModel == null) {
            FullFlowStatistics.getStatistics().commitFailed("cspace_preview", "1",
                    "1010", null);
            return;
        }
        // Seeds the preview statistics model from the dentry as passed in, before the server copy
        // arrives.
        PreviewFullFlowStatistics.initStatisticsModel(dentryModel);

        ApiEventListener<DentryModel> listener = new ApiEventListener<DentryModel>() {
            @Override
            public void onException(String errorType, String errorMsg) {
                FullFlowStatistics.getStatistics().commitFailed("cspace_preview", "1",
                        "1011", errorType);
                DentryException dentryException = CSpaceRpcError.getError(context, 8, errorType, errorMsg);
                // With no mapped exception, the generic info-error string is shown with result
                // 107.
                if (dentryException == null) {
                    view.showInfoFileResult(107,
                            DingtalkBase.getInstance().getApplication().getString(R.string.cspace_info_error));
                } else {
                    // Error type "13020005" gives result 108, "13023000" switches to the
                    // deleted-file lookup, and any other type gives 107 with the mapped message.
                    if ("13020005".equals(errorType)) {
                        view.showInfoFileResult(108, dentryException.errorMsg);
                    } else if ("13023000".equals(errorType)) {
                        infoDeleteFile();
                    } else {
                        view.showInfoFileResult(107, dentryException.errorMsg);
                    }
                }
            }

            @Override
            public void onDataReceived(DentryModel model) {
                if (model != null) {
                    // Refreshed model; load its extended info next
                    FullFlowStatistics.getStatistics().endSubFlowStatistics("cspace_preview", "1");
                    // Stored before fetchDentryExt runs, so the ext request and its map lookup use
                    // the refreshed spaceId and serverId.
                    dentryModel = model;
                    fetchDentryExt();
                } else {
                    // A null model counts as failure "1012" and shows the same generic error as an
                    // unmapped exception.
                    FullFlowStatistics.getStatistics().commitFailed("cspace_preview", "1",
                            "1012", null);
                    view.showInfoFileResult(107,
                            DingtalkBase.getInstance().getApplication().getString(R.string.cspace_info_error));
                }
            }

            @Override
            public void onProgress(Object data, int progress) {
            }
        };

        if (context instanceof Activity) {
            listener = DoraemonTools.newCallback(listener, ApiEventListener.class, (Activity) context);
        }

        String fileId = dentryModel.getServerId();

        if (TextUtils.isEmpty(dentryModel.getServerId())) {
            fileId = dentryModel.getPath();
        }
        SpaceRPC.getInstance().infoDentry(dentryModel.getSpaceId(), fileId, listener);
    }

    /**
     * Never returns null: supported types pair true with a null message, and everything else,
     * including a null dentry, pairs false with the not-supported string.
     */
    @NonNull
    @Override
    public Pair<Boolean, String> isOnlinePreviewSupport() {
        if (dentryModel == null) {
            return new Pair<>(false, context.getString(R.string.cspace_preview_not_support));
        }
        if (MimeUtils.videoOnlinePreviewSupport(dentryModel.getExtension())) {
            return new Pair<>(true, null);
        }
        if (MimeUtils.audioOnlinePreviewSupport(dentryModel.getExtension())) {
            return new Pair<>(true, null);
        }
        // Video and audio support are checked first, so this extension check only decides for all
        // other files.
        if (MimeUtils.isSupportPreviewByExtension(dentryModel.getExtension())) {
            return new Pair<>(true, null);
        } else {
            return new Pair<>(false, context.getString(R.string.cspace_preview_not_support));
        }
    }

    /**
     * Empty: lifecycle calls change no state in this presenter.
     */
    @Override
    public void destroy() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }
}
