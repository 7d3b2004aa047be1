/*
 * Exposes face-verification actions to JavaScript pages and reports their outcomes through the
 * plugin callback and, for one flow, an in-process broadcast. faceCertifyByScene verifies the user
 * for a named scene on the top activity, while xuexiZimIdentity starts verification for a
 * certifyId on the plugin's own activity context. Both actions hand the work to the
 * FaceVerifyServiceImpl singleton and return a deferred response at once. The page is answered
 * later, through the request's callbackId, from the verification callback. Only the
 * xuexiZimIdentity flow calls sendLocalCertifyResult, so listeners for ACTION_FACE_CERTIFY_RESULT
 * hear about that flow alone.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.dingtalk.runtimebase.SceneFaceVerifyCallback;
import com.alibaba.lightapp.faceverify.FaceVerifyServiceImpl;
import com.alibaba.lightapp.faceverify.IFaceVerifyService;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.util.LightLogUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Zoloz extends Plugin {
    /**
     * Local broadcast action sent by sendLocalCertifyResult; receivers read the boolean extra
     * "result".
     */
    public static final String ACTION_FACE_CERTIFY_RESULT = "face_certify_result";
    /**
     * Argument key that xuexiZimIdentity reads to get the certification id it passes to the
     * verification service.
     */
    private static final String KEY_CERT_ID = "certifyId";
    private static final String TAG = "Zoloz_Plugin";
    // Hot-patch hook: when a patch is installed, calls are dispatched through it
    private static transient IpChange $ipChange;

    /**
     * Sends the outcome through LocalBroadcastManager, so only receivers in this app's process get
     * it. True is sent just after a result map has been delivered to the page, and false is sent
     * on every other ending of xuexiZimIdentity.
     */
    public static void sendLocalCertifyResult(boolean success) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "70580")) {
            ipChange.ipc$dispatch("70580", new Object[]{Boolean.valueOf(success)});
            return;
        }
        Intent intent = new Intent(ACTION_FACE_CERTIFY_RESULT);
        intent.putExtra("result", success);
        LocalBroadcastManager instance = LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication());
        instance.sendBroadcast(intent);
    }

    /**
     * Returns a deferred response and never calls success or fail itself, so this method sends no
     * answer to the page.
     */
    @PluginAction(async = true)
    public ActionResponse faceCertifyResult(ActionRequest request) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "70576")) {
            return (ActionResponse) ipChange.ipc$dispatch("70576", new Object[]{this, request});
        }
        return ActionResponse.furtherResponse();
    }

    /**
     * Verifies the user for the scene named in args and answers later through request.callbackId.
     * An error response is returned at once only for missing input or a thrown exception.
     */
    @PluginAction(async = true)
    public ActionResponse faceCertifyByScene(final ActionRequest request) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "70570")) {
            return (ActionResponse) ipChange.ipc$dispatch("70570", new Object[]{this, request});
        }
        try {
            // A null request is rejected with code 3 before args is touched.
            if (request == null) {
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "no activity"));
            }
            // getString throws JSONException when "scene" is missing; the catch below turns that
            // into a code 3 error carrying the exception message.
            String scene = request.args.getString("scene");
            // Verification runs on whichever activity is in front at this moment, not on the
            // plugin's context.
            Activity activity = AppLifeCycleMonitor.getTopActivity();
            if (!TextUtils.isEmpty(scene) && activity != null) {
                FaceVerifyServiceImpl.getInstance().faceCertifyByScene(activity, scene, "js_api", new SceneFaceVerifyCallback() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onSuccess() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "70557")) {
                            ipChange.ipc$dispatch("70557", new Object[]{this});
                            return;
                        }
                        JSONObject result = new JSONObject();
                        try {
                            result.put("success", true);
                            Zoloz.this.success(result, request.callbackId);
                        } catch (JSONException e) {
                            // If put fails, the page still gets an answer: fail is called with
                            // whatever the object holds.
                            Zoloz.this.fail(result, request.callbackId);
                        }
                    }

                    @Override
                    public void onFailed(String message, String errorCode) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "70550")) {
                            ipChange.ipc$dispatch("70550", new Object[]{this, message, errorCode});
                            return;
                        }
                        // A failed verification is still reported through success, with success
                        // set to false; the message and errorCode are not passed on to the page.
                        JSONObject result = new JSONObject();
                        try {
                            result.put("success", false);
                            Zoloz.this.success(result, request.callbackId);
                        } catch (JSONException e) {
                            Zoloz.this.fail(result, request.callbackId);
                        }
                    }
                });
            } else {
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "no scene or activity"));
            }
        } catch (Exception e) {
            TraceUtils.trace("PLUGIN", TAG, StringUtils.getAppendString("faceCertifyResult :", String.valueOf(e)));
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "error: " + e.getMessage()));
        }
        // Reached only after the service call has started; the page's real answer arrives later
        // through one of the callbacks above.
        return ActionResponse.furtherResponse();
    }

    /**
     * Starts face verification for the certifyId in args on the plugin's activity context. Results
     * come back through callbackId and are also broadcast locally.
     */
    @PluginAction(async = true)
    public ActionResponse xuexiZimIdentity(final ActionRequest request) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "70582")) {
            return (ActionResponse) ipChange.ipc$dispatch("70582", new Object[]{this, request});
        }
        LightLogUtil.d(TAG, "faceCertify " + request);
        // A null or non-Activity context ends the action at once with code 3, because the cast
        // below needs an Activity.
        if (getContext() == null || !(getContext() instanceof Activity)) {
            TraceUtils.trace("PLUGIN", TAG, StringUtils.getAppendString("faceCertify :", "context is not activity"));
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "context is not activity"));
        } else if (Build.VERSION.SDK_INT < 18) {
            TraceUtils.trace("PLUGIN", TAG, StringUtils.getAppendString("faceCertify :", "device version is less than 18"));
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(10, getContext().getString(R.string.and_zoloz_device_unsupport)));
        } else {
            try {
                final Activity activity = (Activity) getContext();
                // A missing certifyId key throws JSONException here; the catch below turns that
                // into an error callback plus a false broadcast.
                final String certifyId = request.args.getString(KEY_CERT_ID);
                // The current time in milliseconds, as a string, is passed as the second argument,
                // so it differs from one call to the next.
                FaceVerifyServiceImpl.getInstance().startFaceVerifyService(activity, String.valueOf(System.currentTimeMillis()), certifyId, new IFaceVerifyService.FaceVerifySDKCallback() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onResponse(String certifyId, Map resultMap) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "70535")) {
                            ipChange.ipc$dispatch("70535", new Object[]{this, certifyId, resultMap});
                            return;
                        }
                        // A null map counts as failure: the page gets an error response with "map
                        // is null" and the broadcast carries false.
                        if (resultMap != null) {
                            try {
                                // The map's entries become the JSON sent to the page. True is
                                // broadcast only after success returns without throwing.
                                JSONObject result = new JSONObject(resultMap);
                                Zoloz.this.success(result, request.callbackId);
                                Zoloz.sendLocalCertifyResult(true);
                            } catch (Exception e) {
                                Zoloz zoloz = Zoloz.this;
                                ActionResponse actionResponse = new ActionResponse(ActionResponse.Status.ERROR, String.valueOf(e));
                                zoloz.callback(actionResponse, request.callbackId);
                                TraceUtils.trace("PLUGIN", Zoloz.TAG, StringUtils.getAppendString("faceCertify :", String.valueOf(e)));
                                Zoloz.sendLocalCertifyResult(false);
                            }
                        } else {
                            Zoloz zoloz2 = Zoloz.this;
                            ActionResponse actionResponse2 = new ActionResponse(ActionResponse.Status.ERROR, "map is null");
                            zoloz2.callback(actionResponse2, request.callbackId);
                            TraceUtils.trace("PLUGIN", Zoloz.TAG, StringUtils.getAppendString("faceCertify :", " map is null"));
                            Zoloz.sendLocalCertifyResult(false);
                        }
                    }

                    @Override
                    public void onCancel(String certifyId) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "70531")) {
                            ipChange.ipc$dispatch("70531", new Object[]{this, certifyId});
                            return;
                        }
                        // Cancel goes through success, not fail. The page sees resultStatus set to
                        // the certifyId this callback receives and reason "cancel", while the
                        // broadcast reports false.
                        Map<String, Object> map = new HashMap<>();
                        map.put("resultStatus", certifyId);
                        map.put("reason", "cancel");
                        JSONObject result = new JSONObject(map);
                        Zoloz.this.success(result, request.callbackId);
                        Zoloz.sendLocalCertifyResult(false);
                    }
                });
            } catch (Exception e) {
                // If starting the service throws, the page is answered here with an error
                // callback, and the method still returns a deferred response below.
                Zoloz zoloz = Zoloz.this;
                ActionResponse actionResponse = new ActionResponse(ActionResponse.Status.ERROR, String.valueOf(e));
                zoloz.callback(actionResponse, request.callbackId);
                TraceUtils.trace("PLUGIN", TAG, StringUtils.getAppendString("faceCertify :", String.valueOf(e)));
                sendLocalCertifyResult(false);
            }
            return ActionResponse.furtherResponse();
        }
    }
}
