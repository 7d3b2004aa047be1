/*
 * Exposes one JS bridge method, exec, which checks a plugin/action/args request from a Windmill
 * page, encodes the args and hands them to a PluginManager. The bridge creates one WMLInstance and
 * one PluginManager bound to it on first use and reuses both for later calls. Each call registers
 * its BridgeCallback under a fresh id in the instance's callbacks map, and that id is passed on
 * with the request.
 */
package com.alibaba.lightapp.runtime.windmill.apis.jspi;

import android.os.AsyncTask;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.lightapp.runtime.weex.activity.IDDWMLContext;
import com.taobao.windmill.bundle.container.core.AppCodeModel;
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import unnamed.BridgeCallback;
import unnamed.PluginManager;
import unnamed.ResultEncoder;
import unnamed.WMLContainer;
import unnamed.WMLInstance;

public class WindmillJspiBridge extends JSBridge {

    private static final String PLUGIN_KEY = "plugin";

    private static final String ACTION_KEY = "action";

    private static final String ARGS_KEY = "args";

    private PluginManager mPluginManager;

    private WMLInstance mWMLInstance;


    @JSBridgeMethod(uiThread = false)
    public void exec(Map<String, Object> params, final BridgeCallback context) {
        // Plugin and action are required. Args may be missing but must be a Map when present; a
        // missing map becomes empty, so the encoder always receives a map.
        if (params.get(PLUGIN_KEY) == null) {
            context.error("plugin params lost");
            return;
        }
        if (params.get(ACTION_KEY) == null) {
            context.error("action params lost");
            return;
        }

        if (params.get(ARGS_KEY) != null
                && !(params.get(ARGS_KEY) instanceof Map)) {
            context.error("args params should be map");
            return;
        }

        Map<String, Object> oriArgs = (Map<String, Object>) params.get(ARGS_KEY);

        if (oriArgs == null) {
            oriArgs = new HashMap<>();
        }

        Map<String, Object> args = oriArgs;

        String plugin = params.get(PLUGIN_KEY).toString();
        String action = params.get(ACTION_KEY).toString();

        // If encoding fails, argString stays empty and the request is still dispatched.
        String argString = "";
        try {
            argString = ResultEncoder.encode(args);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The callback's URL is the default; it is replaced by the app code's orgUrl whenever the
        // container provides one.
        String currentPageUrl = context.getUrl();

        if (context != null && context.getContainer() != null) {
            WMLContainer wmlContainer = (WMLContainer) context.getContainer();
            AppCodeModel appCodeModel = wmlContainer.getAppCode();
            if (appCodeModel != null) {
                currentPageUrl = appCodeModel.orgUrl;
            }
        }

        if (mWMLInstance == null) {
            mWMLInstance = new WMLInstance();
        }

        WMLInstance windmillInstance = mWMLInstance;
        // Outside release mode, a container that is not an IDDWMLContext stops the call with an
        // Error; in release mode this check is skipped.
        if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE && (context == null || context.getContainer() == null || !(context.getContainer() instanceof IDDWMLContext))) {
            throw new Error("context must be IDDWMLContext");
        }
        // bridgeContext is overwritten on every call and so holds the most recent caller, while
        // callbacks keeps one entry per call under its own id.
        windmillInstance.bridgeContext = context;
        // A random UUID with its dashes removed, giving 32 hex characters.
        String callbackId = UUID.randomUUID().toString().replaceAll("-","");
        windmillInstance.callbacks.put(callbackId, context);

        // Created once and bound to the shared instance. The serial executor is set before the
        // first execute, so plugin actions run one at a time in the order they were submitted.
        if (mPluginManager == null) {
            mPluginManager = new PluginManager(mWMLInstance);
            mPluginManager.executor = AsyncTask.SERIAL_EXECUTOR;
        }
        mPluginManager.execute(currentPageUrl, plugin, action, argString, callbackId, true, 3);
    }
}
