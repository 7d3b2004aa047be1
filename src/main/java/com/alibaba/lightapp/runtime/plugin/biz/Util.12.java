package com.alibaba.lightapp.runtime.plugin.biz;

import android.app.Activity;
import android.text.TextUtils;
import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.dingtalk.permission.compat.avoid.PermissionCallbackAdapter;
import com.alibaba.android.dingtalk.permission.compat.constant.Constants;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.Logger;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.alibaba.dingtalk.sharebase.ShareListener;
import com.alibaba.doraemon.impl.statistics.StatisticsTrigger;
import com.alibaba.selrovel.photokit.picker.PhotoPickResult;
import com.alibaba.selrovel.tide.share.business.ShareInfo;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.monitor.AlarmManager;
import com.alibaba.lightapp.runtime.monitor.WebLogger;
import com.alibaba.lightapp.runtime.permission.JsapiPermissionManager;
import com.alibaba.lightapp.runtime.util.ProgressDialogMagician;
import com.alibaba.wukong.analytics.AnalyticsService;
import com.alibaba.wukong.analytics.WKAlarm;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.upload.UploadObserver;
import com.alibaba.wukong.upload.UploadParams;
import com.alibaba.wukong.upload.UploadService;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plugin exposing the biz.Util JS API actions. Each method first offers the call to $ipChange:
 * when AndroidInstantRuntime reports support for the method's id, the call is forwarded there with
 * the same arguments and the body below is skipped.
 */
public class Util extends Plugin {
    private static transient IpChange $ipChange;

    private String mUploadType;

    private String mUploadAttachmentCallbackName;

    private int mUploadMethod;

    @PluginAction(async = false)
    public ActionResponse uploadImageFromCamera(ActionRequest request) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "70373")) {
            return (ActionResponse)ipChange.ipc$dispatch("70373", new Object[]{this, request});
        }
        // A null result means the request could not be turned into a callback target, so the
        // action ends without opening the camera. The field is per plugin instance, so each new
        // request replaces the previous target.
        mUploadImageCallbackName = buildUploadImageMethod(request.callbackId, request.args);
        if (mUploadImageCallbackName == null) {
            return ActionResponse.furtherResponse();
        }
        mIsDDResName = false;
        TraceUtils.trace("lightapp", "biz.Util", StringUtils.getAppendString("camera req ", mUploadImageCallbackName.mCallbackId, request.url));
        // The result reaches JS later through mUploadImageCallbackName, so the action itself only
        // answers with furtherResponse.
        nav2Camera(request.args, true);
        return ActionResponse.furtherResponse();
    }

    @PluginAction(async = false)
    public ActionResponse uploadMedia(ActionRequest request) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "70377")) {
            return (ActionResponse)ipChange.ipc$dispatch("70377", new Object[]{this, request});
        }
        // This is set before the null check below, so it stays 2 even when the action then returns
        // early.
        mUploadMethod = 2;
        mUploadImageCallbackName = buildUploadImageMethod(request.callbackId, request.args);
        if (mUploadImageCallbackName == null) {
            return ActionResponse.furtherResponse();
        }
        mIsDDResName = false;
        TraceUtils.trace("lightapp", "biz.Util", "request uploadMedia " + mUploadImageCallbackName);
        JSONObject pickResultJson = request.args;
        int max;
        // Without args the picker allows 9 items. With args but no "max" key, optInt gives 0, so 0
        // is passed on.
        if (null == pickResultJson) {
            max = 9;
        } else {
            max = pickResultJson.optInt("max");
        }
        nav2Image(request.args, max, true);
        return ActionResponse.furtherResponse();
    }

    @PluginAction(async = false)
    public ActionResponse ut(ActionRequest request) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "70384")) {
            return (ActionResponse)ipChange.ipc$dispatch("70384", new Object[]{this, request});
        }
        // getString throws when "key" or "value" is missing, which becomes an ERROR response.
        // Nothing is sent to statistics in that case.
        try {
            String key = request.args.getString("key");
            String stringMapValue = request.args.getString("value");
            java.util.Map map = stringToMap(stringMapValue);
            DoraemonTools.getStatistics().ctrlClicked(null, key, map);
            return new ActionResponse(ActionResponse.Status.OK);
        } catch (JSONException e) {
            e.printStackTrace();
            return new ActionResponse(ActionResponse.Status.ERROR);
        }
    }

    @PluginAction(async = false)
    public ActionResponse vip(ActionRequest request) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "70386")) {
            return (ActionResponse)ipChange.ipc$dispatch("70386", new Object[]{this, request});
        }
        // All four keys are required. A missing one, or a "subtype" that org.json cannot read as
        // an int, gives ERROR and no alarm is sent.
        try {
            String module = request.args.getString("moduleName");
            int subtype = request.args.getInt("subtype");
            String description = request.args.getString("desc");
            String extra = request.args.getString("extra");
            WKAlarm alarm = new WKAlarm();
            alarm.moduleName = module;
            alarm.subtype = subtype;
            alarm.desc = description;
            alarm.extra = stringToMap(extra);
            IMEngine.getIMService(AnalyticsService.class).alarm(alarm);
            return new ActionResponse(ActionResponse.Status.OK);
        } catch (JSONException e) {
            e.printStackTrace();
            return new ActionResponse(ActionResponse.Status.ERROR);
        }
    }

    @PluginAction(async = false)
    public ActionResponse warn(ActionRequest request) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "70388")) {
            return (ActionResponse)ipChange.ipc$dispatch("70388", new Object[]{this, request});
        }
        JSONObject jsonObject = request.args.optJSONObject("message");
        if (jsonObject == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "invalid message "));
        }
        JsapiPermissionManager.Session session = JsapiPermissionManager.getInstance().getSessionInfo(request.url);
        // With no session the page's own corpId is used, so the check below always passes. With a
        // session the page must send the same corpId, or error 8 is returned.
        String corpId = session != null ? session.getCorpId() : null;
        String corpId2 = request.args.optString("corpId", "");
        if (corpId == null) {
            corpId = corpId2;
        }
        if (!TextUtils.equals(corpId, corpId2)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(8, "invalid corpId: " + corpId2));
        }
        // Without a session agentId is the empty string.
        String agentId = session != null ? session.getAgentId() : "";
        final String warnContent = jsonObject.toString();
        HashMap<String, String> params = new HashMap<String, String>();
        // Every alarm raised from this action carries type "5".
        String warnType = "5";
        params.put("type", warnType);
        params.put("corpId", corpId);
        params.put("agentId", agentId);
        params.put("url", request.url);
        params.put("content", warnContent);
        AlarmManager.getInstance().warn(params);
        WebLogger.getInstance().logMiddle(request.url, request.url, "biz.Util", "warn from jsapi", ";content:", warnContent, ";corpId:", corpId, ";agentId:", agentId, ":type:", "type_from_jsapi");
        return new ActionResponse(ActionResponse.Status.OK);
    }

    /**
     * Always answers OK. keepCallback follows isSuccess: a successful result keeps the JS callback
     * open for more results, a failed one closes it.
     */
    private void handleAttachmentResult(JSONArray result, boolean isSuccess) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69967")) {
            ipChange.ipc$dispatch("69967", new Object[]{this, result, isSuccess});
            return;
        }
        JSONObject stateAndData = new JSONObject();
        // If put fails the response still goes out with whatever fields were already set.
        try {
            stateAndData.put("type", mUploadType);
            stateAndData.put("data", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The loading dialog is dismissed before the callback so the page never receives the
        // result while the dialog is still shown.
        ProgressDialogMagician.dismissLoadingDialog();
        new StringBuilder().append("uploadattachment=").append(stateAndData.toString());
        ActionResponse response = new ActionResponse(ActionResponse.Status.OK, stateAndData);
        response.setKeepCallback(isSuccess);
        callback(response, mUploadAttachmentCallbackName);
    }

    private void nav2Image(final JSONObject imageObj, final int maxSelectSize, final boolean fromImage, final boolean forceShowVideo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "70104")) {
            ipChange.ipc$dispatch("70104", new Object[]{this, imageObj, Integer.valueOf(maxSelectSize), Boolean.valueOf(fromImage), Boolean.valueOf(forceShowVideo)});
            return;
        }
        // With no parent view, or a context that is not an Activity, nothing happens and the page
        // gets no reply.
        if (getParentView() != null && (getContext() instanceof Activity)) {
            // Request code 1. Only grant() is overridden, so a denied storage permission leads to
            // no further action here.
            PermissionCompat.checkRequestPermissions((Activity)getContext(), 1, Constants.STORAGE_PERMISSIONS, new PermissionCallbackAdapter() {
                private static transient IpChange $ipChange;

                @Override
                public void grant() {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "68942")) {
                        ipChange2.ipc$dispatch("68942", new Object[]{this});
                        return;
                    }
                    Logger.d("biz.Util", "grant");
                    nav2ImageInternal(imageObj, maxSelectSize, fromImage, forceShowVideo);
                }
            });
        }
    }

    /**
     * Uploads one picked file and reports through handleMediaUploadFinished or
     * handleMediaUploadFail. fileNum and resps are shared by every file of the same pick, so each
     * file ends in exactly one of those calls.
     */
    private void uploadMedia(String path, final PhotoPickResult result, final AtomicInteger fileNum, final List<JSONObject> resps, final boolean isVideoPic) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "70379")) {
            ipChange.ipc$dispatch("70379", new Object[]{this, path, result, fileNum, resps, Boolean.valueOf(isVideoPic)});
            return;
        }
        TraceUtils.trace("lightapp", "biz.Util", StringUtils.getAppendString("uploadMedia start ", String.valueOf(System.currentTimeMillis())));
        if (TextUtils.isEmpty(path)) {
            handleMediaUploadFail("path is null", fileNum);
            return;
        }
        // The one-element array serves as both lock and flag. The timeout and the observer
        // callbacks race, and only the first to set it true reports. The others return, so a file
        // is never counted twice.
        final boolean[] isFinished = new boolean[] { false };
        final Runnable timeoutRunnable = new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "69637")) {
                    ipChange.ipc$dispatch("69637", new Object[]{this});
                    return;
                }
                synchronized (isFinished) {
                    if (isFinished[0])
                        return;
                    isFinished[0] = true;
                }
                handleMediaUploadFail("time out", fileNum);
            }
        };

        // "uploadTime" is in milliseconds and a timeout is armed only when it is positive. For
        // example, 15000 fails the file after 15 s unless the upload reports first. Otherwise the
        // upload waits for the observer with no limit.
        if (null != mUploadImageCallbackName && mUploadImageCallbackName.mParamJson.has("uploadTime")) {
            int timeout = mUploadImageCallbackName.mParamJson.optInt("uploadTime", -1);
            if (timeout > 0) {
                StatisticsTrigger.getInstance().getHandler().postDelayed(timeoutRunnable, timeout);
            }
        }
        final UploadParams params = getUploadParams(path);
        UploadService.getInstance().doUploadFile(params, new UploadObserver() {
            private static transient IpChange $ipChange;

            @Override
            public void onUploadFinished(String requestId, String mediaId, String locatedMediaId) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "69650")) {
                    ipChange.ipc$dispatch("69650", new Object[]{this, requestId, mediaId, locatedMediaId});
                    return;
                }
                // The timer is cancelled before taking the lock. A timer that already ran is still
                // blocked by the flag.
                StatisticsTrigger.getInstance().getHandler().removeCallbacks(timeoutRunnable);
                synchronized (isFinished) {
                    if (isFinished[0])
                        return;
                    isFinished[0] = true;
                }
                final String realMediaId = getRealMediaId(params.getAuthType(), mediaId, locatedMediaId);
                handleMediaUploadFinished(result, resps, fileNum, realMediaId, isVideoPic);
            }

            @Override
            public void onUploadFail(String requestId, int errorCode, String errorMessage) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "69644")) {
                    ipChange.ipc$dispatch("69644", new Object[]{this, requestId, errorCode, errorMessage});
                    return;
                }
                StatisticsTrigger.getInstance().getHandler().removeCallbacks(timeoutRunnable);
                synchronized (isFinished) {
                    if (isFinished[0])
                        return;
                    isFinished[0] = true;
                }
                handleMediaUploadFail(StringUtils.getAppendString(String.valueOf(errorCode), errorMessage), fileNum);
            }

            @Override
            public void updateUploadProgress(String requestId, int totalSize, int alreadySendSize, int uploadSpeed) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "69656")) {
                    ipChange.ipc$dispatch("69656", new Object[]{this, requestId, totalSize, alreadySendSize, uploadSpeed});
                }
            }
        });
    }

    /**
     * Read again at callback time, so "retry" comes from the latest request even for an upload
     * started by an earlier one.
     */
    JsapiMethod mUploadImageCallbackName;
    private boolean mIsDDResName;
    private boolean mIsCaptureCompress;

    /**
     * Uploads one image and records size and elapsed time for statistics. urlDing, urlLWP and
     * imgNum are shared across the images of one request.
     */
    private void uploadImage(final String path, final List<String> urlDing, final List<String> urlLWP, final AtomicInteger imgNum) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "70371")) {
            ipChange.ipc$dispatch("70371", new Object[]{this, path, urlDing, urlLWP, imgNum});
            return;
        }
        TraceUtils.trace("lightapp", "biz.Util", StringUtils.getAppendString("doUploadFile start ", String.valueOf(System.currentTimeMillis())));
        final long firstStartTime = System.currentTimeMillis();
        final long firstSize;
        // An empty path fails at once with code 110003 and records size 0 and time 0.
        if (TextUtils.isEmpty(path)) {
            handleImageUploadFail(urlDing, urlLWP, imgNum, "-1", 110003, "path is null", false);
            commitUploadImageUTData(0,0, String.valueOf(110003), false);
            return;
        }
        // File.length() returns 0 for a missing file, so firstSize can be 0 here even though the
        // upload is still attempted.
        firstSize = new File(path).length();
        final boolean[] isFinished = new boolean[] { false };
        final Runnable timeoutRunnable = new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "68990")) {
                    ipChange.ipc$dispatch("68990", new Object[]{this});
                    return;
                }
                synchronized (isFinished) {
                    if (isFinished[0])
                        return;
                    isFinished[0] = true;
                }
                boolean retry = false;
                if (null != mUploadImageCallbackName) {
                    retry = mUploadImageCallbackName.mParamJson.optBoolean("retry", false);
                }
                // A retry happens only when the capture was compressed and the request asked for
                // "retry". Otherwise the timeout is reported with code 110008. No statistics are
                // committed on this path.
                if (mIsCaptureCompress && retry) {
                    retryImageUpload(urlDing, urlLWP, imgNum, path);
                }
                else {
                    handleImageUploadFail(urlDing, urlLWP, imgNum, "null", 110008, "time out", false);
                }
            }
        };

        if (null != mUploadImageCallbackName && mUploadImageCallbackName.mParamJson.has("uploadTime")) {
            int timeout = mUploadImageCallbackName.mParamJson.optInt("uploadTime", -1);
            if (timeout > 0) {
                StatisticsTrigger.getInstance().getHandler().postDelayed(timeoutRunnable, timeout);
            }
        }
        TraceUtilsV2.imInfo("jsapiUploadFile", getMsgBean("start upload"));
        final UploadParams params =  getUploadParams(path);
        UploadService.getInstance().doUploadFile(params, new UploadObserver() {
            private static transient IpChange $ipChange;

            @Override
            public void onUploadFinished(String requestId, String mediaId, String locatedMediaId) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "68997")) {
                    ipChange.ipc$dispatch("68997", new Object[]{this, requestId, mediaId, locatedMediaId});
                    return;
                }
                StatisticsTrigger.getInstance().getHandler().removeCallbacks(timeoutRunnable);
                synchronized (isFinished) {
                    if (isFinished[0])
                        return;
                    isFinished[0] = true;
                }
                final String realMediaId = getRealMediaId(params.getAuthType(), mediaId, locatedMediaId);
                handleImageUploadFinished(urlDing, urlLWP, imgNum, realMediaId);
                String msg = StringUtils.getAppendString("size:", String.valueOf(firstSize), ", interval:" + (System.currentTimeMillis() - firstStartTime),
                                                         ",requestId:", String.valueOf(requestId), ",mediaId:", mediaId, ",authMediaId:", locatedMediaId);
                TraceUtilsV2.imInfo("jsapiUploadFile", getMsgBean(msg));
                commitUploadImageUTData(firstSize, System.currentTimeMillis() - firstStartTime, null, false);
            }

            @Override
            public void onUploadFail(String requestId, int errorCode, String errorMessage) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "68995")) {
                    ipChange.ipc$dispatch("68995", new Object[]{this, requestId, errorCode, errorMessage});
                    return;
                }
                StatisticsTrigger.getInstance().getHandler().removeCallbacks(timeoutRunnable);
                synchronized (isFinished) {
                    if (isFinished[0])
                        return;
                    isFinished[0] = true;
                }
                boolean retry = false;
                if (null != mUploadImageCallbackName) {
                    retry = mUploadImageCallbackName.mParamJson.optBoolean("retry", false);
                }
                // Statistics below are committed whether or not a retry starts, so each attempt is
                // recorded on its own.
                if (mIsCaptureCompress && retry) {
                    retryImageUpload(urlDing, urlLWP, imgNum, path);
                }
                else {
                    handleImageUploadFail(urlDing, urlLWP, imgNum, requestId, errorCode, errorMessage, false);
                }
                String msg = StringUtils.getAppendString("uploadFailed, size:", String.valueOf(firstSize), ", interval:", String.valueOf(System.currentTimeMillis() - firstStartTime),
                                                         "errCode:", String.valueOf(errorCode), ",errMsg:", errorMessage, ", uploadRetry:" + retry);
                TraceUtilsV2.imInfo("jsapiUploadFile", getMsgBean(msg));
                commitUploadImageUTData(firstSize, System.currentTimeMillis() - firstStartTime, String.valueOf(errorCode), false);
            }

            @Override
            public void updateUploadProgress(String requestId, int totalSize,  int alreadySendSize, int uploadSpeed) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "68999")) {
                    ipChange.ipc$dispatch("68999", new Object[]{this, requestId, totalSize, alreadySendSize, uploadSpeed});
                }
            }
        });
    }

    /**
     * mParamJson starts empty, so has("uploadTime") and optBoolean("retry") give their defaults
     * until it is filled.
     */
    class JsapiMethod {
        public String mCallbackId;
        public JSONObject mParamJson;

        public JsapiMethod(String callbackId) {
            mCallbackId = callbackId;
            mParamJson = new JSONObject();
        }
    }

    private boolean openAttachment(JSONObject data){
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "70192")) {
            return ((Boolean)ipChange.ipc$dispatch("70192", new Object[]{this, data}));
        }
        // Always returns false.
        return false;

    }

    public class RefreshShareListener implements ShareListener {
        private static transient IpChange $ipChange;

        RefreshShareListener() {
        }

        @Override
        public void share(ShareInfo result) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "69820")) {
                ipChange.ipc$dispatch("69820", new Object[]{this, result});
            }
            else {
                // Any completed share reloads the WebView.
                refreshWebView();
            }
        }

        @Override
        public void clean() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "69818")) {
                ipChange.ipc$dispatch("69818", new Object[]{this});
            }
        }
    }
}
