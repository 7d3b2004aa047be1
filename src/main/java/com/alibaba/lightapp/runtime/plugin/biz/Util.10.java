package com.alibaba.lightapp.runtime.plugin.biz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.dingtalk.permission.compat.avoid.PermissionCallbackAdapter;
import com.alibaba.android.dingtalk.permission.compat.constant.Constants;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.utils.Logger;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.dingtalk.runtimebase.web.HsWebHelper;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.activity.CommonWebViewActivity;
import com.alibaba.lightapp.runtime.activity.WebViewController;
import com.alibaba.lightapp.runtime.activity.delegate.StickPageDelegate;
import com.alibaba.lightapp.runtime.plugin.internal.Feeds;
import com.alibaba.lightapp.runtime.plugin.monitor.RuntimeMonitor;
import com.alibaba.lightapp.runtime.safeTunnel.SafeTunnelManager;
import com.alibaba.lightapp.runtime.safeTunnel.SafeTunnelMicroAppInfo;
import com.alibaba.lightapp.runtime.util.LauncherUtil;
import com.alibaba.lightapp.runtime.util.LightLogUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.video.util.VideoUtils;
import java.util.HashMap;
import java.util.Iterator;
import org.json.JSONException;
import org.json.JSONObject;

// Util plugin: actions for opening pages and apps, previewing media, recording video,
// saving images and scanning codes.
public class Util extends Plugin {

    /**
     * These fields carry callback ids and upload settings from the request to the asynchronous
     * result. Each new request overwrites them.
     */
    JsapiMethod mUploadImageCallbackName;
    private String mVideoRecordFileName;
    private String mVideoUploadUrl;
    private String mVideoRecordCallbackName;
    private String mScanCallbackName;
    private java.util.Map<String, String> mVideoUploadFormData;

    @PluginAction(async = false)
    public ActionResponse open(ActionRequest request) {
        try {
            String type = request.args.getString("name");
            JSONObject params = request.args.getJSONObject("params");
            if ("chat".equals(type)) {
                openChat(params, request.callbackId, request.url);
                // furtherResponse means the result is delivered later through request.callbackId,
                // not by this return value.
                return ActionResponse.furtherResponse();
            } else if ("mailAttachment".equals(type)) {
                return openAttachment(params) ? new ActionResponse(ActionResponse.Status.OK) : new ActionResponse(ActionResponse.Status.ERROR);
            } else if ("call".equals(type)) {
                return openDingRecord(params) ? new ActionResponse(ActionResponse.Status.OK) : new ActionResponse(ActionResponse.Status.ERROR);
            } else if ("profile".equals(type)) {
                openProfile(params, request.callbackId, request.url);
                return ActionResponse.furtherResponse();
            } else if ("friendAdd".equals(type)) {
                openFriendAdd(params, request.callbackId);
                return ActionResponse.furtherResponse();
            } else if ("manageOrg".equals(type)) {
                return openManageOrg(params, request.callbackId);
            } else if ("customer".equals(type)) {
                // The remote switch defaults to false, so customer pages stay closed unless it is
                // enabled. The alarm is raised whether or not the page opens.
                boolean canOpen = AguaEntry.getInstance().getDictValue("st_light_util", "can_open_customer", Boolean.FALSE).booleanValue();
                LightLogUtil.d("BIZ_UTIL", "open customer " + canOpen + " params = " + params);
                Seer.getAlarm().alarm("biz_util_open_customer", "");
                if (canOpen) {
                    openCustomer(params, request.callbackId);
                    return ActionResponse.furtherResponse();
                } else {
                    return new ActionResponse(ActionResponse.Status.NO_RESULT);
                }
            }
            // Unknown names, and customer with the switch off, both yield NO_RESULT rather than an
            // error.
            return new ActionResponse(ActionResponse.Status.NO_RESULT);
        } catch (JSONException e) {
            e.printStackTrace();
            return new ActionResponse(ActionResponse.Status.ERROR, e.getMessage());
        }
    }

    @PluginAction(async = false)
    public ActionResponse openCertify(ActionRequest request) {
        ContactInterface.getInterfaceImpl().navToPersionCertifyPage(getContext());
        return new ActionResponse(ActionResponse.Status.OK);
    }

    @PluginAction(async = false)
    public ActionResponse openFloatWindow(ActionRequest request) {
        final String url = request.args.optString("url");
        String currUrl = getOriginalUrl(request.url);
        SafeTunnelMicroAppInfo safeTunnelMicroAppInfo = SafeTunnelManager.getInterfaceImpl().getMicroInfoByCurrentUrl(currUrl);
        // The path check applies only when the current page resolves to a safe tunnel micro app.
        // The target url must be in either its open-link paths or its safe paths, or the call
        // fails with code 15. Pages that resolve to no micro app are not restricted.
        if (safeTunnelMicroAppInfo != null &&
                !SafeTunnelManager.getInterfaceImpl().isInSafeOpenLinkPaths(url, safeTunnelMicroAppInfo)
                && !SafeTunnelManager.getInterfaceImpl().isInSafePaths(url, safeTunnelMicroAppInfo)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(15,"url is not in safePaths"));
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The page may be gone by the time the UI thread runs this, so a null context is
                // skipped silently.
                if (getContext() != null) {
                    LightAppRuntimeReverseInterface.getInterfaceImpl().navToWebViewDialog(getContext(), url);
                }
            }
        });
        return new ActionResponse(ActionResponse.Status.OK);
    }

    @PluginAction(async = false)
    public ActionResponse openHalfWeb(ActionRequest request) {
        try {
            // This guards against a missing request or arguments before reading the url.
            if (request != null && request.args != null){
                String url = request.args.getString("url");
                if (StringUtil.isEmpty(url)) {
                    return new ActionResponse(ActionResponse.Status.ERROR, "url empty!!!");
                }
                // The "http" prefix also matches "https". The half_web_inside style marks the
                // context so media can ignore onPause while the half page covers it.
                if (url.startsWith("http")) {
                    if("half_web_inside".equals(HsWebHelper.getHsWebSchemeInfo(url).hsStyle)) {
                        VideoUtils.addTempExtraForContext(getContext(), "ignore_on_pause", Boolean.TRUE.toString());
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonHsWebView(getContext(), bundle);
                }else if (HsWebHelper.getHsWebSchemeInfo(url).isHsWeb) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(getContext(), bundle);
                }else {
                    // Only urls that neither start with "http" nor are hs web reach openLink.
                    // There they pass the rate limit and safe path checks.
                    return openLink(request);
                }
                return new ActionResponse(ActionResponse.Status.OK);
            }
            return new ActionResponse(ActionResponse.Status.ERROR, "req or args empty!!!");
        } catch (JSONException e) {
            e.printStackTrace();
            return new ActionResponse(ActionResponse.Status.ERROR, e.getMessage());
        }
    }

    @PluginAction(async = false)
    public ActionResponse openLink(ActionRequest request) {
        try {
            // The rate limit is checked before the url is read, so even a malformed request counts
            // toward the interval. A call that is too fast fails with code 444.
            if (!isOutIntervalTime("openLink")) {
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(444,"invoke too fast"));
            }
            String url = request.args.getString("url");
            // Hs web urls are handed to openHalfWeb. That method sends only non hs web, non http
            // urls back here, so the two methods cannot call each other in a loop.
            if (HsWebHelper.getHsWebSchemeInfo(url).isHsWeb) {
                return openHalfWeb(request);
            }
            // A non-null result means the feed layer already handled the request, so no page is
            // opened.
            Object result = Feeds.syncFeedApiCall(request);
            if (result != null) {
                return new ActionResponse(ActionResponse.Status.OK);
            }
            if (!WebViewController.canOpen()) {
                return new ActionResponse(ActionResponse.Status.ERROR, "too many links to open");
            }
            String currUrl = getOriginalUrl(request.url);
            boolean hasForceInvokeDingTalkWeb = request.args.optBoolean("isForceInvokeDD", false);
            SafeTunnelMicroAppInfo safeTunnelMicroAppInfo = SafeTunnelManager.getInterfaceImpl().getMicroInfoByCurrentUrl(currUrl);
            // This is the same safe path rule as in openFloatWindow. It runs after the rate limit,
            // feed and page count checks, so a rejected url still counts toward the rate limit.
            if (safeTunnelMicroAppInfo != null &&
                    !SafeTunnelManager.getInterfaceImpl().isInSafeOpenLinkPaths(url, safeTunnelMicroAppInfo)
                    && !SafeTunnelManager.getInterfaceImpl().isInSafePaths(url, safeTunnelMicroAppInfo)) {
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(15,"url is not in safePaths"));
            }
            // If the id is absent, Long.MAX_VALUE is stored as micro_app or micro_agent in the
            // bundle.
            long agentId = request.args.optLong("ddAgentId", Long.MAX_VALUE);
            long appId = request.args.optLong("ddAppId", Long.MAX_VALUE);

            LightAppRuntimeReverseInterface interfaceImpl = LightAppRuntimeReverseInterface.getInterfaceImpl();
            Bundle args = new Bundle();
            args.putString("title", request.args.optString("title"));
            args.putString("url", url);
            args.putLong("micro_app", appId);
            args.putLong("micro_agent", agentId);
            // A sticky page opened from outside CommonWebViewActivity starts a new task and clears
            // the current one. Inside that activity it falls through to the other branches.
            if (StickPageDelegate.showSticky(url) && !(getContext() instanceof CommonWebViewActivity)){
                interfaceImpl.navToCommonWebView(getContext(),args,Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }else if(appId == 158l){
                java.util.Map<String,String> monitorInfo = new HashMap<>();
                monitorInfo.put("app_id",String.valueOf(appId));
                monitorInfo.put("startDate",String.valueOf(LauncherUtil.getCurrentTime()));
                monitorInfo.put("preload_keep_enable","false");
                monitorInfo.put("hit_preload","false");
                monitorInfo.put("hit_keep_alive","false");
                interfaceImpl.navToCommonWebView(getContext(), args);
                RuntimeMonitor.setMonitorInfo(monitorInfo);
            } else if (request.fromType == 3) {
                interfaceImpl.navToCommonWebView(getContext(), args);
                TraceUtils.trace("lightapp", "biz.Util", StringUtils.getAppendString("openLink from wml fail", mUploadImageCallbackName.mCallbackId, request.url));
            } else {
                // isForceInvokeDD is honoured only in this last branch. When it is set, the
                // response depends on whether navToDingTalkWebView succeeded, and the regular web
                // view is not opened.
                if (hasForceInvokeDingTalkWeb) {
                    if (navToDingTalkWebView(getContext(), url)) {
                        return new ActionResponse(ActionResponse.Status.OK);
                    }else {
                        return new ActionResponse(ActionResponse.Status.ERROR);
                    }
                }
                interfaceImpl.navToCommonWebView(getContext(), args);
            }
            return new ActionResponse(ActionResponse.Status.OK);
        } catch (JSONException e) {
            e.printStackTrace();
            return new ActionResponse(ActionResponse.Status.ERROR);
        }
    }

    @PluginAction(async = false)
    public ActionResponse presentWindow(ActionRequest request) {
        // presentWindow is an alias of openLink and shares its checks and rate limit.
        return openLink(request);
    }

    @PluginAction(async = false)
    public ActionResponse previewImage(final ActionRequest req) {
        if (getParentView() != null && getContext() instanceof Activity) {
            // Storage permission is requested first, and the preview runs only in grant. Every
            // refusal path reports code 7 through the callback.
            PermissionCompat.checkRequestPermissions((Activity) getContext(), 1, Constants.STORAGE_PERMISSIONS, new PermissionCallbackAdapter(){
                @Override
                public void grant() {
                    Logger.d("biz.Util", "grant");
                    previewImageInternal(req);
                }
                @Override
                public void onDenied() {
                    super.onDenied();
                    fail(buildErrorResult(7, "Not authorized"), req.callbackId);
                }

                @Override
                public void onNeverAsk() {
                    super.onNeverAsk();
                    fail(buildErrorResult(7, "Not authorized"), req.callbackId);
                }

                @Override
                public void showRation() {
                    super.showRation();
                   fail(buildErrorResult(7, "Not authorized"), req.callbackId);
                }
            });
            return ActionResponse.furtherResponse();
        } else {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "Capture view err"));
        }
    }



    @PluginAction(async = false)
    public ActionResponse previewVideo(final ActionRequest req){
        if (getParentView() != null && getContext() instanceof Activity) {
            PermissionCompat.checkRequestPermissions((Activity) getContext(), 1, Constants.STORAGE_PERMISSIONS, new PermissionCallbackAdapter(){
                @Override
                public void grant() {
                    Logger.d("biz.Util", "grant");
                    previewVideoInternal(req);
                }
                @Override
                public void onDenied() {
                    super.onDenied();
                    fail(buildErrorResult(7, "Not authorized"), req.callbackId);
                }

                @Override
                public void onNeverAsk() {
                    super.onNeverAsk();
                    fail(buildErrorResult(7, "Not authorized"), req.callbackId);
                }
            });
            return new ActionResponse(ActionResponse.Status.OK);
        } else {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "Capture view err"));
        }
    }



    @PluginAction(async = false)
    public ActionResponse qrcode(ActionRequest request) {
        // Only one scan callback is kept, so a later qrcode or scan call replaces the pending one.
        mScanCallbackName = request.callbackId;
        boolean needKeepPage = request.args.optBoolean("keep");
        String qrcodeTips = request.args.optString("tips");
        // qrcode always scans every type and always calls back.
        navigatorToScan(needKeepPage, qrcodeTips, false, "all");
        return ActionResponse.furtherResponse();
    }

    @PluginAction(async = false)
    public ActionResponse recordVideoToUpload(final ActionRequest req) {
        mVideoRecordCallbackName = req.callbackId;
        int minDuration = req.args.optInt("minDuration");//最小时长,单位为秒
        int maxDuration = req.args.optInt("maxDuration");//最大时长,单位为秒
        mVideoRecordFileName = req.args.optString("name");//文件名
        mVideoUploadUrl = req.args.optString("url");//上传url
        JSONObject params = req.args.optJSONObject("formData");//表单的其余参数
        // An empty upload url still returns furtherResponse. The failure reaches the page only
        // through the callback.
        if (TextUtils.isEmpty(mVideoUploadUrl)) {
            fail(buildErrorResult(2, "parameter invalid"), mVideoRecordCallbackName);
        } else {
            // Durations are in seconds. A missing or non-positive minimum becomes 1 and a missing
            // or non-positive maximum becomes 6. If the minimum exceeds the maximum it is clamped
            // down to it, so min 10 and max 0 give a range of 6 to 6 seconds.
            int min = minDuration > 0 ? minDuration : 1;
            int max = maxDuration > 0 ? maxDuration : 6;
            int minDurationParam = min > max ? max : min;
            if (TextUtils.isEmpty(mVideoUploadUrl)) {
                mVideoUploadUrl = "video";
            }
            if (params != null) {
                mVideoUploadFormData = new HashMap<>();
                try {
                    Iterator<String> it = params.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        Object val = params.get(key);
                        // Only string values are copied into the form data, and numbers, booleans
                        // and nested objects are dropped. A JSON error leaves whatever was copied
                        // before it.
                        if (val instanceof String) {
                            mVideoUploadFormData.put(key, String.valueOf(val));
                        }
                    }
                } catch (JSONException e) {
                }
            }
            // Recording starts on the UI thread. The result later arrives under
            // mVideoRecordCallbackName.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (IMInterface.getInterfaceImpl().isVideoRecordingSupport()) {
                        // Both durations are converted from seconds to milliseconds here, so a 6
                        // second maximum is passed as 6000.
                        IMInterface.getInterfaceImpl().startVideoRecording((Activity) getContext(), 4, max * 1000, 1, minDurationParam * 1000);
                        TraceUtils.trace("lightapp", "biz.Util", StringUtils.getAppendString("Video record req ", mVideoRecordCallbackName, req.url));
                    } else {
                        fail(buildErrorResult(4, "video record not support"), mVideoRecordCallbackName);
                    }
                }
            });
        }
        return ActionResponse.furtherResponse();
    }

    @PluginAction(async = false)
    public ActionResponse saveImage(final ActionRequest req) {
        boolean autoCapture = req.args.optBoolean("autoCapture", false);
        final String imageUrl = req.args.optString("image");
        final String imageBase64 = req.args.optString("imageBase64");
        // At least one of autoCapture, image or imageBase64 must be given.
        if (!autoCapture && TextUtils.isEmpty(imageUrl) && TextUtils.isEmpty(imageBase64)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(1, "Params is invalid"));
        }
        final android.content.Context context = getContext();
        final View view = getParentView();
        if (view != null && context instanceof Activity) {
            PermissionCompat.checkRequestPermissions((Activity) context, 1, Constants.STORAGE_PERMISSIONS, new PermissionCallbackAdapter() {
                @Override
                public void grant() {
                    if (autoCapture) {
                        autoCapture(view, context, req);
                    }
                    // If an image url is given it wins over imageBase64. autoCapture runs in
                    // addition to whichever save follows.
                    if (!TextUtils.isEmpty(imageUrl)) {
                        saveImageByUrl(imageUrl, context, req);
                    } else {
                        saveImageByBase64(imageBase64, context, req);
                    }
                }
                @Override
                public void onDenied() {
                    super.onDenied();
                    fail(buildErrorResult(7, "Not authorized"), req.callbackId);
                }

                @Override
                public void onNeverAsk() {
                    super.onNeverAsk();
                    fail(buildErrorResult(7, "Not authorized"), req.callbackId);
                }

                @Override
                public void showRation() {
                    super.showRation();
                    fail(buildErrorResult(7, "Not authorized"), req.callbackId);
                }
            });
            return ActionResponse.furtherResponse();
        } else {

            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "Capture view or context err"));
        }
    }

    @PluginAction(async = false)
    public ActionResponse scan(ActionRequest request) {
        mScanCallbackName = request.callbackId;
        boolean needKeepPage = request.args.optBoolean("keep");
        String qrcodeTips = request.args.optString("tips");
        String type = request.args.optString("type", "all");
        // shouldCallback defaults to true. The inverted value tells the scanner to skip the
        // callback.
        navigatorToScan(needKeepPage, qrcodeTips, !request.args.optBoolean("shouldCallback", true), type);
        return ActionResponse.furtherResponse();
    }
}
