/*
 * Answers two synchronous JS-API actions from configuration sources. getConfig forwards the whole
 * request to the IAguaJsApiService looked up through InterfaceFactory and wraps the JSON it
 * returns in a status/data object. getInfo reads one namespace string from AguaEntry. Each method
 * first checks the static $ipChange hook; when the hook supports the method's key, the call goes
 * to it and the method's own body is skipped. No state is kept between calls.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.agua.jsapi.IAguaJsApiService;
import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import org.json.JSONObject;

public class AguaApi extends Plugin {
    private static transient IpChange $ipChange;
    private static final String DATA_KEY = "data";
    private static final String STATUS_DATA_NULL = "1";
    private static final String STATUS_KEY = "status";
    private static final String STATUS_OK = "0";

    /**
     * The service is looked up on every call and never cached, so getConfig uses whatever
     * implementation InterfaceFactory currently registers.
     */
    private static IAguaJsApiService getAguaJsApiService() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72555")) {
            return (IAguaJsApiService) ipChange.ipc$dispatch("72555", new Object[0]);
        }
        return InterfaceFactory.getInstance().getInterface(IAguaJsApiService.class);
    }

    @PluginAction(
        async = false
    )
    public ActionResponse getConfig(ActionRequest actionRequest) {
        IpChange ipChange = $ipChange;
        boolean hasData = false;
        if (AndroidInstantRuntime.support(ipChange, "72557")) {
            return (ActionResponse) ipChange.ipc$dispatch("72557", new Object[]{this, actionRequest});
        }
        // Any exception in the lookup or the service call ends in an ERROR response with code 3
        // and the exception's localized message. This includes a NullPointerException from a null
        // service.
        try {
            JSONObject result = new JSONObject();
            IAguaJsApiService aguaJsApiService = getAguaJsApiService();
            String action = actionRequest.action;
            String url = actionRequest.url;
            String cookie = actionRequest.cookie;
            String containerId = actionRequest.containerId;
            int fromType = actionRequest.fromType;
            JSONObject args = actionRequest.args;
            JSONObject data = aguaJsApiService.apiImpl(action, url, cookie, containerId, fromType, args);
            String statusKey = STATUS_KEY;
            if (data != null) {
                hasData = true;
            }
            // Status is "0" when the service returned an object and "1" when it returned null.
            // putOpt skips null values, so a null result yields just {"status":"1"} with no data
            // key.
            result.putOpt(statusKey, hasData ? STATUS_OK : "1");
            result.putOpt("data", data);
            return new ActionResponse(ActionResponse.Status.OK, result);
        } catch (Exception e) {
            e.printStackTrace();
            return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, e.getLocalizedMessage()));
        }
    }

    @PluginAction(
        async = false
    )
    public ActionResponse getInfo(ActionRequest actionRequest) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72560")) {
            return (ActionResponse) ipChange.ipc$dispatch("72560", new Object[]{this, actionRequest});
        }
        TraceUtils.trace("lightapp", Plugin.TAG, "getInfo");
        // A missing request or args map fails at once with code 3. A missing namespace key is not
        // checked, because optString turns it into an empty string that is then looked up.
        if (actionRequest == null || actionRequest.args == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, "the args is null"));
        }
        JSONObject args = actionRequest.args;
        String namespace = args.optString("namespace");
        String value = AguaEntry.getInstance().getValue(namespace);
        // Null and empty values both count as absent. Unlike the other error paths, this one
        // returns a plain string instead of a buildErrorResult object.
        if (value == null || value.length() == 0) {
            return new ActionResponse(ActionResponse.Status.ERROR, "namespace data null");
        }
        return new ActionResponse(ActionResponse.Status.OK, value);
    }
}
