/*
 * Wraps an RPC call's callback so that each outcome is timed, logged, reported to Seer monitoring
 * and signature-checked before it reaches the caller. attachCallback builds one InnerResponse per
 * call, recording service, method and start time, and installs an adapter on a trailing
 * BaseCallbackProxy argument. Exceptions go through failRequest. Loaded responses go through
 * logAndDispatch, which can dump the decoded payload, then handleResponse, which verifies the
 * signature and, in a task posted to ThreadManager, calls succeedRequest or failSign. The end
 * paths report a monitor event with the outcome and pass an Error or a JSON Response to the
 * listener.
 */
package com.alibaba.android.dingtalkbase.rpc.wrapper;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.dingtalkbase.security.SignHelper;
import com.alibaba.android.dingtalkbase.utils.DDAssert;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.ThreadManager;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.wukong.WKManager;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.rlog.RLog;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LwpResultHandler {

  LwpResultHandler() {
  }

  /**
   * Per-call state shared by the adapter and the static handlers; lwpResponse is set only on a
   * loaded response and error only on failure, so getCode, getDataStr, getMessage2 and getSign
   * need lwpResponse set first.
   */
  public static class InnerResponse {
    private Error        error;
    /**
     * Method and service default to empty strings until attachCallback sets them, so logs and
     * monitor dimensions get text rather than null in the usual flow.
     */
    private String       method  = "";
    private String       service = "";
    private LwpResponse  lwpResponse;
    private long         startTime;

    InnerResponse() {
    }

    String getCode() {
      return String.valueOf(lwpResponse.code);
    }

    String getDataStr() {
      return lwpResponse.data_str;
    }

    String getMessage2() {
      return lwpResponse.message;
    }

    /**
     * Elapsed time since markStart, clamped at zero; for example a start at 1000 ms and a reading
     * of 1250 ms gives 250.
     */
    long getCost() {
      return Math.max(SystemClock.elapsedRealtime() - startTime, 0);
    }

    public Error getError() {
      return this.error;
    }

    public String getMethod() {
      return this.method;
    }

    public String getService() {
      return this.service;
    }

    String getSign() {
      return lwpResponse.sign;
    }

    void markStart() {
      startTime = SystemClock.elapsedRealtime();
    }

    void setLwpResponse(LwpResponse lwpResponse) {
      this.lwpResponse = lwpResponse;
    }

    public void setError(Error error) {
      this.error = error;
    }

    public void setMethod(String method) {
      this.method = method;
    }

    public void setService(String service) {
      this.service = service;
    }
  }

  static void attachCallback(Class serviceClass, Method method, Object[] args) {
    final InnerResponse innerResponse = new InnerResponse();
    innerResponse.setService(serviceClass.getSimpleName());
    innerResponse.setMethod(method.getName());
    // The clock starts here, before the proxied method is invoked, so the cost covers the whole
    // round trip.
    innerResponse.markStart();
    // Only a call whose last argument is a BaseCallbackProxy gets an adapter; any other call runs
    // with no monitoring, logging or sign check.
    if (args != null && args.length > 0 && args[args.length - 1] instanceof BaseCallbackProxy) {
      final BaseCallbackProxy callback = ((BaseCallbackProxy) args[args.length - 1]);
      callback.setRequestCallbackAdapter(new BaseCallbackProxy.RequestCallbackAdapter() {
        @Override
        public void onException(String errorCode, String errorMessage, Throwable e) {
          Error error = Error.error(errorCode, errorMessage);
          // The original Throwable rides along as the error's extra so listeners can inspect the
          // cause.
          error.setExtra(e);
          innerResponse.setError(error);
          LwpResultHandler.failRequest(callback, innerResponse);
        }

        @Override
        public void onLoadSuccess(LwpResponse response) {
          innerResponse.setLwpResponse(response);
          logAndDispatch(callback, innerResponse);
        }
      });
    }
  }

  /**
   * Reports and logs the failure even when there is no listener to notify.
   */
  private static void failRequest(ResponseListener listener, InnerResponse response) {
    reportMonitor(response, false);
    logError(response, "request_fail");
    if (listener == null) {
      return;
    }
    listener.onError(response.getError());
  }

  /**
   * The listener always receives SIGN_ERROR and must not be null; an error already on the response
   * is kept, so the monitor and log show the earlier cause.
   */
  static void failSign(@Nullable InnerResponse response, ResponseListener listener) {
    LwpLocalError fail = LwpLocalError.SIGN_ERROR;
    Error error = Error.error(fail.code, fail.message);
    listener.onError(error);
    if (response != null && response.getError() == null) {
      response.setError(error);
    }
    // With a null response, reportMonitor does nothing and logError logs only that the response is
    // null.
    reportMonitor(response, false);
    logError(response, "sign_fail");
  }

  private static void handleResponse(ResponseListener listener, InnerResponse response) {
    // A missing response is handled as a sign failure.
    if (response == null) {
      failSign(null, listener);
      return;
    }

    final String data = response.getDataStr();
    final SignHelper.ISignListener signListener = new SignHelper.ISignListener() {

      @Override
      public void onSignResult(final boolean success) {
        // Hand the sign result over to ThreadManager before notifying the listener
        ThreadManager.post(2, new Runnable() {

          @Override
          public void run() {
            if (!success) {
              failSign(response, listener);
            } else {
              succeedRequest(response, listener);
            }
          }
        });
      }
    };

    verifySign(data, response.getSign(), signListener);
  }

  /**
   * Returns true only outside release mode and with the FEEDS_LWP_LOG_SWITCH preference on; in
   * release mode it returns false without reading preferences.
   */
  private static boolean isLwpLogEnabled() {
    boolean isDebugRunning = Doraemon.getRunningMode() != Doraemon.MODE_RELEASE;
    if (isDebugRunning) {
      return PreferenceUtils.getBoolean(DingtalkBase.getInstance().getApplication(), "FEEDS_LWP_LOG_SWITCH", false);
    }
    return isDebugRunning;
  }

  private static void logAndDispatch(BaseCallbackProxy listener, InnerResponse response) {
    if (isLwpLogEnabled()) {
      String logBegin = String.format("=================%s.%s: start===================", response.getService(), response.getMethod());
      String logSuccess = String.format("%s.%s: success", response.getService(), response.getMethod());
      // The payload is Base64 text, so it is decoded for readability; an empty payload logs as an
      // empty string.
      String logData = String.format("%s: ~%s~%s", TextUtils.isEmpty(response.getDataStr()) ? "" : new String(Base64.decode(response.getDataStr(), Base64.DEFAULT)), response.getService(), response.getMethod());
      String logEnd = String.format("=================%s.%s: end===================", response.getService(), response.getMethod());
      Log.d("lwp", logBegin);
      Log.d("lwp", logSuccess);
      Log.d("lwp", logData);
      Log.d("lwp", logEnd);
    }
    // Dispatch happens whether or not logging is enabled.
    handleResponse(listener, response);
  }

  private static void logError(InnerResponse response, String point) {
    if (response == null) {
      RLog.e("lwp", "resp", "response is null");
      return;
    }
    // A missing error logs an empty code and a placeholder message instead of throwing.
    String errorCode = response.getError() == null ? "" : response.getError().getErrorCode();
    String errorMsg = response.getError() == null ? "the error is null" : response.getError().getMessage();
    RLog.e("lwp", point, "service:" + response.getService() + " method:" + response.getMethod() + " code:" + errorCode + " msg:" + errorMsg
      + " net:" + NetworkUtil.isNetworkConnected() + " lwp:" + WKManager.isConnected());

  }

  /**
   * On success the code and message come from the LwpResponse, on failure from the Error; any
   * Throwable while building or sending the event goes to DDAssert.fail instead of reaching the
   * callback path.
   */
  private static void reportMonitor(InnerResponse response, boolean success) {
    if (response == null) {
      return;
    }
    try {
      LwpResponseResult result = new LwpResponseResult();
      result.code = success ? response.getCode() : response.getError().getErrorCode();
      result.message = success ? response.getMessage2() : response.getError().getMessage();
      result.service = response.getService();
      result.method = response.getMethod();
      result.environment = String.valueOf(Doraemon.getRunningMode());
      result.netType = "";
      // Cost is stored as a string and parsed back for the measure, so 250 ms becomes "250" and
      // then 250.0.
      result.cost = String.valueOf(response.getCost());
      result.success = success ? "1" : "0";

      MonitorTarget target = new MonitorTarget();
      target.setModule("lwp");
      target.setPoint("request");

      Map<String, String> dimensionMap = new HashMap<>();
      dimensionMap.put("service", response.getService());
      dimensionMap.put("method", response.getMethod());
      dimensionMap.put("env", result.environment);
      dimensionMap.put("code", result.code);
      dimensionMap.put("msg", result.message);
      dimensionMap.put("success", success ? "1" : "0");
      // Connectivity is sampled when reporting, not when the request was sent.
      dimensionMap.put("is_lwp_connected", WKManager.isConnected() ? "1" : "0");
      dimensionMap.put("is_net_connected", NetworkUtil.isNetworkConnected() ? "1" : "0");
      target.setDimensionSet(DimensionSet.create(dimensionMap));

      Map<String, Double> measureMap = new HashMap<>();
      measureMap.put("cost", (double) StringUtil.parseLong(result.cost));
      target.setDimensionSet(DimensionSet.create(dimensionMap));
      target.setMeasureSet(MeasureSet.create(measureMap));

      Seer.getMonitorTracker().monitor(target);
    } catch (Throwable ex) {
      DDAssert.fail(ex);
    }
  }

  /**
   * The monitor event is sent before parsing; an empty payload yields an empty JSONObject, and
   * invalid JSON goes to DDAssert.fail and leaves the result null.
   */
  static void succeedRequest(InnerResponse response, ResponseListener listener) {
    reportMonitor(response, true);
    Response<JSONObject> lwpResponse = new Response();
    JSONObject jsonObject = null;
    try {
      jsonObject = TextUtils.isEmpty(response.getDataStr()) ? new JSONObject() : new JSONObject(new String(Base64.decode(response.getDataStr(), Base64.DEFAULT)));
    } catch (JSONException e) {
      DDAssert.fail(e);
    }
    lwpResponse.setResult(jsonObject);

    if (listener != null) {
      listener.onResponse(lwpResponse);
    }
  }

  /**
   * An empty data or sign string fails at once without calling SignHelper; otherwise the data is
   * Base64-decoded and the sign passed as its bytes in the platform default charset.
   */
  private static void verifySign(String data, String sign, SignHelper.ISignListener listener) {
    if (TextUtils.isEmpty(data) || TextUtils.isEmpty(sign)) {
      listener.onSignResult(false);
    } else {
      SignHelper.checkSign(Base64.decode(data, Base64.DEFAULT),
        sign.getBytes(), listener);
    }

  }
}
