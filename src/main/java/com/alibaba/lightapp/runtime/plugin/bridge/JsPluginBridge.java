/*
 * Forwards JavaScript plugin calls for whitelisted service names to the ServiceHub and relays the
 * hub's answers back to the page. registerProxyPlugin binds BroadcastPlugin to
 * "internal.broadcast" and H5ProxyPlugin to each whitelisted name. getCommonProxyMethod then hands
 * out the reflective handleActionProxy method only for names that are both whitelisted and known
 * to the hub. handleActionProxy turns the ActionRequest into a hub Request, asks the hub
 * asynchronously and answers through the request's callbackId once the hub calls back.
 */
package com.alibaba.lightapp.runtime.plugin.bridge;

import com.alibaba.fastjson.JSON;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.plugin.BroadcastPlugin;
import com.alibaba.lightapp.runtime.plugin.util.JSONTransformUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.service.hub.ServiceCallback;
import com.calteno.open.service.hub.ServiceHub;
import com.calteno.open.service.hub.protocol.Request;
import com.calteno.open.service.hub.protocol.Response;
import com.calteno.open.service.hub.utils.HubUtils;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class JsPluginBridge {
    // Hot-patch hook: when a patch is installed, calls are dispatched through it
    private static transient IpChange $ipChange;
    /**
     * Read-only list view over PluginBridgeWhiteList.LIST; it drives both plugin registration and
     * the shouldBridge check.
     */
    public static final List<String> HUB_SERVICES_WHITE_LIST = Collections.unmodifiableList(Arrays.asList(PluginBridgeWhiteList.LIST));

    public static class H5ProxyPlugin extends Plugin {
        /**
         * Must equal the name of handleActionProxy, because getCommonProxyMethod looks the method
         * up by this string; renaming one without the other makes that lookup fail.
         */
        static final String ACTION_PROXY_NAME = "handleActionProxy";
        private static transient IpChange $ipChange;

        /**
         * Builds a hub Request whose params are the action's JSON args, parsed into the class the
         * hub declares for this service and action.
         */
        private <T> Request<T> transformRequest(ActionRequest actionRequest) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "70598")) {
                return (Request) ipChange.ipc$dispatch("70598", new Object[]{this, actionRequest});
            }
            Class cls = HubUtils.getParamsClass(actionRequest.service, actionRequest.action);
            // Null args are replaced by an empty string, so toString is never called on null.
            String args = "";
            if (actionRequest.args != null) {
                args = actionRequest.args.toString();
            }
            Object params = JSON.parseObject(args, cls);
            // containerId is carried over as the request's container key.
            return new Request.Builder().setService(actionRequest.service).setMethod(actionRequest.action).setParams(params).setContainerKey(actionRequest.containerId).build();
        }

        @PluginAction
        public ActionResponse handleActionProxy(final ActionRequest req) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "70596")) {
                return (ActionResponse) ipChange.ipc$dispatch("70596", new Object[]{this, req});
            }
            ServiceHub.getInstance().doAsk(transformRequest(req), new ServiceCallback() {
                private static transient IpChange $ipChange;

                @Override
                public void onSuccess(Response response) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "70594")) {
                        ipChange.ipc$dispatch("70594", new Object[]{this, response});
                        return;
                    }
                    // The hub's response args are converted to JSON and sent as the success
                    // result.
                    H5ProxyPlugin.this.success(JSONTransformUtils.object2JSON(response.getArgs()), req.callbackId);
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "70589")) {
                        ipChange.ipc$dispatch("70589", new Object[]{this, Integer.valueOf(errCode), errMsg});
                        return;
                    }
                    // The hub's error code and message are passed unchanged into a standard error
                    // result.
                    H5ProxyPlugin.this.fail(Plugin.buildErrorResult(errCode, errMsg), req.callbackId);
                }
            });
            return ActionResponse.furtherResponse();
        }
    }

    /**
     * Lets the caller decide how a plugin class is bound to a service name.
     */
    public interface Register {
        void registerPlugin(String str, Class<? extends Plugin> cls);
    }

    public static void registerProxyPlugin(Register register) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "70612")) {
            ipChange.ipc$dispatch("70612", new Object[]{register});
            return;
        }
        // The broadcast plugin is registered first, whatever the whitelist holds.
        register.registerPlugin("internal.broadcast", BroadcastPlugin.class);
        for (String service : HUB_SERVICES_WHITE_LIST) {
            register.registerPlugin(service, H5ProxyPlugin.class);
        }
    }

    /**
     * Returns null when the service is not whitelisted, is not present in the hub, or pluginClass
     * has no public handleActionProxy(ActionRequest). In that last case AssertUtil.fail is also
     * called with the lookup exception.
     */
    public static Method getCommonProxyMethod(String service, Class<? extends Plugin> pluginClass) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "70607")) {
            return (Method) ipChange.ipc$dispatch("70607", new Object[]{service, pluginClass});
        }
        if (!shouldBridge(service)) {
            return null;
        }
        if (!ServiceHub.getInstance().containService(service)) {
            return null;
        }
        Method method = null;
        try {
            method = pluginClass.getMethod(H5ProxyPlugin.ACTION_PROXY_NAME, new Class[]{ActionRequest.class});
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
        return method;
    }

    private static boolean shouldBridge(String service) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "70614")) {
            return ((Boolean) ipChange.ipc$dispatch("70614", new Object[]{service})).booleanValue();
        }
        // Exact, case-sensitive match against the whitelist.
        return HUB_SERVICES_WHITE_LIST.contains(service);
    }
}
