/*
 * Routes a decoded LWP response to a ResponseListener. handleLwpResponse optionally logs the
 * payload, lets the callback proxy accept or reject the status, and passes accepted responses to
 * deliverResponse. When a response is marked needSign, its data and sign are checked
 * asynchronously through SignHelper. The result is then posted through ThreadManager, which either
 * wraps the data as JSON or reports a local sign error. Every method first hands the call to
 * $ipChange when AndroidInstantRuntime reports support for its key, and skips its own body in that
 * case.
 */
package com.alibaba.android.livestream.urlauth.lwp;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.security.SignHelper;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.livestream.urlauth.alarm.STAlarmManager;
import com.alibaba.android.livestream.utils.LogUtils;
import com.alibaba.doraemon.Doraemon;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.base.network.bean.ErrorReason;
import com.calteno.open.feeds.model.base.network.response.NetResponse;
import com.calteno.open.feeds.model.base.network.response.ResponseListener;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lang.JsonHelper;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.text.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LwpUtils {
    /**
     * Dispatcher checked at the top of each static method; when AndroidInstantRuntime supports the
     * given key, the arguments are forwarded to it instead of running the body.
     */
    private static transient IpChange $ipChange;

    /**
     * Package-private and empty, because every member is static.
     */
    LwpUtils() {
    }

    /**
     * Unsigned responses are answered at once, on the caller's thread. Signed responses only reach
     * the listener after verifySign calls back, so the answer may come later and from a posted
     * Runnable.
     */
    private static void deliverResponse(ResponseListener responseListener, LwpInnerResponse responseData) {
        if (AndroidInstantRuntime.support($ipChange, "48882")) {
            $ipChange.ipc$dispatch("48882", new Object[]{responseListener, responseData});
        } else if (!responseData.needSign) {
            respondWithJson(responseData, responseListener);
        } else {
            String content = responseData.data;
            String sign = responseData.sign;
            verifySign(content, sign, new SignHelper.ISignListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onSignResult(final boolean success) {
                    if (AndroidInstantRuntime.support($ipChange, "48860")) {
                        $ipChange.ipc$dispatch("48860", new Object[]{this, Boolean.valueOf(success)});
                        return;
                    }
                    ThreadManager.post(2, new Runnable() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void run() {
                            if (AndroidInstantRuntime.support($ipChange, "48842")) {
                                $ipChange.ipc$dispatch("48842", new Object[]{this});
                            } else if (!success) {
                                LwpUtils.handleSignError(responseData, responseListener);
                            } else {
                                LwpUtils.respondWithJson(responseData, responseListener);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * If either content or sign is empty, the check fails synchronously without calling
     * SignHelper. Otherwise both strings are passed as bytes in the platform default charset.
     */
    private static void verifySign(String content, String sign, SignHelper.ISignListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "48891")) {
            $ipChange.ipc$dispatch("48891", new Object[]{content, sign, listener});
        } else if (!StringUtil.isNotEmpty(content) || !StringUtil.isNotEmpty(sign)) {
            listener.onSignResult(false);
        } else {
            SignHelper.checkSign(content.getBytes(), sign.getBytes(), listener);
        }
    }

    /**
     * In release running mode this is always false. In any other mode it is true only while the
     * FEEDS_LWP_LOG_SWITCH preference is set, and that preference defaults to false.
     */
    static boolean isLogEnabled() {
        boolean debug;
        if (AndroidInstantRuntime.support($ipChange, "48898")) {
            return ((Boolean) $ipChange.ipc$dispatch("48898", new Object[0])).booleanValue();
        }
        if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
            debug = true;
        } else {
            debug = false;
        }
        if (debug) {
            return PreferenceUtils.getBoolean(DingtalkBase.getInstance().getApplication(), "FEEDS_LWP_LOG_SWITCH", false);
        }
        return debug;
    }

    /**
     * Joins the server message and the throwable text with " ... ". For example, msg "timeout"
     * with no throwable gives "timeout ... ". A null listener means no error is reported to
     * anyone.
     */
    static void handleDataError(ResponseListener responseListener, LwpInnerResponse responseData) {
        if (AndroidInstantRuntime.support($ipChange, "48907")) {
            $ipChange.ipc$dispatch("48907", new Object[]{responseListener, responseData});
            return;
        }
        logResponse(responseData);
        String.format("[dataError] service:%s method:%s errorCode: %s errorMsg:%s", new Object[]{responseData.service, responseData.method, responseData.status, responseData.msg});
        if (responseListener != null) {
            String errorMessage = responseData.msg;
            String throwable = responseData.throwable == null ? "" : responseData.throwable.toString();
            responseListener.onErrorResponse(ErrorReason.netError(responseData.status, errorMessage + " ... " + throwable));
        }
    }

    /**
     * Entry point for a received response. With a null callback the response is only logged. When
     * checkStatus rejects the status, the server's status and msg become the error. Otherwise
     * delivery proceeds, including any signature check.
     */
    static void handleLwpResponse(AbstractLwpCallbackProxy callback, LwpInnerResponse lwpInnerResponse) {
        if (AndroidInstantRuntime.support($ipChange, "48919")) {
            $ipChange.ipc$dispatch("48919", new Object[]{callback, lwpInnerResponse});
            return;
        } else if (isLogEnabled()) {
            LogUtils.logE("LWP_REQUEST", String.format("%s.%s: success", new Object[]{lwpInnerResponse.service, lwpInnerResponse.method}));
            LogUtils.logE("LWP_REQUEST", String.format("=================%s.%s: start===================", new Object[]{lwpInnerResponse.service, lwpInnerResponse.method}));
            Logger.logLongStr("LWP_REQUEST", String.format("%s: ~%s~%s", new Object[]{lwpInnerResponse.data, lwpInnerResponse.service, lwpInnerResponse.method}));
            LogUtils.logE("LWP_REQUEST", String.format("=================%s.%s: end===================", new Object[]{lwpInnerResponse.service, lwpInnerResponse.method}));
        }
        if (callback == null) {
            logResponse(lwpInnerResponse);
        } else if (!callback.checkStatus(lwpInnerResponse.status)) {
            callback.onErrorResponse(ErrorReason.netError(lwpInnerResponse.status, lwpInnerResponse.msg));
            logResponse(lwpInnerResponse);
        } else {
            deliverResponse(callback, lwpInnerResponse);
        }
    }

    /**
     * Nests the payload under the key "data", so listeners always read result.data. Empty data
     * becomes {}; for example, data {"a":1} yields {"data":{"a":1}}.
     */
    static void respondWithJson(LwpInnerResponse response, ResponseListener callback) {
        if (AndroidInstantRuntime.support($ipChange, "48927")) {
            $ipChange.ipc$dispatch("48927", new Object[]{response, callback});
            return;
        }
        NetResponse<JSONObject> jsonResponse = new NetResponse<>();
        JSONObject outJson = JsonHelper.createJSONObject();
        logResponse(response);
        try {
            // If parsing throws JSONException, the failure goes to AssertUtil.fail. If that call
            // returns, the listener still gets a result, but without a data key.
            outJson.put("data", TextUtils.isEmpty(response.data) ? new JSONObject() : JsonHelper.createJSONObject(response.data));
        } catch (JSONException e) {
            e.printStackTrace();
            AssertUtil.fail(e);
        }
        jsonResponse.setResult(outJson);
        callback.onResponse(jsonResponse);
    }

    /**
     * Notifies the listener with LwpLocalError.SIGN_ERROR first. It then overwrites status and msg
     * on the response so that later logging shows the local error, and finally raises an alarm
     * keyed by service and method.
     */
    static void handleSignError(LwpInnerResponse lwpInnerResponse, ResponseListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "48934")) {
            $ipChange.ipc$dispatch("48934", new Object[]{lwpInnerResponse, listener});
            return;
        }
        LwpLocalError result = LwpLocalError.SIGN_ERROR;
        ErrorReason error = ErrorReason.netError(result.code, result.message);
        listener.onErrorResponse(error);
        lwpInnerResponse.status = result.code;
        lwpInnerResponse.msg = result.message;
        logResponse(lwpInnerResponse);
        String.format("[signError] service:%s method:%s errorCode: %s errorMsg:%s", new Object[]{lwpInnerResponse.service, lwpInnerResponse.method, error.getErrorCode(), error.getMessage()});
        STAlarmManager.alarmSignError(lwpInnerResponse.service, lwpInnerResponse.method);
    }

    /**
     * Does nothing unless AndroidInstantRuntime supports its key.
     */
    private static void logResponse(LwpInnerResponse response) {
        if (AndroidInstantRuntime.support($ipChange, "48936")) {
            $ipChange.ipc$dispatch("48936", new Object[]{response});
        }
    }
}
