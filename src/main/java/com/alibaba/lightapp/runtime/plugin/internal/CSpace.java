/*
 * Exposes cloud-space operations to light-app JavaScript as plugin actions: copying a file into a
 * temporary space by downloading and decrypting it and then uploading the local copy, cancelling
 * such a copy, reading media thumbnail info, and opening a folder. A copy runs as a chain of
 * asynchronous listeners. decryptAndUpload starts the download, its success calls
 * uploadFilesToTargetSpace, that method asks for a temporary space, and the space it gets receives
 * the upload. Every stage answers through the same callbackId: progress responses set
 * keepCallback, while the final success and the error responses do not. Two collections are shared
 * across stages: mOpeIdSet blocks a second concurrent run of the same opeId, and
 * mLastProgressCallbackTimeStampMap throttles progress per opeId. onDestroy empties both.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.dingtalk.cspacebase.SpaceDownloadListener;
import com.alibaba.dingtalk.cspacebase.SpaceUploadListener;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.dingtalk.cspacebase.space.SpaceMediaInfoModel;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CSpace extends Plugin {
    /**
     * When this is set and reports support for a method's id, each method in this class, including
     * the listener callbacks, forwards its arguments to it and skips its own body.
     */
    private static transient  IpChange $ipChange;


    /**
     * These keys are used both to read request args and to name fields in the result JSON, so
     * renaming one changes both sides of the protocol.
     */
    private final String PARAM_SPACE_ID = "spaceId";
    private final String PARAM_FILE_ID = "fileId";
    private final String PARAM_IS_ENCRYPT = "isEncrypt";
    private final String PARAM_OPE_ID = "opeId";

    private final String RESULT_OPE_STATUS = "opeStatus";
    private final String RESULT_PROCESS = "process";

    /**
     * Stage codes sent to JS as opeStatus; buildDecryptAndUploadProgressJson also uses them to
     * pick how process is computed.
     */
    private final int PROCESS_STATUS_BEGIN = 1;
    private final int PROCESS_STATUS_DOWNLOADING = 2;
    private final int PROCESS_STATUS_DECRYPTING = 3;
    private final int PROCESS_STATUS_UPLOADING = 4;
    private final int PROCESS_STATUS_COMPLETED = 5;

    /**
     * These codes are turned into strings before going into buildErrorResult, unlike the numeric 2
     * used for parameter errors.
     */
    private final int ERROR_CANCEL = -1;//取消
    private final int ERROR_FAILED = 12;//失败

    private final int ERROR_DUPLICATE = 13; // 重复调用解密上传, 创建任务失败

    /**
     * Holds the last accepted progress time per opeId. The download and upload stages share one
     * entry, so the throttle spans both. Entries are removed only by onDestroy.
     */
    private final HashMap<String, Long> mLastProgressCallbackTimeStampMap = new HashMap<String, Long>();

    /**
     * Holds the opeIds of requests in flight. Ids are added in decryptAndUpload and removed on
     * download error, upload error, temp-space failure, upload success or cancel. A present id
     * makes another request with that opeId fail as duplicate.
     */
    private final Set<String> mOpeIdSet  = new HashSet<String>();


    /**
     * Maps a stage and byte counts to an overall 0–100 percentage. Download fills 0–45, decryption
     * sits at 45, upload fills 55–100, and BEGIN or any other status gives 0.
     */
    private JSONObject buildDecryptAndUploadProgressJson(String opeId, int status, long totalSize, long currentSize) {
        if ($ipChange!= null && AndroidInstantRuntime.support($ipChange,"72705")){
            return (JSONObject) $ipChange.ipc$dispatch("72705",
                    new Object[]{this, opeId, status, totalSize, currentSize});
        }
        int process = 0;
        // Float operands keep the ratio from being truncated by integer division. Example: 30 of
        // 200 bytes downloaded gives 30/200*100*0.45 = 6.75, cast to 6; the same counts while
        // uploading give 55 + 6 = 61.
        float curSize = currentSize;
        float total = totalSize;
        if (status == PROCESS_STATUS_DOWNLOADING) {
            process = (int)(curSize/total*100*0.45);
        } else if (status == PROCESS_STATUS_DECRYPTING) {
            process = 45;
        } else if (status == PROCESS_STATUS_UPLOADING) {
            process = 55 + (int)(curSize/total*100*0.45);
        } else {
            process = 0;
        }

        JSONObject result = new JSONObject();
        try {
            // A failing put is only printed, and the partly filled object is still returned.
            result.put(RESULT_OPE_STATUS, status);
            result.put(RESULT_PROCESS, process);
            result.put(PARAM_OPE_ID, opeId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds the final completed payload with opeStatus COMPLETED (5). spaceId goes out as a
     * number via ConvertVoUtil.toLong, while fileId stays a string.
     */
    private JSONObject buildDecryptAndUploadSuccessJson(String opeId, String spaceId, String fileId) {
        if ($ipChange!= null && AndroidInstantRuntime.support($ipChange,"72711")){
            return (JSONObject) $ipChange.ipc$dispatch("72711",
                    new Object[]{this, opeId, spaceId,fileId});
        }
        JSONObject result = new JSONObject();
        try {
            result.put(RESULT_OPE_STATUS, PROCESS_STATUS_COMPLETED);
            result.put(PARAM_SPACE_ID, ConvertVoUtil.toLong(spaceId));
            result.put(PARAM_FILE_ID, fileId);
            result.put(PARAM_OPE_ID, opeId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Lets a progress response through at most once per 500 ms for each opeId. A rejected call
     * does not update the stored time, so the window is measured from the last accepted call.
     */
    private boolean canCallbackProgress(String opeId) {
        if ($ipChange!= null && AndroidInstantRuntime.support($ipChange,"72715")){
            return (boolean) $ipChange.ipc$dispatch("72715",
                    new Object[]{this, opeId});
        }
        long oldTime = ConvertVoUtil.convertLong(mLastProgressCallbackTimeStampMap.get(opeId));
        long nowTime = System.currentTimeMillis();
        boolean canCallback;
        // Example: last accepted at 1000 ms, so a call at 1300 is rejected and a call at 1500
        // passes and stores 1500.
        canCallback = (nowTime - oldTime) >= 500;
        if (canCallback) {
            mLastProgressCallbackTimeStampMap.put(opeId, nowTime);
        }
        return canCallback;
    }

    /**
     * Second stage of a copy. It requests a temporary space, uploads localPath into it, and
     * reports progress and the result on callbackId under the same opeId.
     */
    private void uploadFilesToTargetSpace(final String opeId, final String callbackId, String localPath) {
        if ($ipChange!= null && AndroidInstantRuntime.support($ipChange,"72746")){
            $ipChange.ipc$dispatch("72746",
                    new Object[]{this, opeId, callbackId,localPath});
            return ;
        }
        // Receives the id of the temporary space that getTempSpace produced.
        ApiEventListener<String> listener = new ApiEventListener<String>() {
            @Override
            public void onDataReceived(String spaceId) {
                if ($ipChange!= null && AndroidInstantRuntime.support($ipChange,"72665")){
                    $ipChange.ipc$dispatch("72665",
                            new Object[]{this, spaceId});
                    return ;
                }
                SpaceUploadListener uploadListener = new SpaceUploadListener() {

                    @Override
                    public void onError(final String errorCode, final String errorMsg) {
                        if ($ipChange!= null && AndroidInstantRuntime.support($ipChange,"72645")){
                            $ipChange.ipc$dispatch("72645",
                                    new Object[]{this, errorCode,errorMsg});
                            return ;
                        }
                        // Unregistering first ends this run, so a later decryptAndUpload with the
                        // same opeId is accepted again.
                        mOpeIdSet.remove(opeId);
                        // Error code "600001" is reported as ERROR_CANCEL (-1) and every other
                        // code as ERROR_FAILED (12); errorMsg is passed through unchanged.
                        if (TextUtils.equals(errorCode, "600001")) {
                            callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(String.valueOf(ERROR_CANCEL), errorMsg)), callbackId);
                        } else {
                            callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(String.valueOf(ERROR_FAILED), errorMsg)), callbackId);
                        }
                    }


                    @Override
                    public void onProgress(final long totalSize, final long currentSize) {
                        if ($ipChange!= null && AndroidInstantRuntime.support($ipChange,"72648")){
                            $ipChange.ipc$dispatch("72648",
                                    new Object[]{this, totalSize,currentSize});
                            return ;
                        }
                        // Updates that fall inside the throttle window are dropped, not queued.
                        if (!canCallbackProgress(opeId)) {
                            return;
                        }

                        ActionResponse progressResp = new ActionResponse(ActionResponse.Status.OK, buildDecryptAndUploadProgressJson(opeId, PROCESS_STATUS_UPLOADING, totalSize, currentSize));
                        // Keeping the callback lets later progress and the final result still
                        // reach the same callbackId.
                        progressResp.setKeepCallback(true);
                        callback(progressResp, callbackId);
                    }

                    @Override
                    public void onSuccess(final SpaceDo spaceDo) {
                        if ($ipChange!= null && AndroidInstantRuntime.support($ipChange,"72653")){
                            $ipChange.ipc$dispatch("72653",
                                    new Object[]{this, spaceDo});
                            return ;
                        }
                        // A null result is reported as a failure with the message "no result".
                        mOpeIdSet.remove(opeId);
                        if (spaceDo == null) {
                            callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(String.valueOf(ERROR_FAILED), "no result")), callbackId);
                            return;
                        }
                        // This closing update skips the throttle and always reads 100, because
                        // fileSize/fileSize gives 55 + 45. It is sent before the completion
                        // response so JS sees full progress first.
                        ActionResponse progressResp = new ActionResponse(ActionResponse.Status.OK, buildDecryptAndUploadProgressJson(opeId, PROCESS_STATUS_UPLOADING, spaceDo.fileSize, spaceDo.fileSize));
                        progressResp.setKeepCallback(true);
                        callback(progressResp, callbackId);
                        // This completion response does not set keepCallback, unlike the progress
                        // updates before it.
                        callback(new ActionResponse(ActionResponse.Status.OK, buildDecryptAndUploadSuccessJson(opeId, spaceDo.spaceId, spaceDo.fileId)), callbackId);
                    }
                };
                // When the plugin context is an Activity, the listener used is the one
                // DoraemonTools.newCallback returns for it; other contexts use the listener as
                // built.
                if (getContext() instanceof Activity) {
                    uploadListener = DoraemonTools.newCallback(uploadListener, SpaceUploadListener.class, (Activity) getContext());
                }
                SpaceInterface.getInterfaceImpl().uploadFile2Space(getContext(), spaceId, localPath, uploadListener);
            }

            @Override
            public void onProgress(Object o, int i) {
                if ($ipChange!= null && AndroidInstantRuntime.support($ipChange,"72673")){
                    $ipChange.ipc$dispatch("72673",
                            new Object[]{this, o,i});
                    return ;
                }
            }

            @Override
            public void onException(String code, final String failMsg) {
                if ($ipChange!= null && AndroidInstantRuntime.support($ipChange,"72670")){
                    $ipChange.ipc$dispatch("72670",
                            new Object[]{this, code,failMsg});
                    return ;
                }
                // Failing to obtain a temporary space ends the run with ERROR_FAILED; the incoming
                // code is not forwarded.
                mOpeIdSet.remove(opeId);
                callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(String.valueOf(ERROR_FAILED), failMsg)), callbackId);
            }
        };
        if (getContext() instanceof Activity) {
            listener = (ApiEventListener<String>) DoraemonTools.newCallback(listener, ApiEventListener.class, (Activity) getContext());
        }
        // Everything above runs asynchronously from this request; the method itself returns at
        // once.
        SpaceInterface.getInterfaceImpl().getTempSpace(listener);
    }

    /**
     * 取消下载和上传
     * @param request opeId 解密上传操作的id
     * @return opeId无效或参数错误时返回error; 否则返回success
     */
    @PluginAction(async = true)
    public ActionResponse cancelDecryptAndUpload(ActionRequest request) {
        if ($ipChange!= null && AndroidInstantRuntime.support($ipChange,"72720")){
            return (ActionResponse) $ipChange.ipc$dispatch("72720",
                    new Object[]{this, request});
        }
        if (request != null && request.args != null) {
            String opeId = request.args.optString(PARAM_OPE_ID);
            // An opeId that was never registered, or whose run already ended, is rejected with
            // code 2.
            if(!mOpeIdSet.contains(opeId)){
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "opeId invalid"));
            }
            // This call changes only mOpeIdSet. Freeing the id lets a new decryptAndUpload with
            // the same opeId pass the duplicate check.
            mOpeIdSet.remove(opeId);
            return new ActionResponse(ActionResponse.Status.OK);
        } else {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "param error"));
        }
    }

    /**
     * 下载并转存 转存文件到新空间
     * @param request spaceId,fileId,isEncrypt, opeId解密上传操作的id
     * @return 参数错误或重复请求时返回error; 否则通过回调异步返回进度和结果
     */
    @PluginAction(async = true)
    public ActionResponse decryptAndUpload(ActionRequest request) {
        if ($ipChange!= null && AndroidInstantRuntime.support($ipChange,"72724")){
            return (ActionResponse) $ipChange.ipc$dispatch("72724",
                    new Object[]{this, request});
        }
        if (request != null && request.args != null) {
            final String callbackId = request.callbackId;

            // optString gives "" when opeId is absent, so requests without one share a single id,
            // and a second such request is rejected while the first runs.
            final String opeId = request.args.optString(PARAM_OPE_ID);
            if(mOpeIdSet.contains(opeId)){
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(String.valueOf(ERROR_DUPLICATE), "duplicate request"));
            }
            // Registered before the download starts. It is removed by a download or upload error,
            // a temporary-space failure, upload success or cancel.
            mOpeIdSet.add(opeId);
            SpaceDownloadListener downloadListener = new SpaceDownloadListener() {


                @Override
                public void onError(final String errorCode, final String errorMsg) {
                    if ($ipChange!= null && AndroidInstantRuntime.support($ipChange,"72632")){
                        $ipChange.ipc$dispatch("72632",
                                new Object[]{this, errorCode,errorMsg});
                        return ;
                    }
                    // Same error mapping as the upload stage: "600001" becomes ERROR_CANCEL and
                    // anything else ERROR_FAILED.
                    mOpeIdSet.remove(opeId);
                    if (TextUtils.equals(errorCode, "600001")) {
                        callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(String.valueOf(ERROR_CANCEL), errorMsg)), callbackId);
                    } else {
                        callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(String.valueOf(ERROR_FAILED), errorMsg)), callbackId);
                    }
                }


                @Override
                public void onProgress(final int currentStatus, final long totalSize, final long currentSize) {
                    if ($ipChange!= null && AndroidInstantRuntime.support($ipChange,"72635")){
                        $ipChange.ipc$dispatch("72635",
                                new Object[]{this, currentStatus,totalSize,currentSize});
                        return ;
                    }
                    if (!canCallbackProgress(opeId)) {
                        return;
                    }
                    // 1: 下载中, 2: 解密中
                    int realStatus;
                    // The downloader's stage 1 maps to DOWNLOADING and stage 2 to DECRYPTING. Any
                    // other value is reported as BEGIN, which gives process 0.
                    if (currentStatus == 1) {
                        realStatus = PROCESS_STATUS_DOWNLOADING;

                    } else if (currentStatus == 2) {
                        realStatus = PROCESS_STATUS_DECRYPTING;

                    } else {
                        realStatus = PROCESS_STATUS_BEGIN;
                    }
                    ActionResponse progressResp = new ActionResponse(ActionResponse.Status.OK, buildDecryptAndUploadProgressJson(opeId, realStatus, totalSize, currentSize));
                    progressResp.setKeepCallback(true);
                    callback(progressResp, callbackId);
                }

                @Override
                public void onSuccess(String localPath) {
                    if ($ipChange!= null && AndroidInstantRuntime.support($ipChange,"72640")){
                        $ipChange.ipc$dispatch("72640",
                                new Object[]{this, localPath});
                        return ;
                    }
                    // The opeId stays registered across this hand-off, so the upload stage
                    // continues the same run.
                    uploadFilesToTargetSpace(opeId, callbackId, localPath);
                }
            };

            SpaceDo spaceDo = new SpaceDo();
            // spaceId is read with optLong and turned back into a string, so a missing or
            // non-numeric value becomes "0"; a missing isEncrypt reads as 0.
            spaceDo.spaceId = String.valueOf(request.args.optLong(PARAM_SPACE_ID));
            spaceDo.fileId = request.args.optString(PARAM_FILE_ID);
            spaceDo.isEncrypt = request.args.optInt(PARAM_IS_ENCRYPT);
            if (getContext() instanceof Activity) {
                downloadListener = DoraemonTools.newCallback(downloadListener, SpaceDownloadListener.class, (Activity) getContext());
            }
            SpaceInterface.getInterfaceImpl().downloadFile(spaceDo, true, downloadListener);

            // The real results come later through callbackId, from the listeners above.
            return ActionResponse.furtherResponse();
        } else {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "param error"));
        }
    }

    /**
     * 获取视频、图片信息
     * @param request
     * @return info & url
     */
    @PluginAction(async = true)
    public ActionResponse getMediaInfo(final ActionRequest request) {
        if ($ipChange!= null && AndroidInstantRuntime.support($ipChange,"72731")){
            return (ActionResponse) $ipChange.ipc$dispatch("72731",
                    new Object[]{this, request});
        }
        if (request != null && request.args != null) {
            // Both ids are read as strings and parsed, with -1 as the fallback. spaceId must be
            // positive, while a fileId of 0 is accepted.
            long spaceId = ConvertVoUtil.toLong(request.args.optString(PARAM_SPACE_ID), -1L);
            long fileId = ConvertVoUtil.toLong(request.args.optString(PARAM_FILE_ID), -1L);
            if ((spaceId > 0) && (fileId >= 0)){
                ApiEventListener<SpaceMediaInfoModel> listener = new ApiEventListener<SpaceMediaInfoModel>() {
                    @Override
                    public void onException(String code, String msg) {
                        if ($ipChange!= null && AndroidInstantRuntime.support($ipChange,"72695")){
                            $ipChange.ipc$dispatch("72695",
                                    new Object[]{this, code,msg});
                            return ;
                        }
                        // The service's code and message are forwarded as given.
                        fail(buildErrorResult(code, msg), request.callbackId);
                    }

                    @Override
                    public void onDataReceived(SpaceMediaInfoModel mediaInfo) {
                        if ($ipChange!= null && AndroidInstantRuntime.support($ipChange,"72690")){
                            $ipChange.ipc$dispatch("72690",
                                    new Object[]{this, mediaInfo});
                            return ;
                        }
                        if (mediaInfo == null) {
                            // A null model is reported through the same failure path, with an
                            // empty code.
                            onException("", "null result");
                            return;
                        }

                        try {
                            JSONObject result = new JSONObject();
                            result.put("spaceId", mediaInfo.spaceId);
                            result.put("fileId", mediaInfo.fileId);
                            // The thumbnail URL is generated from spaceId, fileId and the
                            // thumbnail auth media id instead of being copied from the model.
                            result.put("thumbnailUrl", SpaceInterface.getInterfaceImpl().genSpaceAuthMediaUrl(mediaInfo.spaceId, mediaInfo.fileId, mediaInfo.thumbnailAuthMediaId));
                            result.put("thumbnailMediaId", mediaInfo.thumbnailMediaId);
                            result.put("thumbnailAuthMediaId", mediaInfo.thumbnailAuthMediaId);
                            result.put("thumbnailAuthCode", mediaInfo.thumbnailAuthCode);
                            result.put("thumbnailWidth", mediaInfo.thumbnailWidth);
                            result.put("thumbnailHeight", mediaInfo.thumbnailHeight);
                            result.put("thumbnailRotation", mediaInfo.thumbnailRotation);
                            result.put("thumbnailDataSize", mediaInfo.thumbnailDataSize);
                            result.put("duration", mediaInfo.duration);

                            success(result, request.callbackId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A JSON build failure is reported as code "3" with the exception
                            // message.
                            onException(String.valueOf(3), e.getMessage());
                        }
                    }

                    @Override
                    public void onProgress(Object o, int i) {
                        if ($ipChange!= null && AndroidInstantRuntime.support($ipChange,"72698")){
                            $ipChange.ipc$dispatch("72698",
                                    new Object[]{this, o,i});
                            return ;
                        }

                    }
                };
                SpaceInterface.getInterfaceImpl().infoMediaInfo(spaceId, fileId, listener);
                return ActionResponse.furtherResponse();
            }else{
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "invalid spaceId or fileId"));
            }
        } else {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "null param"));
        }
    }

    @Override
    public void onDestroy() {
        if ($ipChange!= null && AndroidInstantRuntime.support($ipChange,"72735")){
            $ipChange.ipc$dispatch("72735",
                    new Object[]{this});
            return ;
        }
        // After clearing, callbacks still running for earlier opeIds find nothing to remove, and
        // those ids can be registered again.
        mLastProgressCallbackTimeStampMap.clear();
        mOpeIdSet.clear();
    }

    /** 打开文件夹 */
    @PluginAction(async = true)
    public ActionResponse openFolder(final ActionRequest request) {
        if ($ipChange!= null && AndroidInstantRuntime.support($ipChange,"72740")){
            return (ActionResponse) $ipChange.ipc$dispatch("72740",
                    new Object[]{this, request});
        }
        if (request != null && request.args != null) {
            final String spaceId = request.args.optString("spaceId");
            final String folderId = request.args.optString("folderId");
            final String folderName = request.args.optString("folderName");
            final String spaceType = request.args.optString("spaceType");
            final String role = request.args.optString("role");
            final String corpId = request.args.optString("corpId");
            // When corpId is empty, no lookup is made and orgId 0 is passed.
            final long finalOrgId = !TextUtils.isEmpty(corpId) ? ContactInterface.getInterfaceImpl().getOrgIdByCorpId(corpId) : 0L;

            // The folder opens on the main looper thread. The action returns OK at once, without
            // waiting for or checking the open.
            MainLooperHandler.instance().post(new Runnable() {
                @Override
                public void run() {
                    if ($ipChange!= null && AndroidInstantRuntime.support($ipChange,"72681")){
                        $ipChange.ipc$dispatch("72681",
                                new Object[]{this});
                        return ;
                    }
                    // The admin flag is true only when role is exactly "admin". spaceType is
                    // converted from the server form before the call.
                    SpaceInterface.getInterfaceImpl().openFolder(getContext(), finalOrgId, spaceId, folderId, folderName,
                            SpaceInterface.getInterfaceImpl().convertSpaceTypeFromServerToLocal(spaceType), TextUtils.equals(role, "admin"));
                }
            });
            return new ActionResponse(ActionResponse.Status.OK);
        } else {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "param error"));
        }
    }

}
