/*
 * Provides two synchronous light-app actions: one opens the attendance route page for a corp, and
 * the other reads a boolean switch for a module and key pair. Both check their string arguments
 * first and return an error with code 3 when any is missing or empty. Otherwise the result goes
 * back directly in the returned response.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;

import org.json.JSONObject;

import unnamed.AppLogger2;

public class Attend extends Plugin {

    /**
     * Argument names that isBetaEnabled reads from the request.
     */
    private static final String REQUEST_PARAMS_BETA_ENABLED_MODULE_NAME = "module";
    private static final String REQUEST_PARAMS_BETA_ENABLED_KEY_NAME = "key";

    @PluginAction(async = false)
    public ActionResponse assistant(ActionRequest request) {
        // A corpId that is missing or empty fails the check below in the same way.
        String corpId = request.args.optString("corpId");
        if (TextUtils.isEmpty(corpId)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "invalid param"));
        }

        Bundle bundle = new Bundle();
        // The route page receives the corp id under the key corp_id, not corpId.
        bundle.putString("corp_id", corpId);
        LightAppRuntimeReverseInterface.getInterfaceImpl().navToAttendRoutePage(getContext(), bundle);

        // OK is returned as soon as the navigation is requested; the page's own result is not
        // awaited.
        return new ActionResponse(ActionResponse.Status.OK);
    }

    @PluginAction(async = false)
    public ActionResponse isBetaEnabled(ActionRequest request) {
        String module = request.args.optString(REQUEST_PARAMS_BETA_ENABLED_MODULE_NAME);
        String key = request.args.optString(REQUEST_PARAMS_BETA_ENABLED_KEY_NAME);
        ActionResponse actionResponse;
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(key)) {
            actionResponse = new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "invalid param"));
        } else {
            try {
                // The third argument, false, is passed to the lookup as the fallback value.
                boolean isBetaEnabled = MainModuleInterface.getInterfaceImpl().getLemonBooleanValue(module, key, false);
                JSONObject resultObj = new JSONObject();
                resultObj.put("isBetaEnabled", isBetaEnabled);
                actionResponse = new ActionResponse(ActionResponse.Status.OK, resultObj);
            } catch (Throwable t) {
                AppLogger2.log("fast_checkin", TAG, Log.getStackTraceString(t));
                actionResponse = new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "parse result error"));
            }
        }
        return actionResponse;
    }
}
