/*
 * Wraps the cloud-space service calls used by file transfer: adding, listing, querying and
 * deleting dentries, the size pre-check, the token request and media info, and it also turns
 * picker results into local rows. Each RPC callback checks the result for null, for a null code
 * and for a nonzero code, reports the outcome to FileTransferMonitorUtil, and passes good server
 * data to a CSpaceProxy built for the file-transfer client id, which writes it locally and then
 * notifies the listener. Public methods fill in the space id from FileTransferTokenUtil and adapt
 * ApiEventListener to SpaceCallback.ResultCallback, while private helpers build and send the
 * requests. One shared instance is created through a holder class.
 */
package com.alibaba.dingtalk.cspace.file_transfer.service;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.aether.api.Aether;
import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.alimei.cspace.model.LoadMoreResult;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.file_transfer.task.FileTransferTasksManager;
import com.alibaba.dingtalk.cspace.file_transfer.utils.FileTransferMonitorUtil;
import com.alibaba.dingtalk.cspace.file_transfer.utils.FileTransferSeerUtil;
import com.alibaba.dingtalk.cspace.file_transfer.utils.FileTransferTokenUtil;
import com.alibaba.dingtalk.cspace.file_transfer.utils.FileTransferViewUtil;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceAddDentryParam;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceDeleteDentryParam;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceDentryModel;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceDentryQueryParam;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceInfoDentryParam;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceMediaInfoParam;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceMediaInfoResultModel;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceResultModel;
import com.alibaba.dingtalk.cspace.idl.model.file_transfer.CSpaceGetTokenModel;
import com.alibaba.dingtalk.cspace.idl.model.file_transfer.CSpaceGetTokenParam;
import com.alibaba.dingtalk.cspace.idl.model.file_transfer.CSpaceGetTokenResponse;
import com.alibaba.dingtalk.cspace.idl.model.file_transfer.DentryPreCheckParam;
import com.alibaba.dingtalk.cspace.idl.model.file_transfer.DentryPreCheckResponse;
import com.alibaba.dingtalk.cspace.idl.service.CSpaceService;
import com.alibaba.dingtalk.cspace.proxy.CSpaceListener;
import com.alibaba.dingtalk.cspace.proxy.CSpaceProxy;
import com.alibaba.dingtalk.cspace.rpc.SpaceRpcUtil;
import com.alibaba.dingtalk.cspace.statistic.CSpaceStatistics;
import com.alibaba.dingtalk.cspace.utils.SpaceCallback;
import com.alibaba.dingtalk.cspace.utils.SpaceLogUtil;
import com.alibaba.dingtalk.cspacebase.space.SpaceMediaInfoModel;
import com.alibaba.selrovel.photokit.PhotoMagician;
import com.alibaba.selrovel.photokit.picker.PhotoPickResult;
import com.selrovel.idl.client.ServiceFactory;
import com.selrovel.protocol.android.LWP;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FileTransferRPC {
    /**
     * These three constants are error codes given to listeners and to the monitor. They mark a
     * null response, a response whose result code is null, and a success code that carries no
     * usable data.
     */
    public static final String RESULT_NULL = "RESULT_NULL";
    public static final String RESULT_NULL_CODE = "RESULT_NULL_CODE";
    public static final String RESULT_NULL_DATA = "RESULT_NULL_DATA";

    /**
     * Obtained once in the constructor and reused for every request this class sends.
     */
    private final CSpaceService cSpaceService;

    /**
     * Private, so the only instance is the one SingletonHolder creates.
     */
    private FileTransferRPC() {
        cSpaceService = ServiceFactory.get(CSpaceService.class);
    }

    /**
     * With a null listener nothing happens, not even the upload cancels. An empty list yields
     * onDataReceived(false). Otherwise the models are split: dirty ones have their uploads
     * cancelled and are removed locally only, and clean ones are deleted on the server first, with
     * the proxy removing every row and reporting to the listener on success.
     */
    private void deleteDentries(final List<DentryModel> dentryModels, final ApiEventListener<Boolean> listener) {
        if (listener == null) {
            return;
        }
        if (dentryModels== null || dentryModels.isEmpty()) {
            listener.onDataReceived(false);
            return;
        }
        
        final List<DentryModel> dirtyModels = new ArrayList<DentryModel>();
        final List<DentryModel> cleanModels = new ArrayList<DentryModel>();
        final List<String> params = new ArrayList<String>();
        for (DentryModel model : dentryModels) {
            if (model.isDirty()) {
                dirtyModels.add(model);
            } else {
                // The server id is preferred as the identifier sent for deletion, and the path is
                // used when it is empty. For example, a model with serverId "" and path "/a.txt"
                // contributes "/a.txt".
                params.add(TextUtils.isEmpty(model.getServerId()) ? model.getPath() : model.getServerId());
                cleanModels.add(model);
            }
        }

        // Cancelling happens before any request is sent, so dirty uploads stop even if the later
        // server delete fails.
        if (!dirtyModels.isEmpty()) {
            for (DentryModel cSpaceDentryModel : dirtyModels) {
                FileTransferTasksManager.getInstance().cancelUpload(cSpaceDentryModel, 3);
            }
        }

        // When every model is dirty, no request is sent and the dirty rows go straight to local
        // removal.
        if (cleanModels.isEmpty()) {
            if (!dirtyModels.isEmpty()) {
                CSpaceProxy.newInstance(FileTransferTokenUtil.getFileTransferClientId()).deleteRpcSuccess(dirtyModels, listener);
            } else {
                listener.onDataReceived(false);
            }
            return;
        }

        // One request carries every identifier under the first model's space id, so callers must
        // pass models from a single space.
        CSpaceDeleteDentryParam param = SpaceRpcUtil.getDeleteParam(dentryModels.get(0).getSpaceId(), params, true);
        cSpaceService.deleteDentry(param, new RequestCallback<CSpaceResultModel>() {

            @Override
            public void onException(String errorCode, String reason, Throwable exception) {
                // The listener hears of the failure before logging and monitoring run.
                listener.onException(errorCode, reason);
                logDeleteError(errorCode, reason, exception);
                FileTransferMonitorUtil.failDeleteDentry(errorCode);
            }

            // The log line records the list size and a trace of the first model, which is enough
            // to tell which space and entry failed.
            private void logDeleteError(String errorCode, String reason, Throwable throwable) {
                String description;
                if (!dentryModels.isEmpty()) {
                    description = StringUtils.getAppendString("deleteDentry: dentryModels.size: ", String.valueOf(dentryModels.size()),
                            ", ", CSpaceStatistics.getTraceDescription("dentryModels.get(0)", dentryModels.get(0)));
                } else {
                    description = "deleteDentry: dentryModels: null or empty";
                }
                SpaceLogUtil.logE("FileTransferRPC", CSpaceStatistics.getTraceDescription(description, errorCode, reason, throwable));
            }

            @Override
            public void onLoadSuccess(CSpaceResultModel resultModel) {
                // A null model or a null result code is reported as RESULT_NULL with an empty
                // reason, and nothing is removed locally.
                if (resultModel == null || resultModel.resultCode == null) {
                    listener.onException(RESULT_NULL, "");
                    FileTransferMonitorUtil.failDeleteDentry(RESULT_NULL);
                    return;
                }
                // On code 0 the dirty and clean models are joined, so the local removal also
                // covers rows whose uploads were cancelled above; the proxy then delivers the
                // final result to the listener.
                if (resultModel.resultCode == 0) {
                    List<DentryModel> dentries = new ArrayList<>();
                    dentries.addAll(dirtyModels);
                    dentries.addAll(cleanModels);
                    if (!dentries.isEmpty()) {
                        CSpaceProxy.newInstance(FileTransferTokenUtil.getFileTransferClientId()).deleteRpcSuccess(dentries, listener);
                    } else {
                        listener.onDataReceived(true);
                    }
                    FileTransferMonitorUtil.successDeleteDentry();
                } else {
                    // A nonzero code is passed on as a string, so code 5 reaches the listener as
                    // "5" along with the server message.
                    listener.onException(String.valueOf(resultModel.resultCode), resultModel.resultMsg);
                    logDeleteError(String.valueOf(resultModel.resultCode), resultModel.resultMsg, null);
                    FileTransferMonitorUtil.failDeleteDentry(String.valueOf(resultModel.resultCode));
                }
            }
        });
    }

    /**
     * The request holds the space, folder, sort type and paging cursor. The path is not sent; it
     * is used only for the error log and for the local write in handleListDentryResult. The page
     * length comes from the built param and is passed on with the result.
     */
    private void listDentries(final String spaceId, final String folderId, final String path,
            int sortType, final String loadMoreId, final ApiEventListener<LoadMoreResult> listener) {
        final CSpaceDentryQueryParam param = SpaceRpcUtil.getDentryQueryParam(spaceId, folderId, sortType, loadMoreId);
        RequestCallback<CSpaceResultModel> callback = new RequestCallback<CSpaceResultModel>() {

            @Override
            public void onException(String errorCode, String reason, Throwable exception) {
                if (listener != null) {
                    listener.onException(errorCode, reason);
                }
                SpaceLogUtil.logE("FileTransferRPC", CSpaceStatistics.getTraceDescription(
                        StringUtils.getAppendString("listDentry",
                                ", spaceId", spaceId, ", folderId: ", folderId,
                                ", path: ", path, ", sortType: ", String.valueOf(sortType),
                                ", loadMoreId: ", loadMoreId),
                        errorCode, reason, exception
                ));
                FileTransferMonitorUtil.failListDentry(errorCode);
            }

            @Override
            public void onLoadSuccess(CSpaceResultModel resultModel) {
                // All checks of the response, including a nonzero code, are done in
                // handleListDentryResult.
                handleListDentryResult(resultModel, spaceId, path, loadMoreId, param.length, listener);
                FileTransferMonitorUtil.successListDentry();
            }
        };

        cSpaceService.listDentry(param, callback);
    }

    /**
     * Sends an info query with the given action. A null space id or an empty file id stops it
     * before any network call, and the listener gets a fixed error code with a localized
     * invalid-parameter tip.
     */
    private void queryInfoDentry(final String spaceId, final String fileId, int action, final ApiEventListener<DentryModel> listener) {
        final CSpaceInfoDentryParam param = SpaceRpcUtil.getInfoQueryParam(spaceId, fileId);
        param.action = action;
        if (param.spaceId == null || TextUtils.isEmpty(param.id)) {
            SpaceLogUtil.logE("FileTransferRPC", "infoDentry: spaceId is null or fileId is null");
            if (listener != null) {
                listener.onException("20170720", ResHelper.getString(R.string.dt_cspace_invalid_param_tip));
            }
            return;
        }

        cSpaceService.infoDentry(param, new RequestCallback<CSpaceResultModel>() {

            @Override
            public void onException(String errorCode, String reason, Throwable exception) {
                if (listener != null) {
                    listener.onException(errorCode, reason);
                }
                logInfoDentryError(errorCode, reason, exception);
            }

            private void logInfoDentryError(String errorCode, String reason, Throwable throwable) {
                SpaceLogUtil.logE("FileTransferRPC", CSpaceStatistics.getTraceDescription(
                        StringUtils.getAppendString("infoDentry: spaceId: ", spaceId, ", fileId: ", fileId),
                        errorCode, reason, throwable));
            }

            @Override
            public void onLoadSuccess(CSpaceResultModel resultModel) {
                // A null response is an exception. A null code is delivered as null data, not as
                // an exception. Code 0 builds and stores the dentry, and any other code is an
                // exception carrying that code.
                if (resultModel == null) {
                    if (listener != null) {
                        listener.onException(RESULT_NULL, "");
                    }
                    logInfoDentryError("(result is null)", "(result is null)", null);
                    FileTransferMonitorUtil.failInfoDentry(RESULT_NULL);
                } else {
                    // Listeners of this method must therefore accept null data; infoDentry turns
                    // that null into a RESULT_NULL exception for its callback.
                    if (resultModel.resultCode == null) {
                        if (listener != null) {
                            listener.onDataReceived(null);
                        }
                        logInfoDentryError("(resultModel.resultCode is null)", resultModel.resultMsg, null);
                        FileTransferMonitorUtil.failInfoDentry(RESULT_NULL_CODE);
                    } else if (resultModel.resultCode == 0) {
                        // With a null listener, the success branch does nothing: no local write
                        // and no success monitor entry.
                        if (listener != null) {
                            // Either the data or its dentry model may be missing, so null is
                            // passed through and the converted item is checked afterwards.
                            DentryModel item = SpaceRpcUtil.getDentryModel(resultModel.data == null ? null : resultModel.data.dentryModel, spaceId);
                            if (item != null) {
                                // Tagging the item with the file-transfer client id ties the
                                // stored row to that account before the proxy writes it and
                                // answers the listener.
                                item.setAccountName(FileTransferTokenUtil.getFileTransferClientId());
                                CSpaceProxy.newInstance(FileTransferTokenUtil.getFileTransferClientId()).infoRpcSuccess(item, listener);
                                FileTransferMonitorUtil.successInfoDentry();
                            } else {
                                listener.onException(RESULT_NULL_DATA, "");
                                FileTransferMonitorUtil.failInfoDentry(RESULT_NULL_DATA);
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.onException(String.valueOf(resultModel.resultCode), resultModel.resultMsg);
                        }
                        logInfoDentryError(String.valueOf(resultModel.resultCode), resultModel.resultMsg, null);
                        FileTransferMonitorUtil.failInfoDentry(String.valueOf(resultModel.resultCode));
                    }
                }
            }
        });
    }

    /**
     * Any missing level of the response, or a nonzero code, ends in onException. The code is
     * formatted with String.valueOf, so a null code arrives as "null" and code 0 with null data
     * arrives as "0". A null response gives null code and reason.
     */
    private void handleListDentryResult(CSpaceResultModel resultModel, final String spaceId,
            final String path, String loadMoreId, final int length, final ApiEventListener<LoadMoreResult> listener) {
        if (listener == null) {
            return;
        }
        if (resultModel == null || resultModel.resultCode == null || resultModel.resultCode != 0 || resultModel.data == null
                || resultModel.data.dentryModel == null || resultModel.data.dentryModel.items == null) {
            if (resultModel != null) {
                listener.onException(String.valueOf(resultModel.resultCode), resultModel.resultMsg);
            } else {
                listener.onException(null, null);
            }
            return;
        }

        List<DentryModel> result = new ArrayList<>();
        // Null items are skipped. Each of the others is converted for this space and tagged with
        // the file-transfer client id.
        for (CSpaceDentryModel item : resultModel.data.dentryModel.items) {
            if (item == null) {
                continue;
            }
            DentryModel dentryModel = SpaceRpcUtil.getDentryModel(item, spaceId);
            dentryModel.setAccountName(FileTransferTokenUtil.getFileTransferClientId());
            result.add(dentryModel);
        }
        // The proxy receives both the cursor that was sent and the server's next cursor, together
        // with the page length and hasMore. It stores the page and then hands a LoadMoreResult to
        // the listener.
        boolean hasNext = ConvertVoUtil.convertBoolean(resultModel.data.dentryModel.hasMore);
        CSpaceProxy.newInstance(FileTransferTokenUtil.getFileTransferClientId())
                .listDentryRpcSuccess(spaceId, path, loadMoreId, resultModel.data.dentryModel.loadMoreId,
                        length, hasNext, result, listener);
    }

    /**
     * The holder class is loaded on first use, so the instance is created lazily, and class
     * initialization makes that thread-safe.
     */
    public static FileTransferRPC getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Sends an add request and maps the first returned item onto the caller's local id and auth
     * flag before the proxy stores it. The optional callback's onNext runs before the listener on
     * every outcome, so a caller waiting on it always moves on.
     */
    public void addDentry(final long id, final String path, final CSpaceAddDentryParam param, final String authFlag,
            final ApiEventListener<DentryModel> listener, final SpaceCallback.VoidCallback callback) {
        // This changes the caller's param in place: a download URL containing "/ddmedia/" gets the
        // current session id as its stoken.
        if (param != null && !TextUtils.isEmpty(param.downloadUrl) && param.downloadUrl.contains("/ddmedia/")) {
            param.stoken = LWP.getSessionId();
        }
        cSpaceService.addDentry(param, new RequestCallback<CSpaceResultModel>() {

            @Override
            public void onException(String errorCode, String reason, Throwable exception) {
                if (callback != null) {
                    callback.onNext();
                }
                if (listener != null) {
                    listener.onException(errorCode, reason);
                }
                logAddDentryError(errorCode, reason, exception);
                FileTransferMonitorUtil.failAddDentry(errorCode);
            }

            // The log line records the space, path, folder, store URL and version of the request,
            // or notes that param was null.
            private void logAddDentryError(String errorCode, String reason, Throwable throwable) {
                String endTraceStr;
                if (param == null) {
                    endTraceStr = "addDentry, param is null";
                } else {
                    endTraceStr = StringUtils.getAppendString("addDentry"
                            , ", spaceId: ", String.valueOf(param.spaceId)
                            , ", path: ", param.path
                            , ", folderId: ", param.folderId
                            , ", storeUrl: ", param.storeUrl
                            , ", version: ", param.version
                    );
                }
                SpaceLogUtil.logE("FileTransferRPC", CSpaceStatistics.getTraceDescription(endTraceStr, errorCode, reason, throwable));
            }

            @Override
            public void onLoadSuccess(CSpaceResultModel resultModel) {
                if (callback != null) {
                    callback.onNext();
                }
                // A null response or a null code reaches the listener as null data, not as an
                // exception, and is recorded as RESULT_NULL.
                if (resultModel == null || resultModel.resultCode == null) {
                    if (listener != null) {
                        listener.onDataReceived(null);
                    }
                    FileTransferMonitorUtil.failAddDentry(RESULT_NULL);
                    return;
                }
                // The code is read through convertLong and compared with 0 to choose the success
                // branch.
                if (0 == ConvertVoUtil.convertLong(resultModel.resultCode)) {
                    if (resultModel.data != null && resultModel.data.dentryModel != null
                            && resultModel.data.dentryModel.items != null && !resultModel.data.dentryModel.items.isEmpty()) {
                        CSpaceDentryModel model = resultModel.data.dentryModel.items.get(0);
                        // The path argument carries the caller's space id (FileTransferUpload
                        // passes the dentry's spaceId), and is handed to getDentryModel here. The
                        // caller's local id and authFlag are copied onto the server result, so the
                        // stored row matches the one the caller holds.
                        DentryModel dentryModel = SpaceRpcUtil.getDentryModel(model, path);
                        dentryModel.setAccountName(FileTransferTokenUtil.getFileTransferClientId());
                        dentryModel.setId(id);
                        dentryModel.setAuthFlag(authFlag);
                        // The overwrite flag is true only when the request's handle type converts
                        // to 4. A null param or a null handle gives false.
                        dentryModel.setOverWrite(param != null && param.handle != null && ConvertVoUtil.convertInteger(param.handle.type) == 4);
                        CSpaceProxy.newInstance(FileTransferTokenUtil.getFileTransferClientId()).addRpcSuccess(dentryModel, listener);
                        FileTransferMonitorUtil.successAddDentry();
                    } else {
                        // A success code with no items is also delivered as null data, and the
                        // monitor records RESULT_NULL_DATA.
                        if (listener != null) {
                            listener.onDataReceived(null);
                        }
                        logAddDentryError("", "addDentry success but get null dentryInfo", null);
                        FileTransferMonitorUtil.failAddDentry(RESULT_NULL_DATA);
                    }
                } else {
                    if (null != listener) {
                        listener.onException(String.valueOf(resultModel.resultCode), resultModel.resultMsg);
                    }
                    logAddDentryError(String.valueOf(resultModel.resultCode), resultModel.resultMsg, null);
                    FileTransferMonitorUtil.failAddDentry(String.valueOf(resultModel.resultCode));
                }
            }
        });
    }

    /**
     * Adapts deleteDentries to a ResultCallback and logs each outcome. An empty list reaches the
     * callback as onSuccess(false).
     */
    public void deleteDentry(@NonNull List<DentryModel> dentryModels, @NonNull final SpaceCallback.ResultCallback<Boolean> callback) {
        SpaceLogUtil.logD("FileTransferRPC", "deleteDentry");
        deleteDentries(dentryModels, new ApiEventListener<Boolean>() {
            @Override
            public void onProgress(Object data, int progress) {

            }

            @Override
            public void onException(String errorCode, String reason) {
                SpaceLogUtil.logD("FileTransferRPC", "deleteDentry onException code = " + errorCode + " reason = " + reason);
                callback.onException(errorCode, reason);
            }

            @Override
            public void onDataReceived(Boolean param) {
                SpaceLogUtil.logD("FileTransferRPC", "deleteDentry onDataReceived");
                callback.onSuccess(param);
            }
        });
    }

    /**
     * Removes the rows from the local store only: no server request and no upload cancel. The
     * outcome is only logged.
     */
    public void deleteDentryFromDb(@NonNull List<DentryModel> dentryModels) {
        CSpaceProxy.newInstance(FileTransferTokenUtil.getFileTransferClientId()).deleteRpcSuccess(dentryModels, new ApiEventListener<Boolean>() {
            @Override
            public void onDataReceived(Boolean param) {
                SpaceLogUtil.logD("FileTransferRPC", "deleteDentryFromDb " + param);
            }

            @Override
            public void onException(String errorCode, String reason) {
                SpaceLogUtil.logE("FileTransferRPC", "deleteDentryFromDb error: code = " + errorCode + " msg = " + reason);
            }

            @Override
            public void onProgress(Object data, int progress) {

            }
        });
    }

    /**
     * Sends the space id and size to the pre-check call. Only a zero result code gives true; every
     * other outcome, including a null response, goes to onException, so the listener never
     * receives false.
     */
    public void dentryPreCheck(long spaceId, long size, final ApiEventListener<Boolean> listener) {
        if (listener == null) {
            return;
        }
        DentryPreCheckParam param = new DentryPreCheckParam();
        param.spaceId = spaceId;
        param.size = size;
        RequestCallback<DentryPreCheckResponse> callback = new RequestCallback<DentryPreCheckResponse>() {
            @Override
            public void onException(String errorCode, String reason, Throwable exception) {
                listener.onException(errorCode, reason);
            }

            @Override
            public void onLoadSuccess(DentryPreCheckResponse response) {
                if (response == null) {
                    // Going through this callback's own onException keeps all failures on one path
                    // to the listener.
                    onException(RESULT_NULL, "(result is null)", null);
                } else if (ConvertVoUtil.convertLong(response.resultCode) == 0) {
                    listener.onDataReceived(true);
                } else {
                    onException(String.valueOf(response.resultCode), response.resultMsg, null);
                }
            }
        };
        cSpaceService.dentryPreCheck(param, callback);
    }

    /**
     * An empty or missing URI list returns silently, without calling the listener. Otherwise it
     * reports the selection count, runs the network check on the caller's thread, and saves the
     * files as rows under "/" of the current space on the shared thread pool.
     */
    public void filePickerResult(@NonNull Intent data, final CSpaceListener listener) {
        final ArrayList<Uri> files = data.getParcelableArrayListExtra("choose_files_uris");
        if (files == null || files.isEmpty()) {
            SpaceLogUtil.logD("FileTransferRPC", "handleFilePickerResult dataList is empty");
            return;
        }
        SpaceLogUtil.logD("FileTransferRPC", "选择的文件数量是：" + files.size());
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("files_type", ""+2); //1图片, 2文件
        properties.put("files_nums", String.valueOf(files.size()));
        FileTransferSeerUtil.reportClick("upload_files_mdl", "upload_files_select_btn", properties);

        FileTransferViewUtil.checkMobileWifi();

        Aether.getThreadPool().start(new Runnable() {
            @Override
            public void run() {
                // Files from the document picker have no separate original-path list, so null is
                // passed in its place.
                CSpaceProxy.newInstance(FileTransferTokenUtil.getFileTransferClientId()).saveFile2DBForFt(files, null, getInstance().getSpaceId(), "/", "false", listener, false);
            }
        });
    }

    /**
     * The space id from FileTransferTokenUtil is turned into text with String.valueOf for use in
     * requests and local queries.
     */
    public String getSpaceId() {
        return String.valueOf(FileTransferTokenUtil.getSpaceId());
    }

    /**
     * With a null listener no request is sent. A success code with null data is still an error,
     * and its reason text tells it apart from a null response.
     */
    public void getTokenAndSpaceId(int type, final ApiEventListener<CSpaceGetTokenModel> listener) {
        if (listener == null) {
            return;
        }
        CSpaceGetTokenParam param = new CSpaceGetTokenParam();
        param.type = type;
        RequestCallback<CSpaceGetTokenResponse> callback = new RequestCallback<CSpaceGetTokenResponse>() {
            @Override
            public void onException(String errorCode, String reason, Throwable exception) {
                listener.onException(errorCode, reason);
            }

            @Override
            public void onLoadSuccess(CSpaceGetTokenResponse response) {
                if (response == null) {
                    onException(RESULT_NULL, "(result is null)", null);
                } else if (ConvertVoUtil.convertLong(response.resultCode) == 0) {
                    if (response.data == null) {
                        onException(RESULT_NULL, "(result space data is null)", null);
                        return;
                    }
                    listener.onDataReceived(response.data);
                } else {
                    onException(String.valueOf(response.resultCode), response.resultMsg, null);
                }
            }
        };
        cSpaceService.getTokenAndSpaceId(param, callback);
    }

    /**
     * Reads the picked picture ids and the send-original flag, reports the count, then on the
     * shared thread pool resolves each id to a file URI and saves the rows under "/" of the
     * current space. An empty selection returns without calling the listener.
     */
    public void imagePickerResult(@NonNull Intent data, final CSpaceListener listener) {
        final ArrayList<String> pictureIds = data.getStringArrayListExtra("choose_picture_ids");
        final boolean sendOrigin = data.getBooleanExtra("send_origin_picture", false);

        if (pictureIds == null || pictureIds.isEmpty()) {
            SpaceLogUtil.logD("FileTransferRPC", "handleImagePickerResult dataList is empty");
            return;
        }
        SpaceLogUtil.logD("FileTransferRPC", "选择的图片数量是：" + pictureIds.size());
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("files_type", ""+1); //1图片, 2文件
        properties.put("files_nums", String.valueOf(pictureIds.size()));
        FileTransferSeerUtil.reportClick("upload_files_mdl", "upload_files_select_btn", properties);

        final List<String> imagePathList;
        // Original URLs are collected only when originals are not being sent and one pick result
        // exists per id. For example, 3 ids with 3 results give 3 URLs in result order, but 3 ids
        // with 2 results give null.
        if (!sendOrigin) {
            List<PhotoPickResult> pictrueResults = (List<PhotoPickResult>) data.getSerializableExtra("com.workapp.choose.pictire.from.album.results");
            if (pictrueResults != null && pictrueResults.size() == pictureIds.size()) {
                imagePathList = new ArrayList<String>();
                for (PhotoPickResult result : pictrueResults) {
                    imagePathList.add(result.originUrl);
                }
            } else {
                imagePathList = null;
            }
        } else {
            imagePathList = null;
        }

        FileTransferViewUtil.checkMobileWifi();

        Aether.getThreadPool().start(new Runnable() {
            @Override
            public void run() {
                // Each id becomes the compressed file's absolute path, or the id itself parsed as
                // a URI when no file is returned. An id whose lookup throws is logged and left
                // out.
                ArrayList<Uri> dataList = new ArrayList<Uri>(pictureIds.size());
                for (String pictureId : pictureIds) {
                    File file;
                    try {
                        file = PhotoMagician.getMessageSender().getCompressImageFile(pictureId, sendOrigin);
                        if (file == null) {
                            dataList.add(Uri.parse(pictureId));
                        } else {
                            dataList.add(Uri.parse(file.getAbsolutePath()));
                        }
                    } catch (Exception e) {
                        SpaceLogUtil.logE("FileTransferRPC", "handleImagePickerResult getMessageSender.getCompressImageFile error: " + e);
                    }
                }
                CSpaceProxy.newInstance(FileTransferTokenUtil.getFileTransferClientId()).saveFile2DBForFt(dataList, imagePathList, getInstance().getSpaceId(), "/", "false", listener, false);
            }
        });
    }

    /**
     * Queries with the current space id and the preview action. The null data that queryInfoDentry
     * sends for a null result code becomes a RESULT_NULL exception here.
     */
    public void infoDentry(final String fileId, @NonNull final SpaceCallback.ResultCallback<DentryModel> callback) {
        String spaceId = getSpaceId();
        final CSpaceInfoDentryParam param = SpaceRpcUtil.getInfoQueryParam(spaceId, fileId);
        param.action = 1;
        infoDentryForPreview(spaceId, fileId, new ApiEventListener<DentryModel>() {
            @Override
            public void onProgress(Object data, int progress) {

            }

            @Override
            public void onException(String errorCode, String reason) {
                callback.onException(errorCode, reason);
            }

            @Override
            public void onDataReceived(DentryModel param) {
                if (param != null) {
                    callback.onSuccess(param);
                } else {
                    callback.onException(RESULT_NULL, "");
                }
            }
        });
    }

    /**
     * Both action wrappers pass the listener through unchanged. With a null listener the request
     * is still sent, but its result only reaches the logs and the monitor.
     */
    public void infoDentryForDownload(String spaceId, String fileId, ApiEventListener<DentryModel> listener) {
        // action 2: download
        queryInfoDentry(spaceId, fileId, 2, listener);
    }

    public void infoDentryForPreview(String spaceId, String fileId, ApiEventListener<DentryModel> listener) {
        // action 1: preview
        queryInfoDentry(spaceId, fileId, 1, listener);
    }

    /**
     * With a null listener no request is sent. A result counts as success when its errorCode is
     * null or 0. The converted media info is written to the local thumbnail record, without a
     * listener, and then delivered to the caller.
     */
    public void infoMediaInfo(final long spaceId, final long fileId, final ApiEventListener<SpaceMediaInfoModel> listener) {
        if (listener == null) {
            return;
        }
        final CSpaceMediaInfoParam param = new CSpaceMediaInfoParam();
        param.spaceId = spaceId;
        param.fileId = String.valueOf(fileId);

        cSpaceService.infoMediaInfo(param, new RequestCallback<CSpaceMediaInfoResultModel>() {
            @Override
            public void onException(String errorCode, String reason, Throwable exception) {
                SpaceLogUtil.logE("FileTransferRPC", CSpaceStatistics.getTraceDescription(StringUtils.getAppendString(
                        "infoMediaInfo: ", "(spaceId: ", String.valueOf(spaceId), ", fileId: ", String.valueOf(fileId), ")"),
                        errorCode, reason, exception));
                listener.onException(errorCode, reason);
            }

            @Override
            public void onLoadSuccess(CSpaceMediaInfoResultModel resultModel) {
                if (resultModel == null) {
                    onException(RESULT_NULL, "result is null", null);
                    return;
                }
                if (resultModel.errorCode == null || resultModel.errorCode == 0L) {
                    SpaceMediaInfoModel mediaInfo = new SpaceMediaInfoModel();
                    // Doubles are truncated when cast: a sourceDuration of 12.9 becomes 12, and a
                    // sourceWidth of 1279.6 becomes 1279.
                    mediaInfo.duration = (long) ConvertVoUtil.convertDouble(resultModel.sourceDuration);
                    mediaInfo.thumbnailMediaId = resultModel.mediaId;
                    mediaInfo.thumbnailAuthMediaId = resultModel.authMediaId;
                    mediaInfo.thumbnailAuthCode = resultModel.authCode;
                    mediaInfo.thumbnailWidth = (int) ConvertVoUtil.convertDouble(resultModel.sourceWidth);
                    mediaInfo.thumbnailHeight = (int) ConvertVoUtil.convertDouble(resultModel.sourceHeight);
                    mediaInfo.thumbnailRotation = ConvertVoUtil.convertInteger(resultModel.rotation);
                    mediaInfo.thumbnailDataSize = ConvertVoUtil.convertLong(resultModel.sourceDataSize);
                    mediaInfo.spaceId = String.valueOf(spaceId);
                    mediaInfo.fileId = String.valueOf(fileId);
                    CSpaceProxy.newInstance(FileTransferTokenUtil.getFileTransferClientId()).updateThumbnailInfo(String.valueOf(spaceId),
                            String.valueOf(fileId), mediaInfo, null);
                    listener.onDataReceived(mediaInfo);
                } else {
                    // A nonzero errorCode is sent through this callback's onException, so it is
                    // logged like a transport failure.
                    onException(String.valueOf(resultModel.errorCode), resultModel.errorMessage, null);
                }
            }
        });
    }

    /**
     * Null or empty input gives false. Otherwise the result is true only when the code is one of
     * the three fixed strings.
     */
    public boolean isNeedDeleteCode(String errorCode) {
        if (TextUtils.isEmpty(errorCode)) {
            return false;
        } else {
            return "13900402".equals(errorCode)
                    || "13900403".equals(errorCode)
                    || "13023000".equals(errorCode);
        }
    }

    /**
     * Lists the root folder ("0" with path "/") of the current space using sort type 3, the same
     * sort loadLocalFile uses for its local query. Pass a null cursor to ask for the first page.
     */
    public void listDentry(@Nullable String loadMoreId, @NonNull final SpaceCallback.ResultCallback<LoadMoreResult> callback) {
        String spaceId = getSpaceId();
        SpaceLogUtil.logD("FileTransferRPC", "listDentry spaceId = " + spaceId + " loadMoreId = " + loadMoreId);

        listDentries(spaceId, "0", "/", 3,
                loadMoreId, new ApiEventListener<LoadMoreResult>() {
                    @Override
                    public void onProgress(Object data, int progress) {

                    }

                    @Override
                    public void onException(String errorCode, String reason) {
                        SpaceLogUtil.logD("FileTransferRPC", "listDentry onException code = " + errorCode + " reason = " + reason);
                        callback.onException(errorCode, reason);
                    }

                    @Override
                    public void onDataReceived(LoadMoreResult param) {
                        SpaceLogUtil.logD("FileTransferRPC", "listDentry onDataReceived");
                        callback.onSuccess(param);
                    }
                });
    }

    /**
     * Reads the root list of the current space from the local store through the proxy, without any
     * request, and reports to the given listener.
     */
    public void loadLocalFile(CSpaceListener listener) {
        CSpaceProxy.newInstance(FileTransferTokenUtil.getFileTransferClientId()).getDentryList(getSpaceId(), "/", 3, true, listener);
    }

    /**
     * A null model is logged and ignored. Otherwise the single model is wrapped in a list for the
     * proxy's batch update, and the outcome is only logged.
     */
    public void updateUploadStatus(DentryModel dentryModel) {
        if (dentryModel == null) {
            SpaceLogUtil.logE("FileTransferRPC", "updateUploadStatus: dentryModel is null");
            return;
        }
        SpaceLogUtil.logD("FileTransferRPC", "updateUploadStatus: " + dentryModel.getId());
        List<DentryModel> dentryModels = new ArrayList<>();
        dentryModels.add(dentryModel);
        CSpaceProxy.newInstance(FileTransferTokenUtil.getFileTransferClientId()).updateUploadStatus(dentryModels, new ApiEventListener<Boolean>() {
            @Override
            public void onProgress(Object data, int progress) {

            }

            @Override
            public void onException(String errorCode, String reason) {
                SpaceLogUtil.logE("FileTransferRPC", "updateUploadStatus: " + errorCode + " " + reason);
            }

            @Override
            public void onDataReceived(Boolean param) {
                SpaceLogUtil.logD("FileTransferRPC", "updateUploadStatus: " + param);
            }
        });
    }

    /**
     * Holds the one instance that getInstance returns.
     */
    private static class SingletonHolder {
        private static final FileTransferRPC instance = new FileTransferRPC();
    }

}
