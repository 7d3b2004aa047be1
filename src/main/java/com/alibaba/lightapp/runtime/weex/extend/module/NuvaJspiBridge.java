/*
 * Forwards JavaScript plugin calls to the native plugin host. exec reads the plugin name, action
 * and arguments from the JSON message and resolves the page URL through getUrl. It then passes all
 * of these, with the callback id, to the pluginHost of a RuntimeWXSDKInstance. When there is no
 * usable instance, exec replies through WXBridgeManager with error code 3.
 */
package com.alibaba.lightapp.runtime.weex.extend.module;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.weex.monitor.WeexLogger;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;

import java.util.Map;

import unnamed.RuntimeWXSDKInstance;
import unnamed.UrlUtils;

public class NuvaJspiBridge extends WXModule {
    private static final String TAG = "NuvaJspiBridge";

    /**
     * runOnUIThread = false makes Weex run this method off the UI thread.
     */
    @WXModuleAnno(runOnUIThread = false)
    public void exec(JSONObject object, String callbackId) {
        String url = getUrl();
        String service = "";
        String action = "";
        String args = "";
        // If parsing throws, service, action and args keep their empty defaults and execution
        // still continues. A message such as {"plugin":"p","action":"a"} with no args yields args
        // "{}".
        try {
            service = object.getString("plugin");
            action = object.getString("action");
            JSONObject argsObj = object.getJSONObject("args");
            if (argsObj == null) {
                argsObj = new JSONObject();
            }
            args = argsObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
            WeexLogger.traceApi(TAG, "exec exception : ", e.getMessage());
        }

        if (mWXSDKInstance == null) {
            WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callbackId, Plugin.buildErrorResult(3, "mWXSDKInstance is null"), false);
            return;
        }

        // Only RuntimeWXSDKInstance carries a pluginHost, so other instance types get an error
        // result instead of running the call.
        if (!(mWXSDKInstance instanceof RuntimeWXSDKInstance)) {
            WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callbackId, Plugin.buildErrorResult(3, "mWXSDKInstance is not instance of RuntimeWXSDKInstance"), false);
            return;
        }

        ((RuntimeWXSDKInstance) mWXSDKInstance).pluginHost.execute(url, service, action, args, callbackId, true, 1);
    }

    /**
     * Returns the bundle URL unless the instance options hold a non-empty originalUrl, in which
     * case that value is normalized and returned.
     */
    private String getUrl() {
        String bundleUrl = mWXSDKInstance.getBundleUrl();
        // Prefer the original page URL over the bundle URL when one is available.
        if (mWXSDKInstance != null && mWXSDKInstance instanceof RuntimeWXSDKInstance) {
            Map<String, Object> options = ((RuntimeWXSDKInstance) mWXSDKInstance).options;
            // Any non-null option value is accepted and turned into a string; an empty result
            // falls back to the bundle URL.
            if (options != null && options.get("originalUrl") != null) {
                String originalUrl = options.get("originalUrl").toString();
                if (!TextUtils.isEmpty(originalUrl)) {
                    bundleUrl = UrlUtils.normalizeUrl(originalUrl);
                }
            }
        }
        return bundleUrl;
    }
}
