/*
 * Serves account JS-API actions for a light app: login with an Alipay auth code or an
 * emergency-contact SMS code, opening sign-up, change-password or unregister screens, and passing
 * a third-party login code back to the IM layer. Both login paths share one flow:
 * showLoadingDialog, an AccountInterface call with an ApiEventListener, then success or
 * callbackError against the request's callbackId, with dismissLoadingDialog closing the dialog.
 * The dialog is kept in mLoadingDialog and is only created, shown and dismissed inside runnables
 * posted to the main looper. Every method first hands the call to its $ipChange hook when the hook
 * supports that method's key.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.AccountInterface;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.Dt3rdPartyAuthObject;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.util.LightLogUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import org.json.JSONException;
import org.json.JSONObject;

public class Auth extends Plugin {
    private static transient IpChange $ipChange;
    private static final String AUTH_PAGE = "authPage";
    private static final String KEY_AUTH_CODE = "authCode";
    private static final String KEY_MOBILE = "mobile";
    private static final String KEY_SMS_CODE = "smsCode";
    private static final String TAG = "Auth_Plugin";
    /**
     * Same value as the literal 4 that verifier passes to navToChangePwd.
     */
    private static final int VERIFY_TPYE_EMERGENCY = 4;
    /**
     * Created lazily on the main looper by showLoadingDialog and reused afterwards; code off the
     * main looper only reads it for logging.
     */
    private DDProgressDialog mLoadingDialog;

    /**
     * Builds a two-level error. The inner object holds errorMsg and the numeric errorCode from
     * ConvertVoUtil.toLong. The wrapper holds that object serialized as the errorMessage string,
     * plus the raw errorCode string. For callbackError("fail", "auth_fail", id) the wrapper's
     * errorCode is "fail" and its errorMessage is the text of
     * {"errorMsg":"auth_fail","errorCode":...}. The loading dialog is dismissed first, so failure
     * paths need no separate dismiss.
     */
    private void callbackError(String errorCode, String errorMessage, String callbackId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72595")) {
            ipChange.ipc$dispatch("72595", new Object[]{this, errorCode, errorMessage, callbackId});
            return;
        }
        dismissLoadingDialog();
        long errorCodeValue = ConvertVoUtil.toLong(errorCode);
        JSONObject error = new JSONObject();
        JSONObject wrapper = new JSONObject();
        // A JSONException is only printed; the callback still fires with whatever fields were
        // already set.
        try {
            error.put("errorMsg", errorMessage);
            error.put("errorCode", errorCodeValue);
            wrapper.put("errorMessage", String.valueOf(error));
            wrapper.put("errorCode", errorCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LightLogUtil.d(TAG, "callbackError jsonObjectWrapper = " + wrapper);
        callback(new ActionResponse(ActionResponse.Status.ERROR, wrapper), callbackId);
    }

    private void dismissLoadingDialog() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72599")) {
            ipChange.ipc$dispatch("72599", new Object[]{this});
            return;
        }
        // Dismissal runs on the main looper, where the dialog was created. The null and isShowing
        // checks turn a repeated call into a no-op; the success-path listeners can trigger two
        // dismissals through callbackError and their own call.
        MainLooperHandler.instance().post(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "72565")) {
                    ipChange.ipc$dispatch("72565", new Object[]{this});
                } else if (Auth.this.mLoadingDialog != null && Auth.this.mLoadingDialog.isShowing()) {
                    Auth.this.mLoadingDialog.dismiss();
                }
            }
        });
        // Logs the field when the runnable is posted, before it has run.
        LightLogUtil.d(TAG, "dismissLoadingDialog " + this.mLoadingDialog);
    }

    /**
     * The listener delivers its result later through callback with the request's callbackId, which
     * is why login answers with furtherResponse.
     */
    private void handleAlipayAuth(String mobile, String authCode, final ActionRequest actionRequest) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72601")) {
            ipChange.ipc$dispatch("72601", new Object[]{this, mobile, authCode, actionRequest});
            return;
        }
        showLoadingDialog();
        AccountInterface.getInterfaceImpl().loginByAlipayAuth(mobile, authCode, new ApiEventListener<Boolean>() {
            private static transient IpChange $ipChange;

            @Override
            public void onDataReceived(Boolean bool) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "72582")) {
                    ipChange.ipc$dispatch("72582", new Object[]{this, bool});
                    return;
                }
                LightLogUtil.d(Auth.TAG, "handleAlipayAuth result = " + bool);
                // ConvertVoUtil.convertBoolean decides success. A false result reports the fixed
                // pair "fail" / "auth_fail".
                if (ConvertVoUtil.convertBoolean(bool)) {
                    Auth.this.success(actionRequest.callbackId);
                } else {
                    Auth.this.callbackError("fail", "auth_fail", actionRequest.callbackId);
                }
                Auth.this.dismissLoadingDialog();
            }

            @Override
            public void onException(String code, String message) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "72585")) {
                    ipChange.ipc$dispatch("72585", new Object[]{this, code, message});
                    return;
                }
                LightLogUtil.d(Auth.TAG, "");
                // callbackError dismisses the dialog itself, so this path makes no dismiss call of
                // its own.
                Auth.this.callbackError(code, message, actionRequest.callbackId);
            }

            @Override
            public void onProgress(Object obj, int i) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "72589")) {
                    ipChange.ipc$dispatch("72589", new Object[]{this, obj, Integer.valueOf(i)});
                }
            }
        });
    }

    /**
     * Same flow as handleAlipayAuth, but calls loginByEmergencyContactSms with the SMS code.
     */
    private void handleEmergencySms(String mobile, String smsCode, final ActionRequest actionRequest) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72604")) {
            ipChange.ipc$dispatch("72604", new Object[]{this, mobile, smsCode, actionRequest});
            return;
        }
        showLoadingDialog();
        AccountInterface.getInterfaceImpl().loginByEmergencyContactSms(mobile, smsCode, new ApiEventListener<Boolean>() {
            private static transient IpChange $ipChange;

            @Override
            public void onDataReceived(Boolean bool) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "72568")) {
                    ipChange.ipc$dispatch("72568", new Object[]{this, bool});
                    return;
                }
                LightLogUtil.d(Auth.TAG, "handleEmergencySms result = " + bool);
                if (ConvertVoUtil.convertBoolean(bool)) {
                    Auth.this.success(actionRequest.callbackId);
                } else {
                    Auth.this.callbackError("fail", "auth_fail", actionRequest.callbackId);
                }
                Auth.this.dismissLoadingDialog();
            }

            @Override
            public void onException(String code, String message) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "72570")) {
                    ipChange.ipc$dispatch("72570", new Object[]{this, code, message});
                    return;
                }
                LightLogUtil.d(Auth.TAG, "handleEmergencySms fail " + code + "," + message);
                Auth.this.callbackError(code, message, actionRequest.callbackId);
            }

            @Override
            public void onProgress(Object obj, int i) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "72574")) {
                    ipChange.ipc$dispatch("72574", new Object[]{this, obj, Integer.valueOf(i)});
                }
            }
        });
    }

    /**
     * Creating and showing the dialog both happen on the main looper. The dialog is built once
     * with the runtime's loading text and then reused, with show called again on each later
     * request.
     */
    private void showLoadingDialog() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72618")) {
            ipChange.ipc$dispatch("72618", new Object[]{this});
            return;
        }
        MainLooperHandler.instance().post(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "72564")) {
                    ipChange.ipc$dispatch("72564", new Object[]{this});
                    return;
                }
                if (Auth.this.mLoadingDialog == null) {
                    Auth auth = Auth.this;
                    auth.mLoadingDialog = DDProgressDialog.show(auth.getContext(), "", ResHelper.getString(R.string.loading), true, true);
                }
                Auth.this.mLoadingDialog.show();
            }
        });
        // Runs before the posted runnable, so on the first call this logs null.
        LightLogUtil.d(TAG, "showLoadingDialog " + this.mLoadingDialog);
    }

    /**
     * Starts one of two asynchronous logins and returns furtherResponse, so the page waits for a
     * later callback. A null args map is the one case answered at once with a plain OK.
     */
    @PluginAction(
        async = true
    )
    public ActionResponse login(ActionRequest actionRequest) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72606")) {
            return (ActionResponse) ipChange.ipc$dispatch("72606", new Object[]{this, actionRequest});
        }
        LightLogUtil.d(TAG, "login request " + actionRequest);
        ActionResponse actionResponse = new ActionResponse(ActionResponse.Status.OK);
        JSONObject args = actionRequest.args;
        if (args == null) {
            return actionResponse;
        }
        String mobile = args.optString(KEY_MOBILE);
        String authCode = args.optString(KEY_AUTH_CODE);
        String smsCode = args.optString(KEY_SMS_CODE);
        // A mobile number is required, and authCode takes priority over smsCode when both are
        // present. With no mobile, or with neither code, no handler runs and no callback is issued
        // for this request.
        if (!TextUtils.isEmpty(mobile)) {
            if (!TextUtils.isEmpty(authCode)) {
                handleAlipayAuth(mobile, authCode, actionRequest);
            } else if (!TextUtils.isEmpty(smsCode)) {
                handleEmergencySms(mobile, smsCode, actionRequest);
            }
        }
        return ActionResponse.furtherResponse();
    }

    @Override
    public void onCreate() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72608")) {
            ipChange.ipc$dispatch("72608", new Object[]{this});
            return;
        }
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72610")) {
            ipChange.ipc$dispatch("72610", new Object[]{this});
            return;
        }
        super.onDestroy();
    }

    /**
     * Only pageName "authPage" (the AUTH_PAGE value) opens the sign-up screen. Any other name, or
     * null args, still returns furtherResponse without a callback.
     */
    @PluginAction(
        async = true
    )
    public ActionResponse page(ActionRequest actionRequest) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72611")) {
            return (ActionResponse) ipChange.ipc$dispatch("72611", new Object[]{this, actionRequest});
        }
        LightLogUtil.d(TAG, "page " + actionRequest);
        JSONObject args = actionRequest.args;
        if (args == null) {
            return ActionResponse.furtherResponse();
        }
        String pageName = args.optString("pageName");
        LightLogUtil.d(TAG, "pageName " + pageName);
        if ("authPage".equals(pageName)) {
            AccountInterface.getInterfaceImpl().navToSignUpWithPwd(getContext(), true);
        }
        return ActionResponse.furtherResponse();
    }

    /**
     * Passes a third-party authorization result from the page to the IM layer through a
     * Dt3rdPartyAuthObject, then closes the hosting activity.
     */
    @PluginAction(
        async = false
    )
    public ActionResponse postLoginTempCode(ActionRequest actionRequest) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72615")) {
            return (ActionResponse) ipChange.ipc$dispatch("72615", new Object[]{this, actionRequest});
        }
        // When getDictValue yields true for offline_func/party_auth (true is also passed as its
        // third argument), the action is refused with code 9 before any args are read.
        if (AguaEntry.getInstance().getDictValue("offline_func", "party_auth", Boolean.valueOf(true)).booleanValue()) {
            return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(9, "invalid jsapi"));
        }
        final Dt3rdPartyAuthObject dt3rdPartyAuthObject = new Dt3rdPartyAuthObject();
        boolean valid = true;
        try {
            // Error codes set here: -2 for a cancel; 0 with the code when errorCode is 0; -4 with
            // errorMsg for a nonzero errorCode; -1 when reading args throws. For example, null
            // args makes optBoolean throw a NullPointerException, which lands in the catch.
            if (actionRequest.args.optBoolean("isCancel")) {
                dt3rdPartyAuthObject.setErrorCode(-2);
            } else {
                dt3rdPartyAuthObject.setAuthCode(actionRequest.args.optString("code"));
                if (actionRequest.args.optInt("errorCode") == 0) {
                    dt3rdPartyAuthObject.setErrorCode(0);
                } else {
                    dt3rdPartyAuthObject.setErrorCode(-4);
                    String errorMsg = actionRequest.args.optString("errorMsg");
                    dt3rdPartyAuthObject.setErrorMsg(errorMsg);
                    RuntimeTrace.trace("JsApi", actionRequest.url, "postLoginTempCode", "reason= ", errorMsg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            RuntimeTrace.trace("JsApi", actionRequest.url, "postLoginTempCode", "reason= ", e.getMessage());
            dt3rdPartyAuthObject.setErrorCode(-1);
            dt3rdPartyAuthObject.setErrorMsg(e.getMessage());
            valid = false;
        }
        // The notification and the activity finish are posted 10 ms later on the main looper and
        // run even when args were invalid, so every request past the switch sends a result object
        // to the IM side. The synchronous response is returned before they run.
        MainLooperHandler.instance().postDelayed(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "72592")) {
                    ipChange.ipc$dispatch("72592", new Object[]{this});
                    return;
                }
                IMInterface.getInterfaceImpl().notifyDt3rdPartyAuthResult(Auth.this.getContext(), dt3rdPartyAuthObject);
                if (Auth.this.getContext() instanceof Activity) {
                    ((Activity) Auth.this.getContext()).finish();
                }
            }
        }, 10);
        // valid is false only when the try block threw. The response then carries code 2, while
        // the object sent to the IM layer holds -1.
        if (valid) {
            return new ActionResponse(ActionResponse.Status.OK);
        }
        return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(2, "invalid args"));
    }

    /**
     * Opens a change-password or unregister screen, then finishes the hosting activity at once; no
     * callback follows the furtherResponse.
     */
    @PluginAction(
        async = true
    )
    public ActionResponse verifier(ActionRequest actionRequest) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72620")) {
            return (ActionResponse) ipChange.ipc$dispatch("72620", new Object[]{this, actionRequest});
        }
        LightLogUtil.d(TAG, "verifier " + actionRequest);
        JSONObject args = actionRequest.args;
        String authCode = null;
        // Each of source, bizId and authCode stays null when args is null and becomes an empty
        // string when its key is missing.
        String source = args != null ? args.optString("source") : null;
        JSONObject bizIdArgs = actionRequest.args;
        String bizId = bizIdArgs != null ? bizIdArgs.optString("bizId") : null;
        JSONObject authCodeArgs = actionRequest.args;
        if (authCodeArgs != null) {
            authCode = authCodeArgs.optString("authCode");
        }
        // Only a source of exactly "unregister" leads to navToUnregister. An empty or any other
        // source goes to navToChangePwd with verify type 4, bizId and authCode.
        if (TextUtils.isEmpty(source) || !TextUtils.equals(source, "unregister")) {
            AccountInterface.getInterfaceImpl().navToChangePwd(getContext(), source, 4, bizId, authCode);
        } else {
            AccountInterface.getInterfaceImpl().navToUnregister(getContext());
        }
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
        return ActionResponse.furtherResponse();
    }
}
