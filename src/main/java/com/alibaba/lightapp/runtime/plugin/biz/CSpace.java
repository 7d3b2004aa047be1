/*
 * Bridges a light-app page's cspace JavaScript calls to the space module: choosing a directory,
 * saving a file from a URL, copying a space file, previewing it and fetching a media play URL.
 * Actions that open a space screen remember the request's callback id in a field, start navigation
 * and return a further-response at once. The final answer arrives later as a local broadcast,
 * which the receiver registered in onCreate turns into an ActionResponse for the stored id.
 * getPlayUrl instead answers through its own listener, and preview only opens the detail screen.
 * onCreate must run before any broadcast can be handled, and onDestroy removes the receiver again.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.dingtalk.cspacebase.model.MediaFilePreviewInfoObject;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.permission.JsapiPermissionManager;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method here first asks AndroidInstantRuntime whether the hook supports its id; if so the
 * whole call is forwarded to ipc$dispatch and the method body is skipped, so the logic below runs
 * only when no hook is installed.
 */
public class CSpace extends Plugin {
    // Hot-patch hook, set by the instant-patch runtime
    private static transient IpChange $ipChange;

    private static final String TAG = "biz.cspace";

    private static final String TYPE_FILE = "file";
    private static final String TYPE_FOLDER = "folder";

    /**
     * Keys for the JSON objects returned to the page; the two builder methods write their fields
     * under these names.
     */
    private static final String PARAM_KEY_CORP_ID = "corpId";
    private static final String PARAM_KEY_DIR_ID = "dirId";
    private static final String PARAM_KEY_SPACE_ID = "spaceId";
    private static final String PARAM_KEY_PATH = "path";
    private static final String PARAM_KEY_FILE_ID = "fileId";
    private static final String PARAM_KEY_FILE_NAME = "fileName";
    private static final String PARAM_KEY_FILE_SIZE = "fileSize";
    private static final String PARAM_KEY_FILE_TYPE = "fileType";
    private static final String PARAM_KEY_TYPE = "type";
    private static final String PARAM_KEY_IS_COPY = "isCopy";

    private static final String PARAM_PREVIEW_PATH = "path";
    private static final String PARAM_PREVIEW_MODE = "mode";
    private static final String PARAM_KEY_VERSION = "version";
    private static final String PARAM_KEY_TARGET_SPACE_ID = "targetSpaceId";

    /**
     * Non-null only between registerReceiver and unregisterReceiver; the null check in
     * unregisterReceiver relies on this.
     */
    private BroadcastReceiver mSpaceOperationReceiver;

    /**
     * One pending callback id per operation: a second call before its broadcast arrives replaces
     * the id, so the single reply goes to the newer request.
     */
    private String mChooseSpaceDirCallbackName;
    private String mSaveToSpaceCallbackName;
    private String mCopyCallbackName;
    /**
     * Created lazily by showLoadingDialog and reused afterwards; dismissLoadingDialog leaves the
     * instance in place.
     */
    private DDProgressDialog mLoadingDialog;

    /**
     * Builds the chosen-directory payload, a JSON array with at most one object; a null SpaceDo
     * gives an empty array.
     */
    private JSONArray initChooseSpaceDirCallbackValue(SpaceDo spaceDo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65126")) {
            return (JSONArray) ipChange.ipc$dispatch("65126", new Object[]{this, spaceDo});
        }
        JSONArray dataArray = new JSONArray();
        if (spaceDo != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(PARAM_KEY_SPACE_ID, spaceDo.spaceId);
                jsonObject.put(PARAM_KEY_PATH, spaceDo.path);
                // The directory id handed to the page is the SpaceDo's fileId, stored under the
                // dirId key.
                jsonObject.put(PARAM_KEY_DIR_ID, spaceDo.fileId);
                dataArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return dataArray;
    }

    /**
     * Turns every non-null SpaceDo into one JSON object with space and file details, keeping list
     * order. The list itself must not be null, since the loop would throw; the receiver checks for
     * null before calling.
     */
    private JSONArray initSaveFileCallBackValue(List<SpaceDo> spaceDoList) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65129")) {
            return (JSONArray) ipChange.ipc$dispatch("65129", new Object[]{this, spaceDoList});
        }
        JSONArray dataArray = new JSONArray();
        try {
            for (SpaceDo spaceDo : spaceDoList) {
                if (spaceDo != null) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put(PARAM_KEY_SPACE_ID, spaceDo.spaceId);
                    jsonObject.put(PARAM_KEY_FILE_ID, spaceDo.fileId);
                    jsonObject.put(PARAM_KEY_FILE_NAME, spaceDo.fileName);
                    jsonObject.put(PARAM_KEY_FILE_SIZE, spaceDo.fileSize);
                    jsonObject.put(PARAM_KEY_FILE_TYPE, spaceDo.fileType);
                    dataArray.put(jsonObject);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataArray;
    }

    /**
     * Creates one receiver for all three space results and registers it with the process-local
     * LocalBroadcastManager, so only broadcasts sent inside this app reach it.
     */
    private void registerReceiver() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65159")) {
            ipChange.ipc$dispatch("65159", new Object[]{this});
            return;
        }
        this.mSpaceOperationReceiver = new BroadcastReceiver() {
            private static transient IpChange $ipChange;

            @Override
            public void onReceive(Context context, Intent intent) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "65073")) {
                    ipChange.ipc$dispatch("65073", new Object[]{this, context, intent});
                } else if ("com.alibaba.dingtalk.cspace.savefile2space".equals(intent.getAction())) {
                    ArrayList<SpaceDo> spaceDoList = intent.getParcelableArrayListExtra("data");
                    if (spaceDoList == null) {
                        String errorCode = intent.getStringExtra("errorCode");
                        String errorMsg = intent.getStringExtra("errorMsg");
                        // When errorCode is present the error carries errorMsg, which may itself
                        // be null; without a code a fixed message is used. Both use error code 3.
                        if (!TextUtils.isEmpty(errorCode)) {
                            CSpace.this.callback(new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, errorMsg)), CSpace.this.mSaveToSpaceCallbackName);
                        } else {
                            CSpace.this.callback(new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, "并没有发起存储请求")), CSpace.this.mSaveToSpaceCallbackName);
                        }
                    } else {
                        // Wraps the array as {"data": [...]} so the page gets the same shape as
                        // the directory result.
                        JSONArray dataArray = CSpace.this.initSaveFileCallBackValue(spaceDoList);
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("data", dataArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        CSpace.this.callback(new ActionResponse(ActionResponse.Status.OK, jsonObject), CSpace.this.mSaveToSpaceCallbackName);
                    }
                } else if (TextUtils.equals(intent.getAction(), "com.alibaba.dingtalk.cspace.choosespacedir")) {
                    ArrayList<SpaceDo> spaceDoList = intent.getParcelableArrayListExtra("data");
                    // An empty list is treated like a missing one here, so the page gets an error
                    // instead of an empty selection.
                    if (spaceDoList == null || spaceDoList.size() == 0) {
                        String errorCode = intent.getStringExtra("errorCode");
                        String errorMsg = intent.getStringExtra("errorMsg");
                        if (!TextUtils.isEmpty(errorCode)) {
                            CSpace.this.callback(new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, errorMsg)), CSpace.this.mChooseSpaceDirCallbackName);
                        } else {
                            CSpace.this.callback(new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, "并没有发起存储请求")), CSpace.this.mChooseSpaceDirCallbackName);
                        }
                    } else {
                        // Only the first SpaceDo is reported; any further entries in the broadcast
                        // are ignored.
                        JSONArray dataArray2 = CSpace.this.initChooseSpaceDirCallbackValue(spaceDoList.get(0));
                        JSONObject jsonObject2 = new JSONObject();
                        try {
                            jsonObject2.put("data", dataArray2);
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                        CSpace.this.callback(new ActionResponse(ActionResponse.Status.OK, jsonObject2), CSpace.this.mChooseSpaceDirCallbackName);
                    }
                } else if (TextUtils.equals(intent.getAction(), "com.alibaba.dingtalk.cspace.copy")) {
                    ArrayList<SpaceDo> spaceDoList = intent.getParcelableArrayListExtra("data");
                    if (spaceDoList == null || spaceDoList.size() == 0) {
                        String errorCode = intent.getStringExtra("errorCode");
                        String errorMsg = intent.getStringExtra("errorMsg");
                        // This branch tests errorMsg rather than errorCode, and the text it sends
                        // joins the code and the message with StringUtils.getAppendString. When
                        // the message is empty, a localized save-error string takes its place.
                        if (!TextUtils.isEmpty(errorMsg)) {
                            CSpace.this.callback(new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, StringUtils.getAppendString(errorCode, errorMsg))), CSpace.this.mCopyCallbackName);
                        } else {
                            CSpace.this.callback(new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, StringUtils.getAppendString(errorCode, DingtalkBase.getInstance().getApplication().getString(R.string.and_cspace_save_error)))), CSpace.this.mCopyCallbackName);
                        }
                    } else {
                        // A copy success carries only the string "success", not the copied file's
                        // details.
                        CSpace.this.callback(new ActionResponse(ActionResponse.Status.OK, "success"), CSpace.this.mCopyCallbackName);
                    }
                }
            }
        };
        // The actions listed here must match the strings compared in onReceive; an action missing
        // from the filter is never delivered.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.alibaba.dingtalk.cspace.savefile2space");
        filter.addAction("com.alibaba.dingtalk.cspace.choosespacedir");
        filter.addAction("com.alibaba.dingtalk.cspace.copy");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(this.mSpaceOperationReceiver, filter);
    }

    /**
     * Safe to call twice: after the first call the field is null and the second call does nothing.
     */
    private void unregisterReceiver() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65173")) {
            ipChange.ipc$dispatch("65173", new Object[]{this});
        } else if (this.mSpaceOperationReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(this.mSpaceOperationReceiver);
            this.mSpaceOperationReceiver = null;
        }
    }

    /**
     * Opens the directory chooser for the organization named by corpId. A corpId is required:
     * without it orgId stays 0 and the call fails with error code 8. On success the method returns
     * a further-response, and the chosen directory reaches the page through the choosespacedir
     * broadcast.
     */
    @PluginAction(async = true)
    public ActionResponse chooseSpaceDir(ActionRequest actionRequest) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65103")) {
            return (ActionResponse) ipChange.ipc$dispatch("65103", new Object[]{this, actionRequest});
        }
        if (actionRequest != null) {
            JSONObject jsonObject = actionRequest.args;
            // The callback id is stored before any validation, so even a request rejected below
            // replaces the previous pending id.
            this.mChooseSpaceDirCallbackName = actionRequest.callbackId;
            if (jsonObject != null) {
                long orgId = 0;
                if (jsonObject.has("corpId")) {
                    String corpId = actionRequest.args.optString("corpId", "");
                    JsapiPermissionManager.Session session = JsapiPermissionManager.getInstance().getSessionInfo(actionRequest.url);
                    // A corpId is accepted when no session is known for the page URL, when the
                    // session has no corpId, or when the two match. A page bound to corp A that
                    // asks for corp B is rejected.
                    if (session == null || session.getCorpId() == null || session.getCorpId().equals(corpId)) {
                        orgId = ContactInterface.getInterfaceImpl().getOrgIdByCorpId(corpId);
                    } else {
                        return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(8, "invalid corpId: " + corpId));
                    }
                }
                // Catches both cases: no corpId given (orgId stays 0) and a corpId the contact
                // module cannot map to a positive org id.
                if (orgId <= 0) {
                    return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(8, "need corpId or invalid corpId"));
                }
                final long chosenOrgId = orgId;
                // Navigation opens a new screen, so it is posted to the UI thread. The JS call
                // returns at once without waiting for it.
                runOnUiThread(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "65031")) {
                            ipChange.ipc$dispatch("65031", new Object[]{this});
                            return;
                        }
                        SpaceInterface.getInterfaceImpl().navForChooseSpaceDir(CSpace.this.getContext(), chosenOrgId);
                    }
                });
            }
        }
        // Also reached when the arguments are null; in that case no navigation starts and nothing
        // calls back.
        return ActionResponse.furtherResponse();
    }

    /**
     * Builds a SpaceDo from the file arguments and opens the save-to-space flow with it. The only
     * reply to mCopyCallbackName comes from the receiver's copy branch.
     */
    @PluginAction(async = false)
    public ActionResponse copy(ActionRequest actionRequest) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65110")) {
            return (ActionResponse) ipChange.ipc$dispatch("65110", new Object[]{this, actionRequest});
        }
        if (actionRequest != null) {
            JSONObject jsonObject = actionRequest.args;
            this.mCopyCallbackName = actionRequest.callbackId;
            if (jsonObject != null) {
                // optString returns "" and optLong returns 0 for missing keys, so absent arguments
                // become empty fields rather than nulls.
                String corpId = jsonObject.optString("corpId");
                final String spaceId = jsonObject.optString("spaceId");
                String fileId = jsonObject.optString("fileId");
                String fileName = jsonObject.optString("fileName");
                final long fileSize = jsonObject.optLong("fileSize");
                String fileType = jsonObject.optString("fileType");
                final SpaceDo spaceDo = new SpaceDo();
                spaceDo.spaceId = spaceId;
                spaceDo.fileId = fileId;
                spaceDo.fileName = fileName;
                spaceDo.fileSize = fileSize;
                spaceDo.fileType = fileType;
                long orgId = 0;
                // Unlike chooseSpaceDir, corpId is optional here: without it orgId stays 0,
                // spaceDo.orgId stays unset, and the flow still starts.
                if (!TextUtils.isEmpty(corpId)) {
                    JsapiPermissionManager.Session session = JsapiPermissionManager.getInstance().getSessionInfo(actionRequest.url);
                    if (session != null && session.getCorpId() != null && !session.getCorpId().equals(corpId)) {
                        return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(8, "invalid corpId: " + corpId));
                    }
                    orgId = ContactInterface.getInterfaceImpl().getOrgIdByCorpId(corpId);
                    // The org id is also stored on the SpaceDo as a decimal string, for example
                    // 12345 becomes "12345".
                    spaceDo.orgId = Long.toString(orgId);
                }
                Bundle bundle = new Bundle();
                bundle.putParcelable("data", spaceDo);
                bundle.putString("space_transfer_src", "app");
                final long finalOrgId = orgId;
                runOnUiThread(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "65007")) {
                            ipChange.ipc$dispatch("65007", new Object[]{this});
                            return;
                        }
                        SpaceInterface.getInterfaceImpl().navForSave(CSpace.this.getContext(), spaceDo, finalOrgId);
                    }
                });
            }
        }
        return ActionResponse.furtherResponse();
    }

    /**
     * Hides the loading dialog only if it exists and is showing, so calling it early or twice does
     * nothing.
     */
    public void dismissLoadingDialog() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65118")) {
            ipChange.ipc$dispatch("65118", new Object[]{this});
            return;
        }
        ProgressDialog loadingDialog = this.mLoadingDialog;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            this.mLoadingDialog.dismiss();
        }
    }

    /**
     * Asks the space module for a media file's play URL and answers the page through the listener
     * rather than a broadcast. Success sends {"url", "status"}, and failure sends status 3 with
     * the error code and message.
     */
    @PluginAction(async = true)
    public ActionResponse getPlayUrl(ActionRequest actionRequest) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65121")) {
            return (ActionResponse) ipChange.ipc$dispatch("65121", new Object[]{this, actionRequest});
        }
        // Without a callback id there would be nowhere to send the result, so the request is
        // dropped but still answered with a further-response.
        if (!(actionRequest == null || TextUtils.isEmpty(actionRequest.callbackId))) {
            JSONObject jsonObject = actionRequest.args;
            if (jsonObject != null) {
                String spaceId = jsonObject.optString("spaceId");
                String fileId = jsonObject.optString("fileId");
                String fileType = jsonObject.optString("fileType");
                // Copied into a final local so each listener keeps its own request's id; this is
                // why parallel getPlayUrl calls do not overwrite each other the way the
                // field-based actions do.
                final String callbackId = actionRequest.callbackId;
                ApiEventListener<MediaFilePreviewInfoObject> listener = new ApiEventListener<MediaFilePreviewInfoObject>() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onDataReceived(MediaFilePreviewInfoObject mediaFilePreviewInfoObject) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "65043")) {
                            ipChange.ipc$dispatch("65043", new Object[]{this, mediaFilePreviewInfoObject});
                            return;
                        }
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("url", mediaFilePreviewInfoObject.getUrl());
                            jsonObject.put("status", mediaFilePreviewInfoObject.getStatus());
                        } catch (Exception e) {
                            // A failed put is only traced. success is still called with whatever
                            // fields were already written.
                            TraceUtils.trace("lightapp", null, StringUtils.getAppendString("getPlayUrl onDataReceived", e.getMessage()));
                        }
                        CSpace.this.success(jsonObject, callbackId);
                    }

                    @Override
                    public void onProgress(Object pData, int progress) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "65053")) {
                            ipChange.ipc$dispatch("65053", new Object[]{this, pData, Integer.valueOf(progress)});
                        }
                    }

                    @Override
                    public void onException(String errorCode, String errorMessage) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "65048")) {
                            ipChange.ipc$dispatch("65048", new Object[]{this, errorCode, errorMessage});
                            return;
                        }
                        JSONObject jsonObject = new JSONObject();
                        try {
                            // Status 3 marks the failure case in the object sent to fail; the raw
                            // error code and message are passed on as they came.
                            jsonObject.put("status", 3);
                            jsonObject.put("errorCode", errorCode);
                            jsonObject.put("errorMsg", errorMessage);
                        } catch (Exception e) {
                            TraceUtils.trace("lightapp", null, StringUtils.getAppendString("getPlayUrl onException", e.getMessage()));
                        }
                        CSpace.this.fail(jsonObject, callbackId);
                    }
                };
                // The listener is wrapped with DoraemonTools.newCallback bound to the Activity
                // only when the context is one; otherwise the plain listener is used.
                if (getContext() instanceof Activity) {
                    listener = (ApiEventListener<MediaFilePreviewInfoObject>) DoraemonTools.newCallback(listener, ApiEventListener.class, (Activity) getContext());
                }
                SpaceInterface.getInterfaceImpl().getMediaFilePlayUrl(spaceId, fileId, fileType, listener);
                return ActionResponse.furtherResponse();
            }
        }
        return ActionResponse.furtherResponse();
    }

    /**
     * The receiver is registered here, so broadcasts sent before onCreate cannot reach this
     * plugin.
     */
    @Override
    public void onCreate() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65140")) {
            ipChange.ipc$dispatch("65140", new Object[]{this});
            return;
        }
        super.onCreate();
        registerReceiver();
    }

    /**
     * Teardown runs in the reverse order of onCreate: the receiver is removed first, then the base
     * class is destroyed.
     */
    @Override
    public void onDestroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65145")) {
            ipChange.ipc$dispatch("65145", new Object[]{this});
            return;
        }
        unregisterReceiver();
        super.onDestroy();
    }

    /**
     * Opens the detail screen for a space file or folder and sends no result back to the page.
     * Unlike the other actions, navForDetail is called directly on the calling thread rather than
     * through runOnUiThread.
     */
    @PluginAction(async = false)
    public ActionResponse preview(ActionRequest actionRequest) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65150")) {
            return (ActionResponse) ipChange.ipc$dispatch("65150", new Object[]{this, actionRequest});
        }
        if (!(actionRequest == null || actionRequest.args == null)) {
            JSONObject jsonObject = actionRequest.args;
            if (jsonObject != null) {
                // The click is counted before the corpId check, so rejected requests are counted
                // too.
                DoraemonTools.getStatistics().ctrlClicked("space_micro_attach_view");
                String corpId = jsonObject.optString("corpId");
                String spaceId = jsonObject.optString("spaceId");
                String fileId = jsonObject.optString("fileId");
                String fileName = jsonObject.optString("fileName");
                long fileSize = jsonObject.optLong("fileSize");
                String fileType = jsonObject.optString("fileType");
                String type = jsonObject.optString("type");
                SpaceDo spaceDo = new SpaceDo();
                spaceDo.spaceId = spaceId;
                spaceDo.fileId = fileId;
                spaceDo.fileName = fileName;
                spaceDo.fileSize = fileSize;
                spaceDo.fileType = fileType;
                spaceDo.type = type;
                // When type is empty it is derived from fileType: "folder" gives folder, and any
                // other value, for example "pdf" or "", gives file.
                if (TextUtils.isEmpty(type)) {
                    if ("folder".equals(spaceDo.fileType)) {
                        spaceDo.type = "folder";
                    } else {
                        spaceDo.type = "file";
                    }
                }
                if (!TextUtils.isEmpty(corpId)) {
                    JsapiPermissionManager.Session session = JsapiPermissionManager.getInstance().getSessionInfo(actionRequest.url);
                    // Same corp rule as copy: reject only when the session has a corpId and it
                    // differs from the one requested.
                    if (session != null && session.getCorpId() != null && !session.getCorpId().equals(corpId)) {
                        return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(8, "invalid corpId: " + corpId));
                    }
                    spaceDo.orgId = Long.toString(ContactInterface.getInterfaceImpl().getOrgIdByCorpId(corpId));
                }
                Bundle bundle = new Bundle();
                bundle.putParcelable("data", spaceDo);
                bundle.putString("space_transfer_src", "app");
                // The preview mode defaults to "normal"; a missing path becomes "", and the
                // version arrives as a string and is converted with ConvertVoUtil.toLong.
                bundle.putString("space_preview_type", jsonObject.optString("mode", "normal"));
                bundle.putString("space_preview_path", jsonObject.optString(PARAM_PREVIEW_PATH));
                bundle.putLong("space_preview_version", ConvertVoUtil.toLong(jsonObject.optString(PARAM_KEY_VERSION)));
                SpaceInterface.getInterfaceImpl().navForDetail(getContext(), bundle, 0, null);
            }
        }
        return ActionResponse.furtherResponse();
    }

    /**
     * Saves a file from a download URL into space. The result reaches mSaveToSpaceCallbackName
     * through the savefile2space broadcast.
     */
    @PluginAction(async = true)
    public ActionResponse saveFile(ActionRequest actionRequest) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65163")) {
            return (ActionResponse) ipChange.ipc$dispatch("65163", new Object[]{this, actionRequest});
        }
        if (actionRequest != null) {
            JSONObject jsonObject = actionRequest.args;
            this.mSaveToSpaceCallbackName = actionRequest.callbackId;
            if (jsonObject != null) {
                long orgId = 0;
                final String downloadUrl = jsonObject.optString("url");
                final String fileName = jsonObject.optString("name");
                // url and name are checked before corpId, so a request missing both fails with
                // code 2 even if its corpId would also be rejected.
                if (TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(fileName)) {
                    return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(2, "url or name cannot be empty"));
                }
                // corpId is optional; when it is absent, orgId 0 is passed to navForSave.
                if (jsonObject.has("corpId")) {
                    String corpId = actionRequest.args.optString("corpId", "");
                    JsapiPermissionManager.Session session = JsapiPermissionManager.getInstance().getSessionInfo(actionRequest.url);
                    if (session == null || session.getCorpId() == null || session.getCorpId().equals(corpId)) {
                        orgId = ContactInterface.getInterfaceImpl().getOrgIdByCorpId(corpId);
                    } else {
                        return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(8, "invalid corpId: " + corpId));
                    }
                }
                // Copied into a final local so the Runnable can capture it; orgId itself is
                // reassigned above.
                final long orgId2 = orgId;
                runOnUiThread(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "65022")) {
                            ipChange.ipc$dispatch("65022", new Object[]{this});
                            return;
                        }
                        SpaceInterface.getInterfaceImpl().navForSave(CSpace.this.getContext(), orgId2, downloadUrl, fileName);
                    }
                });
            }
        }
        return ActionResponse.furtherResponse();
    }

    /**
     * The first call creates the dialog with the localized loading text. Later calls reuse that
     * instance and show it again, so calling it repeatedly never stacks dialogs.
     */
    public void showLoadingDialog() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65168")) {
            ipChange.ipc$dispatch("65168", new Object[]{this});
            return;
        }
        if (this.mLoadingDialog == null) {
            this.mLoadingDialog = DDProgressDialog.show(getContext(), null, getContext().getString(R.string.loading), true, true);
        }
        this.mLoadingDialog.show();
    }
}
