/*
 * Implements the exitApp API on both engines. The Mriver entry exitApp and the Nebula entry
 * interceptEvent each read an appId from the calling app's or page's parameters and pass it to
 * exitAppById. That method walks MriverApp's app stack and calls exit on each App whose id
 * matches, tracing the request and every successful exit.
 */
package com.alibaba.lightapp.nebula.plugin.ext;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.nebula.plugin.NebulaPlugin;
import com.alibaba.lightapp.nebula.utils.MiniAppTrace;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.nebula.util.H5Utils;
import com.mpaas.mriver.api.app.MriverApp;

import java.util.Stack;

public class AppContainerPlugin extends NebulaPlugin {

    public static final String EXIT_APP = "exitApp";


    @Override
    public String getPluginEventName() {
        return EXIT_APP;
    }


    /**
     * Does nothing when the stack is null or empty, and skips entries that are not App instances.
     * The loop keeps going after a match, so every stacked app with that id exits.
     */
    private void exitAppById(String appId) {
        MiniAppTrace.traceInfo(EXIT_APP, "doExitApp appId: " + appId);
        Stack appStack = MriverApp.getAppStack();
        if (appStack != null && !appStack.isEmpty()) {
            for (Object object : appStack) {
                if (object instanceof App) {
                    App app = (App)object;
                    if (app.getAppId().equals(appId)) {
                        app.exit();
                        MiniAppTrace.traceInfo(EXIT_APP, "doExitApp success: " + appId);
                    }
                }
            }
        }
    }


    @ActionFilter
    public void exitApp(@BindingApiContext ApiContext apiContext, @BindingRequest JSONObject params,
                        @BindingCallback BridgeCallback callback) {
        // The appId comes from the start parameters of the calling app, so this closes the
        // caller's own app; the request body is not read.
        exitAppById(H5Utils.getString(apiContext.getStartParams(), "appId"));
    }

    /**
     * method will be triggered when h5 app calls this api
     *
     * @param event   includes params and callback of method
     */
    @Override
    public boolean interceptEvent(H5Event event, H5BridgeContext context) {
        // Other actions return false and are left for other handlers. Returning true marks exitApp
        // as handled by this plugin.
        if (!EXIT_APP.equals(event.getAction())) {
            return false;
        }
        exitAppById(H5Utils.getString(event.getH5page().getParams(), "appId"));
        return true;
    }

}
