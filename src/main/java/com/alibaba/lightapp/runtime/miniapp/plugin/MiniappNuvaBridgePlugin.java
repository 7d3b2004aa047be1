/*
 * Serves the ddExec bridge action by forwarding a named service method call from a miniapp page
 * into the runtime's plugin manager. It validates the activity, then the page, then the service
 * and action names, and reports each failure with its own numeric error code. It then builds the
 * app's identity from the page's start parameters. Finally it registers the bridge context under
 * the call id and hands the call to execAction.
 */
package com.alibaba.lightapp.runtime.miniapp.plugin;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.PluginManager;
import com.alibaba.lightapp.runtime.miniapp.activity.MiniappActivity;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.mobile.nebula.util.H5Utils;

import unnamed.MiniappInstance;
import unnamed.MiniappPluginManager;

public class MiniappNuvaBridgePlugin extends H5SimplePlugin {

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        filter.addAction("ddExec");
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        String action = event.getAction();
        if ("ddExec".equals(action)) {
            Activity activity = event.getActivity();
            H5Page h5Page = event.getH5page();
            // Checks run before any work is done; each error path still returns true, so the call
            // ends as handled once the error is sent.
            if (!(activity instanceof MiniappActivity)) {
                context.sendError(10000, "Invalid Activity");
                return true;
            }
            MiniappActivity miniappActivity = (MiniappActivity) activity;
            if (h5Page == null) {
                context.sendError(10005, "page is null");
                return true;
            }
            String service = H5Utils.getString(event.getParam(), "serviceName");
            String method = H5Utils.getString(event.getParam(), "actionName");
            if (TextUtils.isEmpty(service) || TextUtils.isEmpty(method)) {
                context.sendError(10001, "api is null");
                return true;
            }
            // A missing args object becomes an empty one, so execAction receives the string "{}"
            // rather than null.
            JSONObject args = H5Utils.getJSONObject(event.getParam(), "args", null);
            if (args == null) {
                args = new JSONObject();
            }
            H5Utils.getString(event.getParam(), "alias");
            MiniappInstance controller = miniappActivity.controller;
            // A missing instance or plugin manager yields error 10002, the same code as a manager
            // of the wrong type; only the message differs.
            if (controller != null && controller.pluginManager != null) {
                PluginManager paasManager = controller.pluginManager;
                if (!(paasManager instanceof MiniappPluginManager)) {
                    context.sendError(10002, "plugin manager is invalid");
                    return true;
                }
                String page = h5Page.getUrl();
                // The bridge call id serves both as the key in callbacks and as an argument to
                // execAction, which links the stored context to this execution.
                String actionId = context.getId();

                ActionRequest.MiniAppInfo miniAppInfo = new ActionRequest.MiniAppInfo();
                Bundle params = h5Page.getParams();
                miniAppInfo.appId = H5Utils.getString(params, "appId");
                miniAppInfo.corpId = H5Utils.getString(params, "ddCorpId");
                miniAppInfo.ddAppId = H5Utils.getString(params, "ddAppId");
                miniAppInfo.agentId = H5Utils.getString(params, "ddAgentId");
                miniAppInfo.appType = H5Utils.getString(params, "ddAppType");

                MiniappPluginManager pluginManager = (MiniappPluginManager) paasManager;

                // The context is stored before execAction runs, so it is already present in
                // callbacks under actionId when the action starts.
                pluginManager.callbacks.put(actionId, context);
                pluginManager.execAction(page, service, method,
                        args.toString(), actionId, true, 2, miniAppInfo);
            } else {
                context.sendError(10002, "plugin manager is null");
            }
            return true;
        }
        return super.handleEvent(event, context);
    }

}
