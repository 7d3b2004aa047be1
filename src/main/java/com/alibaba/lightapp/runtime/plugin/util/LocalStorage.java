/*
 * Exposes getItem, setItem and removeItem actions that read and write strings in the contact JSON
 * store under the request's raw name, with no domain prefix or size tracking. getItem answers
 * through success or fail with the callback id and returns furtherResponse. setItem and removeItem
 * return an OK response directly and only call fail when args are null or the name is empty.
 */
package com.alibaba.lightapp.runtime.plugin.util;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.utils.RimetLog;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalStorage extends Plugin {

    /**
     * Argument names read from request.args: the key comes under name and the stored string under
     * value, which is also the field getItem answers with.
     */
    public static final String JSON_KEY = "name";
    public static final String JSON_VALUE = "value";
    /**
     * ERR_JSON is sent for null args or an empty name; ERR_UNKNOWN is sent when building the reply
     * throws JSONException.
     */
    public static final int ERR_JSON = 2;
    public static final int ERR_UNKNOWN = 3;
    private static final String TAG = "LocalStorage";

    @PluginAction(async = false)
    public ActionResponse getItem(ActionRequest request) {
        if (request.args != null) {
            try {
                // optString gives an empty string for a missing name, which falls through to the
                // ERR_JSON failure below.
                String key = request.args.optString(JSON_KEY);
                if (!TextUtils.isEmpty(key)) {
                    String value = ContactInterface.getInterfaceImpl().getJsonContentByKey(key);
                    JSONObject json = new JSONObject();
                    // A missing entry is reported as an empty string rather than as JSON null.
                    json.put(JSON_VALUE, value == null ? "" : value);
                    success(json, request.callbackId);
                    RimetLog.d(TAG, "key=" + key);
                    RimetLog.d(TAG, "value=" + value);
                    // furtherResponse is returned because the result was already delivered through
                    // success.
                    return ActionResponse.furtherResponse();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                fail(Plugin.buildErrorResult(ERR_UNKNOWN, e.getMessage()), request.callbackId);
                return ActionResponse.furtherResponse();
            }
        }
        fail(Plugin.buildErrorResult(ERR_JSON, "request args is null"), request.callbackId);
        return ActionResponse.furtherResponse();
    }

    @PluginAction(async = true)
    public ActionResponse removeItem(ActionRequest request) {
        if (request.args != null) {
            String key = request.args.optString(JSON_KEY);
            RimetLog.d(TAG, "key=" + key);
            if (!TextUtils.isEmpty(key)) {
                ContactInterface.getInterfaceImpl().deleteJsonContentByKey(key);
                return new ActionResponse(ActionResponse.Status.OK);
            }
        }
        fail(Plugin.buildErrorResult(ERR_JSON, "request args is null"), request.callbackId);
        return ActionResponse.furtherResponse();
    }

    @PluginAction(async = true)
    public ActionResponse setItem(ActionRequest request) {
        if (request.args != null) {
            String key = request.args.optString(JSON_KEY);
            // A missing value becomes an empty string, which is then stored as is.
            String value = request.args.optString(JSON_VALUE);
            RimetLog.d(TAG, "key=" + key);
            RimetLog.d(TAG, "value=" + value);
            if (!TextUtils.isEmpty(key)) {
                ContactInterface.getInterfaceImpl().insertOrReplaceJson(key, value);
                return new ActionResponse(ActionResponse.Status.OK);
            }
        }
        fail(Plugin.buildErrorResult(ERR_JSON, "request args is null"), request.callbackId);
        return ActionResponse.furtherResponse();
    }
}
