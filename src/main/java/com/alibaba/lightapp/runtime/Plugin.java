/*
 * Base class for plugins that answer JavaScript calls: each success, fail or cancel helper wraps a
 * result in an ActionResponse with status OK, ERROR or NO_RESULT and sends it through the
 * PluginManager given to setup, keyed by the callback id. Most other helpers forward to that same
 * manager, and many return null or do nothing when no manager is set. setup must run before
 * callback, the success, fail and cancel helpers, dispatchEvent, getContext or
 * getIPluginManagerContext, because these use the manager without a null check. The lifecycle
 * hooks are empty so that subclasses can override them. isOutIntervalTime throttles repeated calls
 * per key through a shared timestamp map.
 */
package com.alibaba.lightapp.runtime;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class Plugin {
    public static final String MODULE = "PLUGIN";
    /**
     * Milliseconds used by isOutIntervalTime: a call that comes within this many milliseconds of
     * the last accepted call for the same key is refused.
     */
    protected static final int API_INVOKE_INTERVAL_TIME = 500;
    public static final int ERR_CANCEL = -1;
    public static final int ERR_JSON = 2;
    public static final int ERR_UNKNOWN = 3;
    public static final int ERR_UID = 4;
    public static final int ERR_CORPID = 5;
    public static final int ERR_CREAT_CONVERSATION = 6;
    public static final int ERR_UNAUTHORIZED = 7;
    public static final int ERR_INVALID_CORPID = 8;
    public static final int ERR_SERVICE_CALLBACK = 9;
    public static final int ERR_DEVICE_INFO = 10;
    public static final int ERR_IMAGE_GET_FAIL = 12;
    public static final int ERR_DUPLICATE_INVOKE = 13;
    public static final int ERR_IMAGE_TOO_LARGE = 14;
    public static final int ERR_INSECURE_LINK = 15;
    public static final int ERR_JSON_PARAM_CODE = 16;
    public static final int ERR_FAST_INVOKE = 444;
    public static final int ERR_PERMISSION = 445;
    public static final String KEY_ERROR_CODE = "errorCode";
    public static final String KEY_ERROR_MSG = "errorMessage";
    public static final String EXTRAS_ACTIVITY_INTENT = "extras_activity_intent";
    static final Class[] ACTION_PARAMTYPES = new Class[]{ActionRequest.class};
    public static final String TAG = Plugin.class.getName();

    private PluginManager mPluginManager;

    /**
     * Holds the time of the last accepted call for each key. It is read and written only in
     * isOutIntervalTime, while that method holds the map's own lock.
     */
    private Map<String, Long> mInvokeTimeMap = new ConcurrentHashMap<String, Long>();

    public void setup(PluginManager pluginManager) {
        this.mPluginManager = pluginManager;
    }

    protected IPluginManagerContext getIPluginManagerContext() {
        return mPluginManager.getIPluginManagerContext();
    }

    public void callback(ActionResponse response, String callbackId) {
        mPluginManager.callbackToJs(response, callbackId);
    }

    protected void success(JSONObject result, String callbackId) {
        success(result, callbackId, false);
    }

    /**
     * The keepCallback flag is set on the response before it is sent; the two-argument overload
     * passes false.
     */
    protected void success(JSONObject result, String callbackId, boolean keepCallback) {
        ActionResponse response = new ActionResponse(ActionResponse.Status.OK, result);
        response.setKeepCallback(keepCallback);
        callback(response, callbackId);
    }

    protected void success(String result, String callbackId) {
        callback(new ActionResponse(ActionResponse.Status.OK, result), callbackId);
    }

    protected void success(String callbackId) {
        callback(new ActionResponse(ActionResponse.Status.OK), callbackId);
    }

    protected void success(JSONArray result, String callbackId) {
        callback(new ActionResponse(ActionResponse.Status.OK, result), callbackId);
    }


    protected void fail(String message, String callbackId) {
        callback(new ActionResponse(ActionResponse.Status.ERROR, message), callbackId);
    }

    protected void fail(JSONObject result, String callbackId) {
        callback(new ActionResponse(ActionResponse.Status.ERROR, result), callbackId);
    }

    protected void fail(JSONArray result, String callbackId) {
        callback(new ActionResponse(ActionResponse.Status.ERROR, result), callbackId);
    }

    protected void cancel(String callbackId) {
        callback(new ActionResponse(ActionResponse.Status.NO_RESULT), callbackId);
    }

    protected void dispatchEvent(String eventName, JSONObject message) {
        mPluginManager.dispatchEvent(eventName, message);
    }

    /**
     * Looks through at most two levels of ContextWrapper for an Activity. For example, if the
     * manager's context wraps a wrapper around an Activity, that Activity is returned. If no
     * Activity is found within two levels, the manager's context is returned unchanged.
     */
    protected Context getContext() {
        Context context = mPluginManager.getContext();
        if (context instanceof ContextWrapper) {
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if (baseContext instanceof Activity) {
                context = baseContext;
            } else if (baseContext instanceof ContextWrapper) {
                Context contextWrapperBaseContext = ((ContextWrapper) baseContext).getBaseContext();
                if (contextWrapperBaseContext instanceof Activity) {
                    context = contextWrapperBaseContext;
                }
            }
        }
        return context;
    }

    protected IPluginManagerContext.IConsole console() {
        return mPluginManager != null ? mPluginManager.console() : null;
    }

    public void onCreate() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onPageStarted(String url) {

    }

    public void onPageFinished(String url) {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    /**
     * Returns null when no manager is set. Any Throwable from the manager is traced and turned
     * into an empty string, so callers must handle both null and "".
     */
    protected String getCurrentUrl() {
        try {
            return mPluginManager != null ? mPluginManager.getCurrentUrl() : null;
        } catch (Throwable t) {
            RuntimeTrace.trace("lightapp", "", "getCurrentUrl", "errorMsg= ", CommonUtils.getStackMsg(t));
            return "";
        }
    }

    protected String getOriginalUrl(String url) {
        // With no manager, the given url is returned as it is.
        return mPluginManager != null ? mPluginManager.getOriginalUrl(url) : url;
    }

    protected Bundle getExtras() {
        return mPluginManager != null ? mPluginManager.getExtras() : null;
    }

    protected void inappropriateSetInterceptBackButton(boolean bool) {
        if (mPluginManager != null) {
            mPluginManager.inappropriateSetInterceptBackButton(bool);
        }
    }

    /**
     * Returns true only for a non-empty key whose last accepted call is more than 500 ms old, or
     * in the future, and then records the current time. For example, if the stored time is 1000: a
     * call at 1400 gives 400, so it returns false and keeps 1000; a call at 1600 gives 600, so it
     * returns true and stores 1600. A gap of exactly 500 is refused, and an empty key always
     * returns false.
     */
    protected boolean isOutIntervalTime(String key) {
        boolean isOutIntervalTime = false;
        if (!TextUtils.isEmpty(key)) {
            // The lock makes the read, compare and put one atomic step, so two threads cannot both
            // pass the check for the same key; the concurrent map alone would not prevent this.
            synchronized (mInvokeTimeMap) {
                long lastTime = ConvertVoUtil.convertLong(mInvokeTimeMap.get(key));
                long curTime = System.currentTimeMillis();
                long intervalTime = curTime - lastTime;
                // A negative gap, where the clock moved backwards, is also accepted, so that a key
                // cannot stay blocked.
                if (intervalTime > API_INVOKE_INTERVAL_TIME || intervalTime < 0) {
                    isOutIntervalTime = true;
                    mInvokeTimeMap.put(key, curTime);
                }
            }
        }
        return isOutIntervalTime;
    }

    protected void reportInvokeFail(String functionName, String method, String errorCode, String errorMsg, String stage) {

        if (mPluginManager != null) {
            mPluginManager.reportInvokeFail(functionName, method, errorCode, errorMsg, stage);
        }

    }

    /**
     * Reporting is skipped silently when no manager is set, as in both reportInvokeFail overloads.
     */
    protected void reportInvokeSuccess(String functionName, String method, String stage) {
        if (mPluginManager != null) {

            mPluginManager.reportInvokeSuccess(functionName, method, stage);

        }
    }

    protected void reportInvokeFail(String functionName, String method, String errorCode, String errorMsg) {

        if (mPluginManager != null) {
            mPluginManager.reportInvokeFail(functionName, method, errorCode, errorMsg);
        }
    }

    protected View getParentView() {
        return mPluginManager != null ? mPluginManager.getParentView() : null;
    }

    /**
     * The runnable is dropped without running when no manager is set.
     */
    protected void runOnUiThread(Runnable runnable) {
        if (mPluginManager != null) {
            mPluginManager.runOnUiThread(runnable);
        }
    }

    protected void refreshWebView() {
        if (mPluginManager != null) {
            mPluginManager.refreshWebView();
        }
    }

    /**
     * Builds an object with the keys errorCode and errorMessage; for example, ERR_FAST_INVOKE
     * gives an errorCode of 444. If put throws, the trace is printed and the object is returned
     * with whatever was added before the failure.
     */
    public static JSONObject buildErrorResult(int errorCode, String errorMsg) {
        JSONObject result = new JSONObject();
        try {
            result.put(KEY_ERROR_CODE, errorCode);
            result.put(KEY_ERROR_MSG, errorMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same as the int overload, except that the code is stored as a JSON string rather than a
     * number.
     */
    public static JSONObject buildErrorResult(String errorCode, String errorMsg) {
        JSONObject result = new JSONObject();
        try {
            result.put(KEY_ERROR_CODE, errorCode);
            result.put(KEY_ERROR_MSG, errorMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Json array convert to list
     */
    public static <T> List<T> jsonArrayToList(JSONArray jsonArray) throws JSONException {
        List<T> list = new ArrayList<T>();
        // A null array gives an empty list.
        int n = jsonArray == null ? 0 : jsonArray.length();
        for (int i = 0; i < n; i++) {
            try {
                // T is erased, so the cast is unchecked here and each element is stored as the
                // value that get returns; a type mismatch shows up only where the caller reads the
                // element.
                list.add((T) jsonArray.get(i));
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public static <T> JSONArray listToJsonArray(List<T> list) {
        JSONArray jsonArray = new JSONArray();
        // A null list gives an empty array; elements are put in order without conversion.
        int n = list == null ? 0 : list.size();
        for (int i = 0; i < n; i++) {
            jsonArray.put(list.get(i));
        }
        return jsonArray;
    }

    /**
     * Single-method callback that delivers a result of type T.
     */
    public interface IActionCallback<T> {
        void onReceived(T result);
    }
}
