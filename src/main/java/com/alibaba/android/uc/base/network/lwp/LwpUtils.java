/*
 * Turns one LWP response into a callback on a ResponseListener, recording statistics and failure
 * logs along the way. dispatchResponse is the entry point: with no proxy it only records
 * statistics, a status the proxy rejects becomes a network error, and otherwise deliverWithSign
 * verifies the signature when needSign is set before calling deliverSuccess or deliverSignError.
 * Each of these delivery paths, and the separate deliverError path, calls recordStatistics. That
 * method sends the same service, method, code, message and cost both to STStatistics (as a
 * StatLwpResult) and to a Seer monitor target.
 */
package com.alibaba.android.uc.base.network.lwp;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.security.SignHelper;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.uc.base.STEnvironment;
import com.alibaba.android.uc.base.network.stastistic.StatLwpResult;
import com.alibaba.android.uc.base.stastistic.monitor.STStatistics;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.wukong.WKManager;
import com.calteno.open.feeds.model.base.network.bean.ErrorReason;
import com.calteno.open.feeds.model.base.network.response.NetResponse;
import com.calteno.open.feeds.model.base.network.response.ResponseListener;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lang.JsonHelper;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.rlog.RLog;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LwpUtils {
    LwpUtils() {}

    /**
     * With needSign false, delivery happens at once on the calling thread. Otherwise the sign
     * result is re-posted through ThreadManager.post(2, ...) before success or sign error is
     * delivered, so the outcome never reaches the listener from inside the SignHelper callback.
     */
    private static void deliverWithSign(final ResponseListener responseListener, final LwpInnerResponse response) {
        //先进行验签
        if (!response.needSign) {
            deliverSuccess(response, responseListener);
        } else {
            String dataStr = response.data;
            checkSign(dataStr, response.sign, new SignHelper.ISignListener() {
                @Override
                public void onSignResult(final boolean success) {
                    ThreadManager.post(2, new Runnable() {
                        @Override
                        public void run() {
                            if (!success) {
                                deliverSignError(response, responseListener);
                            } else {
                                deliverSuccess(response, responseListener);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Empty or null data or sign fails at once, on the caller's thread, without calling
     * SignHelper. Both strings are turned into bytes with the platform default charset.
     */
    private static void checkSign(String dataStr, String signStr, SignHelper.ISignListener listener) {
        if (StringUtil.isNotEmpty(dataStr) && StringUtil.isNotEmpty(signStr)) {
            SignHelper.checkSign(dataStr.getBytes(), signStr.getBytes(), listener);
        } else {
            listener.onSignResult(false);
        }
    }


    /**
     * Logging is on only when Doraemon is not in release mode and the FEEDS_LWP_LOG_SWITCH
     * preference is true; the preference defaults to false.
     */
    static boolean isLwpLogEnabled() {
        boolean isLwpLogEnable = (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE);
        if (isLwpLogEnable) {
            return PreferenceUtils.getBoolean(DingtalkBase.getInstance().getApplication(), "FEEDS_LWP_LOG_SWITCH", false);
        } else {
            return false;
        }
    }

    /**
     * Statistics and the request_fail log are recorded even when the listener is null. The
     * throwable is attached as extra only if ErrorReason.netError left the extra empty.
     */
    static void deliverError(ResponseListener responseListener, LwpInnerResponse response) {
        recordStatistics(response);
        logFailure(response, "request_fail");
        if (responseListener == null) {
            return;
        }
        ErrorReason errorReason = ErrorReason.netError(response.status, response.msg);
        if (errorReason.getExtra() == null) {
            errorReason.setExtra(response.throwable);
        }
        responseListener.onErrorResponse(errorReason);
    }

    /**
     * The proxy acts as the ResponseListener for every outcome except a null proxy, where the
     * response is only counted.
     */
    static void dispatchResponse(AbstractLwpCallbackProxy proxy, final LwpInnerResponse response) {
        if (isLwpLogEnabled()) {
            String msg = String.format("%s.%s: success", response.service, response.method);
            msg = String.format("=================%s.%s: start===================", response.service, response.method);
            Logger.logLongStr("request", String.format("%s: ~%s~%s", response.data, response.service, response.method));
            msg = String.format("=================%s.%s: end===================", response.service, response.method);
        }
        if (proxy == null) {
            recordStatistics(response);
            return;
        }
        // A status the proxy rejects is reported without a signature check and without a
        // logFailure entry.
        boolean statusError = !proxy.checkStatus(response.status);
        if (statusError) {
            proxy.onErrorResponse(ErrorReason.netError(response.status, response.msg));
            recordStatistics(response);
            return;
        }
        //验签。然后再判断是走onResponse  or onErrorResponse。
        deliverWithSign(proxy, response);
    }

    /**
     * The listener must not be null, because it is called without a check. The body is wrapped
     * under "data": for example, data {"a":1} yields {"data":{"a":1}}, and empty data yields
     * {"data":{}}. If a JSONException is thrown, the result is still delivered but has no "data"
     * key.
     */
    static void deliverSuccess(final LwpInnerResponse response, final ResponseListener responseListener) {
        NetResponse<JSONObject> netResponse = new NetResponse<>();
        JSONObject resultJson = JsonHelper.createJSONObject();
        recordStatistics(response);
        try {
            resultJson.put("data", TextUtils.isEmpty(response.data) ? new JSONObject() : JsonHelper.createJSONObject(response.data));
        } catch (JSONException e) {
            e.printStackTrace();
            AssertUtil.fail(e);
        }
        netResponse.setResult(resultJson);
        responseListener.onResponse(netResponse);
    }

    /**
     * The listener is told first. Then status and msg are overwritten with the SIGN_ERROR code and
     * message, so the statistics and the sign_fail log record the local error instead of the
     * server status.
     */
    static void deliverSignError(final LwpInnerResponse response, ResponseListener responseListener) {
        LwpLocalError localError = LwpLocalError.SIGN_ERROR;
        responseListener.onErrorResponse(ErrorReason.netError(localError.code, localError.message));
        response.status = localError.code;
        response.msg = localError.message;
        recordStatistics(response);
        logFailure(response, "sign_fail");
    }

    /**
     * Everything is wrapped in a Throwable catch, so a failure in reporting goes to
     * AssertUtil.fail and never interrupts delivery to the listener.
     */
    private static void recordStatistics(LwpInnerResponse response) {
        try {
            String environment = String.valueOf(STEnvironment.getDevEnvironment());

            double cost = response.getRequestTime();

            // Success means the status string is exactly "0". A null status or "200" counts as
            // failure.
            boolean success = TextUtils.equals(response.status, "0");

            StatLwpResult statLwpResult = new StatLwpResult();
            statLwpResult.code = response.status;
            statLwpResult.message = response.msg;
            statLwpResult.service = response.service;
            statLwpResult.method = response.method;
            statLwpResult.environment = environment;
            // Cost is stored as the decimal string of the double, so a request time of 12 becomes
            // "12.0".
            statLwpResult.cost = String.valueOf(cost);
            statLwpResult.success = success ? "1" : "0";

            STStatistics.commitStat(statLwpResult);

            // 请求结果通过Seer监控上报。
            MonitorTarget target = new MonitorTarget();
            target.setModule("lwp");
            target.setPoint("request");

            Map<String, String> dimensionValues = new HashMap<>();
            dimensionValues.put("service", response.service);
            dimensionValues.put("method", response.method);
            dimensionValues.put("env", environment);
            dimensionValues.put("code", response.status);
            dimensionValues.put("msg", response.msg);
            dimensionValues.put("success", success ? "1" : "0");
            // Connection flags are encoded as "1" or "0", the same way the success dimension is.
            dimensionValues.put("is_lwp_connected", WKManager.isConnected() ? "1" : "0");
            dimensionValues.put("is_net_connected", NetworkUtil.isNetworkConnectedFromCache() ? "1" : "0");
            target.setDimensionSet(DimensionSet.create(dimensionValues));

            Map<String, Double> measureValues = new HashMap<>();
            measureValues.put("cost", cost);
            target.setDimensionSet(DimensionSet.create(dimensionValues));
            target.setMeasureSet(MeasureSet.create(measureValues));
            Seer.getMonitorTracker().monitor(target);

        } catch (Throwable throwable) {
            AssertUtil.fail(throwable);
        }

    }

    /**
     * Logged at error level under "lwp", with the caller's tag ("request_fail" or "sign_fail"),
     * the current network state and the LWP connection state.
     */
    private static void logFailure(LwpInnerResponse response, String tag) {
        RLog.e("lwp", tag, "service:" + response.service + " method:" + response.method + " code:" + response
                .status + " msg:" + response.msg + " net:" + NetworkUtil.isNetworkConnectedFromCache() + " lwp:" + WKManager.isConnected() + " ");
    }

}
