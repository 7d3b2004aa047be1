/*
 * Exposes one synchronous plugin action that checks two permission sources and returns both
 * results in a JSON object, or an error status if any step throws.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.qgsport.utils.SportUtils;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.log.Logger;

import org.json.JSONObject;

public class Sport extends Plugin {
    /**
     * Patch hook checked at the start of every method: when it supports the method's key, the call
     * is forwarded to it and the method's own body is skipped.
     */
    private static transient IpChange $ipChange;

    // Reports whether the pedometer SDK and the system activity-recognition permission are granted.
    @PluginAction(async = false)
    public ActionResponse getConfig(ActionRequest request) {
        if (AndroidInstantRuntime.support($ipChange, "74204")) {
            return (ActionResponse) $ipChange.ipc$dispatch("74204", new Object[]{this, request});
        }
        TraceUtils.trace("lightapp", TAG, "getConfig");
        try {
            boolean sdkauth = SportUtils.checkPedometerSDKPermission();
            boolean sysAuth = PermissionCompat.hasSelfPermissions(getContext(),
                    "android.permission.ACTIVITY_RECOGNITION");
            JSONObject data = new JSONObject();
            // Both flags are stored as the strings "true" or "false", not as JSON booleans, so
            // callers must compare strings.
            data.put("sdkAuth", String.valueOf(sdkauth));
            data.put("sysAuth", String.valueOf(sysAuth));
            return new ActionResponse(ActionResponse.Status.OK, data);
        } catch (Exception e) {
            // Any failure, whether from the SDK check, the permission query or JSON building,
            // gives an ERROR status with no data; the message goes only to the log.
            Logger.e(TAG, e.getMessage());
            return new ActionResponse(ActionResponse.Status.ERROR);
        }
    }
}
