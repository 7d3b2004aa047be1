/*
 * Forwards the videoAndImage JS-API call to the UC feeds module and returns the JSON it produces
 * as the action's response.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import com.alibaba.android.ucfeeds.base.UCFeedsInterface;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import org.json.JSONObject;

public class Browser extends Plugin {
    private static transient IpChange $ipChange;

    /**
     * Every request field, including service and callbackId, is passed to jsapiImpl. A null
     * request gets NO_RESULT instead. Whatever jsapiImpl returns, even null, is sent back with
     * status OK, so failures must be encoded inside that JSON.
     */
    @PluginAction(
        async = false
    )
    public ActionResponse videoAndImage(ActionRequest actionRequest) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72627")) {
            return (ActionResponse) ipChange.ipc$dispatch("72627", new Object[]{this, actionRequest});
        } else if (actionRequest == null) {
            return new ActionResponse(ActionResponse.Status.NO_RESULT);
        } else {
            JSONObject result = UCFeedsInterface.getInterfaceImpl().jsapiImpl(actionRequest.action, actionRequest.service, actionRequest.url, actionRequest.cookie, actionRequest.containerId, actionRequest.callbackId, actionRequest.fromType, actionRequest.args);
            return new ActionResponse(ActionResponse.Status.OK, result);
        }
    }
}
