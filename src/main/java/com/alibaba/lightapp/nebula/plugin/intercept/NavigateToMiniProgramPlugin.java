/*
 * Opens another mini app at the current page's request, over either the H5 intercept path or the
 * bridge-extension path. Both paths collect the calling activity and the caller's appId.
 * startMiniProgram then packs the target appId and extraData into a BaseUrlResult and hands it to
 * the MiniAppRuntime singleton. Success is reported as soon as startApp returns.
 */
package com.alibaba.lightapp.nebula.plugin.intercept;

import android.app.Activity;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.nebula.MiniAppRuntime;
import com.alibaba.lightapp.nebula.plugin.NebulaPlugin;
import com.alibaba.lightapp.nebula.utils.MiniAppTrace;
import com.alibaba.lightapp.runtime.model.BaseUrlResult;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.util.H5Utils;

public class NavigateToMiniProgramPlugin extends NebulaPlugin {

    public static final String API_NAVI = "navigateToMiniProgram";

    @Override
    public String getPluginEventName() {
        return API_NAVI;
    }

    @Override
    public boolean interceptEvent(H5Event event, H5BridgeContext bridgeContext) {
        // Returning false leaves other actions to other plugins.
        if (!API_NAVI.equals(event.getAction())) {
            return false;
        }

        H5Page page = event.getH5page();
        JSONObject param = event.getParam();
        // The page supplies the caller's appId and the param supplies the target, so either being
        // null is an invalid-param error. The event is still reported as handled.
        if (page == null || param == null) {
            bridgeContext.sendError(event, H5Event.Error.INVALID_PARAM);
            MiniAppTrace.traceError("NavigateToMiniProgramPlugin", "NavigateToMiniProgramPlugin, params is null");
            return true;
        }

        Activity activity = bridgeContext.getActivity();
        // The caller's own appId, taken from the page params, is passed along as fromAppId.
        String fromAppId = H5Utils.getString(page.getParams(), "appId");
        startMiniProgram(activity, param, fromAppId);

        bridgeContext.sendSuccess();

        return true;
    }

    @ActionFilter
    public void navigateToMiniProgram(@BindingApiContext ApiContext context,
                                      @BindingRequest JSONObject params,
                                      @BindingCallback BridgeCallback callback) {
        Activity activity = context.getActivity();
        String fromAppId = H5Utils.getString(context.getStartParams(), "appId");
        startMiniProgram(activity, params, fromAppId);

        // The reply is the fixed success response and carries no data.
        callback.sendJSONResponse(BridgeResponse.SUCCESS.get());
    }

    private void startMiniProgram(Activity activity, JSONObject params, String fromAppId) {
        // extraData is converted to a Bundle and passed as the target app's launch params.
        JSONObject extraData = params.getJSONObject("extraData");
        BaseUrlResult urlResult = new BaseUrlResult();
        // The target is chosen solely by the appId in the request params.
        urlResult.appId = params.getString("appId");
        urlResult.params = H5Utils.toBundle(null, extraData);
        urlResult.fromAppId = fromAppId;

        MiniAppRuntime.getInstance().startApp(activity, urlResult);
    }
}
